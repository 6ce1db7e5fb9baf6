/*
 * Static helpers that send page views, count events and purchase events to JAnalytics.
 * initAnalytics must run before any of them; GlobalApplication does this in onCreate with debug
 * off.
 */
package com.hikvision.park.common.analytics;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.Currency;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.PurchaseEvent;

/**
 * 统计工具
 */
public class AnalyticsUtils {

    public static void onPageStart(Context context, String pageName) {
        JAnalyticsInterface.onPageStart(context, pageName);
    }

    /**
     * 计数事件, name非空时作为子事件
     */
    public static void onCountEvent(Context context, String type, String name) {
        // type becomes the event id; a non-empty name is attached under the key "childEvent".
        CountEvent event = new CountEvent(type);
        if (!TextUtils.isEmpty(name)) {
            event.addKeyValue("childEvent", name);
        }
        JAnalyticsInterface.onEvent(context, event);
    }

    public static void onEvent(Context context, String event_id) {
        CountEvent event = new CountEvent(event_id);
        JAnalyticsInterface.onEvent(context, event);
    }

    public static void onPageEnd(Context context, String pageName) {
        JAnalyticsInterface.onPageEnd(context, pageName);
    }

    public static void onPurchaseEvent(Context context, String productId, String productName, String productCategory
            , Integer payType, Integer amountFen, Integer packageId, boolean success) {
        // Converts fen to yuan, for example 1250 fen becomes 12.5. The event reports a quantity of
        // 1 in CNY.
        Double amount = amountFen / 100.0;
        PurchaseEvent event = new PurchaseEvent(productId, productName, amount, success, Currency.CNY
                , productCategory, 1);
        // payType is unboxed to int for the lookup; a packageId is added only when one is given.
        event.addKeyValue("payType", getPayTypeName(payType));
        if (packageId != null) {
            event.addKeyValue("package", String.valueOf(packageId));
        }
        JAnalyticsInterface.onEvent(context, event);
    }

    /**
     * Maps codes 1, 2, 3 and 99 to the display names for Alipay, WeChat, balance and coupon. Any
     * other code gives null.
     */
    private static String getPayTypeName(int payType) {
        String payTypeName = null;
        switch (payType) {
            case 1:
                payTypeName = "支付宝";
                break;
            case 2:
                payTypeName = "微信";
                break;
            case 3:
                payTypeName = "余额";
                break;
            case 99:
                payTypeName = "优惠券";
                break;
        }
        return payTypeName;
    }

    public static void initAnalytics(Context context, boolean debug) {
        // Debug mode is set before init.
        JAnalyticsInterface.setDebugMode(debug);
        JAnalyticsInterface.init(context);
    }
}
