/*
 * Lets the user identify a lock by typing its code or by opening the QR scanner. A typed code goes
 * to AddLockPresenter.queryLock, and the returned lock arrives in showLock, which swaps in
 * ConfirmAddLockFragment on the activity's back stack. Tapping the scan area first checks the
 * camera permission with request code 2, then opens the scanner or shows a dialog leading to the
 * permission settings. onRequestPermissionsResult makes the same choice from the grant result.
 * Opening the scanner finishes the hosting activity.
 */
package com.hikvision.park.adminlock.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.cloud.api.bean.HikLock;
import com.hikvision.common.permission.OpenPermissionSettingHelper;
import com.hikvision.common.util.PermissionUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.qrcode.ScanQRCodeActivity;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

/**
 * 添加门锁界面
 */

public class AddLockFragment extends BaseMvpFragment implements AddLockContract.AddLockView {


    private static final Logger logger = Logger.getLogger(AddLockFragment.class);

    private AdvancedEditText codeEditText;

    private Button confirmButton;


    /**
     * Kept so that a second request can dismiss a dialog still on screen instead of stacking
     * another.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Explains that camera access is needed. Confirming opens the permission settings for the
     * activity through OpenPermissionSettingHelper; cancelling only closes the dialog.
     */
    private void showCameraPermissionDialog() {
        String content = getString(R.string.open_camera_permission);
        if (confirmDialog != null && !confirmDialog.isHidden()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new ConfirmDialog();
        confirmDialog.setContent(content);
        confirmDialog.setButtonTexts(getString(R.string.cancel),
                getString(R.string.open_permission));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    OpenPermissionSettingHelper openPermissionSettingHelper = new OpenPermissionSettingHelper();
                    openPermissionSettingHelper.openPermissionSetting(activity);
                }
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }

    private void openScanner() {
        Intent scanIntent = new Intent(getActivity(), ScanQRCodeActivity.class);
        Bundle bundle = new Bundle();
        // 扫码业务类型：添加门锁
        bundle.putInt("scan_business_type", 1);
        // The business type travels inside a nested Bundle stored under the "bundle" extra.
        scanIntent.putExtra("bundle", bundle);
        startActivity(scanIntent);
        // Finishing here removes the add-lock activity, so leaving the scanner does not return to
        // manual entry.
        getActivity().finish();
    }


    @Override
    public AddLockPresenter newPresenter() {
        return new AddLockPresenter();
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void showLock(HikLock lock) {
        // Uses the activity's fragment manager so ConfirmAddLockFragment takes this fragment's
        // place in ui_container. addToBackStack lets Back return to code entry.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ConfirmAddLockFragment confirmAddLockFragment = new ConfirmAddLockFragment();
        Bundle bundle = new Bundle();
        // Business type 1 is forwarded so ConfirmAddLockPresenter can offer sharing after an owner
        // adds the lock.
        bundle.putInt("scan_business_type", 1);
        bundle.putSerializable("hik_lock", lock);
        confirmAddLockFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.ui_container, confirmAddLockFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_lock, container, false);
        codeEditText = view.findViewById(R.id.code_et);
        confirmButton = view.findViewById(R.id.confirm_btn);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables confirm only while the trimmed code is non-empty; for example, "  "
                // leaves it disabled. Before any edit, the layout decides the button's state.
                confirmButton.setEnabled(!TextUtils.isEmpty(codeEditText.getText().toString().trim()));
            }
        });
        RelativeLayout scanLayout = view.findViewById(R.id.scan_layout);
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.checkPermissionStatus(AddLockFragment.this,
                        2, new PermissionUtils.OnPermissionStateListener() {
                            @Override
                            public void onPermissionStateListener(int requestCode, int checkResult) {
                                // Result 1 leads to the settings dialog and 2 to the scanner.
                                // Result 0 and any other value leave the screen as it is.
                                switch (checkResult) {
                                    case 0:
                                        break;
                                    case 1:
                                        showCameraPermissionDialog();
                                        break;
                                    case 2:
                                        openScanner();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lockCode = codeEditText.getText().toString().trim();
                ((AddLockPresenter) presenter).queryLock(lockCode);
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 相机权限请求
            case 2:
                // Granted means the first entry equals PackageManager.PERMISSION_GRANTED (0). An
                // empty result array counts as denied and shows the settings dialog.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    openScanner();
                } else {
                    showCameraPermissionDialog();
                }
            default:
        }
    }


    @Override
    public void onResume() {
        // Sets the title on each resume, so it is restored when this fragment comes back from the
        // back stack after ConfirmAddLockFragment.
        setToolbarTitle(getString(R.string.add_lock_hand));
        super.onResume();
    }
}
