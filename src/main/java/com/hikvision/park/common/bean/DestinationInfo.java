/*
 * Serializable holder for a navigation destination: a name, an address, and longitude and latitude
 * kept as strings.
 */
package com.hikvision.park.common.bean;

import java.io.Serializable;

public class DestinationInfo implements Serializable {

    private String destName;
    /**
     * Coordinates stay strings with no parsing or range check here, so any text, including null,
     * is stored as given.
     */
    private String longitude; //经度
    private String latitude; //纬度
    private String address; // 地址

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
