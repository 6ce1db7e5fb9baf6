/*
 * Describes one saved parking-lot entry. It keeps the raw Integer flags from the response and adds
 * two boolean helpers that turn flags into yes/no answers without unboxing null.
 */
package com.cloud.api.bean;

/**
 * @说明: 收藏对象
 */
public class Collection extends BaseBean {
    private Integer collectionId;
    private String  parkingName;
    private Integer totalParkingSpaceNum;
    private Integer leftParkingSpaceNum;
    private Integer isOnline; // 是否在线
    private String  parkingAddr;
    private Integer canBeBooked;
    private Integer canBeBaged;
    private Integer canBeCharge;
    private Integer parkingType;
    private Integer parkId;
    private String  chargingRule;
    private Integer isDelete;


    /**
     * True only for the values 1 and 2; null, 0 and any other number give false. For example,
     * canBeBaged = 2 returns true and canBeBaged = 3 returns false. The null check comes first so
     * the comparisons never unbox null.
     */
    public boolean canBeBaged() {
        return null != canBeBaged
                && (canBeBaged == 1 || canBeBaged == 2);
    }

    /**
     * Returns the raw flag, which can be null; use canBeBaged() for a yes/no test.
     */
    public Integer getCanBeBaged() {
        return canBeBaged;
    }

    public Integer getCanBeBooked() {
        return canBeBooked;
    }

    public Integer getCanBeCharge() {
        return canBeCharge;
    }

    public String getChargingRule() {
        return chargingRule;
    }

    public Integer getCollectionId() {
        return collectionId;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public Integer getLeftParkingSpaceNum() {
        return leftParkingSpaceNum;
    }

    public Integer getParkId() {
        return parkId;
    }

    public String getParkingAddr() {
        return parkingAddr;
    }

    public String getParkingName() {
        return parkingName;
    }

    public Integer getParkingType() {
        return parkingType;
    }

    public Integer getTotalParkingSpaceNum() {
        return totalParkingSpaceNum;
    }

    /**
     * True only when isDelete equals 1; null and every other value give false. The null check
     * guards the unboxing in the same way as canBeBaged().
     */
    public boolean isDelete() {
        return null != isDelete
                && isDelete == 1;
    }

    public void setCollectionId(Integer collectionId) {
        this.collectionId = collectionId;
    }

    public void setParkId(Integer parkId) {
        this.parkId = parkId;
    }

    public void setParkingAddr(String parkingAddr) {
        this.parkingAddr = parkingAddr;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public void setParkingType(Integer parkingType) {
        this.parkingType = parkingType;
    }

    public void setTotalParkingSpaceNum(Integer totalParkingSpaceNum) {
        this.totalParkingSpaceNum = totalParkingSpaceNum;
    }
}
