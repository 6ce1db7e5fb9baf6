/*
 * Hosts the complaint detail screen. It loads a shared container layout and places one
 * ComplainDetailFragment in it, with the caller's "bundle" extra as its arguments.
 */
package com.hikvision.park.park.complain;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class ComplainDetailActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        ComplainDetailFragment fragment = new ComplainDetailFragment();
        fragment.setArguments(bundle);
        // After recreation the restored fragment is reused, so adding again would create a
        // duplicate.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
