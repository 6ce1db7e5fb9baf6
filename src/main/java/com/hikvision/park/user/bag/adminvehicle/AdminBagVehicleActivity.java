/*
 * Hosts the plate-management screen for one bag. It copies the bag id, bag type and park id from
 * the launching intent into a bundle, then passes that bundle as arguments to a new
 * AdminVehicleFragment placed in the common container.
 */
package com.hikvision.park.user.bag.adminvehicle;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class AdminBagVehicleActivity extends BaseActivity{

    private Bundle extras;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String bagId = intent.getStringExtra("bag_id");
        int bagType = intent.getIntExtra("bag_type", 0);
        int parkId = intent.getIntExtra("park_id",0);
        // initData reads this bundle, so it has to be filled before that call. A missing bag id
        // stays null, and missing type or park id become 0.
        extras = new Bundle();
        extras.putInt("bag_type", bagType);
        extras.putString("bag_id", bagId);
        extras.putInt("park_id", parkId);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        AdminVehicleFragment adminVehicleFragment = new AdminVehicleFragment();
        adminVehicleFragment.setArguments(extras);
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), adminVehicleFragment, R.id.ui_container);
        }
    }
}
