/*
 * Hosts the lock list screen. initData sets the list layout and, only when there is no saved
 * instance state, adds a new LockControlListFragment into ui_container. initView and initListeners
 * do nothing.
 */
package com.hikvision.park.controllock;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 车位锁列表的activity
 */

public class LockControlListActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_lock_list);
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new LockControlListFragment(), R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }

}
