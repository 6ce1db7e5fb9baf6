/*
 * Holds the outcome of registering at a berth by input. Callers must treat both null and 0 as
 * success before reading alarmMsg.
 */
package com.cloud.api.bean;

/**
 * Result of registering a car at a berth by input (registerBerthByInput).
 */
public class ParkInResult extends BaseBean {

    private Integer alarmType;// 告警类型 0或空：已登记，其他：需用户确认后带该类型重新登记
    private String alarmMsg;// 告警说明

    public Integer getAlarmType() {
        return alarmType;
    }

    public String getAlarmMsg() {
        return alarmMsg;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmMsg(String alarmMsg) {
        this.alarmMsg = alarmMsg;
    }
}
