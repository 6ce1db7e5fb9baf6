package hik.common.hi.core.function.version;

import android.text.TextUtils;

import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;
import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;

/**
 * Stand-in for the Hi framework's version check (the maker's framework, not served). It asks its
 * delegate for the latest published version; calls block and may run off the main thread, as the
 * app runs them. isNeedUpgrade compares dotted version names number by number ("1.1.9" is older
 * than "1.1.10"). With nothing published, getLatestVersion is null and no upgrade is needed.
 */
public class HiVersion {

    private static final HiVersion INSTANCE = new HiVersion();

    private volatile HiMobileDistributionPlatformDelegate delegate;

    private HiVersion() {
    }

    public static HiVersion getInstance() {
        return INSTANCE;
    }

    public void setVersionDelegate(HiMobileDistributionPlatformDelegate delegate) {
        this.delegate = delegate;
    }

    /** The latest published version name, or null when nothing is published or no delegate is set. */
    public String getLatestVersion() {
        DistributionXmlAppInfo info = getLatestVersionInfo();
        return info == null ? null : info.versionName;
    }

    /** The latest published version, or null. */
    public DistributionXmlAppInfo getLatestVersionInfo() {
        HiMobileDistributionPlatformDelegate current = delegate;
        return current == null ? null : current.fetchLatestVersionInfo();
    }

    /** Whether latestVersion is newer than currentVersion; false when either is empty. */
    public boolean isNeedUpgrade(String currentVersion, String latestVersion) {
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(latestVersion)) {
            return false;
        }
        String[] current = currentVersion.trim().split("\\.");
        String[] latest = latestVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(current.length, latest.length); i++) {
            int c = part(current, i);
            int l = part(latest, i);
            if (l != c) {
                return l > c;
            }
        }
        return false;
    }

    /** A missing part counts as 0; a part counts by its leading digits ("2-beta" is 2). */
    private static int part(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String digits = parts[index].replaceAll("\\D.*$", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
