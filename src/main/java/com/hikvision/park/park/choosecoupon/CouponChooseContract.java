/*
 * Declares the callbacks that CouponChoosePresenter makes on the coupon picker screen to show the
 * list, redraw one row, show or hide the running total, and show the limit, over-fee and
 * change-type prompts.
 */
package com.hikvision.park.park.choosecoupon;

import com.cloud.api.bean.Coupon;

import java.util.List;

public interface CouponChooseContract {
    interface View {
        void showCoupons(List<Coupon> coupons);// 展示可用优惠券列表

        void showLimitExceeded(int couponNumberLimit);// 提示超过可用优惠券支付的上限

        void updateCouponItem(int couponPosition, Coupon coupon);// 更新一个优惠券的信息

        void showSummary(int couponCount, Integer value, int selectedType);// 展示优惠券使用情况统计（总数和总值）

        void confirmChangeType(int position, Coupon coupon);// 当优惠券选择与已经有选择的优惠券种类不一致时对用户进行提示是否确认更换优惠券

        void showOverParkFee();// 提示优惠券总额度不能超过费用（时长）

        void hideSummary();// 隐藏优惠券使用情况统计
    }
}
