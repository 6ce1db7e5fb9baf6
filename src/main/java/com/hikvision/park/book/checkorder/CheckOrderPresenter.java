/*
 * Polls the server for a booking order's payment state and passes the result to the view.
 * startCheckOrder counts an attempt and requests the state, and dispatchOrderState routes the
 * reply. For state 2, retryOrShowTimeout posts PollRunnable on the handler, which calls
 * startCheckOrder again with the stored orderNo. Polling stops when state 1 or 3 arrives, or when
 * the third attempt still returns 2, and detachView drops any pending poll.
 */
package com.hikvision.park.book.checkorder;

import android.os.Handler;

import com.cloud.api.bean.BookOrderInfo;
import com.cloud.api.bean.OrderState;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

public class CheckOrderPresenter extends BasePresenter<CheckOrderContract.CheckOrderView> {

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter, and that thread must have a looper.
     */
    private Handler handler;
    private Runnable pollTask;
    private String orderNo;
    /**
     * Counts the state queries started so far. It is incremented before each request and compared
     * in retryOrShowTimeout.
     */
    private int retryCount;

    public CheckOrderPresenter() {
        this.pollTask = new PollRunnable();
        this.handler = new Handler();
    }

    @Override
    protected void attachView(CheckOrderContract.CheckOrderView view) {
        super.attachView(view);
    }

    @Override
    protected void detachView() {
        super.detachView();
        // Passing null removes every pending pollTask, so no delayed query fires and calls back
        // into a detached view.
        handler.removeCallbacksAndMessages(null);
    }

    private void dispatchOrderState(OrderState orderState) {
        // State 2 may be retried, while 1 and 3 end polling. Any other value is ignored, and
        // polling then stops without telling the view.
        if (orderState.getOrderState() == 2) {
            retryOrShowTimeout(orderState);
        } else if (orderState.getOrderState() == 1) {
            getView().showUnpaid(orderState);
        } else if (orderState.getOrderState() == 3) {
            getView().showPaid(orderState);
        }
    }

    private void retryOrShowTimeout(OrderState orderState) {
        // Poll again after 3 seconds, at most three queries in total
        if (retryCount < 3) {
            handler.postDelayed(pollTask, 3000);
        } else {
            // 确认支付超时
            getView().showTimeout(orderState);
        }
    }

    public void startCheckOrder(String orderNo) {
        retryCount++;
        // Stored so that PollRunnable can repeat the query and loadOrderInfo can fetch details for
        // the same order.
        this.orderNo = orderNo;
        addSubscription(cloudApi.getOrderState(orderNo, 2)
                .subscribe(newSubscriber(false, new Action1() {
                    @Override
                    public void call(Object o) {
                        dispatchOrderState((OrderState) o);
                    }
                })));
    }

    public void loadOrderInfo(String orderNo) {
        // Reads the stored orderNo field, so startCheckOrder must have run before this is called.
        addSubscription(cloudApi.getBookOrderInfo(this.orderNo)
                .subscribe(newDefaultSubscriber(new Action1() {
                    @Override
                    public void call(Object o) {
                        getView().showOrderInfo((BookOrderInfo) o);
                    }
                })));
    }

    /**
     * Posted by retryOrShowTimeout. Each run starts a new counted query for the last stored order
     * number.
     */
    private class PollRunnable implements Runnable {
        @Override
        public void run() {
            startCheckOrder(orderNo);
        }
    }

}
