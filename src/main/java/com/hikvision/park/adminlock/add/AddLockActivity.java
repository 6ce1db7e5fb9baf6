/*
 * Hosts the add-lock flow: sets the layout and places AddLockFragment in ui_container, where later
 * screens replace it.
 */
package com.hikvision.park.adminlock.add;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class AddLockActivity extends BaseActivity {


    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_lock);
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // it, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    new AddLockFragment(), R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
