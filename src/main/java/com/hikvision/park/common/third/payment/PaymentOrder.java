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
     * 续费订单 (RenewFragment) 以下列字段下单; 新办包月 (BagOrderCreateFragment) 用上面的字段:
     * type=车场Id channel=车位类型 subject=车位编号 orderId=起始时间 payType=套餐类型 amount=套餐时长
     * status=套餐价格 remark=包月Id
     */
    public Integer price;

    public Integer duration;

    public Integer pkgType;

    public Integer parkId;

    public List<PlateInfo> plateInfos;

    public Integer berthType;

    public String berthNo;

    public String bagId;

    /**
     * All fields are public and set directly. amount is a primitive int, so it reads 0 when never
     * set.
     */
    public PaymentOrder() {
    }
}
