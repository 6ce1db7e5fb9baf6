package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's map controller (com.baidu.mapapi.map.BaiduMap), owned by a
 * TextureMapView. It draws nothing; it keeps what the app sets (overlays in z-order, the camera,
 * zoom limits, the location layer and its data, gesture settings) and calls back the listeners the
 * app registers on the main thread: onMapLoaded once the view is first attached, the status change
 * callbacks for every camera change (setMapStatus at once, animateMapStatus after its animation
 * time), and the click listeners.
 * <p>
 * Not in the real SDK, for tests: {@link #getMarkers()}, and the user's actions
 * {@link #performMarkerClick(Marker)}, {@link #performMapClick(LatLng)} and
 * {@link #performDrag(LatLng)}.
 */
public class BaiduMap {

    /** The real SDK's default animation time, in milliseconds. */
    private static final int ANIMATION_DURATION = 300;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        /** The user moved the map. */
        int REASON_GESTURE = 1;
        /** The SDK moved the map. */
        int REASON_API_ANIMATION = 2;
        /** The app moved the map. */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    /** Bottom to top. */
    private final List<Overlay> overlays = new ArrayList<>();

    /** The real SDK opens on Beijing at zoom 12. */
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private float maxZoom = 21;
    private float minZoom = 4;
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private boolean loaded;
    private Runnable pendingAnimation;
    private MapStatus animationTarget;

    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in draws no compass. */
    public void setCompassEnable(boolean enabled) {
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    /** Ignored when max is below min, as in the real SDK; the current zoom is brought inside. */
    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, clampZoom(status.zoom));
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    /** Moves the camera at once. */
    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION, 0);
    }

    /** Moves the camera over the default animation time. */
    public void animateMapStatus(MapStatusUpdate update) {
        animateMapStatus(update, ANIMATION_DURATION);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION, durationMs);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    /** Not in the real SDK: the markers on the map, bottom to top. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /**
     * Not in the real SDK: the user taps a marker. Only a visible marker on this map can be tapped;
     * returns whether the listener consumed the tap.
     */
    public boolean performMarkerClick(Marker marker) {
        if (marker == null || marker.map != this || !marker.isVisible() || markerClickListener == null) {
            return false;
        }
        return markerClickListener.onMarkerClick(marker);
    }

    /** Not in the real SDK: the user taps the map at a point. */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    /**
     * Not in the real SDK: the user drags the map so that it centres on target. Does nothing while
     * scroll gestures are disabled.
     */
    public void performDrag(LatLng target) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return;
        }
        changeStatus(MapStatusUpdateFactory.newLatLng(target), OnMapStatusChangeListener.REASON_GESTURE, 0);
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    void moveToTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
        }
    }

    /** Called by the view when it is first attached; the map then reports itself loaded, once. */
    void onViewAttached() {
        if (loaded) {
            return;
        }
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedCallback != null) {
                    mapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    /** Drops pending callbacks and overlays when the view is destroyed. */
    void onViewDestroyed() {
        handler.removeCallbacksAndMessages(null);
        pendingAnimation = null;
        clear();
    }

    private void changeStatus(MapStatusUpdate update, int reason, long durationMs) {
        if (update == null) {
            return;
        }
        // A running animation is brought to its end before the next change starts.
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            finishChange(animationTarget);
        }
        MapStatus from = status;
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeStart(from);
            mapStatusChangeListener.onMapStatusChangeStart(from, reason);
        }
        MapStatus to = update.applyTo(from);
        to = new MapStatus(to.target, clampZoom(to.zoom));
        if (durationMs <= 0) {
            finishChange(to);
            return;
        }
        animationTarget = to;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
                finishChange(animationTarget);
            }
        };
        handler.postDelayed(pendingAnimation, durationMs);
    }

    /**
     * The camera is stored and onMapStatusChange is called only once, when any animation ends, so
     * getMapStatus keeps the old camera until then; the real SDK calls onMapStatusChange
     * repeatedly while the camera moves.
     */
    private void finishChange(MapStatus to) {
        status = to;
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChange(to);
            mapStatusChangeListener.onMapStatusChangeFinish(to);
        }
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }
}
