package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's MyLocationConfiguration: how the map's location layer is drawn.
 * The stand-in map keeps it (BaiduMap.getLocationConfiguration).
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL,
        FOLLOWING,
        COMPASS
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
