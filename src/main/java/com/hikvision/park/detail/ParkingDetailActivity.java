/*
 * Hosts ParkingDetailFragment on a screen with a toolbar. initView builds the fragment with the
 * park id from the launching intent, and initData adds it to the container.
 */
package com.hikvision.park.detail;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 放 {@link ParkingDetailFragment}，打开时传入 park_id
 */
public class ParkingDetailActivity extends BaseActivity {

    private ParkingDetailFragment fragment;

    @Override
    protected void initView() {
        fragment = new ParkingDetailFragment();
        Bundle fragmentArgs = new Bundle();
        // A missing park_id extra reaches the fragment as 0.
        fragmentArgs.putInt("park_id", getIntent().getIntExtra("park_id", 0));
        fragmentArgs.putBoolean("from_map", false);
        fragment.setArguments(fragmentArgs);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_detail);
        setupToolbar(getString(R.string.parking_detail));
        // After recreation the fragment manager restores the earlier fragment, and adding another
        // would stack a second copy. In that case the instance built in initView is never
        // attached.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
