package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's camera state (com.baidu.mapapi.map.MapStatus): the centre and
 * zoom level the stand-in map shows.
 */
public final class MapStatus {

    /**
     * The real MapStatus also has rotate and overlook, which this one lacks.
     */
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }
}
