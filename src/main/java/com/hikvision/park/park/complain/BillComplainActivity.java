/*
 * Hosts the bill complaint screen. It loads a shared container layout and places one
 * BillComplainFragment in it, passing the bundle that the caller stored under
 * "bill_complain_bundle" as the fragment's arguments.
 */
package com.hikvision.park.park.complain;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class BillComplainActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        Bundle bundle = getIntent().getBundleExtra("bill_complain_bundle");
        BillComplainFragment fragment = new BillComplainFragment();
        fragment.setArguments(bundle);
        // After recreation the fragment manager restores the earlier fragment, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
