/*
 * WeChat implementation of Payment. checkPayEnvironment checks that WeChat is installed and new
 * enough to pay; pay turns the server's JSON into a PayReq, registers a one-shot receiver for the
 * result broadcast and hands the request to WeChat. The result arrives later as a broadcast with
 * err_code and err_str extras, which PaymentResultReceiver maps to handler codes and posts with
 * what 100 before unregistering itself. If the JSON yields null, a failure message is posted at
 * once.
 */
package com.hikvision.park.common.third.payment.wxpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.api.ApiServiceFactory;
import com.cloud.api.bean.WxPayReq;
import com.hikvision.park.common.third.payment.Payment;
import com.hikvision.park.zhoushan.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.log4j.Logger;

/**
 * 微信支付封装
 *
 */

public class WxPayment implements Payment {

    private static final Logger logger = Logger.getLogger(WxPayment.class);

    // 微信开放平台ID
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private final Activity activity;
    private final IWXAPI api;
    private Handler handler;
    private PaymentResultReceiver paymentResultReceiver;

    public WxPayment(Activity context, Handler handler) {
        this.handler = handler;
        activity = context;
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
    }

    @Override
    public int checkPayEnvironment() {
        // Installation is tested first, so a missing app reports 768 rather than 1024.
        if (!api.isWXAppInstalled()) {
            return 768;
        } else if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            return 1024;
        }

        return 256;
    }

    @Override
    public void pay(String resultParam) {
        logger.debug("get server pay params:" + resultParam);
        // Gson returns null for empty input, which takes the else branch; malformed JSON throws
        // from here instead.
        WxPayReq wxPayReq = ApiServiceFactory.createGson().fromJson(resultParam, WxPayReq.class);

        if (null != wxPayReq) {

            // 接收结果的广播接收器
            IntentFilter filter = new IntentFilter("com.hik.park.wx.pay.result");
            paymentResultReceiver = new PaymentResultReceiver();
            // From API 33 the export flag is passed, and RECEIVER_NOT_EXPORTED keeps other apps'
            // broadcasts from reaching the receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(paymentResultReceiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(paymentResultReceiver, filter);
            }

            PayReq req = new PayReq();
            req.appId = wxPayReq.getAppid();
            req.partnerId = wxPayReq.getPartnerid();
            req.prepayId = wxPayReq.getPrepayid();
            req.nonceStr = wxPayReq.getNoncestr();
            req.timeStamp = wxPayReq.getTimestamp();
            req.packageValue = wxPayReq.getPackageStr();
            req.sign = wxPayReq.getSign();
            // sendReq returns before payment ends; the outcome arrives only through the registered
            // receiver.
            api.sendReq(req);

        } else {
            logger.error("WxPay Req is null");
            Message msg = Message.obtain();
            msg.what = 100;
            msg.arg1 = -1;
            msg.obj = activity.getString(R.string.wxpay_req_param_exception);
            handler.sendMessage(msg);
        }
    }

    /**
     * 支付结果广播接收器
     *
     */
    public class PaymentResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to -1 and so counts as an error.
            int errCode = intent.getIntExtra("err_code", -1);
            String errStr = intent.getStringExtra("err_str");

            logger.info("wx pay err code : " + errCode + ", err str : " + errStr);

            int result;
            // For example, err_code -2 gives 3, which PaymentManager reports as 8192 cancel; an
            // unknown code such as -5 falls to -1.
            switch (errCode) {
                case 0:// 成功
                    result = 1;
                    break;
                case -2:// 取消
                    result = 3;
                    break;
                case -1:// 错误
                default:
                    result = -1;
                    break;
            }

            logger.warn("WxPay receive result : " + result);
            Message msg = Message.obtain();
            msg.what = 100;
            msg.arg1 = result;
            // With no err_str the code is sent as text, so err_code -1 gives "-1".
            msg.obj = TextUtils.isEmpty(errStr) ? String.valueOf(errCode) : errStr;
            handler.sendMessage(msg);

            // Unregistering after the first result keeps later broadcasts from reaching this
            // payment.
            context.unregisterReceiver(paymentResultReceiver);
        }
    }
}
