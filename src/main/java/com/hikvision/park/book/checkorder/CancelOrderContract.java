/*
 * Declares the callbacks a cancel-order screen receives: a cancellation preview, the order
 * details, and whether the cancel request succeeded or failed.
 */
package com.hikvision.park.book.checkorder;

import com.cloud.api.bean.BookOrderCancelPreviewInfo;
import com.cloud.api.bean.BookOrderInfo;

public class CancelOrderContract {
    interface CancelOrderView {

        void showCancelPreview(BookOrderCancelPreviewInfo cancelPreviewInfo);

        void showOrderInfo(BookOrderInfo bookOrderInfo);

        void onCancelSuccess();

        void onCancelFailure();

    }
}
