/*
 * Fetches coupon data through cloudApi and pushes the remaining quantity to the view, either from
 * a plain lookup or after giving coupons. Each request is added as a subscription on the base
 * presenter, and each result is read as a MerchantCoupon.
 */
package com.hikvision.park.merchant.coupon.give;

import com.cloud.api.bean.MerchantCoupon;
import com.hikvision.park.common.base.BasePresenter;

/**
 * 发券
 */

public class MerchantCouponGivePresenter extends BasePresenter<MerchantCouponGiveContract.GiveView> {

  public void loadRemainingQty(int couponId) {
    addSubscription(cloudApi.getMerchantCouponInfo(couponId)
        .subscribe(subscribe(new rx.functions.Action1() {
          @Override
          public void call(Object o) {
            MerchantCoupon coupon = (MerchantCoupon) o;
            // isGive false marks a plain lookup rather than a completed give.
            getView().showRemainingQty(coupon.getRemainingQty(), false);
          }
        })));
  }

  public void giveCoupon(Integer couponId, String id, Integer count) {
    addSubscription(
        cloudApi.giveMerchantCoupon(couponId, id, count)
            .subscribe(subscribe(new rx.functions.Action1() {
              @Override
              public void call(Object o) {
                MerchantCoupon coupon = (MerchantCoupon) o;
                // onGiveSuccess runs first, then the new remaining count is shown with isGive
                // true.
                getView().onGiveSuccess();
                getView().showRemainingQty(coupon.getRemainingQty(), true);
              }
            })));
  }
}
