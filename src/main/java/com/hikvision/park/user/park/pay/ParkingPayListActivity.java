/*
 * Hosts the parking payment list fragment in a single container and does no other setup.
 */
package com.hikvision.park.user.park.pay;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class ParkingPayListActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_pay);

        ParkingPayListFragment fragment = new ParkingPayListFragment();
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, so the new instance goes unused.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
