/*
 * Hosts BagOrderCreateFragment in the common single-container layout and hands it the intent's
 * bundle extra as its arguments.
 */
package com.hikvision.park.bag;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 包月下单
 */
public class BagOrderCreateActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // The "bundle" extra written by BagOrderCreator (park_id, park_name, park_addr,
        // is_support_multiple, plate_no, plate_color and, for a rebag, rebag_type) becomes the
        // fragment's arguments unchanged.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        BagOrderCreateFragment fragment = new BagOrderCreateFragment();
        fragment.setArguments(bundle);
        // The fragment is added only on a fresh start. After a recreation, the fragment manager
        // restores the existing fragment with its saved arguments, and the instance built above is
        // not used.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
