/*
 * Hosts PhoneNumChangeFragment in the shared single-container layout. The fragment is added only
 * when there is no saved state, because a recreated activity gets the previous fragment back from
 * the fragment manager.
 */
package com.hikvision.park.setting.account;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class PhoneNumChangeActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);

        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new
                    PhoneNumChangeFragment(), R.id
                    .ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
