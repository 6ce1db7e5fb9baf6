/*
 * Drives the parking-record detail screen. After setParkInfo supplies the ids, attachView starts a
 * timer that first fires immediately and then every two minutes, posting to a Handler that calls
 * loadRecord. Each load queries the record with the current coupon state and code and pushes the
 * result to the view. It then stores the record and the coupon state and code the server returned,
 * which later loads and the payment, coupon and navigation methods read. The displayed payable fee
 * is the remaining amount minus pre-charge and discount, floored at zero. Polling stops on
 * unsubscribe or once a record with busiType 1 arrives.
 */
package com.hikvision.park.park;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.api.bean.OrderBean;
import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.navigation.UiConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class ParkRecordDetailPresenter extends BasePresenter<ParkRecordDetailContract.ParkRecordDetailView> {
    private static final Logger LOG = Logger.getLogger(ParkRecordDetailPresenter.class);

    private String uniqueId;
    private Integer parkId;
    /**
     * Last valid record, null until the first successful load. It is replaced only after the view
     * has been updated, so loadRecord can compare the old and new payable fees.
     */
    private ParkRecordInfo recordInfo;
    /**
     * 停车优惠券状态.
     */
    private Integer couponState;
    private String couponCode;
    /**
     * A Timer cannot be restarted after cancel, so startPolling builds a new Timer and a new task
     * each time.
     */
    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * Created without a Looper, so the Handler is tied to the thread that constructs the
     * presenter. The timer thread only sends a message; the load itself runs on this handler's
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadRecord(false);
        }
    };

    /**
     * A record counts as invalid when it is null or when either the remaining fee or the total fee
     * is missing or negative. A fee of zero is still valid.
     */
    private boolean isBillInvalid(ParkRecordInfo recordInfo) {
        return recordInfo == null || recordInfo.getShouldPayLeft() == null || recordInfo
                .getShouldPayLeft() < 0 || recordInfo.getShouldPayTotal() == null ||
                recordInfo.getShouldPayTotal() < 0;
    }

    private boolean isPreChargeBusiness(ParkRecordInfo recordInfo) {
        return recordInfo != null && recordInfo.getBusiType() == 1;
    }

    private String getCouponCode2(ParkRecordInfo recordInfo) {
        return (recordInfo.getCouponInfo() != null && !TextUtils.isEmpty(recordInfo.getCouponInfo()
                .getCouponCode())) ? recordInfo.getCouponInfo().getCouponCode() : "";
    }

    /**
     * Returns the remaining fee minus pre-charge and discount, floored at 0. For example, left
     * 500, preCharge 200 and discount 100 give 200, while preCharge 600 gives 0. A null remaining
     * fee yields -1, and a fee of 0 is returned unchanged because deductions apply only when fee >
     * 0.
     */
    private int getPayableFee(ParkRecordInfo recordInfo) {
        int fee = recordInfo.getShouldPayLeft() == null ? -1 : recordInfo.getShouldPayLeft();
        if (fee > 0) {
            if (recordInfo.getPreCharge() != null) {
                fee -= recordInfo.getPreCharge();
            }
            if (recordInfo.getDiscount() != null) {
                fee -= recordInfo.getDiscount();
            }
            if (fee < 0) {
                fee = 0;
            }
        }
        return fee;
    }

    /**
     * Thrown unchecked, so any entry point that needs the ids fails fast if setParkInfo was not
     * called or was given an empty id.
     */
    private void validateIds() {
        if (TextUtils.isEmpty(uniqueId) || parkId == null) {
            throw new RuntimeException("Unique id or park id is null");
        }
    }

    @Override
    protected void attachView(ParkRecordDetailContract.ParkRecordDetailView view) {
        super.attachView(view);
        // Polling starts on attach, so setParkInfo must already have run. The timer's first tick
        // fires at once and performs the initial load.
        startPolling();
    }

    @Override
    protected void detachView() {
        super.detachView();
    }

    /**
     * 设置停车账户信息.
     *
     * @param uniqueId
     * @param parkId
     */
    public void setParkInfo(String uniqueId, Integer parkId) {
        this.uniqueId = uniqueId;
        this.parkId = parkId;
        // Initial coupon state is 1 or 2, depending on the coupon setting. After each valid load
        // it is replaced by the value from the server.
        this.couponState = UiConfig.isCoupon() ? 1 : 2;
        this.couponCode = "";
        validateIds();
    }

    /**
     * 获取停车账户详情.
     *
     * @param isShowRefresh 是否显示刷新提示.
     */
    public void loadRecord(final boolean isShowRefresh) {
        validateIds();
        // Skips the query once subscriptions have been released. This also covers a poll message
        // still queued after unsubscribe.
        if (isUnsubscribed()) {
            return;
        }
        addSubscription(ParkRecordApi.queryParkRecord(uniqueId, parkId, couponState, couponCode).subscribe(subscribe(
                new rx.functions.Action1<ParkRecordInfo>() {
                    @Override
                    public void call(ParkRecordInfo recordInfo) {
                        // Returns before anything is stored, so the previous record, coupon state
                        // and coupon code stay in place for later calls.
                        if (isBillInvalid(recordInfo)) {
                            getView().showInvalidRecord();
                            return;
                        }
                        getView().dismissLoading();
                        // 显示订单详细
                        getView().showRecordInfo(recordInfo);
                        // 显示支付按钮
                        getView().showPayButton(recordInfo.isSupportPayment() && getPayableFee
                                (recordInfo) > 0, getPayableFee(recordInfo));
                        // 显示应缴费用
                        getView().showPayable(recordInfo.isSupportPayment(), getPayableFee
                                (recordInfo));
                        // 订单申诉中的，则设置下拉刷新可用
                        getView().setRefreshing(recordInfo.getComplainState() != null &&
                                recordInfo.getComplainState() == 1);
                        // Only reload passes true, and only when the stored record is valid, so
                        // the previous record compared below is not null. If the fee is unchanged,
                        // 0 shows completion and any other amount shows the pay prompt. A
                        // different fee, such as 300 before and 200 now, shows the change instead.
                        if (isShowRefresh && recordInfo.isSupportPayment()) {
                            if (getPayableFee(recordInfo) == getPayableFee(ParkRecordDetailPresenter.this
                                    .recordInfo)) {
                                // 已缴完
                                if (getPayableFee(recordInfo) == 0) {
                                    getView().showPaidComplete(recordInfo);
                                    // 尚有欠费
                                } else {
                                    getView().showPayPrompt(recordInfo, getPayableFee(recordInfo));
                                }
                            } else {
                                getView().showFeeChanged(recordInfo, getPayableFee(recordInfo));
                            }
                        }
                        // 预付费业务，不再进行轮询
                        if (isPreChargeBusiness(recordInfo)) {
                            stopPolling();
                        }
                        // Stored last for two reasons: the comparison above needed the previous
                        // record, and the coupon state and code returned here are what the next
                        // poll sends.
                        ParkRecordDetailPresenter.this.recordInfo = recordInfo;
                        ParkRecordDetailPresenter.this.couponState = recordInfo.getCouponState();
                        ParkRecordDetailPresenter.this.couponCode = getCouponCode2(recordInfo);
                    }
                })));
    }

    /**
     * 重新主动获取停车记录信息.
     */
    public void reload() {
        // Asks for the outcome prompt only when a valid record was loaded before, because the
        // prompt logic compares against that record.
        loadRecord(!isBillInvalid(recordInfo));
    }


    private void startPolling() {
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // Delay 0 and period 2 * 60 * 1000 = 120000 ms, so the first load happens immediately and
        // later loads follow every two minutes.
        pollTimer.schedule(pollTask, 0, 2 * 60 * 1000);
    }

    private void stopPolling() {
        if (pollTimer != null) {
            // Cancelling the Timer ends its thread and discards pending runs, and the task is
            // cancelled as well.
            pollTimer.cancel();
            if (pollTask != null) {
                pollTask.cancel();
            }
        }
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        stopPolling();
    }

    /**
     * 创建缴费订单.
     */
    public void createPayOrder(final ParkRecordInfo recordInfo) {
        validateIds();
        // The query type is 99 when a coupon code is set and 3 otherwise. The code and busiType
        // come from the last load, so a record must have been loaded before this call.
        int queryType = !TextUtils.isEmpty(couponCode) ? 99 : 3;
        addSubscription(ParkRecordApi.createOrder(uniqueId, parkId, queryType, couponCode, this.recordInfo
                .getBusiType()).subscribe(subscribe(new rx.functions.Action1<OrderBean>() {
            @Override
            public void call(OrderBean orderBean) {
                // The view receives the record passed in as the argument, not the stored one.
                getView().showOrderCreated(recordInfo, orderBean.getOrderNo());
            }
        })));
    }

    /**
     * 打开当前车牌停车详情界面.
     */
    public void openParkDetail() {
        // Does nothing until the ids are set and a record has loaded.
        if (parkId != null && !TextUtils.isEmpty(uniqueId) && recordInfo != null) {
            getView().navigateToParkStart(parkId, uniqueId, recordInfo.getParkStartTime());
        }
    }

    /**
     * 应用优惠券.
     *
     * @param couponCode 优惠券编号
     */
    public void applyCoupon(String couponCode) {
        // An empty code sets state 2 and any other code sets state 1. The load then sends both
        // values and, because it passes false, shows no fee prompt.
        this.couponState = 1;
        if (TextUtils.isEmpty(couponCode)) {
            this.couponState = 2;
        }
        this.couponCode = couponCode;
        loadRecord(false);
    }

    /**
     * 进入停车支付界面.
     */
    public void goToPayment() {
        // For coupon states 1 and 2, this navigates with the remaining fee minus pre-charge only,
        // floored at 0; for example, 500 and 200 give 300. Unlike getPayableFee, the discount is
        // not subtracted here.
        if (recordInfo.getCouponState() == 1 || recordInfo.getCouponState() == 2) {
            int fee = recordInfo.getShouldPayLeft() == null ? -1 : recordInfo.getShouldPayLeft();
            if (fee > 0) {
                if (recordInfo.getPreCharge() != null) {
                    fee -= recordInfo.getPreCharge();
                }
                if (fee < 0) {
                    fee = 0;
                }
            }
            getView().navigateToPayment(uniqueId, parkId, recordInfo.getBusiType(),
                    getCouponCode2(recordInfo), recordInfo.getParkTime(), fee);
        } else if (recordInfo.getCouponState() != 3) {
            recordInfo.getCouponState().intValue();
        }
    }
}
