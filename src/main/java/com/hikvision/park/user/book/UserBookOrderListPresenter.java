/*
 * Keeps the user's booking orders in one list that it hands to the view, and pages through them by
 * passing the last loaded order id as a cursor. Attaching the view loads the first page of 20. A
 * response for cursor 0 replaces the list and makes the view rebuild its display, while any other
 * cursor appends and only asks the view to refresh. Cancelling first fetches a preview, and the
 * cancel request is only sent after the view's confirmation.
 */
package com.hikvision.park.user.book;

import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.BookOrderCancelPreviewInfo;
import com.cloud.api.bean.BookOrderInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class UserBookOrderListPresenter extends
        BasePresenter<UserBookOrderListContract.UserBookOrderListView> {

    private static final Integer PAGE_SIZE = 20;

    private List<BookOrderInfo> orderList = new ArrayList<>();

    /**
     * 用户是否继续加载更多
     */
    private Integer hasMore = 0;

    @Override
    protected void attachView(UserBookOrderListContract.UserBookOrderListView view) {
        super.attachView(view);
        loadOrders(0, PAGE_SIZE);
    }

    public void loadMore() {
        // Only the server's flag value 1 allows another page; the id of the last row is the
        // cursor, so the request continues after it.
        if (hasMore == 1) {
            loadOrders(orderList.get(orderList.size() - 1).getOrderId(), PAGE_SIZE);
        } else {
            getView().showNoMore();
        }
    }

    public void cancelOrder(final String orderNo, String cancelTime) {
        addSubscription(cloudApi.cancelBookOrder(orderNo, cancelTime)
                .subscribe(subscribe(new Action1<BaseBean>() {

                    @Override
                    public void call(BaseBean baseBean) {
                        getView().showCancelSuccess();
                        BookOrderInfo result = null;
                        for (BookOrderInfo info : orderList) {
                            if (TextUtils.equals(info.getOrderNo(), orderNo)) {
                                result = info;
                                break;
                            }
                        }
                        // A found order triggers a reload that asks for as many rows as are now
                        // shown, starting again from cursor 0; with 40 rows loaded, one request of
                        // 40 replaces them all with their new states.
                        if (result != null) {
                            loadOrders(0, orderList.size());
                        }
                    }
                }))
        );
    }

    public void loadOrders(final Integer lastOrderId, int pageSize) {
        addSubscription(cloudApi.getBookOrderList(
                lastOrderId, pageSize, 0)
                .subscribe(subscribe(new Action1<ApiResult<BookOrderInfo>>() {

                    @Override
                    public void call(ApiResult<BookOrderInfo> bookOrderInfoApiResult) {
                        hasMore = bookOrderInfoApiResult.getHasMore();
                        // Cursor 0 means a fresh start, so the list is emptied and the view
                        // rebuilds its adapter around this same list object.
                        if (lastOrderId == 0) {
                            orderList.clear();
                            orderList.addAll(bookOrderInfoApiResult.getList());
                            getView().showOrderList(orderList);
                        } else {
                            orderList.addAll(bookOrderInfoApiResult.getList());
                            getView().notifyDataChanged();
                        }
                    }
                })));
    }

    public void loadCancelPreview(final BookOrderInfo orderInfo) {
        addSubscription(cloudApi.getBookOrderCancelPreview(orderInfo.getOrderNo())
                .subscribe(subscribe(new Action1<BookOrderCancelPreviewInfo>() {

                    @Override
                    public void call(BookOrderCancelPreviewInfo previewInfo) {
                        // Only isCancelable equal to 1 opens the confirmation preview; other
                        // values show the refusal.
                        if (previewInfo.getIsCancelable() == 1) {
                            getView().showCancelPreview(previewInfo, orderInfo.getOrderNo());
                        } else {
                            getView().showCancelNotAllowed();
                        }
                    }
                })));
    }
}
