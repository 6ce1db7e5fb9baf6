/*
 * Reads the app's version name and the Android release once, when constructed, into an
 * insertion-ordered map that ParamsInterceptor adds to form requests. A value is left out of the
 * map when it is empty, or when the package lookup for the version name fails.
 */
package com.cloud.api.sign;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app and device facts that go with every request: the app's version name and the Android
 * release.
 */
public class DeviceInfoProvider {

    private final Map<String, String> params = new LinkedHashMap<>();

    public DeviceInfoProvider(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(versionName)) {
            params.put("appVersion", versionName);
        }
        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            params.put("osVersion", Build.VERSION.RELEASE);
        }
    }

    /**
     * Returns the map itself, not a copy, so whatever a caller puts in it reaches every later
     * request.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
