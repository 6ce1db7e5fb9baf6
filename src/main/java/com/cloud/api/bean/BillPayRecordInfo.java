/*
 * Holds one payment record, and its refund when there is one, as plain values that Gson fills from
 * JSON and the getters read back. No field is derived from another. The amount fields are stored
 * exactly as received and may be null when the response leaves them out.
 */
package com.cloud.api.bean;

import com.google.gson.annotations.SerializedName;

public class BillPayRecordInfo extends BaseBean {

    private String  tradeNo;           // 交易号
    private String  payTime;           // 支付时间
    private String  payTypeValue;      // 交易方式
    /**
     * Gson reads and writes this field under the JSON key "precharge" while the Java name keeps
     * the capital C. Renaming the field does not change the wire key, but changing this annotation
     * does.
     */
    @SerializedName(value = "precharge")
    private Integer preCharge;         // 预充值部分
    private Integer payMoney;          // 现金支付
    private Integer deductMoney;       // 红包子优惠金额

    /**
     * The refund fields sit beside the payment fields in the same object and stay null whenever
     * the response leaves them out. Callers need a null check before reading them.
     */
    private String  refundNo;          // 退款流水号
    private String  refundTime;        // 退款时间
    private Integer refundMoney;       // 退款金额
    private String  refundTypeValue;   // 退款方式


    public Integer getDeductMoney() {
        return deductMoney;
    }

    public Integer getPayMoney() {
        return payMoney;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayTypeValue() {
        return payTypeValue;
    }

    public Integer getPreCharge() {
        return preCharge;
    }

    public Integer getRefundMoney() {
        return refundMoney;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public String getRefundTypeValue() {
        return refundTypeValue;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setDeductMoney(Integer deductMoney) {
        this.deductMoney = deductMoney;
    }

    public void setPayMoney(Integer payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayTypeValue(String payTypeValue) {
        this.payTypeValue = payTypeValue;
    }

    public void setPreCharge(Integer preCharge) {
        this.preCharge = preCharge;
    }

    public void setRefundMoney(Integer refundMoney) {
        this.refundMoney = refundMoney;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public void setRefundTypeValue(String refundTypeValue) {
        this.refundTypeValue = refundTypeValue;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
