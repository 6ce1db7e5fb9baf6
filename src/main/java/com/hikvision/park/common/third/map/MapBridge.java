/*
 * Defines what the map layer offers to screens, using the Baidu map SDK types. It covers binding a
 * TextureMapView with a MapViewListener for touch events, starting and stopping location updates
 * reported through MapEventListener, and moving the camera. It also converts between LatLng and
 * screen Points and manages markers and other overlays, each keyed by an Integer id and carrying a
 * Bundle of extras. onCreate, onResume, onPause and onDestroy mirror the host's lifecycle.
 */
package com.hikvision.park.common.third.map;

import android.graphics.Point;
import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图封装接口，如添加Marker、定位等
 */

public interface MapBridge {
    /**
     * 定位监听，用于接收定位的经纬度
     */
    interface MapEventListener {
        /**
         * 定位回调
         *
         * @param latitude
         * @param longitude
         */
        void onPositionChanged(double latitude, double longitude);

        /**
         * Carries a title and message text to the listener, alongside the position updates.
         */
        void onMessage(String title, String message);
    }

    /**
     * 绑定View
     */
    void bindView(TextureMapView view, MapViewListener mapViewListener);

    /**
     * 启动和停止定位
     */
    void startLocating();

    void stopLocating();

    /**
     * View生命周期的调用
     */
    void onPause();

    /**
     * 创建并启动定位客户端
     */
    void onCreate();

    /**
     * 热力图
     */
    void setHeatMapEnabled(boolean enable);

    /**
     * 将地图中心移动到当前定位位置，zoom 为 true 时同时缩放到 15 级
     */
    void requestLocation(boolean zoom);

    void moveTo(final double latitude, final double longitude);


    void setCenter(double latitude, double longitude);

    void moveCenter(double latitude, double longitude);

    /**
     * 获取最后一次定位的经纬度
     */
    LatLng getLastLocation();

    /**
     * 经纬度与屏幕坐标的转换
     */
    Point toScreenLocation(LatLng latLng);

    /**
     * Inverse of toScreenLocation, from a screen Point back to a LatLng.
     */
    LatLng fromScreenLocation(Point point);

    void onResume();

    /**
     * Marker和infoWindow
     */
    void addMarker(double latitude, double longitude, BitmapDescriptor icon, Bundle bundle, Integer id);

    /**
     * setMarker, setOverlayExtras and getOverlayExtras find an overlay by the same Integer key
     * that addMarker received as id.
     */
    void setMarker(Integer key, BitmapDescriptor marker, Bundle bundle);

    void setOverlayExtras(Integer key, Bundle bundle);

    Bundle getOverlayExtras(Integer key);

    /**
     * Paired with resumeUpdates further down.
     */
    void pauseUpdates();

    void onDestroy();


    Bundle getCameraExtras();

    void removeStaleOverlays(long reqTs);

    void showInfoWindow();

    void resumeUpdates();

    void removeOverlay(Integer overlayId);

    void setOverlayVisible(Integer overlayId, boolean visible);

    void updateOverlayIcon(Integer overlayId, BitmapDescriptor iconBitmap);

    void setOverlayIcon(Integer overlayId, BitmapDescriptor iconBitmap);

    void startNavigation(Integer overlayId);

    void refreshMap();

    LatLng getCenter();
}
