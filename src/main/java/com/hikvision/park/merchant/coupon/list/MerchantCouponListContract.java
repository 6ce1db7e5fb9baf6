/*
 * The view side of the merchant coupon batch list, which the presenter fills once and later
 * updates or marks as ended.
 */
package com.hikvision.park.merchant.coupon.list;

import com.cloud.api.bean.MerchantCoupon;

import java.util.List;

/**
 * 商户优惠券批次
 */
public interface MerchantCouponListContract {

    /**
     * showCouponBatches comes first; refreshList and showNoMore act on the list it was given.
     */
    interface ListView {

        void showCouponBatches(List<MerchantCoupon> batches);

        void refreshList();

        void showNoMore();
    }
}
