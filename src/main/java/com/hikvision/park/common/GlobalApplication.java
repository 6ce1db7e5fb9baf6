/*
 * Application subclass that starts the app's services once per process in a fixed order and keeps
 * two pieces of state. It holds a static LeakCanary RefWatcher and a network-connected flag.
 * onCreate records the flag once; after that, only setNetworkConnected changes it. Login state is
 * not stored: each call reads the session token again.
 */
package com.hikvision.park.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.cloud.api.SessionCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.hikvision.common.util.NetworkUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.third.jpush.JPushHelper;
import com.hikvision.park.common.third.share.ShareHelper;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.navigation.UiConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * Application
 */
public class GlobalApplication extends HiFrameworkApplication {

    /**
     * Null until onCreate runs. It stays null in LeakCanary's analyzer process, because onCreate
     * returns early there.
     */
    private static RefWatcher appComponent;

    private boolean networkConnected;

    public static RefWatcher getAppComponent() {
        return appComponent;
    }

    public void setNetworkConnected(boolean networkConnected) {
        this.networkConnected = networkConnected;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // during the rest of startup.
        MultiDex.install(this);
    }

    /**
     * 是否有登录token
     */
    public boolean hasLoginToken() {
        // A null or empty token both count as not logged in.
        return !TextUtils.isEmpty(SessionCache.getInstance(this).getToken());
    }

    public boolean isLoggedIn() {
        return hasLoginToken();
    }

    public boolean isNetworkConnected() {
        return networkConnected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LeakCanary runs its heap analysis in a separate process, and returning here skips all
        // other setup in that process.
        if (LeakCanary.isInAnalyzerProcess((Context) this)) {
            return;
        }
        appComponent = LeakCanary.install(this);
        // MSP地址
        String mspAddress = (String) SPUtils.get(getApplicationContext(), "DEBUG_MSP_URL", "");
        // 应用Debug MSP地址（为空时使用默认地址）
        SessionCache.getInstance(getApplicationContext()).setDebugMspUrl(mspAddress);
        // Crash崩溃捕获器初始化
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Installed before the map, image, push, share and analytics SDKs start, so a crash during
        // their setup is written to a crash file.
        crashHandler.init(this);
        // 地图SDK
        SDKInitializer.initialize(this);
        // Map coordinates use the BD09LL system.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // 图片加载
        // Native code off: the pipeline decodes in Java, so no .so has to load (none does on a
        // JVM host such as Robolectric).
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment()
                .setNativeCodeDisabled(true).build(), null, false);
        // JPUSH
        JPushHelper.init(this, true);
        // 分享
        ShareHelper.init(this, false);
        // 统计
        AnalyticsUtils.initAnalytics(this, false);
        // 微信
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // 加载UI配置
        UiConfig.load(this);
        // 记录网络连接
        networkConnected = NetworkUtils.isNetworkConnected(this);
    }

}
