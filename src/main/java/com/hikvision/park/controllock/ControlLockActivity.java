/*
 * Hosts the lock-control screen. initView builds a ControlLockFragment and gives it the "bundle"
 * extra from the launching intent as its arguments. initData then sets the layout and attaches
 * that same fragment, so it relies on the instance created in initView.
 */
package com.hikvision.park.controllock;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class ControlLockActivity extends BaseActivity {


    private ControlLockFragment controlLockFragment;

    @Override
    protected void initView() {
        controlLockFragment = new ControlLockFragment();
        Intent intent = getIntent();
        final Bundle bundle = intent.getBundleExtra("bundle");
        controlLockFragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unlock_or_lock);
        // The fragment is added only on a fresh start, so a recreated activity does not stack a
        // second copy over the one the fragment manager restores.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), controlLockFragment, R.id.ui_container);
        }
    }


    @Override
    protected void initListeners() {

    }

}
