/*
 * Backs the booking detail view with three server calls. loadOrder hands the order to
 * showOrderInfo. previewCancel shows the preview only when the server marks the order cancelable.
 * cancelOrder reports success and then reloads the order so the view can update its state.
 */
package com.hikvision.park.book.checkorder;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.BookOrderCancelPreviewInfo;
import com.cloud.api.bean.BookOrderInfo;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

public class BookOrderPresenter
        extends BasePresenter<CancelOrderContract.CancelOrderView> {

    public void loadOrder(String orderNo) {
        addSubscription(cloudApi.getBookOrderInfo(orderNo).subscribe(
                subscribe(new Action1<BookOrderInfo>() {
                    @Override
                    public void call(BookOrderInfo bookOrderInfo) {
                        getView().showOrderInfo(bookOrderInfo);
                    }
                })));
    }

    public void cancelOrder(final String orderNo, String cancelTime) {
        addSubscription(cloudApi.cancelBookOrder(orderNo, cancelTime).subscribe(
                subscribe(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        getView().onCancelSuccess();
                        // Reloading delivers the new state; a state other than 1 stops the
                        // countdown and shows the finished state.
                        loadOrder(orderNo);
                    }
                })));
    }

    public void previewCancel(String orderNo) {
        addSubscription(cloudApi.getBookOrderCancelPreview(orderNo).subscribe(
                subscribe(new Action1<BookOrderCancelPreviewInfo>() {
                    @Override
                    public void call(BookOrderCancelPreviewInfo bookOrderCancelPreviewInfo) {
                        // Any value other than 1 counts as not cancelable and shows the failure
                        // toast.
                        if (bookOrderCancelPreviewInfo.getIsCancelable() == 1) {
                            getView().showCancelPreview(bookOrderCancelPreviewInfo);
                        } else {
                            getView().onCancelFailure();
                        }
                    }
                })));
    }
}
