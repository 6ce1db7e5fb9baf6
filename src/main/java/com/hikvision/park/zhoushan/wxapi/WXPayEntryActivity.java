/*
 * Receives the WeChat SDK's callbacks, turns a pay result into an app-wide broadcast and then
 * closes itself. Both onCreate and onNewIntent pass the launching intent to the IWXAPI, which
 * calls back onResp.
 */
package com.hikvision.park.zhoushan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hikvision.park.common.third.payment.wxpay.WxPayment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.log4j.Logger;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final Logger LOG = Logger.getLogger(WXPayEntryActivity.class);

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayment.APP_ID);
        // The handler's callbacks run from this call, so the activity may finish before onCreate
        // returns.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent just delivered.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LOG.debug("onWXPayFinish, errCode = " + resp.errCode + ", errStr = " + resp.errStr);
        // response type of a WeChat pay request
        if (resp.getType() == 5) {
            Intent intent = new Intent();
            intent.setAction("com.hik.park.wx.pay.result");
            intent.putExtra("err_code", resp.errCode);
            intent.putExtra("err_str", resp.errStr);
            sendBroadcast(intent);
        }
        finish();
    }
}
