package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu Map SDK's map view (com.baidu.mapapi.map.TextureMapView): an empty
 * FrameLayout that owns a stand-in BaiduMap. Nothing is rendered; the map reports itself loaded
 * once the view is first attached to a window, and onDestroy drops its overlays and pending
 * callbacks. The zoom controls and logo are not drawn.
 */
public class TextureMapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty, like onPause; the real view resumes and pauses its rendering here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.onViewDestroyed();
    }

    public void showZoomControls(boolean show) {
    }

    /**
     * Ignores the position, while the real SDK moves its logo there.
     */
    public void setLogoPosition(LogoPosition position) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onViewAttached();
    }
}
