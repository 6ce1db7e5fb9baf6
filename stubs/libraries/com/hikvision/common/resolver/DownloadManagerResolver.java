/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * tells whether the system DownloadManager (the downloads provider package) is enabled, and
 * opens the settings page where the user turns it back on.
 */
package com.hikvision.common.resolver;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class DownloadManagerResolver {

    private static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";

    private DownloadManagerResolver() {
    }

    /**
     * False when the user has disabled the downloads provider. Where that package is unknown,
     * the answer is whether the system offers a DownloadManager at all.
     */
    public static boolean isDownloadManagerEnable(Context context) {
        int state;
        try {
            state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOADS_PACKAGE);
        } catch (IllegalArgumentException e) {
            return context.getSystemService(Context.DOWNLOAD_SERVICE) != null;
        }
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    /**
     * Opens the downloads provider's details page, where it is enabled; the list of apps when
     * that page is missing.
     */
    public static void enableDownloadManager(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", DOWNLOADS_PACKAGE, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent apps = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            apps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(apps);
        }
    }
}
