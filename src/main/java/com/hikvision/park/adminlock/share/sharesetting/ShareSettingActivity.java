/*
 * Hosts ShareSettingFragment and passes it the intent's "bundle" extra as arguments. While sharing
 * is off and the "is_show_lock_detail" extra is true (the default), both back and toolbar item
 * presses open LockDetailActivity and finish this screen. Otherwise they take the normal action.
 */
package com.hikvision.park.adminlock.share.sharesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.hikvision.park.adminlock.detail.LockDetailActivity;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class ShareSettingActivity extends BaseActivity {

    private ShareSettingFragment shareSettingFragment;
    private boolean showLockDetail = true;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            // A missing intent stops the activity here, before any fragment is built.
            throw new RuntimeException("intent is null!");
        }
        showLockDetail = intent.getBooleanExtra("is_show_lock_detail", true);
        Bundle bundle = intent.getBundleExtra("bundle");

        shareSettingFragment = new ShareSettingFragment();
        shareSettingFragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_setting);

        // The field takes whatever addOrRestoreFragment returns, so the back handlers read
        // isShareEnabled from that instance.
        shareSettingFragment = addOrRestoreFragment(shareSettingFragment);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onBackPressed() {
        if (!shareSettingFragment.isShareEnabled() && showLockDetail) {
            Intent intent = new Intent();
            intent.setClass(this, LockDetailActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!shareSettingFragment.isShareEnabled() && showLockDetail) {
            Intent intent = new Intent();
            intent.setClass(this, LockDetailActivity.class);
            startActivity(intent);
            finish();
            // Returns false after redirecting, so the item is not reported as handled.
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
