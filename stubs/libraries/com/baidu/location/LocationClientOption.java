package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's LocationClientOption. The stand-in client reads the scan
 * span (repeat interval; under 1000 ms means a single fix per start), whether an address is wanted
 * and whether GPS is open (the fix type). It always reports BD09 latitude/longitude ("bd09ll").
 */
public class LocationClientOption {

    boolean openGps;
    String coorType = "gcj02";
    boolean isNeedAddress;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** The stand-in has no compass, so there is no direction to add. */
    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
