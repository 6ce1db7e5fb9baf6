/*
 * Hosts the parking lock list: it builds a LockListFragment, places it in its layout and, on each
 * new intent, flags the fragment so the list is reloaded on its next resume.
 */
package com.hikvision.park.adminlock.list;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * Description: 车位锁列表界面
 */
public class LockListActivity extends BaseActivity {

    private LockListFragment lockListFragment;

    @Override
    protected void initView() {
        lockListFragment = new LockListFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_lock_list);
        // The returned fragment replaces the field, so markNeedRefresh in onNewIntent reaches the
        // returned instance rather than the one built in initView.
        lockListFragment = addOrRestoreFragment(lockListFragment);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lockListFragment.markNeedRefresh();
    }
}
