/*
 * Declares the three outcomes the order-state presenter reports to its view: failed, succeeded, or
 * still processing after polling.
 */
package com.hikvision.park.park.checkorder;

import com.cloud.api.bean.OrderState;

public class BillOrderCheckContract {
    interface BillOrderCheckView {
        void showPayFailed(OrderState orderState);

        void showPaySuccess(OrderState orderState);

        void showPayProcessing(OrderState orderState);
    }
}
