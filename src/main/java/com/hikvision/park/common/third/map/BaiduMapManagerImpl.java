/*
 * Implements MapBridge on top of the Baidu map SDK. It keeps markers keyed by caller-chosen
 * overlay ids in insertion order, and tracks one selected marker along with its earlier icon and
 * the map centre captured before selection. It forwards SDK events to the MapViewListener and the
 * optional MapEventListener: map and POI clicks, marker clicks, map status changes,
 * reverse-geocode results and location fixes. bindView must run before any method that touches
 * mapView or geoCoder. onCreate starts a location client whose fixes fill the map's location
 * layer, which getUserLatLng, requestLocation and the map-loaded callback read.
 */
package com.hikvision.park.common.third.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.hikvision.park.common.navigation.NavigationHelper;
import com.hikvision.park.zhoushan.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class BaiduMapManagerImpl implements MapBridge {

    private static final Logger logger = Logger.getLogger(BaiduMapManagerImpl.class);

    private final Context context;
    private TextureMapView mapView;
    /**
     * Set in bindView; every callback checks it for null before use.
     */
    private MapViewListener mapViewListener;
    private MapEventListener mapEventListener;
    /**
     * The marker currently showing a highlight icon, or null. previousIcon holds the icon it had
     * before, so it can be restored.
     */
    private Marker selectedMarker;
    /**
     * The map centre captured when a marker is selected while none was selected before;
     * updateOverlayIcon animates back to it.
     */
    private LatLng lastMapCenter;
    private BitmapDescriptor previousIcon;
    /** 地图加载时尚未定位则为 false，定位返回后再动画移动到当前位置 */
    private boolean locationReady = true;
    /**
     * Insertion order decides the order in which startLocating raises markers to the top.
     */
    private LinkedHashMap<Integer, Marker> markers;
    /**
     * The last centre reported through onMapDoubleClick, or the one set by moveCenter. It
     * suppresses duplicate reports and gives stopLocating its position.
     */
    private LatLng currentTarget;
    /**
     * Added by stopLocating and removed by refreshMap.
     */
    private Marker centerMarker;

    /** 定位客户端 */
    private LocationClient locationClient;

    /** 地址解析，逆向地址解析，获取经纬度所在的位置信息 */
    private GeoCoder geoCoder;

    public BaiduMapManagerImpl(Context context) {
        this.context = context;
        markers = new LinkedHashMap<>();
    }

    /**
     * 开始导航
     * @param marker 目的地覆盖物
     */
    private void startNavigation(Marker marker) {
        // Each missing input (marker, user fix or extras) logs and aborts, so no navigation starts
        // with partial data.
        if (marker == null) {
            logger.error("Can not get destination location, navi start fail.");
            return;
        }
        LatLng startLatLng = getUserLatLng();
        if (startLatLng == null) {
            logger.error("Can not get user location, navi start fail.");
            return;
        }
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo == null) {
            logger.error("Can not get marker extra info, navi start fail.");
            return;
        }
        String destTitle = extraInfo.getString("park_name");
        // The start point is labelled with the self_location string, and the destination title
        // comes from the park_name extra.
        NavigationHelper.navigate(context, context.getString(R.string.self_location),
                startLatLng.latitude, startLatLng.longitude,
                destTitle,
                marker.getPosition().latitude, marker.getPosition().longitude
        );
    }

    private void notifyMapClick(double lat, double lng) {
        if (mapViewListener != null) {
            mapViewListener.onMapClick(lat, lng);
        }
    }

    /**
     * 获取用户位置
     * @return 没有定位数据时返回null
     */
    private LatLng getUserLatLng() {
        // Location data is set only by locationListener, so this is null until the client started
        // in onCreate delivers a fix.
        MyLocationData locationData = mapView.getMap().getLocationData();
        return locationData == null ? null : new LatLng(locationData.latitude, locationData.longitude);
    }

    /**
     * 根据覆盖物 id获取覆盖物的额外信息
     * @param overlayId 覆盖物 id
     */
    @Override
    public Bundle getOverlayExtras(Integer overlayId) {
        // An unknown id logs and yields null.
        Marker marker = markers.get(overlayId);
        if (marker == null) {
            logger.error("Can not find marker, id : " + overlayId);
            return null;
        }
        return marker.getExtraInfo();
    }

    @Override
    public Point toScreenLocation(LatLng location) {
        if (location == null) {
            return null;
        }
        // The projection reflects the current zoom and centre, so the same input gives different
        // results once the map moves.
        Projection projection = mapView.getMap().getProjection();
        return projection.toScreenLocation(location);
    }

    @Override
    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        Projection projection = mapView.getMap().getProjection();
        return projection.fromScreenLocation(point);
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    /**
     * 对指定位置进行逆地址解析
     * @param lat
     * @param lng
     */
    @Override
    public void moveTo(double lat, double lng) {
        LatLng ptCenter = new LatLng(lat, lng);
        // Does not change the map status. geoCoder is created in bindView, and the result arrives
        // later in geoCoderListener, which forwards the city and the district, street and number.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    /**
     * 添加标志物
     * @param lat 纬度
     * @param lng 经度
     * @param icon 图标
     * @param extras 提供的额外信息
     * @param overlayId 覆盖物 id
     */
    @Override
    public void addMarker(double lat, double lng, BitmapDescriptor icon, Bundle extras, Integer overlayId) {
        MarkerOptions markerOption = new MarkerOptions().icon(icon)
                .position(new LatLng(lat, lng))
                .extraInfo(extras);
        // Extras should carry req_ts as a long for removeStaleOverlays and park_name for
        // navigation.
        Marker marker = (Marker) mapView.getMap().addOverlay(markerOption);
        // Reusing an id overwrites the entry. The earlier Marker stays on the map but can no
        // longer be reached by id; only the clear in showInfoWindow removes it.
        markers.put(overlayId, marker);
    }

    @Override
    public void removeStaleOverlays(long reqTs) {
        // 移除所有非本次查询的覆盖物
        Iterator<Map.Entry<Integer, Marker>> it = markers.entrySet().iterator();
        while (it.hasNext()) {
            Marker marker = it.next().getValue();
            // Keeps only markers whose req_ts equals reqTs. Bundle.getLong returns 0 for a
            // missing key, so such markers survive only when reqTs is 0.
            if (reqTs == marker.getExtraInfo().getLong("req_ts")) {
                continue;
            }
            // For example, with markers stamped 100, 100 and 200 and reqTs 200, the first two are
            // removed. The icon is recycled to release its bitmap, and the selection is cleared so
            // later selection calls do not touch a removed marker.
            BitmapDescriptor icon = marker.getIcon();
            if (icon != null) {
                icon.recycle();
            }
            if (marker == selectedMarker) {
                selectedMarker = null;
            }
            marker.remove();
            it.remove();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindView(TextureMapView mapView, MapViewListener mapViewListener) {
        this.mapView = mapView;
        this.mapViewListener = mapViewListener;
        // The listener fields registered below are created with the instance, so they already
        // exist here; their callbacks read mapView, which is assigned just above.
        BaiduMap baiduMap = mapView.getMap();

        // 隐藏 zoom 控制按钮
        mapView.showZoomControls(false);
        // 设置 logo 的位置
        mapView.setLogoPosition(LogoPosition.logoPostionCenterBottom);
        // 双击放大地图时以地图中心为中心
        baiduMap.getUiSettings().setEnlargeCenterWithDoubleClickEnable(true);
        // 设置不允许罗盘
        baiduMap.setCompassEnable(false);
        // 设置地图的最大和最小缩放级别
        baiduMap.setMaxAndMinZoomLevel(baiduMap.getMaxZoomLevel() - 2,
                baiduMap.getMinZoomLevel() + 2);
        // 设置定位图标资源
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_geo);
        MyLocationConfiguration.LocationMode mode = MyLocationConfiguration.LocationMode.NORMAL;
        // The false argument turns off direction display for the location icon.
        MyLocationConfiguration configuration = new MyLocationConfiguration(mode, false, bitmap);
        baiduMap.setMyLocationConfiguration(configuration);
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // 为地图状态加上监听器
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        // 设置地图加载监听器，用于动画
        baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
        // 设置地图 marker 监听器
        baiduMap.setOnMarkerClickListener(markerClickListener);
        // 设置地图点击监听
        baiduMap.setOnMapClickListener(mapClickListener);

        // 初始化地址解析对象
        geoCoder = GeoCoder.newInstance();
        // 设置地址解析监听
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
    }

    public void setMapEventListener(MapEventListener mapEventListener) {
        this.mapEventListener = mapEventListener;
    }

    /**
     * 设置覆盖物的额外信息
     * @param overlayId 覆盖物 id
     * @param extras 提供的额外信息
     */
    @Override
    public void setOverlayExtras(Integer overlayId, Bundle extras) {
        Marker marker = markers.get(overlayId);
        if (marker == null) {
            logger.error("Can not find marker, id : " + overlayId);
            return;
        }
        marker.setExtraInfo(extras);
    }

    /**
     * 设置覆盖物的图标
     * @param overlayId 覆盖物 id
     * @param icon 图标
     */
    @Override
    public void setOverlayIcon(Integer overlayId, BitmapDescriptor icon) {
        // With no selection, the current centre is saved for updateOverlayIcon. With a selection,
        // that marker first gets its old icon back and its highlight icon is recycled, so at most
        // one marker is highlighted. For example, after selecting A and then B, A shows its old
        // icon again and lastMapCenter is still the centre from before A was selected.
        if (selectedMarker == null) {
            // 记录地图中心点
            lastMapCenter = mapView.getMap().getMapStatus().target;
        } else { // Recovery last one marker.
            if (selectedMarker.getIcon() != null) {
                selectedMarker.getIcon().recycle();
            }
            selectedMarker.setIcon(previousIcon);
            previousIcon = null;
            selectedMarker = null;
        }
        // For an unknown id, the earlier selection has already been undone and nothing new is
        // selected.
        Marker marker = markers.get(overlayId);
        if (marker == null) {
            logger.error("Can not find marker, id : " + overlayId);
            return;
        }
        // Keeps the old icon for later restoring; setToTop draws the selected marker above the
        // others.
        previousIcon = marker.getIcon();
        marker.setIcon(icon);
        marker.setToTop();
        selectedMarker = marker;
    }

    /**
     * 设置覆盖物的图标和额外信息
     * @param icon 图标
     * @param extras 提供的额外信息
     * @param overlayId 覆盖物 id
     */
    @Override
    public void setMarker(Integer overlayId, BitmapDescriptor icon, Bundle extras) {
        Marker marker = markers.get(overlayId);
        if (marker == null) {
            logger.error("Can not find marker, id : " + overlayId);
            return;
        }
        // Recycles the icon being replaced; the extras are replaced as a whole.
        if (marker.getIcon() != null) {
            marker.getIcon().recycle();
        }
        marker.setIcon(icon);
        marker.setExtraInfo(extras);
    }

    /**
     * 设置覆盖物的可见性
     * @param overlayId 覆盖物 id
     * @param visible 覆盖物可见性
     */
    @Override
    public void setOverlayVisible(Integer overlayId, boolean visible) {
        Marker marker = markers.get(overlayId);
        if (marker == null) {
            logger.error("Can not find marker, id : " + overlayId);
            return;
        }
        // Does nothing when the marker is already in the requested visibility state.
        if (marker.isVisible() == visible) {
            return;
        }
        marker.setVisible(visible);
    }

    /**
     * 将地图中心移动到当前定位位置
     * @param isOverlayInFirstPosition 为 true 时同时缩放到 15 级，否则只移动中心
     */
    @Override
    public void requestLocation(boolean isOverlayInFirstPosition) {
        // Null until the client started in onCreate has delivered its first fix.
        MyLocationData locationData = mapView.getMap().getLocationData();
        if (locationData == null) {
            logger.warn("Location is null");
            return;
        }
        if (isOverlayInFirstPosition) {
            animateToLocation(locationData.latitude, locationData.longitude);
        } else {
            setCenter(locationData.latitude, locationData.longitude);
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void setCenter(double lat, double lng) {
        // newLatLng keeps the current zoom and animates the move; moveCenter instead jumps with
        // setMapStatus.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
        mapView.getMap().animateMapStatus(mapStatusUpdate);
    }

    @Override
    public void removeOverlay(Integer overlayId) {
        Marker marker = markers.get(overlayId);
        if (marker == null) {
            logger.error("Can not find marker, id : " + overlayId);
            return;
        }
        // Clears the selection so a later setOverlayIcon does not restore an icon onto a removed
        // marker.
        if (marker == selectedMarker) {
            selectedMarker = null;
        }
        marker.remove();
        markers.remove(overlayId);
    }

    /**
     * 取消选中覆盖物并设置其图标，地图中心恢复到之前的位置
     * @param overlayId 覆盖物 id
     * @param icon Marker 图标
     */
    @Override
    public void updateOverlayIcon(Integer overlayId, BitmapDescriptor icon) {
        // Acts only when the id names the currently selected marker; any other id logs and leaves
        // everything unchanged.
        if (selectedMarker == null || selectedMarker != markers.get(overlayId)) {
            logger.warn("No selected marker exist");
            return;
        }
        // The marker gets the given icon rather than previousIcon, so previousIcon is recycled
        // because it will not be restored.
        if (selectedMarker.getIcon() != null) {
            selectedMarker.getIcon().recycle();
        }
        selectedMarker.setIcon(icon);
        selectedMarker = null;
        if (previousIcon != null) {
            previousIcon.recycle();
            previousIcon = null;
        }
        // Animates back to the centre saved when the first selection was made, then forgets it, so
        // the return happens only once.
        if (lastMapCenter != null) {
            setCenter(lastMapCenter.latitude, lastMapCenter.longitude);
            lastMapCenter = null;
        }
    }

    @Override
    public void setHeatMapEnabled(boolean pIsEnable) {
        // Turns every map gesture on or off; nothing else changes.
        BaiduMap baiduMap = mapView.getMap();
        if (pIsEnable) {
            baiduMap.getUiSettings().setAllGesturesEnabled(true);
        } else {
            baiduMap.getUiSettings().setAllGesturesEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        // Turns off the location layer before the map view is destroyed.
        mapView.getMap().setMyLocationEnabled(false);
        mapView.onDestroy();
    }

    private BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            // If a fix already exists, animates to it at zoom 15. Otherwise it sets locationReady
            // to false so that locationListener does this animation on the first fix.
            MyLocationData locationData = mapView.getMap().getLocationData();
            if (locationData != null) {
                animateToLocation(locationData.latitude, locationData.longitude);
            } else {
                locationReady = false;
            }
        }
    };

    @Override
    public void moveCenter(double lat, double lng){
        // The target is recorded before setMapStatus so the status-change callbacks, seeing the
        // same target, skip their own reports. The jump is then reported once through
        // onMapDoubleClick.
        currentTarget = new LatLng(lat, lng);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentTarget);
        mapView.getMap().setMapStatus(mapStatusUpdate);
        if (mapViewListener != null) {
            mapViewListener.onMapDoubleClick(lat, lng);
        }
    }

    /**
     * 导航到指定覆盖物
     * @param overlayId 覆盖物 id
     */
    @Override
    public void startNavigation(Integer overlayId) {
        // An unknown id passes null, which the private overload logs and rejects.
        startNavigation(markers.get(overlayId));
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || mapView == null) {
                return;
            }
            // Only the latitude and longitude are copied, with accuracy set to 0.
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(0)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            mapView.getMap().setMyLocationData(data);
            if (mapViewListener != null) {
                // Each fix, arriving about every 1000 ms given the scan span set in onCreate, goes
                // to onMapLongClick and onPositionChanged.
                mapViewListener.onMapLongClick(bdLocation.getLatitude(), bdLocation.getLongitude());
            }
            if (null != mapEventListener ){
                mapEventListener.onPositionChanged(bdLocation.getLatitude(), bdLocation.getLongitude());
            }
            // Runs the animation at most once, and only when the map finished loading before any
            // fix had arrived.
            if (!locationReady) {
                locationReady = true;
                animateToLocation(data.latitude, data.longitude);
            }
        }
    };

    private BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        // The target from the previous finish callback, used to drop a repeated finish at the same
        // centre.
        LatLng lastStatusTarget;
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // Checks the centre 50 ms after a change begins. If it equals currentTarget, as right
            // after moveCenter, onMapReady is skipped; otherwise onMapReady is called.
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LatLng target = mapView.getMap().getMapStatus().target;
                    if (currentTarget != null && currentTarget.latitude == target.latitude &&
                            currentTarget.longitude == target.longitude) {
                        return;
                    }
                    if (mapViewListener != null) {
                        mapViewListener.onMapReady();
                    }
                }
            }, 50);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Two exact coordinate checks filter reports: a repeat of the previous finish, and a
            // centre equal to currentTarget. For example, after moveCenter(30.0, 122.1), a finish
            // at that same point is not reported a second time. Any new centre updates
            // currentTarget and goes to onMapDoubleClick.
            if (lastStatusTarget != null &&
                    lastStatusTarget.latitude == mapStatus.target.latitude &&
                    lastStatusTarget.longitude == mapStatus.target.longitude) {
                return;
            }
            lastStatusTarget = mapStatus.target;
            if (currentTarget != null && currentTarget.latitude == mapStatus.target.latitude &&
                    currentTarget.longitude == mapStatus.target.longitude) {
                return;
            }
            currentTarget = mapStatus.target;

            if (mapViewListener != null) {
                mapViewListener.onMapDoubleClick(currentTarget.latitude, currentTarget.longitude);
            }
        }
    };

    // marker 标注物的监听器
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Clicks on the already selected marker or on a hidden marker are ignored; returning
            // true consumes every marker click.
            if (selectedMarker != marker && marker.isVisible()) {
                if (mapViewListener != null) {
                    mapViewListener.onRestoreState(marker.getExtraInfo());
                }
            }
            return true;
        }
    };

    // 地图点击监听
    private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            notifyMapClick(latLng.latitude, latLng.longitude);
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            // A POI click is reported like a plain map click, using the POI's position, and is
            // consumed.
            notifyMapClick(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
            return true;
        }
    };

    // 地址解析监听器，用于获取经纬度所在的位置信息
    private OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A null result or null address detail forwards nothing.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.getAddressDetail() != null) {
                ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                if(mapViewListener!=null){
                    mapViewListener.onStatus(addressDetail.city, addressDetail.district + addressDetail.street + addressDetail.streetNumber);
                }
                if (null != mapEventListener ){
                    mapEventListener.onMessage(addressDetail.city, addressDetail.district +addressDetail.street +addressDetail.streetNumber);
                }
            }
        }
    };

    public void animateToLocation(double lat, double lng) {
        // Uses zoom level 15 and animates the change.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                new LatLng(lat, lng), 15);
        mapView.getMap().animateMapStatus(mapStatusUpdate);
    }

    @Override
    public void resumeUpdates() {
        if(locationClient!=null){
            // Starts the client created in onCreate. Before onCreate has run this does nothing, and
            // pauseUpdates likewise.
            locationClient.start();
        }
    }

    @Override
    public void pauseUpdates() {
        // Stops the client but keeps it, so resumeUpdates can start it again.
        if(locationClient!=null){
            locationClient.stop();
        }
    }

    @Override
    public void showInfoWindow(){
        // 移除所有覆盖物
        Iterator<Marker> it = markers.values().iterator();
        while (it.hasNext()) {
            Marker marker = it.next();
            BitmapDescriptor icon = marker.getIcon();
            if (icon != null) {
                icon.recycle();
            }
        }
        markers.clear();
        mapView.getMap().clear();
        selectedMarker = null;
    }


    @Override
    public LatLng getCenter(){
        // Returns the selected marker's position, or null when nothing is selected.
        if(selectedMarker==null){
            return  null;
        }else{
            return selectedMarker.getPosition();
        }

    }


    @Override
    public Bundle getCameraExtras(){
        if (selectedMarker == null){
            return null;
        }else{
            return selectedMarker.getExtraInfo();
        }
    }


    @Override
    public void startLocating() {
        // Raises the visible markers in insertion order, so the most recently added visible marker
        // ends up on top.
        for (Marker marker : markers.values()) {
            if (marker.isVisible()) {
                marker.setToTop();
            }
        }

    }

    @Override
    public LatLng getLastLocation() {
        // Null until moveCenter or a status-finish callback sets it.
        return  currentTarget;
    }

    @Override
    public void stopLocating(){
        // Places a pole icon at currentTarget. Each call adds a new marker, and centerMarker keeps
        // only the latest one, which is the one refreshMap removes.
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_center_location_pole))
                .position(currentTarget);
        centerMarker = (Marker) mapView.getMap().addOverlay(markerOption);
    }

    @Override
    public void refreshMap() {
        if (centerMarker != null) {
            centerMarker.remove();
        }
    }


    @Override
    public void onCreate(){
        // Uses bd09ll coordinates to match the Baidu map and a 1000 ms scan span for periodic
        // fixes. The client starts at once; resumeUpdates and pauseUpdates act on this same
        // client.
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

}
