/*
 * Hosts MerchantCouponGiveFragment in the common container layout. It passes the launching
 * intent's "bundle" extra on as the fragment's arguments.
 */
package com.hikvision.park.merchant.coupon.give;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

public class MerchantCouponGiveActivity extends BaseActivity {
    private MerchantCouponGiveFragment merchantCouponGiveFragment;

    @Override
    protected void initView() {
        // initData attaches this instance, so the fragment has to exist before initData runs.
        merchantCouponGiveFragment = new MerchantCouponGiveFragment();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        merchantCouponGiveFragment.setArguments(bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        ActivityUtils.addFragmentToActivity
                (getSupportFragmentManager(), merchantCouponGiveFragment, R.id.ui_container);

    }

    @Override
    protected void initListeners() {

    }
}
