package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for JShare's WeChat Moments platform.
 */
public class WechatMoments extends Platform {

    public static final String Name = "WechatMoments";

    @Override
    public String getName() {
        return Name;
    }
}
