/*
 * Extends BasePackage's duration and price with the card type and the window of start dates a
 * buyer may pick, plus the start and end dates to show first. The dates are strings, so any
 * ordering or range check falls to the caller, who must parse them.
 */
package com.cloud.api.bean;

/**
 * A bag package of a parking lot, with the start dates it allows (yyyy-MM-dd).
 */
public class BagPackage extends BasePackage {

    private Integer pkgType;// 包期类型 1月卡 2时段卡
    /**
     * Being zero-padded yyyy-MM-dd text, these dates sort in date order even when compared as
     * plain strings.
     */
    private String minStartTime;// 最早开始日期
    private String maxStartTime;// 最晚开始日期
    private String defaultStartTime;// 默认开始日期
    private String defaultEndTime;// 默认结束日期

    public Integer getPkgType() {
        return pkgType;
    }

    public String getMinStartTime() {
        return minStartTime;
    }

    public String getMaxStartTime() {
        return maxStartTime;
    }

    public String getDefaultStartTime() {
        return defaultStartTime;
    }

    public String getDefaultEndTime() {
        return defaultEndTime;
    }

    public void setPkgType(Integer pkgType) {
        this.pkgType = pkgType;
    }

    public void setMinStartTime(String minStartTime) {
        this.minStartTime = minStartTime;
    }

    public void setMaxStartTime(String maxStartTime) {
        this.maxStartTime = maxStartTime;
    }

    public void setDefaultStartTime(String defaultStartTime) {
        this.defaultStartTime = defaultStartTime;
    }

    public void setDefaultEndTime(String defaultEndTime) {
        this.defaultEndTime = defaultEndTime;
    }
}
