/*
 * Callbacks the QR coupon-claim presenter uses to show issue statistics, the QR code, its validity
 * and the parking scope.
 */
package com.hikvision.park.merchant.coupon.issue;

/**
 * 扫码领券
 */

public interface MerchantCouponIssueContract {

  interface View {

    void showIssueStats(String issueStats);

    void showQrCode(String qrCode, int refreshTime);

    void showValidTimeAndScope(String couponUseValidity, String parkingScope);
  }
}
