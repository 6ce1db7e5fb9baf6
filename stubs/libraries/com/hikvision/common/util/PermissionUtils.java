/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * runtime permissions by type. A type is an index into REQUEST_PERMISSIONS and is also the
 * request code, so the answer to a request arrives in the caller's onRequestPermissionsResult
 * with that code.
 */
package com.hikvision.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtils {

    /** Denied for good: the user has to grant it in the system settings. */
    private static final int STATE_OPEN_IN_SETTINGS = 1;
    /** Granted. */
    private static final int STATE_GRANTED = 2;

    /**
     * By type: 0 phone calls, 1 phone state, 2 camera, 3 location, 4 storage.
     */
    public static final String[] REQUEST_PERMISSIONS = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String PREFS = "common_permissions";

    public interface OnPermissionStateListener {

        /**
         * @param requestCode the permission type that was checked
         * @param checkResult 2 when granted, 1 when the user has to grant it in settings
         */
        void onPermissionStateListener(int requestCode, int checkResult);
    }

    private PermissionUtils() {
    }

    public static boolean checkSelfPermissionWrapper(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Granted: the listener gets STATE_GRANTED (2). Never asked, or denied once: the system asks
     * the user, and the answer goes to the activity's onRequestPermissionsResult, not the
     * listener. Denied with "don't ask again": the listener gets STATE_OPEN_IN_SETTINGS (1).
     */
    public static void checkPermissionStatus(Activity activity, int type,
                                             OnPermissionStateListener listener) {
        String permission = REQUEST_PERMISSIONS[type];
        if (checkSelfPermissionWrapper(activity, permission)) {
            listener.onPermissionStateListener(type, STATE_GRANTED);
        } else if (!wasAsked(activity, type)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            markAsked(activity, type);
            ActivityCompat.requestPermissions(activity, permissionsToRequest(type), type);
        } else {
            listener.onPermissionStateListener(type, STATE_OPEN_IN_SETTINGS);
        }
    }

    /**
     * As for an activity; the answer to a request goes to the fragment's
     * onRequestPermissionsResult.
     */
    @SuppressWarnings("deprecation")
    public static void checkPermissionStatus(Fragment fragment, int type,
                                             OnPermissionStateListener listener) {
        Context context = fragment.requireContext();
        String permission = REQUEST_PERMISSIONS[type];
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionStateListener(type, STATE_GRANTED);
        } else if (!wasAsked(context, type)
                || fragment.shouldShowRequestPermissionRationale(permission)) {
            markAsked(context, type);
            fragment.requestPermissions(permissionsToRequest(type), type);
        } else {
            listener.onPermissionStateListener(type, STATE_OPEN_IN_SETTINGS);
        }
    }

    /**
     * Location is asked together with coarse location, as Android 12 requires.
     */
    private static String[] permissionsToRequest(int type) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(REQUEST_PERMISSIONS[type])) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        return new String[]{REQUEST_PERMISSIONS[type]};
    }

    private static boolean wasAsked(Context context, int type) {
        return prefs(context).getBoolean(REQUEST_PERMISSIONS[type], false);
    }

    private static void markAsked(Context context, int type) {
        prefs(context).edit().putBoolean(REQUEST_PERMISSIONS[type], true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
