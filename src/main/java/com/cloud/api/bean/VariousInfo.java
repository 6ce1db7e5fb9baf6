/*
 * Holds the counts and the balance the server sends for one screen, each a nullable Integer
 * returned unchanged, with no totals or checks computed here.
 */
package com.cloud.api.bean;

/**
 * Counts shown on the Mine tab.
 */
public class VariousInfo extends BaseBean {

    private Integer vehicleNum;// 车辆数
    private Integer collectionNum;// 收藏数
    private Integer couponNum;// 优惠券数
    private Integer lockNum;// 车位锁数
    /**
     * Unlike the other fields, which are counts, amount is a balance in fen, so 1234 means 12.34.
     */
    private Integer amount;// 余额 单位分
    private Integer parkingBillNum;// 待缴停车账单数

    /**
     * Getters return null when the server left a value out, so display code must supply a default
     * such as 0.
     */
    public Integer getVehicleNum() {
        return vehicleNum;
    }

    public Integer getCollectionNum() {
        return collectionNum;
    }

    public Integer getCouponNum() {
        return couponNum;
    }

    public Integer getLockNum() {
        return lockNum;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getParkingBillNum() {
        return parkingBillNum;
    }

    public void setVehicleNum(Integer vehicleNum) {
        this.vehicleNum = vehicleNum;
    }

    public void setCollectionNum(Integer collectionNum) {
        this.collectionNum = collectionNum;
    }

    public void setCouponNum(Integer couponNum) {
        this.couponNum = couponNum;
    }

    public void setLockNum(Integer lockNum) {
        this.lockNum = lockNum;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setParkingBillNum(Integer parkingBillNum) {
        this.parkingBillNum = parkingBillNum;
    }
}
