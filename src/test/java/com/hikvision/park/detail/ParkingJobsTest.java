/*
 * Drives the lot screens that take a park_id (detail, favourites list, navigation and sharing)
 * against the backend server's state, which each test edits directly before or during the flow.
 * setUp starts the server, and openDetail builds ParkingDetailActivity and waits until the lot's
 * name shows. Assertions then read the screen's texts, toasts and started intents, plus the
 * owner's server-side collections list. Helpers install map apps into the package manager and mark
 * share clients valid, which steers the screen's choice of target app. JShareInterface keeps the
 * last share and the client validity across calls, so tearDown resets it after each test.
 */
package com.hikvision.park.detail;

import static com.hikvision.park.testing.Backend.texts;
import static com.hikvision.park.testing.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.park.book.bookberth.BookOrderCreateActivity;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.collection.UserCollectionListActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import msp.MspServer;
import msp.State;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A lot's detail, favourites, navigating to a lot and sharing it, from the
 * screens the app opens with a park_id, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingJobsTest {

    /**
     * Seed account whose collections the tests read. Its list already holds lot 102, as the 已收藏
     * shown at first on 102's detail confirms.
     */
    private static final String OWNER = "13800000001";
    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        JShareInterface.reset();
    }

    private static ParkingDetailActivity openDetail(int parkId, String name) {
        // The detail is loaded asynchronously, so the helper waits until the lot's name appears
        // among the screen's texts before returning.
        Intent intent = new Intent(Backend.context(), ParkingDetailActivity.class).putExtra("park_id", parkId);
        final ParkingDetailActivity activity = Robolectric.buildActivity(ParkingDetailActivity.class, intent)
                .setup().get();
        waitUntil(() -> texts(activity).contains(name));
        return activity;
    }

    /** A car parked in the lot now: an ongoing record, which takes one free space. */
    private void park(int parkId) {
        State.Record record = new State.Record();
        // The id uses the current record count, so each added record gets a distinct id.
        record.uniqueId = "R-test-" + server.state().records.size();
        record.parkId = parkId;
        record.plateNo = "浙L99999";
        record.parkStartTime = "2024-05-02 08:00:00";
        server.state().records.add(record);
    }

    /** MainActivity on its Mine tab, as the user opens it. */
    private static Activity mineTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        waitUntil(() -> texts(main).contains("推荐给好友"));
        return main;
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(Activity activity, String text) {
        // Takes the first view showing the text and climbs to the ancestor whose parent is the
        // RecyclerView, which is the row itself, so the row's own click listener runs. The text
        // must exist and must sit inside a RecyclerView row.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private State.User owner() {
        return server.state().userByPhone(OWNER);
    }

    @Test
    public void detailShowsTheLotAndCollectsIt() {
        Backend.login(OWNER);
        // One ongoing record in lot 102 takes a space, so the detail must show 4 free of 5 total.
        park(102);
        final ParkingDetailActivity activity = openDetail(102, "临城新区地下停车场");
        List<String> shown = texts(activity);
        assertTrue(shown.containsAll(Arrays.asList("已收藏", "舟山市定海区临城海天大道", "空余车位4个", "总车位5个",
                "每小时4元，每日封顶40元", "包月", "预约")));

        // The lot starts collected, so the first tap removes it and the second adds it back. Each
        // result is checked both on screen and in the server's list.
        activity.findViewById(R.id.collect_tv).performClick();
        waitUntil(() -> texts(activity).contains("收藏"));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(owner().collections.contains(102));
        activity.findViewById(R.id.collect_tv).performClick();
        waitUntil(() -> texts(activity).contains("已收藏"));
        assertEquals(Arrays.asList(102), owner().collections);

        activity.findViewById(R.id.book_btn).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookOrderCreateActivity.class.getName(), book.getComponent().getClassName());
        // The booking screen gets park_id inside a bundle extra, not as a top-level extra.
        assertEquals(102, book.getBundleExtra("bundle").getInt("park_id"));
    }

    /** Booking and bags only while the lot operates; collecting needs a login. */
    @Test
    public void closedLotOffersNoBookingOrBag() {
        // The lot is marked closed before the screen loads. No one is logged in, so the collect
        // tap must lead to LoginActivity.
        server.state().lot(102).isOperating = 0;
        ParkingDetailActivity activity = openDetail(102, "临城新区地下停车场");
        assertTrue(activity.findViewById(R.id.operating_state_tv).isShown());

        activity.findViewById(R.id.book_btn).performClick();
        assertEquals("该停车场暂停营业，暂不能预约或包月", ShadowToast.getTextOfLatestToast());
        // Resetting the toast proves that the bag tap raised its own toast rather than the booking
        // one being read twice.
        ShadowToast.reset();
        activity.findViewById(R.id.bag_btn).performClick();
        assertEquals("该停车场暂停营业，暂不能预约或包月", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.collect_tv).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A lot collected elsewhere after the detail loaded is collected once. */
    @Test
    public void collectingTwiceKeepsOneFavourite() {
        Backend.login(OWNER);
        final ParkingDetailActivity activity = openDetail(103, "沈家门渔港停车场");
        // The server collects 103 behind the screen, which still shows it uncollected, so the tap
        // asks to collect again; the list must still hold 103 only once.
        Backend.result(Backend.api().collectParking(103));
        activity.findViewById(R.id.collect_tv).performClick();
        waitUntil(() -> texts(activity).contains("已收藏"));
        assertEquals(Arrays.asList(102, 103), owner().collections);
    }

    @Test
    public void favouritesListGreysARemovedLotAndDeletesIt() {
        Backend.login(OWNER);
        // 101 is added to the favourites and then deleted on the server, so its row must show a
        // greyed notice instead of lot data.
        owner().collections.addAll(Arrays.asList(101, 103));
        server.state().lot(101).isDelete = 1;
        Activity main = mineTab();
        tapRow(main, "收藏");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCollectionListActivity.class.getName(), opened.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(UserCollectionListActivity.class, opened).setup().get();
        final RecyclerView list = activity.findViewById(R.id.collection_list_recycler_view);
        waitUntil(() -> texts(activity).contains("临城新区地下停车场"));
        // newest first: 103, the removed 101, 102
        View removed = list.getChildAt(1);
        assertEquals("定海解放路路侧停车", ((TextView) removed.findViewById(R.id.parking_name_tv)).getText().toString());
        assertEquals("该停车场已被删除", ((TextView) removed.findViewById(R.id.parking_attrs_tv)).getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.form_light_gray),
                ((TextView) removed.findViewById(R.id.parking_name_tv)).getCurrentTextColor());
        // A live lot's row keeps its cancel button hidden; the removed row's button is tapped
        // below to delete it.
        assertFalse(list.getChildAt(0).findViewById(R.id.cancel_btn).isShown());

        // Tapping the removed row only repeats the notice and opens no detail.
        removed.performClick();
        assertEquals("该停车场已被删除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        removed.findViewById(R.id.cancel_btn).performClick();
        waitUntil(() -> !texts(activity).contains("定海解放路路侧停车"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deletion row 0 is still lot 103, and its tap opens the detail with park_id 103 as
        // a plain int extra.
        assertEquals(Arrays.asList(102, 103), owner().collections);

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("park_id", 0));
    }

    private static void installMapApp(String packageName, String scheme) {
        // Registers a package with one activity handling ACTION_VIEW in the default category for
        // the given URI scheme, so both a package lookup and an implicit intent with that scheme
        // find it.
        ShadowPackageManager packages = shadowOf(Backend.context().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".RouteActivity");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(component, filter);
    }

    /** Baidu Map takes BD09 points; AMap, used when only it is installed, GCJ-02 ones. */
    @Test
    public void navigateOpensTheMapApp() throws Exception {
        // With only AMap present, its androidamap URI is used with a converted point. The expected
        // 29.9456 − 0.0060 and 122.3022 − 0.0065 are rough GCJ-02 values, hence the 0.0005
        // tolerance.
        installMapApp("com.autonavi.minimap", "androidamap");
        ParkingDetailActivity activity = openDetail(103, "沈家门渔港停车场");
        activity.findViewById(R.id.navi_tv).performClick();
        Uri route = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("androidamap", route.getScheme());
        assertEquals("沈家门渔港停车场", route.getQueryParameter("dname"));
        assertEquals(29.9456 - 0.0060, Double.parseDouble(route.getQueryParameter("dlat")), 0.0005);
        assertEquals(122.3022 - 0.0065, Double.parseDouble(route.getQueryParameter("dlon")), 0.0005);

        // Once Baidu Map is installed too, it is chosen, and the destination keeps the lot's
        // stored point to six decimals with its name. The origin ends with 我的位置.
        installMapApp("com.baidu.BaiduMap", "baidumap");
        activity.findViewById(R.id.navi_tv).performClick();
        route = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("baidumap://map/direction", route.toString().substring(0, route.toString().indexOf('?')));
        assertEquals("latlng:29.945632,122.302174|name:沈家门渔港停车场", route.getQueryParameter("destination"));
        assertTrue(route.getQueryParameter("origin").endsWith("|name:我的位置"));
    }

    /** The shared link opens the backend's page of the lot; without QQ the user is told. */
    @Test
    public void shareSendsTheLotsPage() throws Exception {
        ParkingDetailActivity activity = openDetail(103, "沈家门渔港停车场");
        // Both WeChat clients are marked valid so their options work. QQ is left invalid, which
        // the second share checks.
        JShareInterface.setClientValid(Wechat.Name, true);
        JShareInterface.setClientValid(WechatMoments.Name, true);
        activity.findViewById(R.id.share_tv).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wechat_tv).performClick();
        waitUntil(() -> !dialog.isShowing());
        String url = JShareInterface.getLastShared().getUrl();
        assertTrue(url, url.startsWith(server.url() + "v1/mobile/shareParkingLot?parkId=103&"));
        // Fetching the link must give a page with the lot's name and 2/2 free spaces, since lot
        // 103 has no ongoing record in this test.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String html = page.body().string();
            assertEquals(200, page.code());
            assertTrue(html, html.contains("沈家门渔港停车场") && html.contains("剩余车位：2/2"));
        }
        // Changing only parkId while keeping the rest of the query must be refused with code
        // 10001, so the extra parameters match lot 103 alone.
        try (Response forged = new OkHttpClient().newCall(new Request.Builder()
                .url(url.replace("parkId=103", "parkId=102")).build()).execute()) {
            assertTrue(forged.body().string().contains("\"code\":10001"));
        }

        activity.findViewById(R.id.share_tv).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_tv).performClick();
        waitUntil(() -> "QQ未安装".equals(ShadowToast.getTextOfLatestToast()));

        // Mine's 推荐给好友 recommends the app through the same dialog
        tapRow(mineTab(), "推荐给好友");
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_moments_tv).performClick();
        ShadowLooper.idleMainLooper();
        // The app recommendation shares the app's title and a shareApp URL carrying appId instead
        // of a lot page.
        assertEquals("舟山停车", JShareInterface.getLastShared().getTitle());
        assertTrue(JShareInterface.getLastShared().getUrl().startsWith(server.url() + "v1/mobile/shareApp?appId="));
    }
}
