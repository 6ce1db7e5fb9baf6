package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate): a new
 * centre and, when given, a new zoom level. Made by MapStatusUpdateFactory.
 */
public final class MapStatusUpdate {

    final LatLng target;
    /** NaN keeps the map's current zoom. */
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(target != null ? target : current.target,
                Float.isNaN(zoom) ? current.zoom : zoom);
    }
}
