/*
 * Hosts the recharge order check screen. It sets the shared single-container layout and places a
 * RechargeOrderCheckFragment in it, passing the launching intent's "bundle" extra on as that
 * fragment's arguments.
 */
package com.hikvision.park.recharge.checkorder;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * Description: 充值订单确认页面
 */
public class RechargeOrderCheckActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        RechargeOrderCheckFragment rechargeOrderCheckFragment = new RechargeOrderCheckFragment();
        rechargeOrderCheckFragment.setArguments(bundle);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one already there, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    rechargeOrderCheckFragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
