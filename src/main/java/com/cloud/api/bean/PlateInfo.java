/*
 * Holds one of the user's plates as received, plus a screen-only selection flag that starts false.
 * The no-argument constructor leaves every server field null for the setters or a JSON reader to
 * fill. The two-argument constructor sets only number and colour. All other getters return their
 * fields unchanged.
 */
package com.cloud.api.bean;

/**
 * A plate of the user.
 */
public class PlateInfo extends BaseBean {

    private Integer plateId;// 车牌ID
    private String plateNo;// 车牌号
    private Integer plateColor;// 车牌颜色
    /**
     * A raw code with no boolean reader; callers compare it with 1 and must allow for null.
     */
    private Integer isDefault;// 是否默认车牌 0否 1是
    private Integer plateDeductionState;// 余额代扣状态

    /**
     * Whether the plate is chosen on screen; set by the app, not by the server.
     */
    private boolean isCheck;

    public PlateInfo() {
    }

    /**
     * plateId, isDefault and plateDeductionState stay null here, so getPlateId() on such an object
     * returns null and code that needs an id must check for it.
     */
    public PlateInfo(String plateNo, Integer plateColor) {
        this.plateNo = plateNo;
        this.plateColor = plateColor;
    }
    /**
     * Whether the row is chosen on screen; set by the app, not by the server.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Integer getPlateId() {
        return plateId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public Integer getPlateColor() {
        return plateColor;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public Integer getPlateDeductionState() {
        return plateDeductionState;
    }

    public void setPlateId(Integer plateId) {
        this.plateId = plateId;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setPlateColor(Integer plateColor) {
        this.plateColor = plateColor;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public void setPlateDeductionState(Integer plateDeductionState) {
        this.plateDeductionState = plateDeductionState;
    }
}
