package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's Marker: an icon at a position on the stand-in map. setToTop()
 * moves it above the map's other overlays.
 */
public final class Marker extends Overlay {

    /**
     * Final here, while the real Marker can be moved with setPosition.
     */
    private final LatLng position;
    private BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        super(map);
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        this.icon = icon;
    }

    public void setToTop() {
        if (map != null) {
            map.moveToTop(this);
        }
    }
}
