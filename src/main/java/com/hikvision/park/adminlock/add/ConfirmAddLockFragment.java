/*
 * Shows a queried lock for confirmation and submits it to be added. The lock and business type
 * come from the arguments. On every resume they go to ConfirmAddLockPresenter, which picks the
 * editable owner layout or the read-only shared layout and reveals the content. Edits are written
 * straight into the HikLock, so the confirm button sends the current alias and address. After a
 * successful add, the presenter either asks about sharing or shows a success dialog, and both
 * paths finish the activity.
 */
package com.hikvision.park.adminlock.add;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cloud.api.bean.HikLock;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.adminlock.share.sharesetting.ShareSettingActivity;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.dialog.SuccessDialog;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

public class ConfirmAddLockFragment extends BaseMvpFragment implements ConfirmAddLockContract.ConfirmAddLockView {


    private static final Logger logger = Logger.getLogger(ConfirmAddLockFragment.class);


    private LinearLayout rootLayout;

    private AdvancedEditText lockAliasEt;

    private AdvancedEditText lockAddressEt;

    /**
     * One HikLock instance from the arguments. The text watchers change it, and addLock and the
     * share screen read from it.
     */
    private HikLock lock;

    private LinearLayout beneficiaryLayout;

    private LinearLayout ownerLayout;

    /**
     * Read from "scan_business_type", with -1 when absent, and handed to the presenter on resume.
     */
    private int businessType;

    /**
     * Root of the inflated layout, kept because showOwnedLock and showSharedLock look up their
     * text views from it.
     */
    private View contentView;

    @Override
    public ConfirmAddLockPresenter newPresenter() {
        return new ConfirmAddLockPresenter();
    }

    @Override
    public void showOwnedLock(HikLock lock) {
        this.lock = lock;
        // The content stays hidden until one of the two show methods runs. A lock whose role type
        // is null, or neither 1 nor 2, leaves it hidden.
        rootLayout.setVisibility(View.VISIBLE);
        beneficiaryLayout.setVisibility(View.GONE);
        ownerLayout.setVisibility(View.VISIBLE);
        TextView lockNumberTv = contentView.findViewById(R.id.lock_number_tv);
        lockNumberTv.setText(this.lock.getLockCode());
        // setText fires the alias watcher, so a non-empty alias enables the confirm button and is
        // written back into the lock.
        lockAliasEt.setText(this.lock.getLockAlias());
        lockAddressEt.setText(this.lock.getLockAddr());
    }

    @Override
    public void showSharedLock(HikLock lock) {
        this.lock = lock;
        rootLayout.setVisibility(View.VISIBLE);
        beneficiaryLayout.setVisibility(View.VISIBLE);
        ownerLayout.setVisibility(View.GONE);
        TextView lockAliasBeneficiaryTv = contentView.findViewById(R.id.lock_alias_beneficiary_tv);
        // Shared locks are shown read-only, with the owner's name and the end of the share's
        // validity.
        lockAliasBeneficiaryTv.setText(lock.getLockAlias());
        TextView lockAddressBeneficiaryTv = contentView.findViewById(R.id.lock_address_beneficiary_tv);
        lockAddressBeneficiaryTv.setText(lock.getLockAddr());
        TextView lockOwnerAliasTv = contentView.findViewById(R.id.lock_owner_alias_tv);
        lockOwnerAliasTv.setText(lock.getOwnerName());
        TextView lockShareValidityTv = contentView.findViewById(R.id.lock_share_validity_tv);
        lockShareValidityTv.setText(lock.getEndValidDate());
    }


    @Override
    public boolean shouldRefresh() {
        return false;
    }


    @Override
    public void onAddLockSuccess() {
        // Dismissing the dialog by any means finishes the activity and closes the add flow.
        SuccessDialog dialog = new SuccessDialog(activity);
        dialog.setMessage(R.string.congratulation_for_add_lock_success);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                getActivity().finish();
            }
        });
        dialog.show();
    }

    @Override
    public void showShareConfirm() {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setContent(getString(R.string.add_lock_success_confirm_open_share));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hik_lock", lock);
                    Intent intent = new Intent(getActivity(), ShareSettingActivity.class);
                    // 从添加门锁过来的
                    intent.putExtra("is_show_lock_detail", false);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
                // Runs for both answers, so declining also closes the flow. Accepting first opens
                // ShareSettingActivity with the lock, including any edited alias and address.
                getActivity().finish();
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Both the arguments and the lock are required; nothing can be shown or added without
            // them.
            throw new RuntimeException("bundle is null!");
        }
        lock = (HikLock) arguments.getSerializable("hik_lock");
        businessType = arguments.getInt("scan_business_type", -1);
        if (lock == null) {
            throw new RuntimeException("lock is null!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_confirm_add_lock, container, false);
        rootLayout = contentView.findViewById(R.id.root_layout);
        // Hidden until the presenter picks a layout in onResume.
        rootLayout.setVisibility(View.GONE);
        lockAliasEt = contentView.findViewById(R.id.lock_alias_et);
        lockAddressEt = contentView.findViewById(R.id.lock_address_et);
        final Button confirmButton = contentView.findViewById(R.id.confirm_add_lock_btn);
        // Sends the lock's current code, role type, address and alias, which the watchers below
        // keep in step with the fields.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ConfirmAddLockPresenter) presenter).addLock(lock.getLockCode(), lock.getRoleType(), lock.getLockAddr(), lock.getLockAlias());
            }
        });
        lockAliasEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String lockAlias = lockAliasEt.getText().toString().trim();
                // An alias that trims to empty, such as "   ", disables confirm. The trimmed text
                // replaces the lock's alias on every edit.
                confirmButton.setEnabled(!TextUtils.isEmpty(lockAlias));
                lock.setLockAlias(lockAlias);
            }
        });
        lockAddressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Address edits do not affect the button; an empty address is still stored and
                // sent.
                lock.setLockAddr(lockAddressEt.getText().toString().trim());
            }
        });
        beneficiaryLayout = contentView.findViewById(R.id.lock_beneficiary_layout);
        ownerLayout = contentView.findViewById(R.id.owner_layout);
        return contentView;
    }

    @Override
    public void onResume() {
        // Each resume sets the business type before the presenter picks a layout, because addLock
        // reads it later. Coming back from another screen re-runs onLockQueried with the already
        // edited lock.
        setToolbarTitle(getString(R.string.confirm_add_lock));
        super.onResume();
        ((ConfirmAddLockPresenter) presenter).setBusinessType(businessType);
        ((ConfirmAddLockPresenter) presenter).onLockQueried(lock);
    }
}
