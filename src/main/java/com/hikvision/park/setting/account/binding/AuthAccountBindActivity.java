/*
 * Hosts the third-party account binding screen: it sets the shared single-container layout and
 * places one binding fragment in it.
 */
package com.hikvision.park.setting.account.binding;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class AuthAccountBindActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setContentView(R.layout.activity_common);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(),
                    new AuthAccountBindFragment(),
                    R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
