/*
 * Holds a lock's sharing settings: on or off, how many may share and until when, each possibly
 * null when not sent.
 */
package com.cloud.api.bean;

/**
 * Sharing settings of a lock.
 */
public class HikLockConfigureInfo extends BaseBean {

    /**
     * Off is 2, not 0, so test for on by comparing with 1 rather than checking for nonzero. A null
     * value counts as neither on nor off.
     */
    private Integer shareState;// 共享状态 1开启 2关闭
    private Integer shareLimit;// 共享人数上限
    private String endValidDate;// 共享有效期

    public Integer getShareState() {
        return shareState;
    }

    public Integer getShareLimit() {
        return shareLimit;
    }

    public String getEndValidDate() {
        return endValidDate;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    public void setShareLimit(Integer shareLimit) {
        this.shareLimit = shareLimit;
    }

    public void setEndValidDate(String endValidDate) {
        this.endValidDate = endValidDate;
    }
}
