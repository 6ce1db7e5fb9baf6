/*
 * Drives the running GlobalApplication under Robolectric and checks what its background work
 * leaves behind, rather than any screen flow. Each test starts the backend server in setUp, then
 * acts through broadcasts, the shadow looper, or a built activity or service. Results are read
 * from the shadow application (broadcasts sent, services started), the crash folder, the recorded
 * analytics events, or the WebView's client. MKOfflineMap and JAnalyticsInterface are used through
 * static calls and keep what earlier tests did, so tearDown clears both after every test.
 * networkChange is the only way connectivity is fed in: it sets the active network before
 * broadcasting, so the receiver sees the new state when it runs.
 */
package com.hikvision.park.common;

import static com.hikvision.park.loginregister.AccountJobsTest.installWechat;
import static com.hikvision.park.loginregister.AccountJobsTest.passTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.storage.StoragePaths;
import com.hikvision.park.common.third.payment.wxpay.WxPayment;
import com.hikvision.park.setting.SettingActivity;
import com.hikvision.park.setting.offlinemap.OfflineMapUpdateService;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.Event;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import msp.MspServer;

/**
 * The app's background jobs under its own Application: the network-change receiver (and the
 * offline map update it starts on Wi-Fi), crash capture, analytics events, the WeChat re-register
 * receiver, and any web page in CommonWebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

    /**
     * Started fresh by setUp for every test. The web-page test builds its page URL from
     * server.url() and uses the same base to tell the screen's own requests from foreign ones.
     */
    private MspServer server;
    /**
     * The Application that Robolectric created, cast so that isNetworkConnected can be read. Every
     * broadcast sent and service started is read back from its shadow.
     */
    private GlobalApplication app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Both are reached through static calls, so without this the maps, versions and events one
        // test created would still be there in the next.
        MKOfflineMap.reset();
        JAnalyticsInterface.clear();
    }

    /**
     * Lists the action of every broadcast the application has sent since the test began, in
     * sending order, so contains() checks that an action was sent at least once.
     */
    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private void networkChange(NetworkInfo active, NetworkInfo about) {
        // The active network is set before the broadcast because the receiver can ask
        // ConnectivityManager for the current state. A null active network means no connection at
        // all, while about is only the NetworkInfo carried in the intent.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, about));
        // Runs the receiver and anything it posts, so the caller's assertions see the finished
        // reaction.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void networkChangesAreBroadcastAndWifiUpdatesTheOfflineMaps() {
        // A Wi-Fi loss with no active network must leave the application offline and make it
        // broadcast its unavailable action.
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        networkChange(null, lost);
        assertFalse(app.isNetworkConnected());
        assertTrue(broadcastActions().contains("com.hikvision.park.network.unavailable"));

        // Zhoushan's offline map is downloaded, Baidu publishes newer data, updates run on Wi-Fi
        MKOfflineMap offlineMap = new MKOfflineMap();
        // No listener is passed. After start(245), two seconds of simulated time pass before the
        // newer version is published, so the download is the old one.
        offlineMap.init(null);
        offlineMap.start(245);
        passTime(2000);
        // The published size, 4_194_304, is checked again after the update to show that the new
        // data, not the old, was fetched.
        MKOfflineMap.publishNewVersion(245, 4_194_304L);
        SPUtils.put(app, "UPDATE_OFFLINE_MAP_UNDER_WIFI", true);

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        networkChange(wifi, wifi);
        assertTrue(app.isNetworkConnected());
        assertTrue(broadcastActions().contains("com.hikvision.park.network.available"));
        // Robolectric records started services without running them, so the test builds
        // OfflineMapUpdateService itself from the very intent the receiver sent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OfflineMapUpdateService.class.getName(), start.getComponent().getClassName());

        ServiceController<OfflineMapUpdateService> update =
                Robolectric.buildService(OfflineMapUpdateService.class, start).create().startCommand(0, 1);
        assertEquals(MKOLUpdateElement.DOWNLOADING, offlineMap.getUpdateInfo(245).status);
        passTime(2000);
        MKOLUpdateElement updated = offlineMap.getUpdateInfo(245);
        assertEquals(MKOLUpdateElement.FINISHED, updated.status);
        assertEquals(4_194_304L, updated.size);
        assertTrue(shadowOf(update.get()).isStoppedBySelf());
    }

    @Test
    public void crashIsWrittenToTheCrashFolderKeepingTheNewerHalf() throws Exception {
        // The application must have installed CrashHandler as the process-wide default handler
        // when it started; the test fails early if not.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // Reports external storage as mounted so the crash report can be written under CRASH_DIR.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(StoragePaths.CRASH_DIR);
        dir.mkdirs();
        // Ten older reports get last-modified times 1,000,000 ms apart (i=0 gets 1,000,000, i=9
        // gets 10,000,000). That fixes their age order: keeping the newer half removes crash-old-0
        // to -4 and keeps -5 to -9.
        for (int i = 0; i < 10; i++) {
            File old = new File(dir, "crash-old-" + i + ".txt");
            try (FileOutputStream out = new FileOutputStream(old)) {
                out.write('x');
            }
            old.setLastModified(1_000_000L * (i + 1));
        }

        // the handler's work short of ending the process, which uncaughtException does after it
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        // handleException is not public, so it is reached through reflection and must return true.
        // The throwable carries a cause, so the report must show both exceptions.
        handle.setAccessible(true);
        assertEquals(true, handle.invoke(handler, new IllegalStateException("boom", new IOException("disk gone"))));

        // The folder now holds the five newest old reports plus the new one; once the old names
        // are removed, exactly one name must remain.
        List<String> names = new ArrayList<>(Arrays.asList(dir.list()));
        for (int i = 0; i < 5; i++) {
            assertFalse(names.contains("crash-old-" + i + ".txt"));
            assertTrue(names.contains("crash-old-" + (i + 5) + ".txt"));
        }
        names.removeIf(name -> name.startsWith("crash-old-"));
        assertEquals(1, names.size());
        String report = new String(Files.readAllBytes(new File(dir, names.get(0)).toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("versionName=1.1.9"));
        assertTrue(report.contains("java.lang.IllegalStateException: boom"));
        assertTrue(report.contains("java.io.IOException: disk gone"));
    }

    /**
     * Returns the first recorded CountEvent with that id, or null if none was logged.
     * assertNotNull therefore checks that an event fired, while calling a method on a missing
     * result throws NullPointerException.
     */
    private static CountEvent countEvent(String id) {
        for (Event event : JAnalyticsInterface.getEvents()) {
            if (event instanceof CountEvent && id.equals(((CountEvent) event).getEventId())) {
                return (CountEvent) event;
            }
        }
        return null;
    }

    @Test
    public void screensAndTapsAreCountedThroughJAnalytics() {
        // Starts from an empty event and page log, so only what this activity's launch and taps
        // logged is counted.
        JAnalyticsInterface.clear();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.about_btn).performClick();
        // Runs what the about tap posted, so the switch to AboutFragment is logged before the
        // second tap.
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.service_term_btn).performClick();

        assertNotNull(countEvent("set_about"));
        assertEquals("关于", countEvent("set_service_policy").getExtMap().get("childEvent"));
        List<String> pages = JAnalyticsInterface.getPageLog();
        // indexOf gives -1 for a missing entry, so each comparison also needs its later entry to
        // be present. Together they require SettingFragment to start, then end, before
        // AboutFragment starts.
        assertTrue(pages.toString(), pages.indexOf("start:SettingFragment") < pages.indexOf("end:SettingFragment"));
        assertTrue(pages.toString(), pages.indexOf("end:SettingFragment") < pages.indexOf("start:AboutFragment"));
    }

    @Test
    public void wechatRefreshRegistersTheAppWithWechatAgain() {
        // installWechat makes WeChat visible to the package manager. The refresh broadcast must
        // then make the app send WeChat's register broadcast again.
        installWechat();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        ShadowLooper.idleMainLooper();

        // Keeps the last matching broadcast, so if registration was sent more than once, the
        // newest one is checked.
        Intent register = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(intent.getAction())) {
                register = intent;
            }
        }
        assertNotNull(register);
        assertTrue(register.getStringExtra("_mmessage_content").endsWith("appid=" + WxPayment.APP_ID));
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void anyPageShowsInTheWebViewScreenKeptToTheServerUnlessOpened() {
        // putFile returns a path relative to server.url(), so the page lives on the server's own
        // host and its resources fall on the allowed side of the interception below.
        String url = server.url() + server.state().putFile("notice.html", "text/html",
                "<html><body>停车优惠活动</body></html>".getBytes(StandardCharsets.UTF_8));
        // With is_intercept absent, interception is on. The title extra is shown in the title bar.
        Intent intent = new Intent(app, CommonWebViewActivity.class).putExtra("web_url", url).putExtra("web_title", "活动");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        assertEquals("活动", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView(page)).getWebViewClient();
        // A request under server.url() gets null, so the WebView loads it normally. A foreign host
        // gets a response with no data, so that script is never fetched.
        assertNull(client.shouldInterceptRequest(webView(page), server.url() + "files/banner.png"));
        WebResourceResponse blocked = client.shouldInterceptRequest(webView(page), "http://ads.example/track.js");
        assertNull(blocked.getData());

        // With is_intercept false and no title, the app bar is hidden and even the foreign script
        // is let through.
        Intent open = new Intent(app, CommonWebViewActivity.class).putExtra("web_url", url).putExtra("is_intercept", false);
        CommonWebViewActivity untitled = Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
        assertEquals(View.GONE, untitled.findViewById(R.id.app_bar_layout).getVisibility());
        WebViewClient openClient = shadowOf(webView(untitled)).getWebViewClient();
        assertNull(openClient.shouldInterceptRequest(webView(untitled), "http://ads.example/track.js"));
    }
}
