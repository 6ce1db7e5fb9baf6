/*
 * Drives the settings and customer-service screens end to end under Robolectric against the
 * backend started for each test. Each test launches an activity the way the Mine tab would, taps
 * its views and idles the main looper. It then asserts on toasts, dialogs, started intents, stored
 * preferences, and what the server recorded or serves. setUp and tearDown undo state that outlives
 * a single test: the debug flag in preferences, the published version, push and offline-map state,
 * and UiConfig's loaded flags. The helpers cover the repeated steps: tap then idle, wait for a
 * dialog's view, and find a list row by its text once layout has run.
 */
package com.hikvision.park.setting;

import static com.hikvision.park.loginregister.AccountJobsTest.mineTab;
import static com.hikvision.park.loginregister.AccountJobsTest.passTime;
import static com.hikvision.park.loginregister.AccountJobsTest.tapMineItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.cloud.api.SessionCache;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.GlobalApplication;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.common.storage.StoragePaths;
import com.hikvision.park.common.third.jpush.JPushHelper;
import com.hikvision.park.customerservice.CustomerServiceActivity;
import com.hikvision.park.feedback.FeedbackActivity;
import com.hikvision.park.feedback.record.detail.FeedbackRecordDetailActivity;
import com.hikvision.park.feedback.record.list.FeedbackRecordListActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.setting.debug.DebugSettingActivity;
import com.hikvision.park.setting.debug.UIConfigActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.upgrade.UpgradeService;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;
import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;
import msp.MspServer;
import msp.SettingEndpoints;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The settings jobs from SettingActivity (as the Mine tab opens it) and the customer service
 * jobs from CustomerServiceActivity, against the backend replacement: log out, update, about
 * pages, offline maps, debug settings, feedback and its replies, the customer service call; and
 * the rules they rest on.
 */
