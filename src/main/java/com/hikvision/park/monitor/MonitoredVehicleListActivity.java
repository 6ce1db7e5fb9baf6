/*
 * Hosts the monitored vehicle list screen by placing the list fragment into a shared container
 * layout; the view and listener hooks do nothing.
 */
package com.hikvision.park.monitor;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 被监控车辆管理界面
 */

@SuppressWarnings("ConstantConditions")
public class MonitoredVehicleListActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // Skipped on recreation because the fragment manager restores the earlier fragment, and
        // adding one here would stack a second copy.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    new MonitoredVehicleListFragment(), R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
