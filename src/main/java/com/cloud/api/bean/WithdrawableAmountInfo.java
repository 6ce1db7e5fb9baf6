/*
 * Holds one Integer, the withdrawable balance in fen, so 2500 means 25.00; it is null until set.
 */
package com.cloud.api.bean;

/**
 * Balance that can be withdrawn (getWithdrawableAmountInfo).
 */
public class WithdrawableAmountInfo extends BaseBean {

    private Integer withdrawableAmount;// 可提现金额 单位分

    public Integer getWithdrawableAmount() {
        return withdrawableAmount;
    }

    public void setWithdrawableAmount(Integer withdrawableAmount) {
        this.withdrawableAmount = withdrawableAmount;
    }
}
