package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.NamedPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Location SDK's LocationClient. It has no GPS or network: every fix
 * reports the location a setting gives, to the registered listeners on the main thread after the
 * call returns. start() reports a first fix and then one every scan span (if 1000 ms or more)
 * until stop(); requestLocation() reports one more while started.
 * <p>
 * The setting, for tests and runs (not in the real SDK): {@link #setMockLocation(double, double)}
 * or {@link #setMockLocation(double, double, Address)}, {@link #setMockLocationUnavailable()},
 * {@link #resetMockLocation()}. Without one, the system property {@code baidu.location}
 * ("latitude,longitude") gives the point, else 29.985, 122.207 (BD09) in Zhoushan. Unless a test
 * gives the address, it is that of the nearest named place (NamedPlaces), and is reported only when
 * the option asks for an address.
 */
public final class LocationClient {

    public static final String LOCATION_PROPERTY = "baidu.location";
    private static final double DEFAULT_LATITUDE = 29.985;
    private static final double DEFAULT_LONGITUDE = 122.207;
    /** What the real SDK reports for the coordinates of a failed fix. */
    private static final double NO_COORDINATE = 4.9E-324;

    private static boolean mockSet;
    private static boolean mockUnavailable;
    private static double mockLatitude;
    private static double mockLongitude;
    private static Address mockAddress;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            report();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener == null) {
            throw new IllegalStateException("please set a non-null listener");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    /** Returns 0 when a fix will be reported, 1 when the client is not started. */
    public int requestLocation() {
        // Never returns 2 (no listener registered) or 6 (requests too close together), codes the
        // real SDK gives.
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    report();
                }
            }
        });
        return 0;
    }

    /** Not in the real SDK: later fixes report this point, with the nearest named place's address. */
    public static synchronized void setMockLocation(double latitude, double longitude) {
        setMockLocation(latitude, longitude, null);
    }

    /** Not in the real SDK: later fixes report this point and address. */
    public static synchronized void setMockLocation(double latitude, double longitude, Address address) {
        mockSet = true;
        mockUnavailable = false;
        mockLatitude = latitude;
        mockLongitude = longitude;
        mockAddress = address;
    }

    /** Not in the real SDK: later fixes fail (TypeServerError, no point, empty address). */
    public static synchronized void setMockLocationUnavailable() {
        mockSet = false;
        mockUnavailable = true;
        mockAddress = null;
    }

    /** Not in the real SDK: back to the system property or the default point. */
    public static synchronized void resetMockLocation() {
        mockSet = false;
        mockUnavailable = false;
        mockAddress = null;
    }

    private void report() {
        BDLocation location = currentFix(option);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private static synchronized BDLocation currentFix(LocationClientOption option) {
        Address empty = new Address.Builder().build();
        if (mockUnavailable) {
            return new BDLocation(BDLocation.TypeServerError, NO_COORDINATE, NO_COORDINATE, empty);
        }
        double latitude = DEFAULT_LATITUDE;
        double longitude = DEFAULT_LONGITUDE;
        Address address = null;
        if (mockSet) {
            latitude = mockLatitude;
            longitude = mockLongitude;
            address = mockAddress;
        } else {
            double[] property = parseProperty(System.getProperty(LOCATION_PROPERTY));
            if (property != null) {
                latitude = property[0];
                longitude = property[1];
            }
        }
        if (!option.isNeedAddress) {
            address = empty;
        } else if (address == null) {
            NamedPlaces.Place place = NamedPlaces.nearest(new LatLng(latitude, longitude));
            address = place == null ? empty : new Address.Builder()
                    .country("中国")
                    .province(place.province)
                    .city(place.city)
                    .district(place.district)
                    .street(place.street)
                    .streetNumber(place.streetNumber)
                    .build();
        }
        int type = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(type, latitude, longitude, address);
    }

    private static double[] parseProperty(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
