/*
 * Describes one parking berth: number, enable state, floor, camera flag and lock settings, plus a
 * boolean check mark. Integer flags are exposed raw, except isAutoLiftingLock, which is read as a
 * boolean.
 */
package com.cloud.api.bean;

public class Berth extends BaseBean {
    private String berthNo;// 车位号
    private Integer berthStatus;// 车位状态 0：启用状态 1：停用状态
    private Integer floorId;
    private String floorName;
    private Integer hasCameraMonitor;
    /**
     * 是否允许set_lock,  根据不同厂家决定
     * 0不允许 1允许
     */
    private Integer isAutoLiftingLock;
    /**
     * 车位锁类型(0电动锁 1机械锁)
     */
    private Integer lockType;
    /**
     * Primitive boolean, so it starts false and cannot be null; it is written through setCheck and
     * read through isCheck.
     */
    private boolean isCheck;

    public String getBerthNo() {
        return berthNo;
    }

    public Integer getBerthStatus() {
        return berthStatus;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public Integer getHasCameraMonitor() {
        return hasCameraMonitor;
    }

    public Integer getLockType() {
        return lockType;
    }

    /**
     * True only when the stored value is exactly 1; null and 0 both give false, and testing for
     * null first prevents an unboxing NullPointerException.
     */
    public boolean isAutoLiftingLock() {
        return isAutoLiftingLock != null && isAutoLiftingLock == 1;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setBerthNo(String berthNo) {
        this.berthNo = berthNo;
    }

    public void setBerthStatus(Integer berthStatus) {
        this.berthStatus = berthStatus;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setHasCameraMonitor(Integer hasCameraMonitor) {
        this.hasCameraMonitor = hasCameraMonitor;
    }

    public void setIsAutoLiftingLock(Integer isAutoLiftingLock) {
        this.isAutoLiftingLock = isAutoLiftingLock;
    }

    public void setLockType(Integer lockType) {
        this.lockType = lockType;
    }
}
