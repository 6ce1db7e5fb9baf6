/*
 * Describes one entry of the balance history: its id, a name, the month it falls in, its time, the
 * amount that moved and the balance after it. Both amounts are in fen, so a bargainAmount of 500
 * is 5.00 yuan.
 */
package com.cloud.api.bean;

/**
 * One balance change (recharge, payment, refund) of the user.
 */
public class BargainInfo extends BaseBean {

    private Integer bargainId;// 记录ID
    private String bargainName;// 名称
    private String bargainMonth;// 月份
    private String bargainDayTime;// 时间
    /**
     * In fen, so 1999 stands for 19.99 yuan. It is kept as an Integer, so a missing amount stays
     * null.
     */
    private Integer bargainAmount;// 金额 单位分
    /**
     * The balance after this change, also in fen.
     */
    private Integer balanceAmount;// 余额 单位分

    public Integer getBargainId() {
        return bargainId;
    }

    public String getBargainName() {
        return bargainName;
    }

    public String getBargainMonth() {
        return bargainMonth;
    }

    public String getBargainDayTime() {
        return bargainDayTime;
    }

    public Integer getBargainAmount() {
        return bargainAmount;
    }

    public Integer getBalanceAmount() {
        return balanceAmount;
    }

    public void setBargainId(Integer bargainId) {
        this.bargainId = bargainId;
    }

    public void setBargainName(String bargainName) {
        this.bargainName = bargainName;
    }

    public void setBargainMonth(String bargainMonth) {
        this.bargainMonth = bargainMonth;
    }

    public void setBargainDayTime(String bargainDayTime) {
        this.bargainDayTime = bargainDayTime;
    }

    public void setBargainAmount(Integer bargainAmount) {
        this.bargainAmount = bargainAmount;
    }

    public void setBalanceAmount(Integer balanceAmount) {
        this.balanceAmount = balanceAmount;
    }
}
