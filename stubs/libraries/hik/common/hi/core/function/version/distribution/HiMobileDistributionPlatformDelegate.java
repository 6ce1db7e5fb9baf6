package hik.common.hi.core.function.version.distribution;

/**
 * Stand-in for the Hi framework's client of the maker's mobile distribution platform, which
 * HiVersion asks for the latest published version of the app. No platform is reached: nothing is
 * published (so there is no newer version) unless a test's own call publishes a version through
 * {@link #setPublishedVersion(DistributionXmlAppInfo)} (not in the real framework).
 */
public class HiMobileDistributionPlatformDelegate {

    private static DistributionXmlAppInfo publishedVersion;

    /** The latest published version, or null when there is none. */
    public DistributionXmlAppInfo fetchLatestVersionInfo() {
        synchronized (HiMobileDistributionPlatformDelegate.class) {
            return publishedVersion;
        }
    }

    /** Not in the real framework: the version the platform reports as latest; null for none. */
    public static synchronized void setPublishedVersion(DistributionXmlAppInfo info) {
        publishedVersion = info;
    }
}
