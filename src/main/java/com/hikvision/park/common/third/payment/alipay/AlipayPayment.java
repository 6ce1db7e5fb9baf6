/*
 * Alipay implementation of Payment: checkPayEnvironment reports whether the Alipay app is
 * installed, and pay runs the Alipay SDK and posts the outcome to the handler given at
 * construction. pay blocks, so it has to run off the main thread, as PaymentManager's worker
 * thread does.
 */
package com.hikvision.park.common.third.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.hikvision.common.util.AppUtils;
import com.hikvision.park.common.third.payment.Payment;

import java.util.Map;

/**
 * 支付宝支付封装
 *
 */

public class AlipayPayment implements Payment {

    private Activity activity;
    private Handler handler;
    private PayTask payTask;

    public AlipayPayment(Activity context, Handler handler) {
        this.activity = context;
        // One PayTask per instance, created on the thread that builds this object.
        this.payTask = new PayTask(activity);
        this.handler = handler;
    }

    @Override
    public int checkPayEnvironment() {
        // 判断支付宝是否安装
        String packageName = "com.eg.android.AlipayGphone";
        boolean isInstalled = AppUtils.isAppInstalled(activity, packageName);
        if (!isInstalled) {
            return 768;
        }

        return 256;
    }

    @Override
    public void pay(String params) {
        // Blocks until the Alipay flow finishes; true asks the SDK to show its loading indicator.
        Map<String, String> result = payTask.payV2(params, true);
        AlipayResultParser parser = new AlipayResultParser(result);
        String payResult = parser.getResult();
        // "9000" gives 1, "8000" gives 2, "6001" gives 3; any other status, including null, gives
        // -1.
        int tradeFlag;
        String tradeStatus = parser.getResultStatus();

        //支付成功
        if (TextUtils.equals(tradeStatus, "9000")) {
            tradeFlag = 1;
        } else if (TextUtils.equals(tradeStatus, "8000")) {
            tradeFlag = 2;
        } else if (TextUtils.equals(tradeStatus, "6001")) {
            tradeFlag = 3;
        } else {
            tradeFlag = -1;
        }


        Message msg = new Message();
        // 100 is the what code PaymentManager's handler listens for.
        msg.what = 100;
        msg.arg1 = tradeFlag;
        // A success carries Alipay's signed result for the order-effect call; otherwise the raw
        // status travels with the message so a failure callback can report it.
        msg.obj = 1 == tradeFlag ? payResult : tradeStatus;
        handler.sendMessage(msg);
    }
}
