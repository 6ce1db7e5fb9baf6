/*
 * Holds one parking lot as received: identity, name and address, coordinates as strings, distance,
 * counts of total, free and bookable spaces, a set of Integer flags, the charging rule text and
 * its berths. Two flags have boolean readers that turn a nullable code into true or false; the
 * other flags are returned raw for callers to compare. visible is the only field the server does
 * not fill, and it starts true. getBerths never returns null.
 */
package com.cloud.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A parking lot: where it is, what it offers and how many spaces are left.
 */
public class ParkingInfo extends BaseBean {

    private Integer parkId;// 停车场ID
    private String parkingName;// 停车场名称
    private String parkingAddr;// 停车场地址
    /**
     * Latitude and longitude are kept as strings, so callers must parse them before any numeric
     * use and must handle a null or unparsable value.
     */
    private String latitude;// 纬度
    private String longitude;// 经度
    private Integer distance;// 距离 单位米
    private Integer parkingType;// 停车场类型
    private Integer sourceType;// 来源类型
    private Integer totalParkingSpaceNum;// 总车位数
    /**
     * Nothing ties the left counts to totalParkingSpaceNum; each is stored as sent and may be
     * null.
     */
    private Integer leftParkingSpaceNum;// 剩余车位数
    private Integer leftBookSpaceNum;// 剩余可预约车位数
    /**
     * These flags are raw Integers; apart from canBeBaged and isSupportMultiple, which have
     * boolean readers below, callers compare them themselves and must allow for null.
     */
    private Integer canBeBooked;// 是否可预约
    private Integer canBeBaged;// 是否可包期
    private Integer canBeCharge;// 是否可缴费
    private Integer isOnline;// 是否在线
    private Integer isOperating;// 是否营业
    private Integer isCollected;// 是否已收藏
    private Integer isShort;// 是否车位紧张
    private Integer isNearest;// 是否最近
    private Integer isSupportMultiple;// 是否支持多停车场
    private String chargingRule;// 收费规则
    private List<Berth> berths;// 车位列表

    /**
     * Whether the lot passes the map's filter; set by the app, not by the server. Shown unless
     * filtered out.
     */
    private boolean visible = true;

    /**
     * True only for 1 or 2. Null or any other value gives false.
     */
    public boolean canBeBaged() {
        // Example: 2 gives true, while 0 or 3 gives false; for null the left test fails first and
        // && stops, so the Integer is never unboxed, which would throw NullPointerException.
        return null != canBeBaged
                && (canBeBaged == 1 || canBeBaged == 2);
    }

    /**
     * True only for 1; null or any other value gives false.
     */
    public boolean isSupportMultiple() {
        // The null test runs before == 1, so a missing value gives false instead of a
        // NullPointerException from unboxing.
        return isSupportMultiple != null && isSupportMultiple == 1;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The flag lives only on this object; a newly built instance starts visible again, so a fresh
     * copy from the server does not keep an earlier filter result.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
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

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Integer getDistance() {
        return distance;
    }

    public Integer getParkingType() {
        return parkingType;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public Integer getTotalParkingSpaceNum() {
        return totalParkingSpaceNum;
    }

    public Integer getLeftParkingSpaceNum() {
        return leftParkingSpaceNum;
    }

    public Integer getLeftBookSpaceNum() {
        return leftBookSpaceNum;
    }

    public Integer getCanBeBooked() {
        return canBeBooked;
    }

    /**
     * The raw code behind canBeBaged(); use it when the exact value matters, not just yes or no.
     */
    public Integer getCanBeBaged() {
        return canBeBaged;
    }

    public Integer getCanBeCharge() {
        return canBeCharge;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public Integer getIsOperating() {
        return isOperating;
    }

    public Integer getIsCollected() {
        return isCollected;
    }

    public Integer getIsShort() {
        return isShort;
    }

    public Integer getIsNearest() {
        return isNearest;
    }

    public String getChargingRule() {
        return chargingRule;
    }

    /**
     * A null list yields a new empty list on each call; items added to it are not stored.
     */
    public List<Berth> getBerths() {
        // Same fallback as ParkingFloorInfo.getBerths: a fresh empty list for a null field, the
        // stored list otherwise.
        return berths == null ? new ArrayList<>() : berths;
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

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public void setParkingType(Integer parkingType) {
        this.parkingType = parkingType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setTotalParkingSpaceNum(Integer totalParkingSpaceNum) {
        this.totalParkingSpaceNum = totalParkingSpaceNum;
    }

    public void setLeftParkingSpaceNum(Integer leftParkingSpaceNum) {
        this.leftParkingSpaceNum = leftParkingSpaceNum;
    }

    public void setLeftBookSpaceNum(Integer leftBookSpaceNum) {
        this.leftBookSpaceNum = leftBookSpaceNum;
    }

    public void setCanBeBooked(Integer canBeBooked) {
        this.canBeBooked = canBeBooked;
    }

    public void setCanBeBaged(Integer canBeBaged) {
        this.canBeBaged = canBeBaged;
    }

    public void setCanBeCharge(Integer canBeCharge) {
        this.canBeCharge = canBeCharge;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsOperating(Integer isOperating) {
        this.isOperating = isOperating;
    }

    public void setIsCollected(Integer isCollected) {
        this.isCollected = isCollected;
    }

    public void setIsShort(Integer isShort) {
        this.isShort = isShort;
    }

    public void setIsNearest(Integer isNearest) {
        this.isNearest = isNearest;
    }

    public void setIsSupportMultiple(Integer isSupportMultiple) {
        this.isSupportMultiple = isSupportMultiple;
    }

    public void setChargingRule(String chargingRule) {
        this.chargingRule = chargingRule;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getBerths.
     */
    public void setBerths(List<Berth> berths) {
        this.berths = berths;
    }
}
