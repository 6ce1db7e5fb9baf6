/*
 * Describes one smart parking lock: its code and alias, where it stands (lot, address, berth), the
 * owner, the sharing state and end date, the user's role on it, and the Bluetooth address and key.
 * The same fields serve lock lists, booking orders (BookOrderInfo.lock) and push messages, so any
 * of them may be null in a given answer.
 */
package com.cloud.api.bean;

/**
 * A smart parking lock. Also parsed from push messages.
 */
public class HikLock extends BaseBean {

    private String lockCode;// 车位锁编号
    private String lockAlias;// 别名
    private String lockAddr;// 地址
    private String ownerName;// 车主名称
    private String endValidDate;// 共享有效期
    /**
     * Role and share state are Integers with their own codes. A beneficiary (2) sees a lock shared
     * by its owner (1), and shareState 2 means off, not 0.
     */
    private Integer roleType;// 角色 1车主 2受益人
    private Integer shareState;// 共享状态 1开启 2关闭
    private Integer parkId;// 停车场ID
    private String parkingName;// 停车场名称
    private String parkingAddr;// 停车场地址
    private String berthNo;// 车位号
    /**
     * lockMac and lockKey form a pair: the Bluetooth address of the lock and its key. Both are
     * plain strings that are held in the bean and serialized along with the rest of it.
     */
    private String lockMac;// 蓝牙地址
    private String lockKey;// 蓝牙密钥
    private Integer lockType;// 锁类型
    private Integer busiType;// 业务类型

    public String getLockCode() {
        return lockCode;
    }

    public String getLockAlias() {
        return lockAlias;
    }

    public String getLockAddr() {
        return lockAddr;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getEndValidDate() {
        return endValidDate;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public Integer getShareState() {
        return shareState;
    }

    public Integer getParkId() {
        return parkId;
    }

    public String getParkingName() {
        return parkingName;
    }

    public String getParkingAddr() {
        return parkingAddr;
    }

    public String getBerthNo() {
        return berthNo;
    }

    public String getLockMac() {
        return lockMac;
    }

    public String getLockKey() {
        return lockKey;
    }

    public Integer getLockType() {
        return lockType;
    }

    public Integer getBusiType() {
        return busiType;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

    public void setLockAlias(String lockAlias) {
        this.lockAlias = lockAlias;
    }

    public void setLockAddr(String lockAddr) {
        this.lockAddr = lockAddr;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setEndValidDate(String endValidDate) {
        this.endValidDate = endValidDate;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    public void setParkId(Integer parkId) {
        this.parkId = parkId;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public void setParkingAddr(String parkingAddr) {
        this.parkingAddr = parkingAddr;
    }

    public void setBerthNo(String berthNo) {
        this.berthNo = berthNo;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }

    public void setLockKey(String lockKey) {
        this.lockKey = lockKey;
    }

    public void setLockType(Integer lockType) {
        this.lockType = lockType;
    }

    public void setBusiType(Integer busiType) {
        this.busiType = busiType;
    }
}
