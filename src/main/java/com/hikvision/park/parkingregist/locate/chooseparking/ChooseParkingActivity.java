/*
 * Hosts the parking-selection screen: the intent's "bundle" extra is handed unchanged to a new
 * ChooseParkingFragment as its arguments, and that fragment is added to the container only on a
 * fresh start.
 */
package com.hikvision.park.parkingregist.locate.chooseparking;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/*选择路段页面*/
public class ChooseParkingActivity extends BaseActivity {

    private ChooseParkingFragment parkingFragment;

    @Override
    protected void initView() {
        Intent intent=getIntent();
        // The fragment is built here because initData adds this field. After recreation the
        // restored fragment is kept, and this new instance is never attached.
        parkingFragment = new ChooseParkingFragment();
        Bundle parkingBundle=intent.getBundleExtra("bundle");
        parkingFragment.setArguments(parkingBundle);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setContentView(R.layout.activity_choose_parking);
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    parkingFragment, R.id.ui_container);
        }
    }

}
