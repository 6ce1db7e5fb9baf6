/*
 * Payment detail data: PaymentBean's status plus trade number, counters and a message.
 */
package com.hikvision.park.common.third.payment;

/**
 * 支付详情
 *
 */

public class PayDetail extends PaymentBean {
    public Integer level;
    public String tradeNo;
    public Integer flag;
    public Integer count;
    public Integer total;
    public String message;
}
