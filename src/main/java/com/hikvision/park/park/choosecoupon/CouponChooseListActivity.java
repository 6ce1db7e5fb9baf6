/*
 * Hosts the coupon picking fragment. The intent's "bundle" extra becomes the fragment's arguments,
 * and the fragment goes into the ui_container layout only when the activity is not being restored
 * from saved state.
 */
package com.hikvision.park.park.choosecoupon;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * <pre>
 * 选择优惠券 Activity
 * </pre>
 */

public class CouponChooseListActivity extends BaseActivity {

    CouponChooseListFragment fragment;

    @Override
    protected void initView() {
        // The intent must carry a "bundle" extra, or creation fails with a RuntimeException. The
        // bundle object itself is set as the fragment's arguments.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            throw new RuntimeException("Bundle is empty");
        }
        fragment = new CouponChooseListFragment();
        fragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This uses the fragment built in initView, so initView must have run first.
        setContentView(R.layout.activity_coupon_choose_list);
        // On recreation the fragment manager already holds the earlier fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id
                    .ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
