/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * opens the system page where the user grants this app its permissions.
 */
package com.hikvision.common.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class OpenPermissionSettingHelper {

    /**
     * Opens the app's details page in the system settings, where its permissions are granted;
     * the general settings page when that page is missing.
     */
    public void openPermissionSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
