/*
 * Declares the view callbacks for checking a booking order: showing its details and reporting a
 * paid, unpaid or timed-out payment state.
 */
package com.hikvision.park.book.checkorder;

import com.cloud.api.bean.BookOrderInfo;
import com.cloud.api.bean.OrderState;

public class CheckOrderContract {

    interface CheckOrderView {

        void showOrderInfo(BookOrderInfo bookOrderInfo);

        void showPaid(OrderState orderState);

        void showUnpaid(OrderState orderState);

        void showTimeout(OrderState orderState);

    }

}
