/*
 * Holds, for one plate, whether auto-deduction is on and whether the user may switch it on or off,
 * each switch with an explanation text. All values are stored and returned as received, with no
 * boolean readers, so callers compare the Integer codes themselves and must handle null.
 */
package com.cloud.api.bean;

/**
 * Auto-deduction state of a plate with one payment service.
 */
public class PlateDeductionInfo extends BaseBean {

    private String plateNo;// 车牌号
    private Integer deductionState;// 代扣状态 0未开通 1已开通
    /**
     * isSupportOpen and isSupportClose are independent codes; nothing here keeps them in line with
     * deductionState.
     */
    private Integer isSupportOpen;// 是否可开通
    private Integer isSupportClose;// 是否可关闭
    private String openExplain;// 开通说明
    private String closeExplain;// 关闭说明

    public String getPlateNo() {
        return plateNo;
    }

    public Integer getDeductionState() {
        return deductionState;
    }

    public Integer getIsSupportOpen() {
        return isSupportOpen;
    }

    public Integer getIsSupportClose() {
        return isSupportClose;
    }

    public String getOpenExplain() {
        return openExplain;
    }

    public String getCloseExplain() {
        return closeExplain;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setDeductionState(Integer deductionState) {
        this.deductionState = deductionState;
    }

    public void setIsSupportOpen(Integer isSupportOpen) {
        this.isSupportOpen = isSupportOpen;
    }

    public void setIsSupportClose(Integer isSupportClose) {
        this.isSupportClose = isSupportClose;
    }

    public void setOpenExplain(String openExplain) {
        this.openExplain = openExplain;
    }

    public void setCloseExplain(String closeExplain) {
        this.closeExplain = closeExplain;
    }
}
