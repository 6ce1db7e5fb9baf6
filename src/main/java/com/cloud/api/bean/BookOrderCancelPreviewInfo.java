/*
 * Previews cancelling a booking before it is done: whether it is allowed, at what time, how much
 * deposit in fen comes back, and a text for the user.
 */
package com.cloud.api.bean;

/**
 * What cancelling a booking would refund.
 */
public class BookOrderCancelPreviewInfo extends BaseBean {

    private Integer isCancelable;// 是否可取消 0否 1是
    private String cancelTime;// 取消时间
    /**
     * In fen, so 800 means 8.00 yuan is refunded. It is null when the server leaves it out.
     */
    private Integer refundableDeposit;// 可退金额 单位分
    private String explain;// 说明

    public Integer getIsCancelable() {
        return isCancelable;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public Integer getRefundableDeposit() {
        return refundableDeposit;
    }

    public String getExplain() {
        return explain;
    }

    public void setIsCancelable(Integer isCancelable) {
        this.isCancelable = isCancelable;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setRefundableDeposit(Integer refundableDeposit) {
        this.refundableDeposit = refundableDeposit;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
