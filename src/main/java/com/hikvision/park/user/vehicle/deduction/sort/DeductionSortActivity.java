/*
 * Hosts the deduction sort screen: initView builds a DeductionSortFragment carrying the plate id
 * from the launching intent, and initData sets the layout and adds that fragment to ui_container,
 * so initData relies on the fragment made in initView.
 */
package com.hikvision.park.user.vehicle.deduction.sort;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class DeductionSortActivity extends BaseActivity {

    private DeductionSortFragment fragment;

    @Override
    protected void initView() {
        // A missing extra gives 0.
        int plateId = getIntent().getIntExtra("plate_id", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("plate_id", plateId);
        fragment = new DeductionSortFragment();
        fragment.setArguments(bundle);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vehicle_detail);
        // Only on a fresh start; on recreation the fragment manager restores the previous
        // fragment, and adding again would duplicate it.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.ui_container);
        }
    }
}
