/*
 * Describes a parking booking as the server sends it: the order and its state, the lot with its
 * address and coordinates, the plate, the booked window, the price in fen and the berth lock as a
 * nested HikLock. currSystemTime is the server clock, so countdowns can be measured against it
 * instead of the phone's clock. Because the class extends OrderBean, it also carries that type's
 * members.
 */
package com.cloud.api.bean;

/**
 * A parking booking with its lot, plate, berth lock and times (epoch milliseconds as text).
 */
public class BookOrderInfo extends OrderBean {

    private Integer orderId;// 订单ID
    private Integer orderState;// 订单状态
    private Integer parkId;// 停车场ID
    private String parkingName;// 停车场名称
    private String parkingAddr;// 停车场地址
    /**
     * Coordinates come as strings and must be parsed to numbers before use, so a missing or bad
     * value shows up only at the parse.
     */
    private String latitude;// 纬度
    private String longitude;// 经度
    private String plateNo;// 车牌号
    private Integer plateColor;// 车牌颜色
    /**
     * These are epoch milliseconds as text. The window length is endTime minus startTime after
     * parsing; for example, 7200000 ms is two hours.
     */
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    /**
     * Measure against this value rather than the device clock: the remaining time is endTime minus
     * currSystemTime.
     */
    private String currSystemTime;// 服务器当前时间
    /**
     * This limit is in seconds while the times are in milliseconds. With a limit of 1800, at least
     * 1800000 ms must remain between currSystemTime and the booking for it to still be
     * cancellable.
     */
    private Integer cancelTimeLimit;// 可取消的最短剩余时间 单位秒
    private Integer price;// 价格 单位分
    private Integer parkState;// 停车状态
    private HikLock lock;// 车位锁

    public Integer getOrderId() {
        return orderId;
    }

    public Integer getOrderState() {
        return orderState;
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

    public String getPlateNo() {
        return plateNo;
    }

    public Integer getPlateColor() {
        return plateColor;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCurrSystemTime() {
        return currSystemTime;
    }

    public Integer getCancelTimeLimit() {
        return cancelTimeLimit;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getParkState() {
        return parkState;
    }

    public HikLock getLock() {
        return lock;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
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

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setPlateColor(Integer plateColor) {
        this.plateColor = plateColor;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setCurrSystemTime(String currSystemTime) {
        this.currSystemTime = currSystemTime;
    }

    public void setCancelTimeLimit(Integer cancelTimeLimit) {
        this.cancelTimeLimit = cancelTimeLimit;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setParkState(Integer parkState) {
        this.parkState = parkState;
    }

    public void setLock(HikLock lock) {
        this.lock = lock;
    }
}
