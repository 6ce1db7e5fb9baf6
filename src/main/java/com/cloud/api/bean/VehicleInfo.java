/*
 * Holds one plate's id, number, colour and balance auto-deduction code, stored and returned as
 * received. It has the same server fields as PlateInfo except isDefault, and it has no screen-only
 * selection flag.
 */
package com.cloud.api.bean;

/**
 * A plate of the user with its auto-deduction state.
 */
public class VehicleInfo extends BaseBean {

    private Integer plateId;// 车牌ID
    private String plateNo;// 车牌号
    private Integer plateColor;// 车牌颜色
    private Integer plateDeductionState;// 余额代扣状态 0关闭 1开启

    public Integer getPlateId() {
        return plateId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public Integer getPlateColor() {
        return plateColor;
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

    public void setPlateDeductionState(Integer plateDeductionState) {
        this.plateDeductionState = plateDeductionState;
    }
}
