/*
 * Hosts the suitable-parking list screen. It copies the launching intent's park and business type
 * into a new fragment's arguments, then attaches that fragment to the common container layout.
 */
package com.hikvision.park.bag.suitableparkings;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class SuitableParkingListActivity extends BaseActivity {
    private SuitableParkingListFragment fragment;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Missing extras default to 0, and the fragment reads them back under the same keys.
        int parkId = intent.getIntExtra("park_id", 0);
        int busiType = intent.getIntExtra("busi_type",0);
        Bundle bundle = new Bundle();
        bundle.putInt("park_id", parkId);
        bundle.putInt("busi_type",busiType);
        fragment = new SuitableParkingListFragment();
        fragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation. This step uses the fragment built in initView, so initView must run
        // first.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
