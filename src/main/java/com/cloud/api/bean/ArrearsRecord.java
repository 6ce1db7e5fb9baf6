/*
 * Describes one parking stay that still owes money, as a row of ArrearsInfo: which lot and when,
 * how long, and the amount left in fen.
 */
package com.cloud.api.bean;

/**
 * One unpaid parking record inside ArrearsInfo.
 */
public class ArrearsRecord extends BaseBean {

    /**
     * uniqueId, not parkId, tells records apart, since several records can share one lot.
     */
    private String uniqueId;// 停车记录唯一标识
    private Integer parkId;// 停车场ID
    private String parkingName;// 停车场名称
    private String parkStartTime;// 入场时间
    private String parkPeriodTime;// 停车时长
    /**
     * The amount is in fen, hundredths of a yuan, so 1250 stands for 12.50. It is an Integer and
     * may be null when the server leaves it out.
     */
    private Integer shouldPayLeft;// 欠费金额 单位分

    public String getUniqueId() {
        return uniqueId;
    }

    public Integer getParkId() {
        return parkId;
    }

    public String getParkingName() {
        return parkingName;
    }

    public String getParkStartTime() {
        return parkStartTime;
    }

    public String getParkPeriodTime() {
        return parkPeriodTime;
    }

    public Integer getShouldPayLeft() {
        return shouldPayLeft;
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

    public void setParkStartTime(String parkStartTime) {
        this.parkStartTime = parkStartTime;
    }

    public void setParkPeriodTime(String parkPeriodTime) {
        this.parkPeriodTime = parkPeriodTime;
    }

    public void setShouldPayLeft(Integer shouldPayLeft) {
        this.shouldPayLeft = shouldPayLeft;
    }
}
