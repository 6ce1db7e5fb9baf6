/*
 * Robolectric tests that drive the parking app's booking screens against an in-process server
 * (MspServer) and check both the screens' texts and the server's State afterwards. Each test
 * starts a fresh server, loads the app config and logs in the owner. It then books through the API
 * or the UI and asserts on balances, order lists and berth occupancy. Static helpers find shown
 * views, climb to list rows, drain started-activity intents, wait for dialogs and poll while
 * moving the main looper's clock forward. The drained intents are consumed, so callers must read
 * them in the order the screens start them.
 */
package com.hikvision.park.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.park.bag.chooseberth.ChooseBerthActivity;
import com.hikvision.park.book.bookberth.BookOrderCreateActivity;
import com.hikvision.park.book.checkorder.BookOrderCheckActivity;
import com.hikvision.park.controllock.ControlLockActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.book.BookDetailActivity;
import com.hikvision.park.user.book.UserBookOrderListActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import msp.BookEndpoints;
import msp.Call;
import msp.MspServer;
import msp.State;

/**
 * Booking (D1-D5): bookable parking, booking a berth and paying, the result, my bookings and a
 * booking opened from the home ticker, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BookJobsTest {

    /**
     * Phone number of the owner that setUp logs in; balance() reads this same user's balance from
     * the server state.
     */
    static final String OWNER = "13800000001";
    /**
     * Server started fresh for each test; its state() is read and edited directly to seed
     * conditions and check results.
     */
    private MspServer server;

    @Before
    public void setUp() {
        // The server is started before anything calls the API, because every later step in setUp
        // talks to it.
        server = Backend.start();
        // The app config is fetched from the server and cached in SessionCache before login, so
        // screens that read it from the cache see the server's values.
        SessionCache.getInstance(Backend.context()).setAppConfigInfo(Backend.result(Backend.api().getAppConfig()));
        Backend.login(OWNER);
    }

    @After
    public void tearDown() {
        // PayTask keeps a result status set by a test (as setResultStatus does below); resetting
        // it stops one test's payment outcome leaking into the next.
        PayTask.reset();
    }

    /** The shown view with exactly the text. */
    public static View viewWithText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text merely contains the string, ignoring case, so
        // the loop below keeps only an exact match.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Hidden views are skipped, so a text that is laid out but not visible does not count.
            // A match that is not a TextView fails on the cast.
            if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        // The failure message lists every text on screen, which shows what was there instead.
        throw new AssertionError("no view shows " + text + " in " + Backend.texts(activity));
    }

    /** The list row that shows the text. */
    public static View row(Activity activity, String text) {
        View view = viewWithText(activity, text);
        // Climbs parents until the next parent is the RecyclerView, which yields the whole item
        // view the adapter bound. The text must sit inside a RecyclerView, or the climb reaches
        // the window root and the cast fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    public static void waitAdvancing(Callable<Boolean> condition) {
        Backend.waitUntil(() -> {
            // Each poll moves the main looper clock 100 ms and runs what falls due, so delayed
            // posts and timers can make the condition true. Waiting without this leaves time-based
            // work pending.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The last activity the activity started of the class, or null. */
    public static Intent started(Activity activity, Class<?> cls) {
        Intent found = null;
        // Every getNextStartedActivity call removes that intent from the queue, so this loop
        // drains all pending starts. When a class was started twice, the last one wins. Later
        // calls see only activities started after this one.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
                intent = shadowOf(activity).getNextStartedActivity()) {
            // Intents with no component, such as implicit ones, are passed over without failing.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                found = intent;
            }
        }
        return found;
    }

    public static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The dialog showing the view, once it shows. */
    public static android.app.Dialog dialogWith(int viewId) {
        // Waits for three things together: a dialog exists, it is showing, and it holds the view.
        // A dialog shown earlier that lacks the view keeps the wait going.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    public static MainActivity main() {
        // setup() runs create, start and resume; idling the looper then runs work the screen
        // posted during those steps.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps the home grid's item with that label. */
    public static void tapHomeItem(Activity activity, int label) {
        GridView grid = activity.findViewById(R.id.main_business_grid_view);
        // getChildAt counts only laid-out children, so a null child is skipped. An item that is
        // not laid out is reported as missing.
        for (int i = 0; i < grid.getCount(); i++) {
            View item = grid.getChildAt(i);
            if (item != null && text(label).equals(((TextView) item.findViewById(R.id.item_name)).getText().toString())) {
                // Position and id are both passed as i, as the grid's listener receives them.
                grid.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no home item " + text(label));
    }

    /** The owner books through the API; the booking's order number. */
    private String book(int parkId, String plateNo, int minutes, int payType, String berthNo) {
        // A null berth number sends berth type 1 with an empty berth. A given one sends type 2
        // with that number. The order number of the booking is returned.
        return Backend.result(Backend.api().postQrOrder(parkId, plateNo, 0, minutes, payType,
                berthNo == null ? 1 : 2, berthNo == null ? "" : berthNo)).getOrderNo();
    }

    private State.BookOrder booking(String orderNo) {
        for (State.BookOrder order : server.state().bookOrders) {
            if (order.orderNo.equals(orderNo)) {
                return order;
            }
        }
        // Returns null when no order has that number.
        return null;
    }

    private State.BookOrder last() {
        // The most recently added order; this throws if the server holds no orders.
        return server.state().bookOrders.get(server.state().bookOrders.size() - 1);
    }

    private int balance() {
        return server.state().userByPhone(OWNER).balance;
    }

    private static ActivityController<BookOrderCreateActivity> createScreen(int parkId, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("park_id", parkId);
        bundle.putString("park_name", name);
        bundle.putString("park_addr", "");
        ActivityController<BookOrderCreateActivity> create = Robolectric.buildActivity(BookOrderCreateActivity.class,
                new Intent().putExtra("bundle", bundle)).setup();
        // The Alipay label appearing is taken as the sign that the screen has loaded its pay
        // methods. Tests may click the pay controls only after this.
        Backend.waitUntil(() -> Backend.texts(create.get()).contains(text(R.string.alipay)));
        return create;
    }

    @Test
    public void bookableParkingNearTheUserAndBookedBefore() {
        // Booking lot 103's general berth first puts that lot at the top of the booked-before list
        // and leaves one free berth there.
        book(103, "浙L12345", 60, 3, null);
        MainActivity main = main();
        tapHomeItem(main, R.string.book_park);
        Activity list = Robolectric.buildActivity(BookParkingListActivity.class,
                started(main, BookParkingListActivity.class)).setup().get();
        Backend.waitUntil(() -> Backend.texts(list).contains(text(R.string.nearby_book_parking)));

        // the lots booked before, latest first, with their free berths now (103's general one is
        // booked), then the bookable lots near the user, nearest first
        List<String> texts = Backend.texts(list);
        // The two section headers split the list. Rows between them belong to booked-before lots;
        // rows after the second belong to nearby lots.
        int booked = texts.indexOf(text(R.string.booked_parking));
        int nearby = texts.indexOf(text(R.string.nearby_book_parking));
        // Each booked-before lot gives three texts in order: name, address and its bookable-berth
        // count. Lot 103 shows 1, and lot 102 shows 5.
        assertEquals(Arrays.asList("沈家门渔港停车场", "舟山市普陀区沈家门滨港路", text(R.string.can_book_berth_num, 1),
                "临城新区地下停车场", "舟山市定海区临城海天大道", text(R.string.can_book_berth_num, 5)),
                texts.subList(booked + 1, nearby));
        assertEquals("临城新区地下停车场", texts.get(nearby + 1));
        // Lot 103 appears a second time after the nearby header, so a lot can sit in both
        // sections.
        assertTrue(texts.lastIndexOf("沈家门渔港停车场") > nearby);
        assertFalse(texts.contains("定海解放路路侧停车"));

        row(list, "临城新区地下停车场").performClick();
        // The row tap's started intent is the next in the queue, because started() above already
        // drained the intents from main.
        Bundle toBook = shadowOf(list).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals(102, toBook.getInt("park_id"));
        assertEquals("临城新区地下停车场", toBook.getString("park_name"));
    }

    @Test
    public void bookABerthChosenOnTheFloorPlanAndPayByBalance() {
        ActivityController<BookOrderCreateActivity> screen = createScreen(102, "临城新区地下停车场");
        Activity create = screen.get();
        // the owner's other car, chosen on the plate list
        create.findViewById(R.id.plate_num_tv).performClick();
        ShadowActivity.IntentForResult toPlates = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(PlateListActivity.class.getName(), toPlates.intent.getComponent().getClassName());
        assertTrue(toPlates.intent.getBundleExtra("bundle").getBoolean("choose_mode"));
        // Delivers the plate list's answer as if the owner picked a plate with color 5. The
        // request intent is handed back so the result matches the pending request.
        shadowOf(create).receiveResult(toPlates.intent, Activity.RESULT_OK,
                new Intent().putExtra("plate_info", new PlateInfo("浙L6789D", 5)));
        // The last pay-methods call is kept so the wait below can tell, by identity, when a newer
        // one arrives for the new plate.
        Call payMethods = server.lastCall("v1/mobile/getPaymentCapacity");
        // Pausing and resuming the screen, as returning from the plate list does, comes before the
        // wait for the new plate's reloads.
        screen.pause().resume();
        // the new plate's berth types, then its packages and their pay methods, whose answers set
        // the choices below again
        Backend.waitUntil(() -> Backend.texts(create).contains("浙L6789D")
                && server.lastCall("v1/mobile/getParkingBerthType").list("plateColorList").contains("5")
                && server.lastCall("v1/mobile/getPaymentCapacity") != payMethods);
        Backend.waitUntil(() -> Backend.texts(create).contains(text(R.string.alipay)));
        // lot 102 has general berths and berths with a lock: the recommended one is offered
        create.findViewById(R.id.has_lock_berth_rb).performClick();
        Backend.waitUntil(() -> Backend.texts(create).contains("B1-001"));
        create.findViewById(R.id.berth_num_layout).performClick();
        // The floor-plan chooser is started only after an answer comes back, so the test waits
        // until it is queued before taking it.
        Backend.waitUntil(() -> shadowOf(create).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toChoose = shadowOf(create).getNextStartedActivityForResult();
        Activity choose = Robolectric.buildActivity(ChooseBerthActivity.class, toChoose.intent).setup().get();
        ShadowLooper.idleMainLooper();
        row(choose, "B1-002").performClick();
        choose.findViewById(R.id.confirm).performClick();
        // The chooser's own result intent carries berth B1-002 back to the booking screen.
        shadowOf(create).receiveResult(toChoose.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        // the second package, then the rules page
        viewWithText(create, "1小时\n5.00元").performClick();
        shadowOf(create).clickMenuItem(R.id.rule);
        // The rules menu opens the web page titled with the booking note.
        assertEquals(text(R.string.book_note), started(create, com.hikvision.park.common.activity.CommonWebViewActivity.class)
                .getStringExtra("web_title"));

        // Balance is already the chosen pay method, with no click.
        assertTrue(((android.widget.RadioButton) create.findViewById(R.id.pay_method_balance_rb)).isChecked());
        create.findViewById(R.id.pay_btn).performClick();
        // Paying ends by finishing the screen after clock-driven steps, hence the advancing wait.
        waitAdvancing(create::isFinishing);

        State.BookOrder booking = last();
        assertEquals("B1-002", booking.berthNo);
        assertEquals("浙L6789D", booking.plateNo);
        assertEquals(5, booking.plateColor);
        // The one-hour package spans 60 × 60 × 1000 = 3,600,000 ms.
        assertEquals(60 * 60 * 1000L, booking.endTime - booking.startTime);
        // The balance is kept in hundredths: the 5.00 package takes 500, from 5000 to 4500.
        assertEquals(5000 - 500, balance());
        Bundle toCheck = started(create, BookOrderCheckActivity.class).getBundleExtra("bundle");
        assertEquals(booking.orderNo, toCheck.getString("order_no"));
        assertEquals("临城新区地下停车场", toCheck.getString("park_name"));
    }

    @Test
    public void aBookingNeedsAPlateAndAPackageAndMayTakeABerthFromAList() {
        // a user without plates is asked to add one
        Backend.login("13800000002");
        Activity noPlate = createScreen(102, "临城新区地下停车场").get();
        noPlate.findViewById(R.id.pay_btn).performClick();
        assertEquals(text(R.string.please_add_vehicle), ShadowToast.getTextOfLatestToast());
        // The server refuses the same order too, with its add-a-vehicle message, so the rule holds
        // without the screen.
        assertTrue(Backend.error(Backend.api().postQrOrder(102, "", 0, 30, 1, 1, "")).getMessage()
                .contains("请先添加车辆"));

        // lot 103 has no floor plan: its berths are chosen from a list
        Backend.login(OWNER);
        Activity listed = createScreen(103, "沈家门渔港停车场").get();
        listed.findViewById(R.id.has_lock_berth_rb).performClick();
        Backend.waitUntil(() -> Backend.texts(listed).contains("SJM-01"));
        listed.findViewById(R.id.berth_num_layout).performClick();
        android.app.Dialog berths = dialogWith(R.id.berth_rv);
        RecyclerView berthList = berths.findViewById(R.id.berth_rv);
        // Lot 103 offers one lock berth, so the list dialog has exactly one row.
        assertEquals(1, berthList.getAdapter().getItemCount());
        berthList.getChildAt(0).performClick();
        // Tapping a row both closes the dialog and writes its berth number on the screen.
        assertFalse(berths.isShowing());
        assertEquals("SJM-01", ((TextView) listed.findViewById(R.id.berth_tv)).getText().toString());

        // a lot without packages can't be booked: the tip closes the screen
        server.state().lot(103).bookPackages.clear();
        Bundle bundle = new Bundle();
        bundle.putInt("park_id", 103);
        Activity noPackage = Robolectric.buildActivity(BookOrderCreateActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        android.app.Dialog tip = dialogWith(R.id.content_tv);
        assertEquals(text(R.string.book_package_not_config),
                ((TextView) tip.findViewById(R.id.content_tv)).getText().toString());
        tip.findViewById(R.id.close_btn).performClick();
        // Closing the tip finishes the screen.
        assertTrue(noPackage.isFinishing());
        // Nothing in this test created an order, so the last order is still the seeded one.
        assertEquals("B20240001", last().orderNo);
    }

    @Test
    public void aBerthTakenMeanwhileOrAnUnpaidAlipayOrderBooksNothingAPaidOneBooks() {
        // Orders already seeded, the base for counting new ones below.
        int seeded = server.state().bookOrders.size();
        Activity create = createScreen(102, "临城新区地下停车场").get();
        create.findViewById(R.id.has_lock_berth_rb).performClick();
        Backend.waitUntil(() -> Backend.texts(create).contains("B1-001"));
        // meanwhile the berth is booked for the owner's other car
        book(102, "浙L6789D", 30, 3, "B1-001");
        create.findViewById(R.id.pay_btn).performClick();
        Backend.waitUntil(() -> "该车位已被预订，请重新选择车位".equals(ShadowToast.getTextOfLatestToast()));
        // Only the API booking was added; the refused one left no order.
        assertEquals(seeded + 1, server.state().bookOrders.size());
        // The window now to now + 1 ms checks that the API booking holds the berth at this moment.
        assertTrue(BookEndpoints.berthTaken(server.state(), 102, "B1-001", server.state().now(),
                server.state().now() + 1));

        // a general berth paid by Alipay, which answers that the user cancelled
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registers a package with this name in the shadow package manager, so lookups for it find
        // it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        create.findViewById(R.id.general_berth_rb).performClick();
        create.findViewById(R.id.pay_method_alipay_rb).performClick();
        create.findViewById(R.id.pay_btn).performClick();
        Backend.waitUntil(() -> text(R.string.payment_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled payment leaves the order count unchanged and opens no result screen.
        assertEquals(seeded + 1, server.state().bookOrders.size());
        assertNull(started(create, BookOrderCheckActivity.class));

        // paid this time: the order takes effect through the order-effect call
        PayTask.setResultStatus("9000");
        create.findViewById(R.id.pay_btn).performClick();
        waitAdvancing(create::isFinishing);
        assertEquals(seeded + 2, server.state().bookOrders.size());
        // A general-berth booking has no berth number.
        assertNull(last().berthNo);
        // The Alipay answer text is forwarded to the server in the order-effect call's payResult.
        assertTrue(server.lastCall("v1/mobile/takeBookOrderEffect").text("payResult").contains("alipay_trade_app_pay_response"));
        assertEquals(last().orderNo, started(create, BookOrderCheckActivity.class)
                .getBundleExtra("bundle").getString("order_no"));
    }

    @Test
    public void theResultCountsDownToItsEndAndNavigates() {
        String orderNo = book(102, "浙L12345", 30, 3, "B1-001");
        Bundle bundle = new Bundle();
        bundle.putString("park_name", "临城新区地下停车场");
        bundle.putString("order_no", orderNo);
        Activity result = Robolectric.buildActivity(BookOrderCheckActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        Backend.waitUntil(() -> Backend.texts(result).contains(text(R.string.berth_number, "B1-001")));
        // Depending on how many seconds have passed, the 30-minute countdown shows 00:30 or 00:29.
        Backend.waitUntil(() -> Backend.texts(result).contains("00:30") || Backend.texts(result).contains("00:29"));
        List<String> texts = Backend.texts(result);
        assertTrue(texts.contains(text(R.string.book_success)));
        assertTrue(texts.contains("浙L12345"));

        result.findViewById(R.id.navi_img_btn).performClick();
        Intent navigation = shadowOf(result).getNextStartedActivity();
        // The navigation intent's destination starts with lot 102's coordinates.
        assertTrue(navigation.getData().getQueryParameter("destination").startsWith("latlng:29.988521,122.204518"));

        // the countdown ends with the booking
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
        assertTrue(Backend.texts(result).toString().contains("本次预订已于"));
        assertTrue(result.findViewById(R.id.back_btn).isShown());
    }

    @Test
    public void myBookingsShowTheirStatesAndAreCancelledRebookedOrTheirLockControlled() {
        String valid = book(102, "浙L12345", 60, 3, "B1-001");
        // the seed's booking at lot 102 has finished
        String refunding = book(102, "浙L6789D", 30, 1, "B1-002");
        // Paid on the server and then cancelled through the API, this booking shows as refunding
        // in the list.
        server.state().payOrder(refunding);
        Backend.result(Backend.api().cancelBookOrder(refunding, String.valueOf(server.state().now())));
        // the valid one began 11 minutes ago: a cancel now gets half back
        booking(valid).startTime -= 11 * 60 * 1000L;

        MainActivity main = main();
        main.selectTab(2);
        Backend.waitUntil(() -> Backend.texts(main).contains(text(R.string.book_order)));
        row(main, text(R.string.book_order)).performClick();
        Activity list = Robolectric.buildActivity(UserBookOrderListActivity.class,
                started(main, UserBookOrderListActivity.class)).setup().get();
        Backend.waitUntil(() -> Backend.texts(list).contains(text(R.string.cancel_refunding)));
        View validRow = row(list, text(R.string.berth_number, "B1-001"));
        // The seeded, finished booking has no berth number, so its row shows the no-lock-berth
        // label.
        View finishedRow = row(list, text(R.string.berth_number, text(R.string.no_lock_berth)));
        assertEquals(text(R.string.book_valid), ((TextView) validRow.findViewById(R.id.order_state_tv)).getText());
        assertEquals(text(R.string.book_finish), ((TextView) finishedRow.findViewById(R.id.order_state_tv)).getText());

        finishedRow.findViewById(R.id.rebook_btn).performClick();
        Bundle rebook = started(list, BookOrderCreateActivity.class).getBundleExtra("bundle");
        assertEquals(102, rebook.getInt("park_id"));
        // Rebooking carries the finished booking's lot and plate into a new booking screen.
        assertEquals("浙L12345", ((PlateInfo) rebook.getSerializable("plate_info")).getPlateNo());

        validRow.findViewById(R.id.control_lock_btn).performClick();
        // Controlling the lock hands the booking's berth and lot to the lock screen as a HikLock.
        HikLock lock = (HikLock) started(list, ControlLockActivity.class).getBundleExtra("bundle")
                .getSerializable("hik_lock");
        assertEquals("B1-001", lock.getBerthNo());
        assertEquals(Integer.valueOf(102), lock.getParkId());

        int before = balance();
        validRow.findViewById(R.id.cancel_btn).performClick();
        android.app.Dialog preview = dialogWith(R.id.confirm_to_cancel_tv);
        // The preview offers 2.50, half of the 5.00 paid for the hour-long booking.
        assertEquals(text(R.string.confirm_to_cancel_order_format, "2.50"),
                ((TextView) preview.findViewById(R.id.confirm_to_cancel_tv)).getText().toString());
        preview.findViewById(R.id.positive_btn).performClick();
        Backend.waitUntil(() -> text(R.string.book_order_canceled).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, booking(valid).orderState);
        // The refund is 250 hundredths, 2.50, added back to the balance.
        assertEquals(before + 250, balance());
        Backend.waitUntil(() -> Backend.texts(list).contains(text(R.string.refund_success)));
    }

    @Test
    public void aBookingFromTheHomeTickerIsCancelledWithAFullRefund() {
        String orderNo = book(102, "浙L12345", 30, 3, "B1-001");
        MainActivity main = main();
        // The home ticker is filled in once the owner's bookings load, so the test waits for it
        // before tapping.
        Backend.waitUntil(() -> main.findViewById(R.id.auto_switch_text) != null);
        main.findViewById(R.id.auto_switch_text).performClick();
        Intent toDetail = started(main, BookDetailActivity.class);
        assertEquals(orderNo, toDetail.getStringExtra("order_no"));

        Activity detail = Robolectric.buildActivity(BookDetailActivity.class, toDetail).setup().get();
        Backend.waitUntil(() -> Backend.texts(detail).contains(text(R.string.book_valid)));
        // The cancel button shows only once the detail has loaded, and the test taps it only after
        // that.
        Backend.waitUntil(() -> detail.findViewById(R.id.cancel_btn) != null && detail.findViewById(R.id.cancel_btn).isShown());
        List<String> texts = Backend.texts(detail);
        assertTrue(texts.contains("临城新区地下停车场"));
        assertTrue(texts.contains(text(R.string.berth_number, "B1-001")));

        int before = balance();
        detail.findViewById(R.id.cancel_btn).performClick();
        android.app.Dialog preview = dialogWith(R.id.confirm_to_cancel_tv);
        // This booking has not yet run 11 minutes, and the full 3.00 paid is offered back.
        assertEquals(text(R.string.confirm_to_cancel_order_format, "3.00"),
                ((TextView) preview.findViewById(R.id.confirm_to_cancel_tv)).getText().toString());
        preview.findViewById(R.id.positive_btn).performClick();
        Backend.waitUntil(() -> Backend.texts(detail).contains(text(R.string.refund_success)));
        // 300 hundredths, the full 3.00, are added back.
        assertEquals(before + 300, balance());
        // After the cancel, B1-001 is no longer held at this moment.
        assertFalse(BookEndpoints.berthTaken(server.state(), 102, "B1-001", server.state().now(),
                server.state().now() + 1));
    }
}
