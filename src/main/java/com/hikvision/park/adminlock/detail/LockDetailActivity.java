/*
 * Reads the lock code from the launching intent, builds the detail screen and lets
 * LockDetailPresenter fetch the lock. When the lock arrives, showLock picks one of two layouts by
 * role and fills it. The editable owner fields feed the save button, and the loaded lock object is
 * what the share button hands to ShareHomepageActivity. The lock is fetched again from
 * shouldRefresh, on a new intent, and after a successful save.
 */
package com.hikvision.park.adminlock.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.api.bean.HikLock;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.adminlock.share.ShareHomepageActivity;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.zhoushan.R;

/**
 * One lock's detail. The owner (role 1) can rename the lock, change its address and open share
 * management; a share recipient (role 2) sees the owner and the share's end date. The lock code
 * comes under "lock_code" in the "bundle" extra. The share settings screen comes back here with
 * no extras: the screen then keeps its lock and reloads it.
 */
public class LockDetailActivity extends BaseMvpActivity<LockDetailPresenter> implements LockDetailContract.View {

    private String lockCode;
    /**
     * The last lock shown; null until the first load answers.
     */
    private HikLock lock;

    private TextView lockCodeTv;
    private EditText lockAliasEt;
    private EditText lockAddressEt;
    private LinearLayout ownerLayout;
    private LinearLayout beneficiaryLayout;
    private TextView lockAliasTv;
    private TextView lockAddressTv;
    private TextView ownerNameTv;
    private TextView shareValidityTv;
    private Button saveBtn;
    private Button shareManageBtn;

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing code is a hard precondition: the activity fails at start rather than showing
        // an empty screen.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("lock_code"))) {
            throw new RuntimeException("lock code is null!");
        }
        lockCode = bundle.getString("lock_code");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lock_detail);
        setupToolbar(getString(R.string.lock_detail));

        lockCodeTv = (TextView) findViewById(R.id.lock_number_tv);
        ownerLayout = (LinearLayout) findViewById(R.id.owner_layout);
        lockAliasEt = (EditText) findViewById(R.id.lock_alias_et);
        lockAddressEt = (EditText) findViewById(R.id.lock_address_et);
        beneficiaryLayout = (LinearLayout) findViewById(R.id.lock_beneficiary_layout);
        lockAliasTv = (TextView) findViewById(R.id.lock_alias_beneficiary_tv);
        lockAddressTv = (TextView) findViewById(R.id.lock_address_beneficiary_tv);
        ownerNameTv = (TextView) findViewById(R.id.lock_owner_alias_tv);
        shareValidityTv = (TextView) findViewById(R.id.lock_share_validity_tv);
        saveBtn = (Button) findViewById(R.id.save_btn);
        shareManageBtn = (Button) findViewById(R.id.share_manage_btn);

        // Nothing shows until the lock is loaded.
        ownerLayout.setVisibility(View.GONE);
        beneficiaryLayout.setVisibility(View.GONE);
        // Shows the requested code at once; showLock later overwrites it with the code the server
        // returns.
        lockCodeTv.setText(lockCode);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed here, and the presenter rejects an empty alias before
                // any request is made.
                presenter.changeLockInfo(lockAliasEt.getText().toString().trim(),
                        lockAddressEt.getText().toString().trim());
            }
        });
        shareManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LockDetailActivity.this, ShareHomepageActivity.class);
                Bundle bundle = new Bundle();
                // Passes the lock object as loaded, under hik_lock, rather than the code alone.
                bundle.putSerializable("hik_lock", lock);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public LockDetailPresenter newPresenter() {
        return new LockDetailPresenter();
    }

    @Override
    protected boolean shouldRefresh() {
        // Starts a fresh load each time and answers false.
        presenter.loadLock(lockCode);
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Back from share settings: the share state may have changed.
        presenter.loadLock(lockCode);
    }

    @Override
    public void showLock(HikLock lock) {
        this.lock = lock;
        lockCodeTv.setText(lock.getLockCode());
        // Any roleType other than 1, including null, shows the recipient layout; for example, role
        // 2 shows alias, address, owner name and end date as plain text.
        boolean owner = lock.getRoleType() != null && lock.getRoleType() == 1;
        ownerLayout.setVisibility(owner ? View.VISIBLE : View.GONE);
        beneficiaryLayout.setVisibility(owner ? View.GONE : View.VISIBLE);
        if (owner) {
            // Owner values go into the editable fields, which the save button reads back.
            lockAliasEt.setText(lock.getLockAlias());
            lockAddressEt.setText(lock.getLockAddr());
        } else {
            lockAliasTv.setText(lock.getLockAlias());
            lockAddressTv.setText(lock.getLockAddr());
            ownerNameTv.setText(lock.getOwnerName());
            shareValidityTv.setText(lock.getEndValidDate());
        }
    }

    @Override
    public void showAliasNullTip() {
        ToastUtils.showShortToast(this, R.string.lock_alias_null, false);
    }

    @Override
    public void onChangeSuccess() {
        // The presenter reloads the lock right after this toast.
        ToastUtils.showShortToast(this, R.string.change_lock_info_success, true);
    }
}
