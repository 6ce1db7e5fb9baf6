/*
 * Hosts the recharge screen: initData inflates the layout and places a RechargeFragment in
 * ui_container; the view and listener hooks do nothing.
 */
package com.hikvision.park.recharge;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 充值.
 *
 */
public class RechargeActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(this.getSupportFragmentManager(),
                    new RechargeFragment(),R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
