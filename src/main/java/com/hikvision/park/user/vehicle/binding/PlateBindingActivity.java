/*
 * Hosts PlateBindingFragment and hands it the intent's "bundle" extra as arguments, from which it
 * reads its choose and first-login flags.
 */
package com.hikvision.park.user.vehicle.binding;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class PlateBindingActivity extends BaseActivity {

    private PlateBindingFragment plateBindingFragment;
    @Override
    protected void initView() {
        plateBindingFragment = new PlateBindingFragment();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // initData adds this same instance, so it depends on it having been created here.
        plateBindingFragment.setArguments(bundle);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plate_binding);
        // Only on a fresh start; after recreation the restored fragment is kept instead of adding
        // a second one.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), plateBindingFragment, R.id.ui_container);
        }

    }

    @Override
    protected void initListeners() {

    }
}
