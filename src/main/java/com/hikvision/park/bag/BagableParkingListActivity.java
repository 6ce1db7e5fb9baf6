/*
 * Sets the common container layout and adds a new BagableParkingListFragment, but only on a fresh
 * start.
 */
package com.hikvision.park.bag;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * Shows BagableParkingListFragment. No intent extras are read, so the fragment gets no arguments.
 */
public class BagableParkingListActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // On recreation the fragment manager restores the earlier fragment, so adding another one
        // would stack two lists.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    new BagableParkingListFragment(), R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
