/*
 * Polls the order status endpoint for one order number: each queryOrderState call counts itself
 * and asks the API, and dispatchState routes the reply to the view. While the server reports the
 * order as still being handled, a re-query is posted to the Handler three seconds later, until
 * three queries have been made; after that the view is told to check back later. Detaching the
 * view drops any pending re-query.
 */
package com.hikvision.park.bag.checkorder;

import android.os.Handler;

import com.cloud.api.bean.OrderState;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

public class BagOrderCheckPresenter extends BasePresenter<BagOrderCheckContract.BagOrderCheckView> {
    private int orderCheckCount; // 轮询查询订单次数, 算上这次一共需要轮询3次

    private String orderNo;

    private Runnable pollTask = new PollTask();
    private Handler handler = new Handler();

    @Override
    protected void detachView() {
        super.detachView();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachView(BagOrderCheckContract.BagOrderCheckView view) {
        super.attachView(view);
    }

    /**
     * 查询订单处理结果
     */
    public void queryOrderState(final String orderNo) {
        // Counted before the request, so the replies to calls 1 and 2 post a retry, while the
        // reply to call 3 sees a count of 3 and shows the waiting state instead.
        orderCheckCount++;
        this.orderNo = orderNo;
        addSubscription(cloudApi.orderState(orderNo, 2).subscribe(subscribe(false, new Action1<OrderState>() {
            @Override
            public void call(OrderState orderState) {
                dispatchState(orderState);
            }
        })));
    }

    private void dispatchState(OrderState orderState) {
        int state = orderState.getOrderState();
        // States other than 1, 2 and 3 leave the view unchanged and stop polling.
        if (state == 2) { //服务端处理中
            scheduleRefresh(orderState);
        } else if (state == 1) { //处理成功
            getView().showSuccess(orderState);
        } else if (state == 3) { //处理失败
            getView().showFailed(orderState);
        }
    }

    private void scheduleRefresh(OrderState orderState) {
        if (orderCheckCount < 3) {
            handler.postDelayed(pollTask, 3000);
        } else {
            getView().showHandling(orderState);
        }
    }

    private class PollTask implements Runnable {
        @Override
        public void run() {
            queryOrderState(orderNo);
        }
    }
}
