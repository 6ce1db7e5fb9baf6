/*
 * Runs one payment through Alipay (type 1) or WeChat (type 2) and reports the outcome through
 * PaymentCallback. startPayment picks the Payment implementation, then a worker thread checks its
 * environment and either starts paying or posts an error callback to the UI thread.
 * Implementations report back by sending handler messages with what 100 and arg1 1, -1 or 3, which
 * become callback codes 12288, 16384 or 8192. Set the callback before startPayment, since the
 * environment paths call it without a null check.
 */
package com.hikvision.park.common.third.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hikvision.park.common.third.payment.alipay.AlipayPayment;
import com.hikvision.park.common.third.payment.wxpay.WxPayment;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

/**
 * 支付管理
 */
// 支付处理
public class PaymentManager {

    private static final Logger LOGGER = Logger.getLogger(PaymentManager.class);

    private final Activity activity;
    private PaymentCallback callback;
    private Payment payment;

    /**
     * 支付结果回调处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that built this manager, so
        // results sent from worker threads are handled there.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // arg1: 1=成功 -1=失败 3=取消
                if (1 == msg.arg1) {
                    if (null == callback) {
                        return;
                    }
                    callback.onPaymentResult(12288, msg.obj);
                } else if (-1 == msg.arg1) {
                    callback.onPaymentResult(16384, msg.obj);
                } else if (3 == msg.arg1) {
                    callback.onPaymentResult(8192, null);
                }
            }

        }
    };


    public PaymentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 开始支付
     *
     * @param type 支付类型 1=支付宝 2=微信
     */
    public void startPayment(final int type, final String payParams) {

        // Each call replaces the payment field with a new instance sharing this handler.
        if (1 == type) {
            payment = new AlipayPayment(activity, handler);
        } else if (2 == type) {
            payment = new WxPayment(activity, handler);
        }

        Runnable checkTask = new Runnable() {

            @Override
            public void run() {
                int payStatus = payment.checkPayEnvironment();

                // 256 means ready, 768 app not installed, 1024 WeChat too old; for example an old
                // WeChat gives 1024 and a 16384 callback with the message text.
                if (256 == payStatus) {
                    payment.pay(payParams);
                } else if (1024 == payStatus) {
                    LOGGER.warn(activity.getString(R.string.wx_not_support));
                    // checkTask runs on a worker thread, so callbacks are moved to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPaymentResult(16384,
                                    activity.getString(R.string.wx_not_support));
                        }
                    });
                } else if (768 == payStatus) {
                    LOGGER.warn("Payment app is not installed");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The type tells the callback which app is missing.
                            callback.onPaymentResult(4096, type);
                        }
                    });
                }
            }
        };

        new Thread(checkTask).start();

    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    /**
     * 支付结果回调
     *
     */
    public interface PaymentCallback {
        /**
         * 支付结果回调
         *
         * @param result 12288=支付成功   16384=支付失败   8192=用户取消   4096=支付应用未安装
         * @param param 成功或失败结果返回的数据
         */
        void onPaymentResult(int result, Object param);
    }
}
