/*
 * Broadcast receiver that, on each broadcast it gets, registers the app with the WeChat SDK under
 * WxPayment.APP_ID.
 */
package com.hikvision.park.common.third.payment.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.log4j.Logger;

/**
 * 注册微信广播接收器
 *
 */

public class WXAppRegister extends BroadcastReceiver {
    private static final Logger logger = Logger.getLogger(WXAppRegister.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Created with a null app id; the id is given by registerApp afterwards.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        logger.info("wx app register");
        api.registerApp(WxPayment.APP_ID);
    }
}
