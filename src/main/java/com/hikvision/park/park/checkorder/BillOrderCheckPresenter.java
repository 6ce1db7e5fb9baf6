/*
 * Polls the payment state of one order. Each query's result is routed to the view or, while the
 * state is still pending, triggers a delayed repeat query, up to a retry limit.
 */
package com.hikvision.park.park.checkorder;

import android.os.Handler;

import com.cloud.api.bean.OrderState;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

public class BillOrderCheckPresenter extends BasePresenter<BillOrderCheckContract.BillOrderCheckView> {
    private String orderNo;
    private int retryCount;
    private Runnable pollRunnable = new PollRunnable();
    /**
     * The Handler is created without a looper argument, so it posts to the thread that built the
     * presenter.
     */
    private Handler handler = new Handler();

    private void dispatchOrderState(final OrderState orderState) {
        // State 2 polls again, 1 and 3 go to the view, and any other value is dropped with no
        // callback.
        if (orderState.getOrderState() == 2) {
            schedulePoll(orderState);
        } else if (orderState.getOrderState() == 1) {
            getView().showPaySuccess(orderState);
        } else if (orderState.getOrderState() == 3) {
            getView().showPayFailed(orderState);
        }
    }

    private void schedulePoll(OrderState orderState) {
        // retryCount counts queries, including the first. If queries 1 and 2 return state 2, each
        // posts a poll 3000 ms later; if query 3 also returns 2, the view gets showPayProcessing
        // instead.
        if (retryCount < 3) {
            handler.postDelayed(pollRunnable, 3000L);
        } else {
            getView().showPayProcessing(orderState);
        }
    }

    @Override
    protected void detachView() {
        super.detachView();
        // Removes any pending poll so no query runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachView(BillOrderCheckContract.BillOrderCheckView view) {
        super.attachView(view);
    }

    public void queryOrderState(String orderNo) {
        retryCount++;
        this.orderNo = orderNo;
        addSubscription(cloudApi.getOrderState(orderNo, 5).subscribe(subscribe(
                false, new Action1<OrderState>() {
                    @Override
                    public void call(OrderState orderState) {
                        dispatchOrderState(orderState);
                    }
                })));
    }

    private class PollRunnable implements Runnable {
        @Override
        public void run() {
            queryOrderState(orderNo);
        }
    }
}
