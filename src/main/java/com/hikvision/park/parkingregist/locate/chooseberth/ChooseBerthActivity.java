/*
 * Hosts the berth list. The fragment gets the launching intent's 'bundle' as its arguments, and a
 * car park picked in ChooseParkingActivity comes back as result 101 for request 100, which is
 * handed to the fragment.
 */
package com.hikvision.park.parkingregist.locate.chooseberth;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class ChooseBerthActivity extends BaseActivity {
    private ChooseBerthFragment fragment;
    @Override
    protected void initView() {
        fragment = new ChooseBerthFragment();
        // This bundle carries the car park, the coordinates and the 'type' flag, as built by
        // ParkingRegistByLocateFragment.onParkingFound.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        fragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_berth);
        fragment = addOrRestoreFragment(fragment);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts ChooseParkingActivity through its activity, so the result lands here
        // rather than in the fragment.
        if (requestCode == 100 && resultCode == 101) {
            if (data != null) {
                fragment.onParkingChosen(data);
            }
        }
    }
}
