/*
 * An invoiceable parking bill that fills InvoiceBill's hooks from recordId and uniqueId. The
 * booking and package bills use an order id and order number instead.
 */
package com.cloud.api.bean;

/**
 * 车牌内容
 */
public class InvoiceParkBill extends InvoiceBill {

    private Integer recordId; // 账单id
    private String  uniqueId; // 账单流水号
    private String purchaseTime;
    /**
     * The start, end and period fields are text as received; no parsing or ordering check happens
     * here.
     */
    private String parkStartMonth;
    private String  parkStartTime; // 开始
    private String parkEndTime; // 结束
    private String  parkPeriodTime;

    public String getParkEndTime() {
        return parkEndTime;
    }

    public String getParkPeriodTime() {
        return parkPeriodTime;
    }

    public String getParkStartMonth() {
        return parkStartMonth;
    }

    public String getParkStartTime() {
        return parkStartTime;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Unboxes recordId, so recordId must be set first; a null value leads to NullPointerException.
     */
    @Override
    public int getRecordId() {
        return recordId;
    }

    /**
     * Returns uniqueId as the bill's record number, which InvoiceBill callers read in place of an
     * order number.
     */
    @Override
    public String getRecordNo() {
        return uniqueId;
    }

    public void setParkEndTime(String parkEndTime) {
        this.parkEndTime = parkEndTime;
    }

    public void setParkPeriodTime(String parkPeriodTime) {
        this.parkPeriodTime = parkPeriodTime;
    }

    public void setParkStartMonth(String parkStartMonth) {
        this.parkStartMonth = parkStartMonth;
    }

    public void setParkStartTime(String parkStartTime) {
        this.parkStartTime = parkStartTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

}
