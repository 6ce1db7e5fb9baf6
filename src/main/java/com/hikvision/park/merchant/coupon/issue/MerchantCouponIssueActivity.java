/*
 * Hosts the scan-to-claim coupon fragment in the common container and passes the intent's "bundle"
 * extra to the fragment as its arguments.
 */
package com.hikvision.park.merchant.coupon.issue;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 扫码领券
 */
public class MerchantCouponIssueActivity extends BaseActivity {

  private MerchantCouponIssueFragment fragment;

  @Override
  protected void initView() {
    fragment = new MerchantCouponIssueFragment();
    Bundle bundle = getIntent().getBundleExtra("bundle");
    fragment.setArguments(bundle);
  }

  @Override
  protected void initData(Bundle bundle) {
    setContentView(R.layout.activity_common);
    // The fragment is added only when bundle is null, and it relies on initView having already
    // created fragment.
    if (bundle == null) {
      ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
    }
  }

  @Override
  protected void initListeners() {

  }
}
