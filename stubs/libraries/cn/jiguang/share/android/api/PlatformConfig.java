package cn.jiguang.share.android.api;

/**
 * Stand-in for JShare's PlatformConfig: the app keys of the platforms the app uses. The stand-in
 * JShareInterface refuses platforms not configured here (error 40012); the WeChat keys serve
 * Wechat and WechatMoments.
 */
public class PlatformConfig {

    String wechatAppId;
    String qqAppId;

    /**
     * Drops appSecret, which the real config keeps.
     */
    public PlatformConfig setWechat(String appId, String appSecret) {
        wechatAppId = appId;
        return this;
    }

    public PlatformConfig setQQ(String appId, String appKey) {
        qqAppId = appId;
        return this;
    }
}
