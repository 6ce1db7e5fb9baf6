package com.hikvision.park.common.third.payment;

/**
 * 支付码信息
 *
 */

public class PayCodeInfo extends PaymentBean {
    /**
     * 状态码
     */
    public Integer code;
}
