package com.cloud.api.bean;

/**
 * Balance that can be withdrawn (getWithdrawableAmountInfo).
 */
public class WithdrawableAmountInfo extends BaseBean {
}
