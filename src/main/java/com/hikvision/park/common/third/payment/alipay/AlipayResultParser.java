/*
 * Pulls resultStatus and result out of the map returned by the Alipay SDK. getResult performs the
 * extraction, so getResultStatus stays null until getResult has been called at least once.
 */
package com.hikvision.park.common.third.payment.alipay;

import java.util.Map;

/**
 * 支付宝支付结果解析
 * payV2 的结果含 resultStatus (9000=成功 8000=处理中 6001=取消), result (支付宝签名的结果 JSON) 等
 *
 */
public class AlipayResultParser {

    private final Map<String, String> sdkResult;
    private String resultStatus;
    private String result;

    public AlipayResultParser(Map<String, String> sdkResult) {
        this.sdkResult = sdkResult;
    }

    /**
     * 解析结果
     *
     * @return 支付宝签名的结果 JSON, 没有时为空串
     */
    public String getResult() {
        if (sdkResult != null) {
            resultStatus = sdkResult.get("resultStatus");
            result = sdkResult.get("result");
        }
        // A null map or a missing key yields an empty string rather than null.
        return result == null ? "" : result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
