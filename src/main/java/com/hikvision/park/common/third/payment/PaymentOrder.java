package com.hikvision.park.common.third.payment;

import com.cloud.api.bean.PlateInfo;

import java.util.List;

/**
 * 支付下单
 *
 */

public class PaymentOrder extends PaymentBean {
    /**
     * 订单号
     */
    public String orderId;

    /**
     * 金额
     */
    public int amount;

    /**
     * 支付方式
     */
    public Integer payType;

    /**
     * 订单类别
     */
    public Integer channel;

    /**
     * 类型
     */
    public Integer type;

    /**
     * 订单描述
     */
    public String subject;

    /**
     * 车牌
     */
    public List<PlateInfo> plates;

    /**
     * 交易备注
     */
    public String remark;

    /**
     * All fields are public and set directly. amount is a primitive int, so it reads 0 when never
     * set.
     */
    public PaymentOrder() {
    }
}
