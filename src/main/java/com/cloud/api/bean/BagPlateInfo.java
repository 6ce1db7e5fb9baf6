/*
 * Adds to a PlateInfo whether a monthly card and a time-slot card can be bought for that plate
 * and, where not, the reason to show.
 */
package com.cloud.api.bean;

/**
 * A plate offered for a bag order, with whether each card type can be bought for it.
 */
public class BagPlateInfo extends PlateInfo {

    /**
     * The flags and the explanations go in pairs: explainMonth belongs to canBagMonth and
     * explainTime to canBagTime.
     */
    private Integer canBagMonth;// 是否可办月卡 0否 1是
    private Integer canBagTime;// 是否可办时段卡 0否 1是
    private String explainMonth;// 不可办月卡说明
    private String explainTime;// 不可办时段卡说明

    public Integer getCanBagMonth() {
        return canBagMonth;
    }

    public Integer getCanBagTime() {
        return canBagTime;
    }

    public String getExplainMonth() {
        return explainMonth;
    }

    public String getExplainTime() {
        return explainTime;
    }

    public void setCanBagMonth(Integer canBagMonth) {
        this.canBagMonth = canBagMonth;
    }

    public void setCanBagTime(Integer canBagTime) {
        this.canBagTime = canBagTime;
    }

    public void setExplainMonth(String explainMonth) {
        this.explainMonth = explainMonth;
    }

    public void setExplainTime(String explainTime) {
        this.explainTime = explainTime;
    }
}
