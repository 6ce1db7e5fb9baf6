/*
 * An invoiceable booking bill whose getRecordId and getRecordNo return orderId and orderNo,
 * filling the two abstract hooks of InvoiceBill. Its period and time fields are text stored as
 * received.
 */
package com.cloud.api.bean;

/**
 * 预约内容
 */
public class InvoiceBookBill extends InvoiceBill {

    private Integer orderId;
    private String  orderNo;
    private String  periodTime;
    private String  bookStartMonth;
    private String  startTime; // 预约开始
    /**
     * endTime, like startTime, is held as text, with no check that it comes after startTime.
     */
    private String endTime;

    public String getBookStartMonth() {
        return bookStartMonth;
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

    public String getPeriodTime() {
        return periodTime;
    }

    /**
     * The Integer orderId is unboxed to int here, so it must be non-null before the call; null
     * raises NullPointerException.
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

    public void setBookStartMonth(String bookStartMonth) {
        this.bookStartMonth = bookStartMonth;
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

    public void setPeriodTime(String periodTime) {
        this.periodTime = periodTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
