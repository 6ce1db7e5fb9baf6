/*
 * Holds the registration status of the user's car at a berth, the parking record id, its lot,
 * whether the balance covers the charge and the preset amount. Everything is stored and returned
 * as received.
 */
package com.cloud.api.bean;

/**
 * The car the user registered at a berth, if any.
 */
public class RegisteredBerthInfo extends BaseBean {

    private Integer registerStatus;// 登记状态
    private String uniqueId;// 停车记录唯一标识
    private Integer parkId;// 停车场ID
    private Integer isAffordable;// 余额是否足够
    /**
     * Stored in fen, so 500 means 5.00; isAffordable beside it is a raw Integer code with no
     * boolean reader.
     */
    private Integer presetAmount;// 预付金额 单位分

    public Integer getRegisterStatus() {
        return registerStatus;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Integer getParkId() {
        return parkId;
    }

    public Integer getIsAffordable() {
        return isAffordable;
    }

    public Integer getPresetAmount() {
        return presetAmount;
    }

    public void setRegisterStatus(Integer registerStatus) {
        this.registerStatus = registerStatus;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setParkId(Integer parkId) {
        this.parkId = parkId;
    }

    public void setIsAffordable(Integer isAffordable) {
        this.isAffordable = isAffordable;
    }

    public void setPresetAmount(Integer presetAmount) {
        this.presetAmount = presetAmount;
    }
}
