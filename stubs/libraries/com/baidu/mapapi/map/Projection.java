package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's Projection: converts between map points and pixels of the map
 * view, by spherical Mercator around the map's current centre, at Baidu's scale of 2^(18 - zoom)
 * Mercator metres per pixel.
 */
public final class Projection {

    private static final double EARTH_RADIUS = 6378137.0;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double scale = metresPerPixel();
        double dx = (mercatorX(latLng.longitude) - mercatorX(status.target.longitude)) / scale;
        double dy = (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) / scale;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 - dy));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double scale = metresPerPixel();
        double x = mercatorX(status.target.longitude) + (point.x - width / 2.0) * scale;
        double y = mercatorY(status.target.latitude) - (point.y - height / 2.0) * scale;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
        double longitude = Math.toDegrees(x / EARTH_RADIUS);
        return new LatLng(latitude, longitude);
    }

    private double metresPerPixel() {
        return Math.pow(2, 18 - status.zoom);
    }

    private static double mercatorX(double longitude) {
        return EARTH_RADIUS * Math.toRadians(longitude);
    }

    /**
     * Spherical Mercator on the radius above; the real SDK converts BD09 coordinates with Baidu's
     * own Mercator, so pixel positions here can differ from those on a device.
     */
    private static double mercatorY(double latitude) {
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
