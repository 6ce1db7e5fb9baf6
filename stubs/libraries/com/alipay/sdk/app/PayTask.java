package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android). The served SDK's
 * payV2 goes to the Alipay app or its H5 page and the network, and under Robolectric answers
 * "repeated request" (5000) or "system busy" (4000) whatever the order, so no run could see an
 * order paid. No app, page or network is involved here: payV2 answers at once with the outcome
 * set, by default the user's cancel (6001). A paid answer (9000) carries, as the SDK's does, the
 * signed response JSON in "result", built from the order string's biz_content (out_trade_no,
 * total_amount) and a trade number.
 * Not in the real SDK, for tests: {@link #setResultStatus}, {@link #getLastOrderInfo},
 * {@link #reset}.
 */
public class PayTask {

    private static volatile String resultStatus = "6001";
    private static volatile String lastOrderInfo;
    private static int tradeCount;

    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo the signed order string the app's server made (key=value pairs joined by
     *                  '&', values URL-encoded)
     * @return resultStatus, result and memo
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Answers at once on the calling thread and ignores showLoading. The real payV2 blocks
        // while the Alipay app or page is in use and must not run on the main thread.
        lastOrderInfo = orderInfo;
        String status = resultStatus;
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", "9000".equals(status) ? signedResponse(orderInfo) : "");
        answer.put("memo", memo(status));
        return answer;
    }

    private static String memo(String status) {
        switch (status) {
            case "9000":
                return "";
            case "8000":
                return "正在处理中";
            case "6001":
                return "用户中途取消";
            case "6002":
                return "网络连接出错";
            default:
                return "支付失败";
        }
    }

    private static synchronized String signedResponse(String orderInfo) {
        JSONObject biz = new JSONObject();
        String appId = "";
        if (!TextUtils.isEmpty(orderInfo)) {
            Uri params = Uri.parse("alipay://pay?" + orderInfo);
            appId = params.getQueryParameter("app_id");
            String content = params.getQueryParameter("biz_content");
            if (!TextUtils.isEmpty(content)) {
                try {
                    biz = new JSONObject(content);
                } catch (JSONException e) {
                    biz = new JSONObject();
                }
            }
        }
        try {
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("app_id", appId == null ? "" : appId);
            response.put("out_trade_no", biz.optString("out_trade_no"));
            response.put("trade_no", String.format("2000%012d", ++tradeCount));
            response.put("total_amount", biz.optString("total_amount"));
            JSONObject result = new JSONObject();
            result.put("alipay_trade_app_pay_response", response);
            // The sign is left empty, whereas the real SDK's result carries Alipay's RSA2
            // signature over the response.
            result.put("sign", "");
            result.put("sign_type", "RSA2");
            return result.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The outcome every later payV2 answers: "9000" paid, "8000" being processed, "6001"
     * cancelled by the user, "6002" network error, "4000" failed.
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * The order string of the last payV2 call, or null.
     */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * Back to cancelled, with no order seen.
     */
    public static void reset() {
        resultStatus = "6001";
        lastOrderInfo = null;
    }
}
