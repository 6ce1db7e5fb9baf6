/*
 * Hosts the parking bill detail. It checks that the opener passed a bundle, builds the detail
 * fragment with that bundle as its arguments, then adds it into the shared single-container
 * layout.
 */
package com.hikvision.park.park;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 停车账单详情 Activity
 * <p>
 * Openers put "unique_id" (String), "park_id" (int) and optionally "is_finished" (boolean) into a
 * Bundle under the "bundle" extra; it becomes the fragment's arguments.
 */
public class ParkRecordDetailActivity extends BaseActivity {

    private ParkRecordDetailFragment fragment;

    @Override
    protected void initView() {
        // The fragment cannot load a bill without its ids, so a launch without the bundle fails
        // here.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            throw new RuntimeException("Bundle is empty");
        }
        // initData adds the fragment built here, so this has to run before initData.
        fragment = new ParkRecordDetailFragment();
        fragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // On recreation the restored fragment is kept, and the one built in initView is never
        // added.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
