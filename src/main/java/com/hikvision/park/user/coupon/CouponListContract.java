/*
 * Declares the callbacks for the coupon screen's three tabs (unused, used and expired), each with
 * the same three actions: replace its list, refresh it in place and mark its end.
 */
package com.hikvision.park.user.coupon;

import com.cloud.api.bean.Coupon;

import java.util.List;

/**
 * 优惠券列表的View接口
 */
public class CouponListContract {

    interface CouponListView {
        // 未使用列表
        void notifyUnusedChanged();

        void showUnusedCoupons(List<Coupon> coupons);

        void showUnusedNoMore();

        // 已使用列表
        void notifyUsedChanged();

        void showUsedCoupons(List<Coupon> coupons);

        void showUsedNoMore();

        // 已过期列表
        void notifyExpiredChanged();

        void showExpiredCoupons(List<Coupon> coupons);

        void showExpiredNoMore();

    }
}
