/*
 * Static wrapper over the JiGuang JShare SDK. init sets debug mode and registers QQ and WeChat app
 * credentials. The authorize, removeAuthorize and user-info calls translate the app's own integer
 * platform codes into SDK platform names.
 */
package com.hikvision.park.common.third.share;

import android.content.Context;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatformConfig;
import cn.jiguang.share.wechat.Wechat;

public class ShareHelper {
    /**
     * The only code that getPlatformName recognises.
     */
    public static final int PLATFORM_WECHAT = 1;
    public static void removeAuthorize(int platform) {
        JShareInterface.removeAuthorize(getPlatformName(platform), null);
    }

    public static void authorize(int platform, AuthListener listener) {
        JShareInterface.authorize(getPlatformName(platform), listener);
    }

    public static void init(Context context, boolean debug) {
        JShareInterface.setDebugMode(debug);

        PlatformConfig platformConfig = new PlatformConfig();
        platformConfig.setQQ("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
                .setWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        JShareInterface.init(context, platformConfig);
    }

    /**
     * Only PLATFORM_WECHAT maps to an SDK name. Any other code yields an empty string, which is
     * still passed on to the SDK call.
     */
    private static String getPlatformName(int platform) {
        switch (platform) {
            case PLATFORM_WECHAT:
                return Wechat.Name;
            default:
                return "";
        }
    }

    public static void getUserInfo(int platform, AuthListener listener) {
        JShareInterface.getUserInfo(getPlatformName(platform), listener);
    }
}
