package com.hikvision.park.park;

import com.cloud.api.bean.ParkRecordInfo;

/**
 * The presenter never passes these views a negative fee. It rejects records whose remaining or
 * total amount is missing or negative. The fees for showPayable, showPayButton, showFeeChanged and
 * showPayPrompt subtract pre-charge and discount, floored at 0. navigateToPayment's payable
 * subtracts only the pre-charge.
 */
public class ParkRecordDetailContract {

    /**
     * View operations driven by ParkRecordDetailPresenter.
     */
    interface ParkRecordDetailView {

        /**
         * 显示停车订单信息.
         *
         * @param record 停车订单信息
         */
        void showRecordInfo(ParkRecordInfo record);

        /**
         * 订单费用已变更.
         *
         * @param record
         * @param payableFee 订单变更后的应收费用
         */
        void showFeeChanged(ParkRecordInfo record, Integer payableFee);

        /**
         * 是否显示支付按钮.
         *
         * @param isShow
         * @param fee
         */
        void showPayButton(boolean isShow, int fee);

        /**
         * 是否显示待支付费用.
         *
         * @param isShow
         * @param fee
         */
        void showPayable(boolean isShow, int fee);

        /**
         * 显示支付提示信息界面.
         *
         * @param record
         * @param payableFee
         */
        void showPayPrompt(ParkRecordInfo record, Integer payableFee);

        /**
         * 显示已支付完成的详情信息.
         *
         * @param record 停车订单信息
         */
        void showPaidComplete(ParkRecordInfo record);

        /**
         * 显示创建支付订单成功.
         *
         * @param orderNo 支付订单编号
         */
        void showOrderCreated(ParkRecordInfo recordInfo, String orderNo);

        /**
         * 显示无效订单.
         */
        void showInvalidRecord();

        /**
         * 跳转至停车支付界面.
         *
         * @param uniqueId
         * @param parkId
         * @param busiType
         * @param couponCode
         * @param parkingTime 停车时间
         */
        void navigateToPayment(String uniqueId, Integer parkId, Integer busiType,
                               String couponCode, Integer parkingTime, int payable);

        /**
         * 跳转至小票详情界面.
         *
         * @param uniqueId
         * @param parkId
         * @param parkInTime
         */
        void navigateToParkStart(Integer parkId, String uniqueId, String parkInTime);

        /**
         * 关闭Loading界面.
         */
        void dismissLoading();

        /**
         * 设置下拉刷新组件的状态.
         *
         * @param refreshing true if showing refreshing frame, false otherwise.
         */
        void setRefreshing(boolean refreshing);


    }

}
