package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for JShare's WeChat (chat) platform.
 */
public class Wechat extends Platform {

    public static final String Name = "Wechat";

    @Override
    public String getName() {
        return Name;
    }
}
