/*
 * Polls the state of a recharge order. checkOrder sends a query, and handleState routes the result
 * by its numeric state code. State 2 schedules another query through the Handler after 3 seconds,
 * until three checkOrder calls have run; after that the view is told the order is still being
 * handled. orderNo and retryCount are shared by the first call and by PollTask, and detachView
 * cancels any poll still waiting.
 */
package com.hikvision.park.recharge.checkorder;

import android.os.Handler;

import com.cloud.api.bean.OrderState;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

public class RechargeOrderCheckPresenter extends BasePresenter<RechargeOrderCheckContract.CheckOrderView> {


    private Runnable pollTask = new PollTask();

    private Handler handler = new Handler();

    private String orderNo;

    /**
     * Counts every checkOrder call, including the first, and is never reset. Example: queries 1
     * and 2 return state 2 and each schedules a poll, and query 3 returning state 2 calls
     * showHandling.
     */
    private int retryCount = 0;

    @Override
    protected void detachView() {
        super.detachView();
        // 移除轮询
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachView(RechargeOrderCheckContract.CheckOrderView view) {
        super.attachView(view);
    }

    public void checkOrder(String orderNo) {
        retryCount++;
        this.orderNo = orderNo;
        addSubscription(cloudApi.queryOrderState(orderNo, 1)
                .subscribe(subscribe(false, new Action1<OrderState>() {
                    @Override
                    public void call(OrderState orderState) {
                        handleState(orderState);
                    }
                })));
    }

    /**
     * 处理订单状态
     *
     * @param orderState orderState
     */
    private void handleState(OrderState orderState) {
        // Codes as routed here: 1 shows success, 2 polls again, 3 shows failure. Any other value
        // leaves the screen in its loading state.
        if (orderState.getOrderState() == 2) {
            pollOrderState(orderState);
        } else if (orderState.getOrderState() == 1) {
            getView().showSuccess(orderState);
        } else if (orderState.getOrderState() == 3) {
            getView().showFailed(orderState);
        }
    }

    /**
     * 订单状态轮询
     *
     * @param orderState orderState
     */
    private void pollOrderState(OrderState orderState) {
        if (retryCount < 3) {
            // The same Runnable instance is posted each time, and it re-queries with the stored
            // orderNo.
            handler.postDelayed(pollTask, 3000);
        } else {
            getView().showHandling(orderState);
        }
    }

    private class PollTask implements Runnable {

        @Override
        public void run() {
            checkOrder(orderNo);
        }
    }
}
