/*
 * Hosts the balance-withdrawal screen by setting the shared container layout and adding a
 * WithdrawalFragment into it.
 */
package com.hikvision.park.recharge.withdrawal;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 余额提现.
 */
public class WithdrawalActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the earlier fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new WithdrawalFragment(),
                    R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
