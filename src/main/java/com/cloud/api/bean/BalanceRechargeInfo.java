/*
 * Holds a wallet balance in cents, a flag for custom top-up amounts and the list of top-up
 * packages, which is never returned as null.
 */
package com.cloud.api.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BalanceRechargeInfo extends BaseBean {

    /**
     * Gson fills balance from the JSON key "amount"; a key named "balance" is not read into this
     * field.
     */
    @SerializedName(value = "amount")
    private Integer balance;//	余额（分）
    private Integer isSupportCustom;//是否支持自定义金额充值：0-支持，1-不支持
    private List<RechargePackage> list;//	充值包列表

    public Integer getBalance() {
        return balance;
    }

    public Integer getIsSupportCustom() {
        return isSupportCustom;
    }

    public List<RechargePackage> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setIsSupportCustom(Integer isSupportCustom) {
        this.isSupportCustom = isSupportCustom;
    }

    public void setList(List<RechargePackage> list) {
        this.list = list;
    }
}
