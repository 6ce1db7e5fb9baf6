/*
 * Declares what the booking-order list screen must show: the order list, the end of paging, a data
 * refresh, and the cancel preview, success or refusal.
 */
package com.hikvision.park.user.book;

import com.cloud.api.bean.BookOrderCancelPreviewInfo;
import com.cloud.api.bean.BookOrderInfo;

import java.util.List;

public class UserBookOrderListContract {

    interface UserBookOrderListView {

        void showOrderList(List<BookOrderInfo> orderList);

        void showCancelPreview(BookOrderCancelPreviewInfo previewInfo, final String orderNo);

        void showCancelSuccess();

        void showNoMore();

        void notifyDataChanged();

        void showCancelNotAllowed();
    }
}
