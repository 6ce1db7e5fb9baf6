/*
 * Hosts the parking payment record list by inflating the activity layout and placing a
 * ParkingPayRecordListFragment into its ui_container.
 */
package com.hikvision.park.user.park.record;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 停车缴费记录列表
 */
public class ParkingPayRecordListActivity extends BaseActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_pay_record_list);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new ParkingPayRecordListFragment(), R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
