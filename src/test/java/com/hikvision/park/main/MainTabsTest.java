/*
 * Opens MainActivity on each of its tabs (0 home, 1 map, 2 mine) against a fresh MspServer, seeds
 * or logs in the state a test needs, and checks the texts shown and where taps lead. next() pops
 * one started activity from Robolectric's queue, so each tap is followed by exactly one read.
 * opened() reduces a login redirect that carries target_class to "login > Target". The tall screen
 * set in @Config gives the RecyclerViews room, so the loops over laid-out children can reach their
 * items. waitFor polls until asynchronous loading has finished.
 */
package com.hikvision.park.main;

import static com.hikvision.park.common.base.BaseJobsTest.tapHomeItem;
import static com.hikvision.park.common.base.BaseJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.cloud.api.SessionCache;
import com.google.android.material.tabs.TabLayout;
import com.hikvision.park.admininvoice.AdminInvoiceActivity;
import com.hikvision.park.adminlock.list.LockListActivity;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.controllock.LockControlListActivity;
import com.hikvision.park.customerservice.CustomerServiceActivity;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.detail.ParkingDetailFragment;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.merchant.coupon.list.MerchantCouponListActivity;
import com.hikvision.park.monitor.MonitoredVehicleListActivity;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.recharge.RechargeActivity;
import com.hikvision.park.search.SearchActivity;
import com.hikvision.park.setting.SettingActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.UserInfoEditActivity;
import com.hikvision.park.user.bag.UserBagListActivity;
import com.hikvision.park.user.book.BookDetailActivity;
import com.hikvision.park.user.book.UserBookOrderListActivity;
import com.hikvision.park.user.collection.UserCollectionListActivity;
import com.hikvision.park.user.coupon.UserCouponListActivity;
import com.hikvision.park.user.message.UserMessageListActivity;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;
import com.hikvision.park.user.park.record.ParkingPayRecordListActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import msp.MspServer;
import msp.State;

