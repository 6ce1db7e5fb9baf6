package com.hikvision.park.common.third.payment;

/**
 * 支付信息
 *
 */

public class PaymentInfo extends PaymentBean {
}
