package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's tapped point of interest (com.baidu.mapapi.map.MapPoi). The
 * stand-in map shows no points of interest, so none is ever tapped; the type is here for
 * BaiduMap.OnMapClickListener.
 */
public final class MapPoi {

    private final LatLng position;

    MapPoi(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