/**
 * The three tabs of MainActivity against the backend replacement: what the home, map and mine
 * tabs show, and where each of their entries goes (through the login screen where the code gates
 * it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MainTabsTest {

    private static final String OWNER = "13800000001";
    /**
     * Replaced in every setUp. Tests add records and bookings to server.state() and read lastCall
     * to see which request went out.
     */
    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    /**
     * Every call builds a new activity. mineShowsTheUserCountsAndRoles relies on this to open the
     * Mine tab again after switching users.
     */
    private static MainActivity main(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(tab);
        return main;
    }

    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        // Returns null when nothing was started, which the advert check relies on after the second
        // page is tapped.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The screen a tap opened: the target itself, or the login screen with the target it gates. */
    private static String opened(Activity activity) {
        // A LoginActivity intent carrying target_class becomes, for example, "login >
        // ParkingPayListActivity". A LoginActivity intent without it stays plain "LoginActivity".
        Intent intent = next(activity);
        if (intent.getComponent().getClassName().equals(LoginActivity.class.getName())
                && intent.hasExtra("target_class")) {
            return "login > " + ((Class<?>) intent.getSerializableExtra("target_class")).getSimpleName();
        }
        // The short class name may still contain package segments. The regex removes everything up
        // to the last dot, leaving just the simple name.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * Depth-first and in child order, so the first matching TextView is returned. Returns null if
     * no view's text matches exactly.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only children already laid out are read, and rows without parking_name_tv are skipped, so
     * the list reflects what is on screen rather than the whole adapter.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.parking_name_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * A record with a start time but no end, which the home tab treats as a car parked now.
     */
    private static State.Record parkedNow(String uniqueId, int parkId, String plateNo) {
        State.Record record = new State.Record();
        record.uniqueId = uniqueId;
        record.parkId = parkId;
        record.plateNo = plateNo;
        record.parkStartTime = "2024-05-02 09:00:00";
        return record;
    }

    @Test
    public void homeShowsAdvertsNearestLotBillsBookingAndMessages() {
        Backend.login(OWNER);
        server.state().records.add(parkedNow("R20240002", 101, "浙L12345"));
        State.BookOrder booking = new State.BookOrder();
        booking.orderNo = "B20240001";
        booking.userId = 1001;
        booking.parkId = 102;
        booking.plateNo = "浙L6789D";
        booking.startTime = System.currentTimeMillis();
        booking.endTime = booking.startTime + 3600000;
        booking.orderState = 1;
        server.state().bookOrders.add(booking);
        // Delivering a push message is what makes the unread hint, message_hint_view, visible.
        JPushInterface.deliverMessage(RuntimeEnvironment.getApplication(), "通知", "停车场今日起试运营", "{\"msgType\":1001}");

        // as the splash leaves it: the city located
        SessionCache.getInstance(RuntimeEnvironment.getApplication()).setLocateCity("舟山市");
        MainActivity main = main(0);
        waitFor(() -> main.findViewById(R.id.parking_arrears_tip_tv) != null
                && main.findViewById(R.id.auto_switch_text) != null
                && textOf(main, R.id.parking_name_tv).length() > 0);
        // the nearest lot to the located point, with its free spaces: five berths, one booked
        assertEquals("临城新区地下停车场", textOf(main, R.id.parking_name_tv));
        // Free spaces and the lot's price text are joined by a middle dot on one line.
        assertEquals(text(R.string.left_parking_space_num_format, 4) + "·每小时4元，每日封顶40元",
                textOf(main, R.id.parking_info_tv));
        assertEquals(text(R.string.watch_nearby_parking_with_num_format, 3), textOf(main, R.id.nearby_parking_num_tv));
        // the car parked now, the unpaid bill, the booking and the unread message
        View bill = main.findViewById(R.id.parking_bill_single_item_layout);
        assertEquals("浙L12345", ((TextView) bill.findViewById(R.id.plate_num_tv)).getText().toString());
        assertEquals("定海解放路路侧停车", ((TextView) bill.findViewById(R.id.park_name_tv)).getText().toString());
        // The arrears tip writes the plate with a dot after the province prefix: 浙L12345 shows as
        // 浙L·12345.
        assertEquals(text(R.string.vehicle_has_one_arrears_format, "浙L·12345"), textOf(main, R.id.parking_arrears_tip_tv));
        assertTrue(((TextView) ((ViewGroup) main.findViewById(R.id.auto_switch_text)).getChildAt(0)).getText()
                .toString().startsWith("浙L·6789D"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_hint_view).getVisibility());

        bill.performClick();
        Intent detail = next(main);
        assertEquals(ParkRecordDetailActivity.class.getName(), screen(detail));
        assertEquals("R20240002", detail.getBundleExtra("bundle").getString("unique_id"));
        ((View) main.findViewById(R.id.parking_arrears_tip_tv).getParent()).performClick();
        // The arrears tip opens R20240001, a record already in the backend, not the one this test
        // added.
        assertEquals("R20240001", next(main).getBundleExtra("bundle").getString("unique_id"));
        main.findViewById(R.id.auto_switch_text).performClick();
        Intent bookingDetail = next(main);
        assertEquals(BookDetailActivity.class.getName(), screen(bookingDetail));
        assertEquals("B20240001", bookingDetail.getStringExtra("order_no"));

        // registered at a roadside berth: the grid offers the parking now, and opens it
        tapHomeItem(main, R.string.parking_now);
        // This entry starts its activity only after loading, so the test waits before it reads the
        // queue.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("R20240002", next(main).getBundleExtra("bundle").getString("unique_id"));

        // the adverts of the located city, then the nationwide one; only one with a page opens
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // Two pages, the city's advert and then the nationwide one. Only the first has a web_url,
        // so tapping the second starts nothing.
        assertEquals(2, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        Intent advert = next(main);
        assertEquals(CommonWebViewActivity.class.getName(), screen(advert));
        assertEquals("https://www.service.example/msp/notes/pay-guide", advert.getStringExtra("web_url"));
        pages.getChildAt(1).performClick();
        assertNull(next(main));
    }

    @Test
    public void homeAndMapEntriesOpenTheirScreensThroughLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = main(0);
        waitFor(() -> textOf(main, R.id.parking_name_tv).length() > 0);

        // Logged out, each gated entry starts LoginActivity with target_class naming the screen it
        // should reach after login.
        tapHomeItem(main, R.string.pay_parking_fee);
        assertEquals("login > ParkingPayListActivity", opened(main));
        tapHomeItem(main, R.string.do_bag);
        assertEquals("login > BagableParkingListActivity", opened(main));
        tapHomeItem(main, R.string.book_park);
        assertEquals("login > BookParkingListActivity", opened(main));
        tapHomeItem(main, R.string.vehicle_register);
        // Vehicle registration and the login tip open login without a target.
        assertEquals("LoginActivity", opened(main));
        main.findViewById(R.id.message_layout).performClick();
        assertEquals("login > UserMessageListActivity", opened(main));
        main.findViewById(R.id.scan_qrcode_btn).performClick();
        assertEquals("login > ScanQRCodeActivity", opened(main));
        ((View) withText(main.getWindow().getDecorView(), text(R.string.home_login_tip)).getParent()).performClick();
        assertEquals("LoginActivity", opened(main));

        main.findViewById(R.id.nearest_parking_info_layout).performClick();
        Intent detail = next(main);
        assertEquals(ParkingDetailActivity.class.getName(), screen(detail));
        // With nobody logged in, the nearest lot card still opens the detail of park 102.
        assertEquals(102, detail.getIntExtra("park_id", 0));
        main.findViewById(R.id.navi_tv).performClick();
        assertEquals(Intent.ACTION_VIEW, next(main).getAction());
        // The map mask switches to the map tab. label_layout existing shows that the map
        // fragment's views are in place.
        main.findViewById(R.id.map_click_mask_view).performClick();
        waitFor(() -> main.findViewById(R.id.label_layout) != null);

        // on the map tab: the search bar, and the favourites through login
        main.findViewById(R.id.search_tv).performClick();
        Intent search = next(main);
        assertEquals(SearchActivity.class.getName(), screen(search));
        assertEquals("舟山市", search.getStringExtra("locate_city"));
        main.findViewById(R.id.collection_bt).performClick();
        assertEquals("LoginActivity", opened(main));
    }

    @Test
    public void mapShowsLotsSortsFiltersSearchesAgainAndOpensDetails() {
        Backend.login(OWNER);
        MainActivity main = main(1);
        waitFor(() -> main.findViewById(R.id.mapview) != null);
        BaiduMap map = ((TextureMapView) main.findViewById(R.id.mapview)).getMap();
        RecyclerView list = main.findViewById(R.id.parking_list_recycler_view);
        // Three lots give three markers. Only two list rows are laid out at the sheet's anchor.
        waitFor(() -> map.getMarkers().size() == 3 && list.getChildCount() > 0);
        // a marker per lot with its free spaces; the list, at its anchor, nearest first
        List<Integer> free = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            free.add(marker.getExtraInfo().getInt("left_space_num"));
        }
        // Marker order follows the backend's answer, and each marker carries park_id and
        // left_space_num in its extra info.
        assertEquals(List.of(5, 2, 4), free);
        assertEquals(text(R.string.parking_found_nearby_format, 3), textOf(main, R.id.nearby_info_tv));
        assertEquals(List.of("临城新区地下停车场", "沈家门渔港停车场"), names(list));

        // most free spaces first
        ((TabLayout) main.findViewById(R.id.sort_tab_layout)).getTabAt(1).select();
        waitFor(() -> names(list).get(1).equals("定海解放路路侧停车"));
        // bookable lots only, then all again; roadside berths only
        ViewGroup labels = main.findViewById(R.id.label_layout);
        // Label 1 keeps the bookable lots only. Filtered-out markers are hidden rather than
        // removed, as the 101 and 103 checks show.
        labels.getChildAt(1).performClick();
        waitFor(() -> names(list).equals(List.of("临城新区地下停车场", "沈家门渔港停车场")));
        assertEquals(text(R.string.parking_found_nearby_format, 2), textOf(main, R.id.nearby_info_tv));
        assertFalse(marker(map, 101).isVisible());
        assertTrue(marker(map, 103).isVisible());
        labels.getChildAt(0).performClick();
        waitFor(() -> textOf(main, R.id.nearby_info_tv).equals(text(R.string.parking_found_nearby_format, 3)));
        // The roadside checkbox narrows the list to roadside lots. Tapping it again restores the
        // full list.
        main.findViewById(R.id.roadside_parking_chk).performClick();
        waitFor(() -> names(list).equals(List.of("定海解放路路侧停车")));
        assertEquals(text(R.string.parking_found_nearby_format, 1), textOf(main, R.id.nearby_info_tv));
        main.findViewById(R.id.roadside_parking_chk).performClick();

        // the user drags the map to Dinghai: the lots around there, the far one left out
        map.performDrag(new LatLng(30.016923, 122.106871));
        waitFor(() -> server.lastCall("v1/mobile/mapNearbySearch").text("destLat").startsWith("30.0169")
                && map.getMarkers().size() == 2);

        // a marker opens the lot's detail in the sheet
        map.performMarkerClick(marker(map, 101));
        // Tapping a marker adds a ParkingDetailFragment to the map fragment with from_map set, and
        // shows the bottom sheet.
        waitFor(() -> detailFragment(main) != null);
        assertEquals(101, detailFragment(main).getArguments().getInt("park_id"));
        assertTrue(detailFragment(main).getArguments().getBoolean("from_map"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.parking_detail_bottom_sheet).getVisibility());

        // the favourites popup opens a lot
        main.findViewById(R.id.collection_bt).performClick();
        // The favourites list opens as a PopupWindow. Its rows load asynchronously, hence the
        // second wait.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView collections = popup.getContentView().findViewById(R.id.collection_list_recycler_view);
        waitFor(() -> collections.getChildCount() == 1);
        collections.getChildAt(0).performClick();
        Intent detail = next(main);
        assertEquals(ParkingDetailActivity.class.getName(), screen(detail));
        assertEquals(102, detail.getIntExtra("park_id", 0));

        // back first closes the detail sheet, then takes two presses to leave
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only closes the sheet. The second toasts press_again. Only the
        // third finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        waitFor(() -> main.findViewById(R.id.parking_detail_bottom_sheet).getVisibility() == View.GONE);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(text(R.string.press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /**
     * Finds the marker by the park_id in its extra info. Returns null if no marker carries that
     * id.
     */
    private static Marker marker(BaiduMap map, int parkId) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getExtraInfo().getInt("park_id") == parkId) {
                return marker;
            }
        }
        return null;
    }

    private static Fragment detailFragment(MainActivity main) {
        // The map fragment is found by the tag equal to the map string resource. The detail
        // fragment lives in its child fragment manager.
        Fragment map = main.getSupportFragmentManager().findFragmentByTag(text(R.string.map));
        for (Fragment child : map.getChildFragmentManager().getFragments()) {
            if (child instanceof ParkingDetailFragment) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void mineShowsTheUserCountsAndRoles() {
        Backend.login(OWNER);
        // The backend's app config is put into the session before the Mine tab opens, as both Mine
        // tests do.
        SessionCache.getInstance(RuntimeEnvironment.getApplication())
                .setAppConfigInfo(Backend.result(Backend.api().getAppConfig()));
        MainActivity main = main(2);
        waitFor(() -> main.findViewById(R.id.amount_value_tv) != null
                && main.findViewById(R.id.amount_value_tv).getVisibility() == View.VISIBLE);
        assertEquals("车主小王", textOf(main, R.id.nick_name_tv));
        assertEquals("138****0001", textOf(main, R.id.phone_num_tv));
        RecyclerView counts = main.findViewById(R.id.various_count_info_recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < counts.getChildCount(); i++) {
            shown.add(((TextView) counts.getChildAt(i).findViewById(R.id.item_name_tv)).getText() + " "
                    + ((TextView) counts.getChildAt(i).findViewById(R.id.item_num_tv)).getText());
        }
        // The counts row lists vehicles, favourites, coupons and locks, each with its number.
        assertEquals(List.of("车辆 2", "收藏 1", "优惠券 1", "车位锁 2"), shown);
        assertEquals("¥50.00", textOf(main, R.id.amount_value_tv));
        assertEquals("1", textOf(main, R.id.parking_bill_num_tv));
        assertEquals(View.GONE, main.findViewById(R.id.merchant_manage_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.monitored_vehicle_manage_tv).getVisibility());
        counts.getChildAt(0).performClick();
        assertEquals(PlateListActivity.class.getName(), screen(next(main)));
        main.findViewById(R.id.user_info_layout).performClick();
        assertEquals(UserInfoEditActivity.class.getName(), screen(next(main)));
        // Idling after the tap lets the next tap be taken; see the ButterKnife note below.
        ShadowLooper.idleMainLooper();

        // a merchant and a monitor see their own entries
        Backend.login("13800000002");
        MainActivity merchant = main(2);
        waitFor(() -> merchant.findViewById(R.id.merchant_manage_layout) != null);
        assertEquals(View.VISIBLE, merchant.findViewById(R.id.merchant_manage_layout).getVisibility());
        merchant.findViewById(R.id.merchant_manage_layout).performClick();
        assertEquals(MerchantCouponListActivity.class.getName(), screen(next(merchant)));
        Backend.login("13800000003");
        MainActivity monitor = main(2);
        waitFor(() -> monitor.findViewById(R.id.monitored_vehicle_manage_tv) != null);
        assertEquals(View.GONE, monitor.findViewById(R.id.merchant_manage_layout).getVisibility());
        monitor.findViewById(R.id.monitored_vehicle_manage_tv).performClick();
        assertEquals(MonitoredVehicleListActivity.class.getName(), screen(next(monitor)));
        // ButterKnife takes one tap at a time, the next once the main looper has run
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mineEntriesOpenTheirScreensThroughLogin() {
        SessionCache.getInstance(RuntimeEnvironment.getApplication())
                .setAppConfigInfo(Backend.result(Backend.api().getAppConfig()));
        MainActivity main = main(2);
        waitFor(() -> main.findViewById(R.id.service_item_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.service_item_recycler_view)).getChildCount() > 0);
        List<String> opened = new ArrayList<>();
        for (int list : new int[]{R.id.various_count_info_recycler_view, R.id.main_business_recycler_view,
                R.id.service_item_recycler_view}) {
            RecyclerView items = main.findViewById(list);
            for (int i = 0; i < items.getChildCount(); i++) {
                items.getChildAt(i).performClick();
                // peekNextStartedActivity does not remove the intent. When nothing was started,
                // the tap is recorded as "dialog". Otherwise opened() pops it, so the queue is
                // empty before the next tap.
                opened.add(shadowOf(main).peekNextStartedActivity() == null ? "dialog" : opened(main));
            }
        }
        assertEquals(List.of(
                "login > " + PlateListActivity.class.getSimpleName(),
                "login > " + UserCollectionListActivity.class.getSimpleName(),
                "login > " + UserCouponListActivity.class.getSimpleName(),
                "login > " + LockListActivity.class.getSimpleName(),
                "login > " + ParkingPayListActivity.class.getSimpleName(),
                "login > " + ParkingPayRecordListActivity.class.getSimpleName(),
                "login > " + UserBookOrderListActivity.class.getSimpleName(),
                "login > " + UserBagListActivity.class.getSimpleName(),
                "login > " + RechargeActivity.class.getSimpleName(),
                "login > " + LockControlListActivity.class.getSimpleName(),
                "login > " + AdminInvoiceActivity.class.getSimpleName(),
                "login > " + CustomerServiceActivity.class.getSimpleName(),
                "dialog",
                SettingActivity.class.getSimpleName()), opened);
        main.findViewById(R.id.message_btn).performClick();
        assertEquals("login > " + UserMessageListActivity.class.getSimpleName(), opened(main));
        // The looper is idled between taps so the following click is handled.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.user_info_layout).performClick();
        assertEquals("LoginActivity", opened(main));
        ShadowLooper.idleMainLooper();
    }
}
