/*
 * Holds the seven strings of a WeChat app pay request as Gson reads them; nothing is checked or
 * computed here. It implements Serializable itself rather than extending BaseBean.
 */
package com.cloud.api.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * WeChat pay request, as the server puts it under "wxOrderStr".
 */
public class WxPayReq implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a string, as sent, not as a number.
     */
    private String timestamp;
    @SerializedName("package")
    private String packageStr;
    /**
     * The signature covers the other fields, so none of them may be altered before they are passed
     * on to the payment.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getSign() {
        return sign;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
