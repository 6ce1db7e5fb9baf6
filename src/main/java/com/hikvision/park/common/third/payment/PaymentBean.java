/*
 * Base payment bean whose only field is a public int status.
 */
package com.hikvision.park.common.third.payment;

/**
 * 支付基类
 *
 */

public class PaymentBean {
    public int status;
}
