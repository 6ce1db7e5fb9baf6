/*
 * Hosts the merchant coupon batch list. It sets the shared single-container layout and adds the
 * list fragment once; initView and initListeners stay empty because the fragment does all the
 * work.
 */
package com.hikvision.park.merchant.coupon.list;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 商户管理：优惠券批次列表
 */
public class MerchantCouponListActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    new MerchantCouponListFragment(), R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {

    }
}
