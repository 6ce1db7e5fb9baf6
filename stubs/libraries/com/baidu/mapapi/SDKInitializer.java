package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK's initializer (com.baidu.mapapi.SDKInitializer). It keeps the
 * application context, which the stand-in's BitmapDescriptorFactory needs to load resources, and
 * the coordinate type the app chose. There is no key check and no native library.
 */
public class SDKInitializer {

    private static Context appContext;
    private static CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    /**
     * Not in the real SDK: the context given to initialize, for the stand-in's other packages. The
     * real SDK refuses to work without one, and so does this.
     */
    public static Context requireContext() {
        if (appContext == null) {
            throw new IllegalStateException(
                    "SDKInitializer.initialize(Context) must be called before using the map SDK");
        }
        return appContext;
    }
}
