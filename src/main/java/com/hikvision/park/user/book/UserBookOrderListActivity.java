/*
 * Shows the booking list in the shared one-container layout. Its views and listeners live in the
 * fragment, so initView and initListeners stay empty.
 */
package com.hikvision.park.user.book;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 我的预订: hosts UserBookOrderListFragment. An order opened from the list replaces it in the same
 * container, on the back stack, so Back returns to the list.
 */
public class UserBookOrderListActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // Skipped on recreation, when the fragment manager restores the list, or an opened order
        // on top of it, by itself.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    new UserBookOrderListFragment(), R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
