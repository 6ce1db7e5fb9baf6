/*
 * Hosts the bookable-parking list by adding a BookParkingListFragment to its container layout.
 */
package com.hikvision.park.book;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class BookParkingListActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_parking_list);
        // The fragment is added only on first creation, because a recreated activity gets the
        // previous one restored.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    new BookParkingListFragment(), R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
