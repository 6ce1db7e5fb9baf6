/*
 * Hosts the plate list screen. initView builds a PlateListFragment and gives it, as its arguments,
 * the Bundle stored under the "bundle" intent extra. initData then inflates the layout and places
 * that fragment in ui_container.
 */
package com.hikvision.park.user.vehicle.list;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 车牌列表页
 *
 * @see PlateListFragment
 */

public class PlateListActivity extends BaseActivity {

    private PlateListFragment fragment;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        fragment = new PlateListFragment();
        fragment.setArguments(bundle);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plate_list);
        // The fragment is added only on first creation, because after a recreate the fragment
        // manager restores the one already added and adding again would stack a second copy.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.ui_container);
        }
    }
}
