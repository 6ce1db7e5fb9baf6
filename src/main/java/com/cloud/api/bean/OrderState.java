/*
 * Carries the single state code returned when checking a paid order.
 */
package com.cloud.api.bean;

/**
 * Whether a paid order has taken effect.
 */
public class OrderState extends BaseBean {

    private Integer orderState;// 订单状态

    public Integer getOrderState() {
        return orderState;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
    }
}
