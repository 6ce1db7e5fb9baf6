/*
 * Callbacks the presenter uses to show a recharge order as succeeded, still pending or failed.
 */
package com.hikvision.park.recharge.checkorder;

import com.cloud.api.bean.OrderState;

public class RechargeOrderCheckContract {

    interface CheckOrderView {

        void showSuccess(OrderState orderState);

        void showHandling(OrderState orderState);

        void showFailed(OrderState orderState);

    }
}
