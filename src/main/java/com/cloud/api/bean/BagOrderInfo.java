/*
 * Describes one parking bag order on top of OrderBean: identifiers and text, validity dates as
 * strings, integer status codes, the berth number and lists of parking lots, plates and purchase
 * records. Two of the integer codes also get boolean views, canReBag() and isSupportMultiple(),
 * which treat only the value 1 as true. The three list getters never return null.
 */
package com.cloud.api.bean;

import java.util.ArrayList;
import java.util.List;

public class BagOrderInfo extends OrderBean {
    private String bagId;// 车包ID
    private String bagDescribe;// 停车包描述
    private String startDate;// 开始时间（xxxx-xx -xx/长期）
    private String endDate;// 结束时间（xxxx-xx -xx/长期）
    private String validDate;// 车包有效期
    private Integer isComingDue;// 是否临近到期
    private Integer bagState;// 车包状态
    private Integer cancelBagState;// 退包状态 0正常 1已退包
    private Integer canReBag;// 是否可退包 0-不可退 1-可退
    private Integer isRenewable;// 是否续费
    private Integer bagType;// 车包类型 1或者4是车位包 6是车辆包
    private Integer isIndependent;// 是否独立车包 0非独立 1独立
    private Integer isSupportMultiple;// 是否支持多停车场 0否 1是
    private String berthNo;// 车位号
    private List<ParkingInfo> parkingInfos;// 车包pid集合
    private List<PlateInfo> plateInfos;// 车牌号集合
    private List<BagRecord> bagRecords;// 车包记录

    /**
     * True only when canReBag is exactly 1; null, 0 or any other number such as 2 give false. The
     * null check must come first, because comparing a null Integer with 1 unboxes it and throws
     * NullPointerException.
     */
    public boolean canReBag() {
        return canReBag != null && canReBag == 1;
    }

    public String getBagDescribe() {
        return bagDescribe;
    }

    public String getBagId() {
        return bagId;
    }

    public List<BagRecord> getBagRecords() {
        return bagRecords == null ? new ArrayList<>() : bagRecords;
    }

    public Integer getBagState() {
        return bagState;
    }

    public Integer getBagType() {
        return bagType;
    }

    public String getBerthNo() {
        return berthNo;
    }

    /**
     * Raw value of the same flag, which may be null; prefer canReBag() for a yes/no test.
     */
    public Integer getCanReBag() {
        return canReBag;
    }

    public Integer getCancelBagState() {
        return cancelBagState;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getIsComingDue() {
        return isComingDue;
    }

    public Integer getIsIndependent() {
        return isIndependent;
    }

    public Integer getIsRenewable() {
        return isRenewable;
    }

    /**
     * The list getters here return a new empty ArrayList on every call when the field is null;
     * changes made to that list are lost, so build the list and pass it to the setter.
     */
    public List<ParkingInfo> getParkingInfos() {
        return parkingInfos == null ? new ArrayList<>() : parkingInfos;
    }

    public List<PlateInfo> getPlateInfos() {
        return plateInfos == null ? new ArrayList<>() : plateInfos;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getValidDate() {
        return validDate;
    }

    /**
     * Boolean view of isSupportMultiple with the same rule as canReBag(): only 1 means yes. There
     * is no getter for the raw Integer, so an unset value and 0 both read as false.
     */
    public boolean isSupportMultiple() {
        return isSupportMultiple != null && isSupportMultiple == 1;
    }

    public void setBagDescribe(String bagDescribe) {
        this.bagDescribe = bagDescribe;
    }

    public void setBagId(String bagId) {
        this.bagId = bagId;
    }

    public void setBagRecords(List<BagRecord> bagRecords) {
        this.bagRecords = bagRecords;
    }

    public void setBagState(Integer bagState) {
        this.bagState = bagState;
    }

    public void setBagType(Integer bagType) {
        this.bagType = bagType;
    }

    public void setBerthNo(String berthNo) {
        this.berthNo = berthNo;
    }

    public void setCanReBag(Integer canReBag) {
        this.canReBag = canReBag;
    }

    public void setCancelBagState(Integer cancelBagState) {
        this.cancelBagState = cancelBagState;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIsComingDue(Integer isComingDue) {
        this.isComingDue = isComingDue;
    }

    public void setIsIndependent(Integer isIndependent) {
        this.isIndependent = isIndependent;
    }

    public void setIsRenewable(Integer isRenewable) {
        this.isRenewable = isRenewable;
    }

    /**
     * Pass 1 to make isSupportMultiple() true; null or any other value reads as false.
     */
    public void setIsSupportMultiple(Integer isSupportMultiple) {
        this.isSupportMultiple = isSupportMultiple;
    }

    public void setParkingInfos(List<ParkingInfo> parkingInfos) {
        this.parkingInfos = parkingInfos;
    }

    public void setPlateInfos(List<PlateInfo> plateInfos) {
        this.plateInfos = plateInfos;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