// a screen tall enough for the Mine tab's and offline maps' lists to lay out every row
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * The account the logged-in tests sign in with through Backend.login.
     */
    private static final String OWNER = "13800000001";

    /**
     * Started in setUp; tests use its url(), add files to its state, and read the calls it
     * recorded.
     */
    private MspServer server;
    private Application app;

    @Before
    public void setUp() {
        // Screens under test reach this server, which is why URLs the app builds are checked
        // against server.url() below.
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The debug flag is kept in preferences across tests; removing it means the debug row
        // starts hidden, as the debug test asserts first.
        SPUtils.remove(app, "DEBUG_MODE");
    }

    @After
    public void tearDown() throws Exception {
        // Null drops the version the update test published, so a later update check again reports
        // that the app is current.
        HiMobileDistributionPlatformDelegate.setPublishedVersion(null);
        JPushInterface.reset();
        MKOfflineMap.reset();
        // UiConfig keeps its flags for the process: back to the bundled ones
        app.deleteFile("ui_config.properties");
        // Clearing the static field makes load read again instead of keeping the flags a test
        // changed.
        Backend.setStatic(UiConfig.class, "properties", null);
        UiConfig.load(app);
    }

    /**
     * setup() runs create, start, resume and visible in one call; the controller is dropped, so
     * the test never pauses or destroys these activities.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs everything due on the main looper after the click, so dialogs, toasts and started
     * intents the click posts are visible to the next assertion.
     */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Formats the app's own string resource, so assertions follow the resources rather than copies
     * of the text.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Waits for a dialog holding the view and returns that view. */
    private static View inDialog(int id) {
        // Polls until the newest dialog contains the view, because an older dialog without it may
        // still be the latest for a moment.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** SettingActivity as the Mine tab's 系统设置 opens it. */
    private static SettingActivity settingsFromMine() {
        return launch(SettingActivity.class, tapMineItem(mineTab().get(), R.string.system_setting));
    }

    private static String get(String url) throws IOException {
        // A plain HTTP request made outside the app, so assertions see exactly what the server
        // returns at that URL; try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** The row of the list whose text view shows the text (after a frame lays the list out). */
    private static View row(RecyclerView list, int textId, String text) {
        // Gives a list that just received data 20 ms to lay out; only laid-out children are
        // searched, which is why the class asks for a tall screen.
        passTime(20);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView textView = list.getChildAt(i).findViewById(textId);
            // contentEquals compares the String against any CharSequence, spanned text included.
            if (textView != null && text.contentEquals(textView.getText())) {
                return list.getChildAt(i);
            }
        }
        // The message lists the child count and every text on the screen, so a failed lookup shows
        // what was there instead.
        throw new AssertionError("no row " + text + " in " + list.getChildCount() + " " + Backend.texts((Activity) list.getContext()));
    }

    @Test
    public void logoutClearsSessionWechatAuthorisationAndPushAlias() {
        Backend.login(OWNER);
        SPUtils.put(app, "AUTH_TYPE", 1);
        // Gives push an alias and a tag, so the test can prove that logout clears both.
        JPushHelper.setAliasAndTags(app, 1001L, Collections.singleton("zhoushan"));
        ShadowLooper.idleMainLooper();
        ActivityController<MainActivity> main = mineTab();
        Intent toSettings = tapMineItem(main.get(), R.string.system_setting);
        // Leaves the main screen stopped as it would be behind settings; it is restarted
        // afterwards to see how it reacts to the logout.
        main.pause().stop();
        SettingActivity settings = launch(SettingActivity.class, toSettings);
        assertTrue(settings.findViewById(R.id.logout_btn).isEnabled());

        tap(settings, R.id.logout_btn);
        assertEquals(string(R.string.confirm_to_logout_or_not), ((TextView) inDialog(R.id.content_tv)).getText().toString());
        tap(inDialog(R.id.positive_btn));

        assertEquals(string(R.string.has_logged_out), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertNull(SessionCache.getInstance(app).getToken());
        assertNull(SessionCache.getInstance(app).getUserInfo());
        assertFalse(SPUtils.contains(app, "AUTH_TYPE"));
        // Either null or empty counts as no alias.
        assertTrue(JPushInterface.getCurrentAlias() == null || JPushInterface.getCurrentAlias().isEmpty());
        assertTrue(JPushInterface.getCurrentTags().isEmpty());
        // back on the Mine tab, which offers to log in; logged out, the button is off
        main.restart().start().resume();
        assertTrue(Backend.texts(main.get()).contains(string(R.string.login_register)));
        // The same intent launched again after logout finds the button disabled.
        SettingActivity again = launch(SettingActivity.class, toSettings);
        assertFalse(again.findViewById(R.id.logout_btn).isEnabled());
    }

    @Test
    public void updateFromSettingsDownloadsThePublishedFile() throws IOException {
        SettingActivity settings = settingsFromMine();
        tap(settings, R.id.version_update_btn);
        // Before anything is published, the check reports that the app is current.
        Backend.waitUntil(() -> string(R.string.version_is_latest).equals(ShadowToast.getTextOfLatestToast()));

        // These bytes are what the server serves for the file; the final get compares against
        // them.
        byte[] apk = "zhoushan park 1.2.0".getBytes("UTF-8");
        DistributionXmlAppInfo published = new DistributionXmlAppInfo();
        published.displayName = "ZhoushanPark";
        published.address = server.url() + server.state().putFile("ZhoushanPark-1.2.0.apk",
                "application/vnd.android.package-archive", apk);
        published.updateInfo = "修复已知问题";
        published.versionCode = "10200";
        published.versionName = "1.2.0";
        published.minVersionCode = "";
        // With this published, the next check finds 1.2.0 and shows its name and update text in
        // the dialog.
        HiMobileDistributionPlatformDelegate.setPublishedVersion(published);
        tap(settings, R.id.version_update_btn);

        assertEquals(string(R.string.found_new_version_format, "1.2.0"),
                ((TextView) inDialog(R.id.title_tv)).getText().toString());
        assertEquals("修复已知问题", ((TextView) inDialog(R.id.content_tv)).getText().toString());
        tap(inDialog(R.id.positive_btn));
        // Confirming starts UpgradeService; Robolectric only records started services, so the test
        // creates the service and delivers the command itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The service stores the id of its download request in preferences; that id is used to
        // find the request it queued.
        long id = (Long) SPUtils.get(app, "DOWNLOAD_ID", 0L);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(published.address, shadowOf(request).getUri().toString());
        // The destination ends in the upgrade folder with the file name from the published
        // address.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("ZhoushanPark/Upgrade/ZhoushanPark-1.2.0.apk"));
        // the download manager fetches what the replacement serves there
        assertEquals("zhoushan park 1.2.0", get(published.address));
    }

    @Test
    public void upgradeInstallsOnlyAFileWithTheNamedMd5() throws IOException {
        // StoragePaths took the external storage of the process's first test; the device keeps it
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.ROOT_DIR).getParentFile().toPath());
        // A file already present under the expected name in the upgrade folder.
        File apk = new File(StoragePaths.UPGRADE_DIR, "ZhoushanPark-1.2.0.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("zhoushan park 1.2.0".getBytes("UTF-8"));
        }
        // The digest given does not match the written bytes. The service must not install, must
        // delete the file, and must queue exactly one new download.
        Intent start = new Intent(app, UpgradeService.class).putExtra("download_url", server.url() + "files/x.apk")
                .putExtra("apk_name", apk.getName()).putExtra("apk_md5", "0123456789abcdef0123456789abcdef");
        Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(apk.exists());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("zhoushan park 1.2.0".getBytes("UTF-8"));
        }
        // With the file's real digest, the next start command installs it through ACTION_VIEW and
        // keeps the file.
        start.putExtra("apk_md5", MD5Utils.getMD5(apk));
        Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 2);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.exists());
    }

    @Test
    public void aboutOpensTheSignedPagesTheServerServes() throws IOException {
        SettingActivity settings = settingsFromMine();
        // The about page opens inside SettingActivity, so its title appears among the activity's
        // texts.
        tap(settings, R.id.about_btn);
        assertTrue(Backend.texts(settings).contains(string(R.string.about)));

        tap(settings, R.id.service_term_btn);
        Intent terms = shadowOf(settings).getNextStartedActivity();
        String url = terms.getStringExtra("web_url");
        // The URL carries the note type and park id first; the signing fields follow the trailing
        // '&'.
        assertTrue(url, url.startsWith(server.url() + "v1/mobile/viewNotes?noteType=98&parkId=0&"));
        CommonWebViewActivity page = launch(CommonWebViewActivity.class, terms);
        assertEquals(string(R.string.service_term), ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The web page shows the terms title and loads exactly the URL from the intent.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(get(url).contains("<h1>用户服务协议</h1>"));
        // the page is signed: a changed field is refused
        assertTrue(get(url.replace("noteType=98", "noteType=99")).contains("\"code\":10001"));

        tap(settings, R.id.privacy_policy_btn);
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        // The privacy row passes its title as an extra, and its URL serves the privacy page.
        assertEquals(string(R.string.privacy_policy), privacy.getStringExtra("web_title"));
        assertTrue(get(privacy.getStringExtra("web_url")).contains("<h1>隐私政策</h1>"));
    }

    @Test
    public void offlineMapDownloadsACityAndKeepsTheWifiSetting() {
        SettingActivity settings = settingsFromMine();
        tap(settings, R.id.offline_map_btn);
        // No map is downloaded yet, so the downloaded list shows its empty text.
        assertTrue(Backend.texts(settings).contains(string(R.string.no_downloaded_offline_map)));
        RecyclerView cities = settings.findViewById(R.id.city_list_recycler_view);
        tap(row(cities, R.id.city_name_tv, "舟山市").findViewById(R.id.download_btn));
        assertEquals(string(R.string.start_download_offline_map_format, "舟山市"), ShadowToast.getTextOfLatestToast());

        RecyclerView downloaded = settings.findViewById(R.id.downloaded_map_recycler_view);
        // Lets the downloaded list receive the new city before its row is looked up.
        ShadowLooper.idleMainLooper();
        TextView state = row(downloaded, R.id.city_name_tv, "舟山市").findViewById(R.id.map_state_tv);
        // Right after the download starts, the row shows 0 progress.
        assertEquals(string(R.string.offline_map_downloading_format, 0), state.getText().toString());
        // After 2 s of device time, the row is looked up again because the list rebinds its rows,
        // and it shows the finished size.
        passTime(2000);
        TextView done = row(downloaded, R.id.city_name_tv, "舟山市").findViewById(R.id.map_state_tv);
        assertEquals(string(R.string.offline_map_downloaded_format, "3.5M"), done.getText().toString());

        CheckBox wifi = settings.findViewById(R.id.update_under_wifi_chk);
        assertFalse(wifi.isChecked());
        tap(wifi);
        // Ticking the box stores a Boolean under this key; comparing with Boolean.TRUE checks the
        // type as well as the value.
        assertEquals(Boolean.TRUE, SPUtils.get(app, "UPDATE_OFFLINE_MAP_UNDER_WIFI", false));
    }

    @Test
    public void debugModeFromTheAboutLogoSetsTheServerForTheNextStart() {
        SettingActivity settings = settingsFromMine();
        // Hidden at first because setUp removed the stored debug flag.
        assertEquals(View.GONE, settings.findViewById(R.id.debug_setting_ll).getVisibility());
        tap(settings, R.id.about_btn);
        // Five taps on the about page's logo turn debug mode on.
        for (int i = 0; i < 5; i++) {
            tap(settings, R.id.app_logo_iv);
        }
        assertEquals(string(R.string.debug_mode_opened), ShadowToast.getTextOfLatestToast());
        // Back from the about page to the settings list, where the debug row now shows.
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.debug_setting_ll).getVisibility());

        tap(settings, R.id.debug_setting_btn);
        DebugSettingActivity debug = launch(DebugSettingActivity.class, shadowOf(settings).getNextStartedActivity());
        EditText address = debug.findViewById(R.id.msp_url_edit);
        // The address shown before any change.
        assertEquals("http://msp-server.example:8180/msp/", address.getText().toString());
        // server.url() ends in '/', and this drops it; the saved value equals server.url(), so
        // saving adds the trailing '/' back.
        String next = server.url().substring(0, server.url().length() - 1);
        address.setText(next);
        shadowOf(debug).clickMenuItem(R.id.save);
        assertTrue(debug.isFinishing());
        assertEquals(server.url(), SPUtils.get(app, "DEBUG_MSP_URL", ""));

        // the next start applies it
        SessionCache.getInstance(app).setDebugMspUrl(null);
        ((GlobalApplication) app).onCreate();
        // onCreate copies the saved address into SessionCache.
        assertEquals(server.url(), SessionCache.getInstance(app).getDebugMspUrl());
    }

    @Test
    public void uiConfigSavedIsWhatTheNextStartLoads() throws Exception {
        // Launched directly with an empty intent, not through debug settings.
        UIConfigActivity config = launch(UIConfigActivity.class, new Intent());
        tap(config, R.id.custom_type_radio_btn);
        assertEquals(View.VISIBLE, config.findViewById(R.id.custom_list_layout).getVisibility());
        // a custom type starts with every feature off
        assertFalse(UiConfig.isBookable());
        tap(config, R.id.book_chk);
        assertTrue(UiConfig.isBookable());
        tap(config, R.id.finish_config_btn);
        // The close button appearing in a dialog marks the save as finished.
        inDialog(R.id.close_btn);
        // The chosen type is kept in preferences; 1 is only the default used by the read.
        assertEquals(5, SPUtils.get(app, "UI_CONFIG_TYPE", 1));

        // a new process starts with nothing loaded
        Backend.setStatic(UiConfig.class, "properties", null);
        UiConfig.load(app);
        assertTrue(UiConfig.isBookable());
        // Features left unticked in the custom type stay off after reloading.
        assertFalse(UiConfig.isBagable());
        assertFalse(UiConfig.isCoupon());
    }

    @Test
    public void feedbackIsSentAndItsReplyRead() {
        Backend.login(OWNER);
        CustomerServiceActivity service = launch(CustomerServiceActivity.class, new Intent());
        tap(service, R.id.feedback_layout);
        FeedbackActivity feedback = launch(FeedbackActivity.class, shadowOf(service).getNextStartedActivity());
        View submit = feedback.findViewById(R.id.submit_btn);
        ((EditText) feedback.findViewById(R.id.content_et)).setText("");
        assertFalse(submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.content_et)).setText("夜间路侧泊位照明不足");
        tap(submit);
        // Submitting finishes the screen once the server answers, so the test waits rather than
        // asserting at once.
        Backend.waitUntil(feedback::isFinishing);
        assertEquals(string(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        SettingEndpoints endpoints = server.area(SettingEndpoints.class);
        // The feedback call carried the logged-in user's id.
        assertEquals("1001", server.lastCall("v1/mobile/feedback").text("userId"));
        // The server adds a reply to the record just stored, so the detail screen has one to show.
        endpoints.reply(endpoints.lastRecordId(), "已通知管理人员处理");

        // A fresh feedback screen, whose menu leads to the record list.
        FeedbackActivity again = launch(FeedbackActivity.class, new Intent());
        shadowOf(again).clickMenuItem(R.id.feedback_record);
        FeedbackRecordListActivity records = launch(FeedbackRecordListActivity.class, shadowOf(again).getNextStartedActivity());
        RecyclerView list = records.findViewById(R.id.feedback_record_list_recycler_view);
        // Waits until the first row is bound with its title view before searching rows by text.
        Backend.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.feedback_title_tv) != null);
        tap(row(list, R.id.feedback_title_tv, "夜间路侧泊位照明不足"));
        FeedbackRecordDetailActivity detail = launch(FeedbackRecordDetailActivity.class, shadowOf(records).getNextStartedActivity());
        // The reply comes from the server after launch, so the test waits for it.
        Backend.waitUntil(() -> Backend.texts(detail).contains(string(R.string.service_reply_format, "已通知管理人员处理")));
        assertTrue(Backend.texts(detail).contains("夜间路侧泊位照明不足"));
    }

    @Test
    public void customerServiceCallsTheServedNumber() {
        // With the permission granted, confirming calls the number directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CustomerServiceActivity service = launch(CustomerServiceActivity.class,
                tapMineItem(mineTab().get(), R.string.customer_service));
        // The number and hours are loaded from the server after launch.
        Backend.waitUntil(() -> Backend.texts(service).contains("0580-2281234"));
        assertTrue(Backend.texts(service).contains(string(R.string.service_time_format, "08:00-20:00")));

        tap(service, R.id.customer_service_phone_layout);
        assertEquals(string(R.string.call_customer_service_format, "0580-2281234"),
                ((TextView) inDialog(R.id.content_tv)).getText().toString());
        // Confirming the dialog starts ACTION_CALL with a tel: URI for the served number.
        tap(inDialog(R.id.positive_btn));
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0580-2281234", call.getDataString());
    }

    @Test
    public void customerServiceDialsWhenCallingIsRefused() {
        // No permission is granted here, so confirming leads to a request for it.
        CustomerServiceActivity service = launch(CustomerServiceActivity.class, new Intent());
        Backend.waitUntil(() -> Backend.texts(service).contains("0580-2281234"));
        tap(service, R.id.customer_service_phone_layout);
        tap(inDialog(R.id.positive_btn));
        // the system asks; the user refuses
        service.onRequestPermissionsResult(0, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        // Refused, the screen falls back to ACTION_DIAL with the same number, which needs no
        // permission.
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0580-2281234", dial.getDataString());
    }
}
