package com.hikvision.park.common.third.payment;

/**
 * 支付信息
 *
 */

public class PaymentInfo extends PaymentBean {
    /**
     * 充值金额, 单位分
     */
    public int amount;
}
