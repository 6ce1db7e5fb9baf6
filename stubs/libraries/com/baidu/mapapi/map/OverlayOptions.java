package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's OverlayOptions: what BaiduMap.addOverlay turns into an
 * Overlay.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
