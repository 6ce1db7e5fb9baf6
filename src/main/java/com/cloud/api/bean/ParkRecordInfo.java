/*
 * Describes one parking record as a bill: the lot, berth and plate, when the stay began, how long
 * it lasted both as text and in seconds, whether it has ended, and the money side in fen. It also
 * carries the coupon used and, through arrearsInfo, any other unpaid stays. isSupportPayment is
 * the one derived accessor; every other field is read as it was sent.
 */
package com.cloud.api.bean;

/**
 * A parking record (a bill): where and when the car parked and what is left to pay.
 */
public class ParkRecordInfo extends BaseBean {

    private Integer recordId;// 记录ID
    private String uniqueId;// 停车记录唯一标识
    private Integer parkId;// 停车场ID
    private String parkingName;// 停车场名称
    private String berthNo;// 车位号
    private String plateNo;// 车牌号
    private String parkStartTime;// 入场时间
    private String parkPeriodTime;// 停车时长
    /**
     * Seconds as a number, alongside parkPeriodTime as display text; for example, 5400 is one hour
     * thirty minutes.
     */
    private Integer parkTime;// 停车时长 单位秒
    private Integer parkState;// 停车状态
    /**
     * isFinished and hasLock stay raw Integers with 0/1 codes, so callers compare them with 1 and
     * must handle null.
     */
    private Integer isFinished;// 是否已结束 0否 1是
    private Integer hasLock;// 是否有车位锁 0否 1是
    private Integer busiType;// 业务类型
    /**
     * All money fields are in fen, so 1000 is 10.00 yuan. Nothing here derives shouldPayLeft from
     * the other figures; the server sends each one.
     */
    private Integer shouldPayTotal;// 应付总额 单位分
    private Integer shouldPayLeft;// 剩余应付 单位分
    private Integer preCharge;// 已预付 单位分
    private Integer discount;// 优惠 单位分
    /**
     * This field has no Integer getter; isSupportPayment turns it into a boolean.
     */
    private Integer isSupportPayment;// 是否支持线上缴费 0否 1是
    /**
     * complainState and couponState are codes with no meaning given in this class, and they are
     * passed on as sent.
     */
    private Integer complainState;// 申诉状态
    private Integer couponState;// 优惠券状态
    /**
     * These nested beans may be null, so check them before reading their fields.
     */
    private Coupon couponInfo;// 使用的优惠券
    private ArrearsInfo arrearsInfo;// 欠费信息

    /**
     * True only for 1; null or any other value gives false.
     */
    public boolean isSupportPayment() {
        // Checking for null first keeps the unboxing in == 1 from throwing a NullPointerException.
        return isSupportPayment != null && isSupportPayment == 1;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Integer getParkId() {
        return parkId;
    }

    public String getParkingName() {
        return parkingName;
    }

    public String getBerthNo() {
        return berthNo;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getParkStartTime() {
        return parkStartTime;
    }

    public String getParkPeriodTime() {
        return parkPeriodTime;
    }

    public Integer getParkTime() {
        return parkTime;
    }

    public Integer getParkState() {
        return parkState;
    }

    public Integer getIsFinished() {
        return isFinished;
    }

    public Integer getHasLock() {
        return hasLock;
    }

    public Integer getBusiType() {
        return busiType;
    }

    public Integer getShouldPayTotal() {
        return shouldPayTotal;
    }

    public Integer getShouldPayLeft() {
        return shouldPayLeft;
    }

    public Integer getPreCharge() {
        return preCharge;
    }

    public Integer getDiscount() {
        return discount;
    }

    public Integer getComplainState() {
        return complainState;
    }

    public Integer getCouponState() {
        return couponState;
    }

    public Coupon getCouponInfo() {
        return couponInfo;
    }

    public ArrearsInfo getArrearsInfo() {
        return arrearsInfo;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setParkId(Integer parkId) {
        this.parkId = parkId;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public void setBerthNo(String berthNo) {
        this.berthNo = berthNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setParkStartTime(String parkStartTime) {
        this.parkStartTime = parkStartTime;
    }

    public void setParkPeriodTime(String parkPeriodTime) {
        this.parkPeriodTime = parkPeriodTime;
    }

    public void setParkTime(Integer parkTime) {
        this.parkTime = parkTime;
    }

    public void setParkState(Integer parkState) {
        this.parkState = parkState;
    }

    public void setIsFinished(Integer isFinished) {
        this.isFinished = isFinished;
    }

    public void setHasLock(Integer hasLock) {
        this.hasLock = hasLock;
    }

    public void setBusiType(Integer busiType) {
        this.busiType = busiType;
    }

    public void setShouldPayTotal(Integer shouldPayTotal) {
        this.shouldPayTotal = shouldPayTotal;
    }

    public void setShouldPayLeft(Integer shouldPayLeft) {
        this.shouldPayLeft = shouldPayLeft;
    }

    public void setPreCharge(Integer preCharge) {
        this.preCharge = preCharge;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public void setIsSupportPayment(Integer isSupportPayment) {
        this.isSupportPayment = isSupportPayment;
    }

    public void setComplainState(Integer complainState) {
        this.complainState = complainState;
    }

    public void setCouponState(Integer couponState) {
        this.couponState = couponState;
    }

    public void setCouponInfo(Coupon couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setArrearsInfo(ArrearsInfo arrearsInfo) {
        this.arrearsInfo = arrearsInfo;
    }
}
