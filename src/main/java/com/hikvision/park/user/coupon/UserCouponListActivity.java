/*
 * Hosts the coupon list fragment. The fragment made in initView passes through
 * addOrRestoreFragment, and the field keeps whatever instance comes back.
 */
package com.hikvision.park.user.coupon;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 优惠券列表Activity
 */
public class UserCouponListActivity extends BaseActivity {

    private UserCouponListFragment couponFragment;

    @Override
    protected void initView() {
        couponFragment = new UserCouponListFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_coupon_list);

        couponFragment = addOrRestoreFragment(couponFragment);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only sets a flag; the reload runs in the fragment's next onResume.
        couponFragment.markNeedsReload();
    }
}
