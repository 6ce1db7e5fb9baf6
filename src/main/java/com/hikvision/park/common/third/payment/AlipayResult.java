/*
 * Alipay result holder that adds status fields and a memo to PaymentBean's status.
 */
package com.hikvision.park.common.third.payment;

/**
 * 支付宝支付结果
 *
 */
public class AlipayResult extends PaymentBean {
    public String resultStatus;
    public Integer code;
    public Integer retCode;
    public String memo;

    public AlipayResult() {
    }
}
