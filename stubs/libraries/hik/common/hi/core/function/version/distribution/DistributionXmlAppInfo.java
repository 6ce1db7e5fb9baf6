package hik.common.hi.core.function.version.distribution;

/**
 * Stand-in for the Hi framework's description of an app version published on the distribution
 * platform: name, download address, release notes, version code and name, and the lowest version
 * code still allowed (empty when the update is optional).
 */
public class DistributionXmlAppInfo {

    public String displayName;
    public String address;
    public String updateInfo;
    public String minVersionCode;
    public String versionCode;
    public String versionName;
}
