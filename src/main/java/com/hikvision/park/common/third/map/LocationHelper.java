/*
 * Keeps one Baidu location client, plus the last accepted position and address, in static fields,
 * so every LocationHelper instance shares them. init creates or replaces the client and keeps its
 * started state, start, request and stop act only on an existing client, and the shared listener
 * records each accepted fix. The methods after getAddress delegate to the ones above under other
 * names.
 */
package com.hikvision.park.common.third.map;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

public class LocationHelper {

    private static LocationClient locationClient;
    private static LatLng lastLatLng;
    private static Address address;
    private static BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            }
            int locType = bdLocation.getLocType();
            // Only GPS, network, offline and cache fix types are stored; any other result keeps
            // the previous position and address.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
                return;
            }
            // Stays null until the first accepted fix.
            lastLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            address = bdLocation.getAddress();
        }
    };

    public void start() {
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void init(Context context) {
        boolean wasStarted = false;
        // Re-running init stops a running client and unregisters the listener before building a
        // new one. For example, calling init twice while started leaves the new client running on
        // the newer context.
        if (locationClient != null) {
            wasStarted = locationClient.isStarted();
            if (wasStarted) {
                locationClient.stop();
            }
            locationClient.unRegisterLocationListener(locationListener);
        }
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        if (wasStarted) {
            locationClient.start();
        }
    }

    public void request() {
        if (locationClient != null && locationClient.isStarted()) {
            // Does nothing unless the client exists and is started.
            locationClient.requestLocation();
        }
    }

    public void stop() {
        // The client is discarded only when it was running. After that, start does nothing until
        // init runs again; stopping a client that was never started keeps it, so start can still
        // run it.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
    }

    public LatLng getLastLatLng() {
        return lastLatLng;
    }

    public Address getAddress() {
        return address;
    }

    /*
     * Other names callers use for the methods above.
     */

    public void startLocation() {
        start();
    }

    public void requestLocation() {
        request();
    }

    public void refresh() {
        request();
    }

    public void stopLocation() {
        stop();
    }

    public void release() {
        stop();
    }

    public LatLng getLatLng() {
        return getLastLatLng();
    }

    public Address getLocation() {
        return getAddress();
    }
}
