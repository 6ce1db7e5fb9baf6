/*
 * Hosts the locate-based registration screen. initView creates the fragment, initData sets the
 * layout and attaches or restores it, and onNewIntent hands the car park and berth carried by a
 * new intent to that fragment.
 */
package com.hikvision.park.parkingregist.locate;

import android.content.Intent;
import android.os.Bundle;

import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingInfo;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class ParkingRegistByLocateActivity extends BaseActivity {

    private ParkingRegistByLocateFragment fragment;

    @Override
    protected void initView() {
        fragment = new ParkingRegistByLocateFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vehicle_regist);
        // The returned fragment is kept so that onNewIntent calls showBerth on the instance that
        // is actually attached.
        fragment = addOrRestoreFragment(fragment);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // These keys match the extras that ChooseBerthFragment.confirmBerth puts on its intent.
        ParkingInfo parkingInfo = (ParkingInfo) intent.getSerializableExtra("parking_info");;
        Berth berth = (Berth) intent.getSerializableExtra("berth_info");;
        fragment.showBerth(parkingInfo, berth);
    }
}
