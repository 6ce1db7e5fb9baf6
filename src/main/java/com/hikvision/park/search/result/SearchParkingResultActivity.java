/*
 * Hosts the search result list screen by building one SearchParkingResultFragment, giving it the
 * Bundle stored under the "bundle" intent extra, and placing it in the ui_container view of the
 * activity layout.
 */
package com.hikvision.park.search.result;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 放 {@link SearchParkingResultFragment}
 */
public class SearchParkingResultActivity extends BaseActivity {

    /**
     * Built in initView and used by initData, so initData relies on initView having already run.
     */
    private SearchParkingResultFragment fragment;

    @Override
    protected void initView() {
        fragment = new SearchParkingResultFragment();
        Bundle fragmentArgs = getIntent().getBundleExtra("bundle");
        fragment.setArguments(fragmentArgs);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_parking_result);
        // On recreation the fragment manager restores the fragment added earlier, so the new
        // instance is added only on a fresh start and no duplicate is stacked.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
