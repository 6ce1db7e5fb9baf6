/*
 * One purchase record of a parking bag: package name, berth, order number and state, payment type,
 * price, purchase time, refund amount and validity. Values are stored as given with no checks in
 * the accessors, and payType is text while orderState is an Integer.
 */
package com.cloud.api.bean;

public class BagRecord extends BaseBean {
    private String bagPackage;// 套餐名称
    private String berthNo;// 车位号 车位包才会返回
    private String orderNo;// 订单号
    private Integer orderState;// 订单状态 0 待支付 1已支付 2 退款中 3已退款 4退款失败
    private String payType;// 支付方式 0微信 1支付宝 2钱包
    private Integer price;// 价格
    private String purchaseTime;// 购买时间
    private Integer refundMoney;// 退款金额
    private String validDate;// 车包有效期

    public String getBagPackage() {
        return bagPackage;
    }

    public String getBerthNo() {
        return berthNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Integer getOrderState() {
        return orderState;
    }

    /**
     * payType is a String, so compare it with "0", "1" or "2" as text, not with the integers.
     */
    public String getPayType() {
        return payType;
    }

    /**
     * price and refundMoney are Integers and may be null when absent; check for null before
     * unboxing them for arithmetic.
     */
    public Integer getPrice() {
        return price;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public Integer getRefundMoney() {
        return refundMoney;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setBagPackage(String bagPackage) {
        this.bagPackage = bagPackage;
    }

    public void setBerthNo(String berthNo) {
        this.berthNo = berthNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setRefundMoney(Integer refundMoney) {
        this.refundMoney = refundMoney;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
