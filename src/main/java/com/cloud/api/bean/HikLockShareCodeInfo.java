/*
 * Carries the text to encode as a QR code for sharing a lock, and the date until which the share
 * holds.
 */
package com.cloud.api.bean;

/**
 * Share code of a parking lock (getLockShareCode).
 */
public class HikLockShareCodeInfo extends BaseBean {

    private String shareCode;// 共享码（二维码内容）
    private String endValidDate;// 共享有效期

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getEndValidDate() {
        return endValidDate;
    }

    public void setEndValidDate(String endValidDate) {
        this.endValidDate = endValidDate;
    }
}
