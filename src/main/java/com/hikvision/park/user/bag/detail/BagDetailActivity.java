/*
 * Hosts the bag detail screen. It passes the launching intent's "bundle" extra unchanged as
 * arguments to a BagDetailFragment and adds that fragment to the common container on first
 * creation.
 */
package com.hikvision.park.user.bag.detail;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class BagDetailActivity extends BaseActivity {

    private BagDetailFragment mBagDetailFragment;

    @Override
    protected void initView() {
        mBagDetailFragment = new BagDetailFragment();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mBagDetailFragment.setArguments(bundle);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // On recreation the fragment manager restores the old fragment, and the instance built in
        // initView is left unused.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mBagDetailFragment, R.id.ui_container);
        }
    }
}
