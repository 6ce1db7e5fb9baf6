/*
 * Hosts the Alipay withholding fragment in the common container layout. The fragment is added only
 * on a fresh start, because on recreation (savedInstanceState non-null) the fragment manager
 * restores the existing one, and adding again would stack a duplicate.
 */
package com.hikvision.park.user.vehicle.deduction.open.alipay;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class OpenAlipayDeductionActivity extends BaseActivity {
    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        if (savedInstanceState == null) {
            OpenAlipayDeductionFragment fragment = new OpenAlipayDeductionFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {
    }
}
