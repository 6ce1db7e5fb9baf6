/*
 * Describes one vehicle on a monitor user's watch list: the record id, the plate and its picture,
 * the lot it is parked in, its parking state and why it is watched. All fields are boxed types or
 * strings, so any of them may be null when the server leaves it out.
 */
package com.cloud.api.bean;

/**
 * A vehicle a monitor user watches, with where it is parked.
 */
public class MonitoredVehicleInfo extends BaseBean {

    /**
     * recordId identifies the watch entry, while parkId points at a lot; they are different ids.
     */
    private Integer recordId;// 记录ID
    private String plateNo;// 车牌号
    /**
     * This is an address to load the picture from, not the picture itself.
     */
    private String platePicUrl;// 车牌图片
    private Integer parkId;// 停车场ID
    private String parkingName;// 停车场名称
    private Integer parkState;// 停车状态
    private String monitoredReason;// 监控原因

    public Integer getRecordId() {
        return recordId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getPlatePicUrl() {
        return platePicUrl;
    }

    public Integer getParkId() {
        return parkId;
    }

    public String getParkingName() {
        return parkingName;
    }

    public Integer getParkState() {
        return parkState;
    }

    public String getMonitoredReason() {
        return monitoredReason;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setPlatePicUrl(String platePicUrl) {
        this.platePicUrl = platePicUrl;
    }

    public void setParkId(Integer parkId) {
        this.parkId = parkId;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public void setParkState(Integer parkState) {
        this.parkState = parkState;
    }

    public void setMonitoredReason(String monitoredReason) {
        this.monitoredReason = monitoredReason;
    }
}
