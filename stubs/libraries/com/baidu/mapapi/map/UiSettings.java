package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's gesture settings (com.baidu.mapapi.map.UiSettings). The
 * stand-in map keeps them; BaiduMap.performDrag honours the scroll gesture setting.
 */
public final class UiSettings {

    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean overlookingGesturesEnabled = true;

    UiSettings() {
    }

    /**
     * The only way to change the gesture flags here; the real UiSettings also has a setter for
     * each gesture.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
        overlookingGesturesEnabled = enabled;
    }

    /** The stand-in map has no double-tap zoom, so there is nothing to centre. */
    public void setEnlargeCenterWithDoubleClickEnable(boolean enabled) {
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlookingGesturesEnabled;
    }
}
