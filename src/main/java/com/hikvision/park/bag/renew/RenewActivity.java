/*
 * Hosts the bag-period renewal screen by placing a RenewFragment in the common container. The
 * fragment receives the launching intent's bundle extra as its arguments.
 */
package com.hikvision.park.bag.renew;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 包期续费
 */
public class RenewActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        RenewFragment renewFragment = new RenewFragment();
        renewFragment.setArguments(bundle);
        // The fragment is added only on a fresh start. On recreation the fragment manager restores
        // the earlier instance, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), renewFragment, R.id.ui_container);
        }
    }


    @Override
    protected void initListeners() {

    }
}
