package com.baidu.mapapi.utils.route;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's BaiduMapRoutePlan. openBaiduMapDrivingRoute opens a driving
 * route in the Baidu Map app (its baidumap:// URI) when something handles it, else the same route
 * on Baidu's web map in a browser, as the real SDK does; BD09 coordinates throughout.
 */
public class BaiduMapRoutePlan {

    private static final String APP_URI = "baidumap://map/direction";
    private static final String WEB_URI = "https://api.map.baidu.com/direction";

    private BaiduMapRoutePlan() {
    }

    /** Returns whether an activity was started. */
    public static boolean openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        if (option == null || context == null || option.startPoint == null || option.endPoint == null) {
            throw new IllegalArgumentException("start point and end point can not be null");
        }
        String query = "origin=" + point(option.startPoint, option.startName)
                + "&destination=" + point(option.endPoint, option.endName)
                + "&mode=driving&coord_type=bd09ll&src=" + Uri.encode(context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URI + "?" + query));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URI + "?" + query + "&output=html"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static String point(LatLng latLng, String name) {
        String point = "latlng:" + latLng.latitude + "," + latLng.longitude;
        return Uri.encode(name == null ? point : point + "|name:" + name);
    }
}
