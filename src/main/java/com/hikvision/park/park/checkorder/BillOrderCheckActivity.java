/*
 * Hosts BillOrderCheckFragment, giving it the bundle extra from the launch intent as its
 * arguments.
 */
package com.hikvision.park.park.checkorder;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class BillOrderCheckActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        BillOrderCheckFragment fragment = new BillOrderCheckFragment();
        fragment.setArguments(bundle);
        // A fragment is built every time but added only on a fresh start. After recreation, the
        // fragment manager restores the previous one and this new instance goes unused.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }
}
