/*
 * Holds busiType and parkId as received; both are null until set, and callers branch on busiType
 * themselves.
 */
package com.cloud.api.bean;

/**
 * What a scanned code means: its business type and the lot it belongs to.
 */
public class QRCodeResultBean extends BaseBean {

    private Integer busiType;// 业务类型
    private Integer parkId;// 停车场ID

    public Integer getBusiType() {
        return busiType;
    }

    public Integer getParkId() {
        return parkId;
    }

    public void setBusiType(Integer busiType) {
        this.busiType = busiType;
    }

    public void setParkId(Integer parkId) {
        this.parkId = parkId;
    }
}
