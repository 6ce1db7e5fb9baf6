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
         * Implementations must provide this alongside onPositionChanged; it carries a title and
         * message rather than a position.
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
    void resume();

    /**
     * Declared with resume as the view lifecycle calls; this interface has no pause counterpart.
     */
    void destroy();

    /**
     * 热力图
     */
    void setHeatMapEnabled(boolean enable);

    /**
     * 路况图
     */
    void setTrafficEnabled(boolean enable);

    /**
     * final on interface parameters binds nothing, so implementations may declare them non-final.
     */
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
    Point toScreenLocation2(LatLng latLng);

    /**
     * Inverse of toScreenLocation2, from a screen Point back to a LatLng.
     */
    LatLng fromScreenLocation2(Point point);

    void clearOverlays();

    /**
     * Marker和infoWindow
     */
    void addMarker(double latitude, double longitude, BitmapDescriptor icon, Bundle bundle, Integer id);

    /**
     * Overlay keys are boxed Integer, so callers can pass null; how null is handled is left to the
     * implementation.
     */
    void setMarker(Integer key, BitmapDescriptor marker, Bundle bundle);

    void setOverlayExtras(Integer key, Bundle bundle);

    Bundle getOverlayExtras(Integer key);

    void clear2();

    void recycle2();


    Bundle getCameraExtras();

    void setAnimationDuration(long duration);

    void showInfoWindow();

    void hideInfoWindow();

    void removeOverlay(Integer overlayId);

    void setOverlayVisible(Integer overlayId, boolean visible);

    void updateOverlayIcon(Integer overlayId, BitmapDescriptor iconBitmap);

    void setOverlayIcon(Integer overlayId, BitmapDescriptor iconBitmap);

    void hideOverlay(Integer overlayId);

    void refreshMap();

    LatLng getCenter();
}
