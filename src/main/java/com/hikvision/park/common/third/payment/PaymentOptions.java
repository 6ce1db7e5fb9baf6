/*
 * Holds which payment methods are offered (Alipay, WeChat, balance) together with a balance
 * amount. The three flags come from the constructor and can be changed by setters, while balance
 * stays 0 until setBalance is called.
 */
package com.hikvision.park.common.third.payment;

import com.cloud.api.bean.BaseBean;

/**
 * 支付选项
 *
 */

public class PaymentOptions extends BaseBean {
    /**
     * 是否支持支付宝支付
     */
    private boolean isAliPaySupport;

    /**
     * 是否支持微信支付
     */
    private boolean isWxPaySupport;

    /**
     * 是否支持余额支付
     */
    private boolean isBalancePaySupport;

    /**
     * Not set by the constructor; it stays 0 until setBalance.
     */
    private int balance;

    /**
     * Argument order is Alipay, WeChat, then balance.
     */
    public PaymentOptions(boolean isAliPaySupport, boolean isWxPaySupport, boolean isBalancePaySupport) {
        this.isAliPaySupport = isAliPaySupport;
        this.isWxPaySupport = isWxPaySupport;
        this.isBalancePaySupport = isBalancePaySupport;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setAliPaySupport(boolean aliPaySupport) {
        isAliPaySupport = aliPaySupport;
    }

    public boolean isAliPaySupport() {
        return isAliPaySupport;
    }

    public void setWxPaySupport(boolean wxPaySupport) {
        isWxPaySupport = wxPaySupport;
    }

    public boolean isWxPaySupport() {
        return isWxPaySupport;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalancePaySupport(boolean balancePaySupport) {
        isBalancePaySupport = balancePaySupport;
    }
}
