/*
 * Hosts the register-by-berth-number screen. initView builds the fragment and initData places it
 * into the container. initView must therefore have run before initData, because initData adds that
 * same fragment field.
 */
package com.hikvision.park.parkingregist.input;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 车辆登记：输入泊位号登记停车
 *
 * @see ParkingRegistByInputFragment
 */
public class ParkingRegistActivity extends BaseActivity {

    private ParkingRegistByInputFragment fragment;

    @Override
    protected void initView() {
        fragment = new ParkingRegistByInputFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_regist);
        // The fragment is added only when the container is empty. After recreation the fragment
        // manager already holds the restored fragment, so the fresh instance from initView goes
        // unused instead of a second fragment being stacked.
        if (getSupportFragmentManager().findFragmentById(R.id.ui_container) == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
