/*
 * An invoiceable bill that adds order details and validity times to the fields shared through
 * InvoiceBill. Its getRecordId and getRecordNo return orderId and orderNo. Code that only knows
 * InvoiceBill therefore reads the same order identifiers that the getters here return.
 */
package com.cloud.api.bean;

/**
 * 月包内容
 */
public class InvoiceBagBill extends InvoiceBill {

    private Integer orderId;
    private String  orderNo;
    private String  bagPackageStr;
    private Integer orderState; // 状态
    private String  purchaseTime;
    /**
     * bagStartMonth, startTime and endTime are text as received; no parsing or range check happens
     * here.
     */
    private String  bagStartMonth;
    private String  startTime; // 月卡有效期开始
    private String endTime; // 月卡有效期结束

    private Integer pkgType;

    public String getBagPackageStr() {
        return bagPackageStr;
    }

    public String getBagStartMonth() {
        return bagStartMonth;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Integer getOrderState() {
        return orderState;
    }

    public Integer getPkgType() {
        return pkgType;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Unboxes the Integer orderId into an int, so orderId has to be set before this is called. A
     * null orderId ends in NullPointerException rather than a default of 0.
     */
    @Override
    public int getRecordId() {
        return orderId;
    }

    @Override
    public String getRecordNo() {
        return orderNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setBagPackageStr(String bagPackageStr) {
        this.bagPackageStr = bagPackageStr;
    }

    public void setBagStartMonth(String bagStartMonth) {
        this.bagStartMonth = bagStartMonth;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
    }

    public void setPkgType(Integer pkgType) {
        this.pkgType = pkgType;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
