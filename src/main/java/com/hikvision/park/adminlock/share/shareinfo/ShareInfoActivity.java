/*
 * Hosts the beneficiary list for one lock by copying the "lock_code" intent extra into a new
 * ShareInfoFragment's arguments and placing that fragment in the common container.
 */
package com.hikvision.park.adminlock.share.shareinfo;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class ShareInfoActivity extends BaseActivity {

    private ShareInfoFragment shareInfoFragment;

    @Override
    protected void initView() {
        String lockCode = getIntent().getStringExtra("lock_code");
        Bundle bundle = new Bundle();
        bundle.putString("lock_code", lockCode);
        shareInfoFragment = new ShareInfoFragment();
        shareInfoFragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initData adds the fragment built in initView, so initView must have run first; the
        // fragment is added only on a fresh start, since after recreation the restored one is
        // already in the container.
        setContentView(R.layout.activity_common);

        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), shareInfoFragment, R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
