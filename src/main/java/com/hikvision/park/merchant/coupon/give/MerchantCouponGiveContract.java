/*
 * Callbacks a coupon-giving screen uses to show remaining quantity and success.
 */
package com.hikvision.park.merchant.coupon.give;

/**
 * 发券
 */

public interface MerchantCouponGiveContract {

  interface GiveView {

    void showRemainingQty(int remainingQty, boolean isGive);

    void onGiveSuccess();
  }
}
