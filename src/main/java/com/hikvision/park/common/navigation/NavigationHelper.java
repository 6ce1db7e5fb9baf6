/*
 * Starts driving directions in an installed map app. navigate chooses between the Baidu route
 * planner and an androidamap route URI, and on the Amap path the coordinates first pass through
 * convertCoordinate.
 */
package com.hikvision.park.common.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.hikvision.common.R;
import com.hikvision.common.util.AppUtils;

import org.apache.log4j.Logger;

public class NavigationHelper {

    private static final Logger logger = Logger.getLogger(NavigationHelper.class);

    public static void navigate(Context context, String origAddress, double startLatitude, double
            startLongitude, String destAddress, double latitude, double longitude) {
        // Amap is used only when it is installed and the Baidu app is not; with neither installed
        // the Baidu call still runs.
        if (AppUtils.isAppInstalled(context, "com.baidu.BaiduMap") ||
                !AppUtils.isAppInstalled(context, "com.autonavi.minimap")) {
            BaiduMapRoutePlan.openBaiduMapDrivingRoute(new RouteParaOption()
                    .startPoint(new LatLng(startLatitude, startLongitude)).startName(origAddress)
                    .endPoint(new LatLng(latitude, longitude)).endName(destAddress), context);
        } else  {
            // Inputs are taken as Baidu coordinates and converted for Amap; the Baidu branch
            // passes them unchanged.
            double[] pStart = convertCoordinate(startLatitude, startLongitude);
            double[] pEnd = convertCoordinate(latitude, longitude);
            Intent intent = new Intent();
            intent.setData(Uri.parse("androidamap://route?sourceApplication="
                    + context.getResources().getString(R.string.app_name)
                    + "&slat=" + pStart[0] + "&slon=" + pStart[1]
                    + "&sname=" + origAddress
                    + "&dlat=" + pEnd[0] + "&dlon=" + pEnd[1]
                    + "&dname=" + destAddress
                    + "&dev=0&m=0&t=2"));
            // Checks for a handler first, so startActivity cannot throw ActivityNotFoundException;
            // with none, only a warning is logged.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                logger.warn("Start navi fail");
            }
        }
    }

    /**
     * 将bd09(百度地图)坐标转化为mars(高德地图)坐标
     */
    private static double[] convertCoordinate(double gLat, double gLon) {
        double pi = Math.PI;
        // Example: lat 30.006, lon 120.0065 give x=120 and y=30. The sine term vanishes and theta
        // shrinks by 0.000003, so the result is about lat 30.0, lon 120.0.
        double x = gLon - 0.0065;
        double y = gLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
        double dLon = z * Math.cos(theta);
        double dLat = z * Math.sin(theta);
        return new double[]{dLat, dLon};
    }
}
