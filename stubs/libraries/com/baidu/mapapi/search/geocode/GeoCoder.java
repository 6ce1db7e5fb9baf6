package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.NamedPlaces;

/**
 * Stand-in for the Baidu Search SDK's GeoCoder. reverseGeoCode answers, on the main thread after
 * the call returns, with the address of the named place nearest the point (NamedPlaces, by
 * haversine distance, within 100 km), or RESULT_NOT_FOUND. No network.
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns whether the search was started. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            throw new IllegalArgumentException("option or location can not be null");
        }
        if (destroyed) {
            return false;
        }
        NamedPlaces.Place place = NamedPlaces.nearest(option.location);
        ReverseGeoCodeResult.AddressComponent detail = null;
        String address = null;
        if (place != null) {
            detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = place.province;
            detail.city = place.city;
            detail.district = place.district;
            detail.street = place.street;
            detail.streetNumber = place.streetNumber;
            address = place.formattedAddress();
        }
        // Unlike the real GeoCoder's result, this one holds no POI list. It carries only the
        // queried point, the formatted address and the five address parts.
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, address, detail);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
