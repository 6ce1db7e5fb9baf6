/*
 * Robolectric tests of the bag flows, each run against a backend replacement that setUp starts
 * before storing the app config in SessionCache, logging in OWNER and giving that user a balance
 * of 100000. A test builds each screen from the intent the screen before it started, waits for the
 * texts the backend's answers put on screen, and then checks both the views and the server's
 * State. The helpers hand back the State's own bag objects. Screen, dialog and row helpers come
 * from BookJobsTest; buy makes bags through the API when a test needs one before the UI opens.
 */
package com.hikvision.park.bag;

import static com.hikvision.park.book.BookJobsTest.dialogWith;
import static com.hikvision.park.book.BookJobsTest.row;
import static com.hikvision.park.book.BookJobsTest.started;
import static com.hikvision.park.book.BookJobsTest.text;
import static com.hikvision.park.book.BookJobsTest.viewWithText;
import static com.hikvision.park.book.BookJobsTest.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.PlateInfo;
import com.google.android.material.tabs.TabLayout;
import com.hikvision.park.bag.checkorder.BagOrderCheckActivity;
import com.hikvision.park.bag.chooseberth.ChooseBerthActivity;
import com.hikvision.park.bag.renew.RenewActivity;
import com.hikvision.park.bag.suitableparkings.SuitableParkingListActivity;
import com.hikvision.park.book.BookJobsTest;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.helper.DateShift;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.bag.UserBagListActivity;
import com.hikvision.park.user.bag.adminvehicle.AdminBagVehicleActivity;
import com.hikvision.park.user.bag.detail.BagDetailActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import msp.BagEndpoints;
import msp.MspServer;
import msp.State;

/**
 * Bags (E1-E6): bag-able parking, buying a bag, my bags and a bag's detail, renewing, cancelling
 * and the vehicles on a bag, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BagJobsTest {

    /**
     * The phone number the test user is logged in under and looked up by in the server state.
     */
    static final String OWNER = "13800000001";
    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        SessionCache.getInstance(Backend.context()).setAppConfigInfo(Backend.result(Backend.api().getAppConfig()));
        Backend.login(OWNER);
        // Amounts are in hundredths: 100000 is 1000.00, enough for the two month cards of 40000
        // (shown as ¥400) that the renewal test pays for.
        owner().balance = 100000;
    }

    /**
     * Looked up on each call rather than kept, so assertions read the balance as the server holds
     * it at that moment.
     */
    private State.User owner() {
        return server.state().userByPhone(OWNER);
    }

    /** The owner buys a bag at lot 102 through the API, paid by balance. */
    private State.Bag buy(int pkgType, String berthNo, String startTime, String... plateNos) {
        // Builds a colour list parallel to the plates: 5 for 浙L6789D and 0 for any other, the same
        // colours the PlateInfo objects in these tests carry. Without a berth, the berth type sent
        // is 1 with an empty berth number; with one, it is 2 with that number.
        List<String> colors = new ArrayList<>();
        for (String plateNo : plateNos) {
            colors.add(plateNo.equals("浙L6789D") ? "5" : "0");
        }
        Backend.result(Backend.api().getOrderList(102, Arrays.asList(plateNos), colors, berthNo == null ? 1 : 2,
                berthNo == null ? "" : berthNo, startTime, pkgType, 1, 3, ""));
        // Returns the last bag in the state list, the server's own object, so changes the server
        // later makes to it show through the test's reference.
        return server.state().bags.get(server.state().bags.size() - 1);
    }

    private static String today(int plusDays) {
        // ISO yyyy-MM-dd, the form the bag dates are compared in below; today(-1) is yesterday,
        // used for a start in the past.
        return LocalDate.now().plusDays(plusDays).toString();
    }

    private static ActivityController<BagOrderCreateActivity> createScreen(Intent intent) {
        ActivityController<BagOrderCreateActivity> screen = Robolectric.buildActivity(BagOrderCreateActivity.class,
                intent).setup();
        // setup() alone does not wait for the backend, so the screen is used only once the Alipay
        // option's text is on it.
        Backend.waitUntil(() -> Backend.texts(screen.get()).contains(text(R.string.alipay)));
        return screen;
    }

    private static Intent createIntent(int parkId, boolean multiple) {
        // The create screen reads these values from a Bundle under the extra "bundle". The plate
        // 浙L12345, colour 0, is the one the lot list passes on in bagableParkingNearTheUser.
        Bundle bundle = new Bundle();
        bundle.putInt("park_id", parkId);
        bundle.putString("park_name", "临城新区地下停车场");
        bundle.putBoolean("is_support_multiple", multiple);
        bundle.putString("plate_no", "浙L12345");
        bundle.putInt("plate_color", 0);
        return new Intent().putExtra("bundle", bundle);
    }

    /** Chooses the plates on the plate list the screen opened, then comes back to it. */
    private static void choosePlates(ActivityController<?> screen, PlateInfo... plates) {
        // Robolectric gives null when nothing was started for result, so the next line then fails.
        // The pending intent must also be the plate list. The screen is stopped before
        // receiveResult and restarted after it, as it would be while another activity was in
        // front.
        ShadowActivity.IntentForResult toPlates = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(PlateListActivity.class.getName(), toPlates.intent.getComponent().getClassName());
        screen.pause().stop();
        shadowOf(screen.get()).receiveResult(toPlates.intent, Activity.RESULT_OK, new Intent()
                .putExtra("is_multiple", true).putExtra("plate_infos", new ArrayList<>(Arrays.asList(plates))));
        screen.restart().start().resume();
    }

    /** Turns the wheel as the user would, telling its listener. */
    private static void turn(NumberPicker wheel, int value) {
        // NumberPicker.setValue does not call the value-change listener, so the listener is called
        // by hand with the old and new value, as a user's scroll would.
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private static void wheels(View view, List<NumberPicker> wheels) {
        // Collects depth-first in child order; the date test reads the result as year, month, day,
        // so that is the order the pickers must have in the dialog's layout.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** My bags, from the mine tab. */
    private static Activity myBags() {
        // Opens the main screen's tab at index 2, then the bag list from its row. Waiting for
        // either a renew button or the no-bag text lets callers use this with or without bags.
        MainActivity main = BookJobsTest.main();
        main.selectTab(2);
        Backend.waitUntil(() -> Backend.texts(main).contains(text(R.string.bag_manage)));
        row(main, text(R.string.bag_manage)).performClick();
        Activity list = Robolectric.buildActivity(UserBagListActivity.class,
                started(main, UserBagListActivity.class)).setup().get();
        Backend.waitUntil(() -> list.findViewById(R.id.renew_btn) != null || Backend.texts(list)
                .contains(text(R.string.no_bag_month_card)));
        return list;
    }

    @Test
    public void bagableParkingNearTheUser() {
        MainActivity main = BookJobsTest.main();
        BookJobsTest.tapHomeItem(main, R.string.do_bag);
        Activity list = Robolectric.buildActivity(BagableParkingListActivity.class,
                started(main, BagableParkingListActivity.class)).setup().get();
        Backend.waitUntil(() -> Backend.texts(list).contains("临城新区地下停车场"));
        List<String> texts = Backend.texts(list);
        // Only the relative order is checked, so other lots may sit between the two.
        assertTrue(texts.indexOf("临城新区地下停车场") < texts.indexOf("定海解放路路侧停车"));
        assertFalse(texts.contains("沈家门渔港停车场"));

        row(list, "临城新区地下停车场").performClick();
        // The row's click starts the next screen asynchronously, so started() is called only once
        // Robolectric has an intent queued.
        Backend.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Bundle toCreate = started(list, BagOrderCreateActivity.class).getBundleExtra("bundle");
        assertEquals(102, toCreate.getInt("park_id"));
        assertTrue(toCreate.getBoolean("is_support_multiple"));
        assertEquals("浙L12345", toCreate.getString("plate_no"));
    }

    @Test
    public void buyAMonthCardForTwoPlatesFromAPickedStartAndPayByBalance() {
        ActivityController<BagOrderCreateActivity> screen = createScreen(createIntent(102, true));
        Activity create = screen.get();
        create.findViewById(R.id.plate_info_layout).performClick();
        choosePlates(screen, new PlateInfo("浙L12345", 0), new PlateInfo("浙L6789D", 5));
        Backend.waitUntil(() -> create.findViewById(R.id.start_time_tv).isClickable());
        // Plates are shown with a dot after the province and letter: 浙L6789D appears as 浙L·6789D.
        assertTrue(Backend.texts(create).contains("浙L·6789D"));

        // the start, three days on, from the picker
        create.findViewById(R.id.start_time_tv).performClick();
        // The picker is the latest dialog; its wheels are found by walking its window's view tree,
        // not by id.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker.getWindow().getDecorView(), wheels);
        LocalDate start = LocalDate.now().plusDays(3);
        turn(wheels.get(0), start.getYear());
        turn(wheels.get(1), start.getMonthValue());
        turn(wheels.get(2), start.getDayOfMonth());
        picker.findViewById(R.id.confirm_btn).performClick();
        // The expected end comes from the app's own DateShift. The next line pins its rule with a
        // fixed case: 2020-03-01 plus one month is 2020-03-31, the day before the same date a
        // month on.
        String end = DateShift.shiftDate(start.toString(), 1);
        // a month from the first of a month ends on that month's last day
        assertEquals("2020-03-31", DateShift.shiftDate("2020-03-01", 1));
        assertEquals(end, ((TextView) create.findViewById(R.id.end_time_tv)).getText().toString());

        // the lots the bag serves, and the notes (ButterKnife takes one tap per looper turn)
        ShadowLooper.idleMainLooper();
        create.findViewById(R.id.associated_parking_tv).performClick();
        // started() reads the intent this click queued; the lots screen built from it must list
        // lot 102 itself and 定海解放路路侧停车.
        Intent toLots = started(create, SuitableParkingListActivity.class);
        Activity lots = Robolectric.buildActivity(SuitableParkingListActivity.class, toLots).setup().get();
        Backend.waitUntil(() -> Backend.texts(lots).contains("定海解放路路侧停车"));
        assertTrue(Backend.texts(lots).contains("临城新区地下停车场"));
        shadowOf(create).clickMenuItem(R.id.rule);
        assertEquals(text(R.string.bag_note), started(create, CommonWebViewActivity.class).getStringExtra("web_title"));

        create.findViewById(R.id.pay_btn).performClick();
        // The create screen finishes once payment goes through; the server's bag is read only
        // after that.
        waitAdvancing(create::isFinishing);
        // Index 0 is this purchase only because no bag exists before it in this test.
        State.Bag bag = server.state().bags.get(0);
        assertEquals(Arrays.asList("浙L12345", "浙L6789D"), Arrays.asList(bag.plates.get(0).plateNo, bag.plates.get(1).plateNo));
        assertEquals(start.toString(), bag.startDate);
        assertEquals(end, bag.endDate);
        // Two plates cost one package price: the balance drops once by 40000, from 100000 to
        // 60000.
        assertEquals(100000 - 40000, owner().balance);

        Intent toCheck = started(create, BagOrderCheckActivity.class);
        // The check screen is opened with the order number of the bag's first purchase record and
        // must show the new plate and both dates.
        assertEquals(bag.records.get(0).orderNo, toCheck.getBundleExtra("bundle").getString("order_no"));
        Activity check = Robolectric.buildActivity(BagOrderCheckActivity.class, toCheck).setup().get();
        Backend.waitUntil(() -> Backend.texts(check).contains(text(R.string.bag_success)));
        assertTrue(Backend.texts(check).containsAll(Arrays.asList("浙L·6789D", start.toString(), end)));
    }

    @Test
    public void aBagOnABerthChosenOnTheFloorPlanStartsTodayAndTakesTheBerth() {
        ActivityController<BagOrderCreateActivity> screen = createScreen(createIntent(102, true));
        Activity create = screen.get();
        // Choosing the berth option makes the screen load berths; B1-001 appearing is the sign
        // that they have come.
        create.findViewById(R.id.has_lock_berth_rb).performClick();
        Backend.waitUntil(() -> Backend.texts(create).contains("B1-001"));
        create.findViewById(R.id.berth_num_layout).performClick();
        Backend.waitUntil(() -> shadowOf(create).peekNextStartedActivityForResult() != null);
        // The floor plan is a separate activity started for result; its result intent is handed
        // back by hand through receiveResult.
        ShadowActivity.IntentForResult toChoose = shadowOf(create).getNextStartedActivityForResult();
        Activity choose = Robolectric.buildActivity(ChooseBerthActivity.class, toChoose.intent).setup().get();
        // Runs pending main-looper tasks before the berth row is looked up.
        ShadowLooper.idleMainLooper();
        row(choose, "B1-002").performClick();
        choose.findViewById(R.id.confirm).performClick();
        shadowOf(create).receiveResult(toChoose.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // a berth bag starts today: no picker (once the berth's packages have come)
        Backend.waitUntil(() -> Backend.texts(create).contains("B1-002") && Backend.texts(create).contains(today(0))
                && !create.findViewById(R.id.start_time_tv).isClickable());

        create.findViewById(R.id.pay_btn).performClick();
        waitAdvancing(create::isFinishing);
        State.Bag bag = server.state().bags.get(0);
        assertEquals("B1-002", bag.berthNo);
        assertEquals(today(0), bag.startDate);
        assertEquals(DateShift.shiftDate(today(0), 1), bag.endDate);
        // The berth is held now: a booking of B1-002 through the API is refused with a message
        // containing 已被预订 (already booked).
        assertTrue(Backend.error(Backend.api().postQrOrder(102, "浙L6789D", 5, 30, 3, 2, "B1-002")).getMessage()
                .contains("已被预订"));
    }

    @Test
    public void aBerthChosenOnOneFloorKeepsThatFloorWhenAnotherIsShownAtConfirm() {
        // Changes the lock type of the first berth on the lot's second floor before the screens
        // load the floors.
        server.state().lot(102).floors.get(1).berths.get(0).lockType = 0;
        Activity create = createScreen(createIntent(102, true)).get();
        create.findViewById(R.id.has_lock_berth_rb).performClick();
        Backend.waitUntil(() -> Backend.texts(create).contains("B1-001"));
        create.findViewById(R.id.berth_num_layout).performClick();
        Backend.waitUntil(() -> shadowOf(create).peekNextStartedActivityForResult() != null);
        Activity choose = Robolectric.buildActivity(ChooseBerthActivity.class,
                shadowOf(create).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        row(choose, "B1-002").performClick();
        // B2 is tapped after the berth, so the floor on display at confirm is not the berth's. The
        // result must still carry B1-002 and floor id 11, the id the test expects for B1.
        row(choose, "B2").performClick();
        choose.findViewById(R.id.confirm).performClick();
        Berth berth = (Berth) shadowOf(choose).getResultIntent().getSerializableExtra("berth");
        assertEquals("B1-002", berth.getBerthNo());
        assertEquals(11, berth.getFloorId().intValue());
    }

    @Test
    public void aBagTakesThePlatesItsPackageAllowsAndStartsNoEarlierThanToday() {
        // a count card keeps one plate: choosing it with two asks first and keeps the first
        ActivityController<BagOrderCreateActivity> screen = createScreen(createIntent(102, true));
        Activity create = screen.get();
        create.findViewById(R.id.plate_info_layout).performClick();
        choosePlates(screen, new PlateInfo("浙L12345", 0), new PlateInfo("浙L6789D", 5));
        Backend.waitUntil(() -> create.findViewById(R.id.start_time_tv).isClickable());
        // The count card's tile, whose text is 1次 and 200.00元 on two lines. Choosing it while two
        // plates are chosen opens a dialog whose positive button keeps only the first plate.
        viewWithText(create, "1次\n200.00元").performClick();
        Dialog ask = dialogWith(R.id.positive_btn);
        ask.findViewById(R.id.positive_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(Backend.texts(create).contains("浙L·6789D"));
        // and the count card is the one chosen now: it has no start to pick
        assertFalse(create.findViewById(R.id.start_time_tv).isClickable());

        // the server holds to the same counts and to a start from today on
        String plateLimit = Backend.error(Backend.api().getOrderList(102, Arrays.asList("浙L12345", "浙L6789D"),
                Arrays.asList("0", "5"), 1, "", null, 2, 1, 3, "")).getMessage();
        // Direct API calls meet the same rules. A pkgType 2 order with two plates at lot 102 is
        // refused with 该套餐最多可办理1辆车 (this package takes at most one vehicle), and so is a two-plate
        // month card at lot 101.
        assertTrue(plateLimit.contains("该套餐最多可办理1辆车"));
        assertTrue(Backend.error(Backend.api().getOrderList(101,
                Arrays.asList("浙L12345", "浙L6789D"), Arrays.asList("0", "5"), 1, "", today(0), 1, 1, 3, ""))
                .getMessage().contains("该套餐最多可办理1辆车"));
        // A start of yesterday is refused with 开始日期不能早于今天 (the start cannot be before today).
        assertTrue(Backend.error(Backend.api().getOrderList(102, Collections.singletonList("浙L12345"),
                Collections.singletonList("0"), 1, "", today(-1), 1, 1, 3, "")).getMessage().contains("开始日期不能早于今天"));
        // None of the refused calls made a bag or took money: the state holds no bag and the
        // balance is still 100000.
        assertTrue(server.state().bags.isEmpty());
        assertEquals(100000, owner().balance);
    }

    @Test
    public void myBagsByMonthAndTimeAndABagsDetail() {
        // One month card and one count card (pkgType 2, no start given) on different plates, so
        // the plate on each tab shows which list a bag landed in.
        State.Bag month = buy(1, null, today(0), "浙L12345");
        buy(2, null, null, "浙L6789D");
        Activity list = myBags();
        List<String> texts = Backend.texts(list);
        assertTrue(texts.contains("浙L·12345"));
        assertFalse(texts.contains("浙L·6789D"));
        assertTrue(texts.contains(text(R.string.see_parkings_in_detail)));
        // The validity text joins start and end with 至 (to).
        assertTrue(texts.contains(text(R.string.effective_date, month.startDate + "至" + month.endDate)));

        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 lists the timed bags; the count card shows its package as 1次.
        Backend.waitUntil(() -> Backend.texts(list).contains("浙L·6789D"));
        assertTrue(Backend.texts(list).contains("1次"));

        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(0).select();
        Backend.waitUntil(() -> Backend.texts(list).contains("浙L·12345"));
        list.findViewById(R.id.detail_btn).performClick();
        Intent toDetail = started(list, BagDetailActivity.class);
        Activity detail = Robolectric.buildActivity(BagDetailActivity.class, toDetail).setup().get();
        // The detail is ready once the pay type line reads 余额 (balance); the price of 40000 shows
        // as ¥400.
        Backend.waitUntil(() -> Backend.texts(detail).contains(text(R.string.pay_type_colon, "余额")));
        texts = Backend.texts(detail);
        assertTrue(texts.containsAll(Arrays.asList("临城新区地下停车场", "定海解放路路侧停车",
                text(R.string.order_no_format, month.records.get(0).orderNo), "¥400")));
    }

    @Test
    public void renewAMonthCardAfterItsEnd() {
        State.Bag bag = buy(1, null, today(2), "浙L12345");
        // Kept now because the renewal moves bag.endDate on this same object.
        String end = bag.endDate;
        Activity list = myBags();
        list.findViewById(R.id.renew_btn).performClick();
        Intent toRenew = started(list, RenewActivity.class);
        Activity renew = Robolectric.buildActivity(RenewActivity.class, toRenew).setup().get();
        Backend.waitUntil(() -> Backend.texts(renew).contains(text(R.string.alipay)));
        assertTrue(Backend.texts(renew).contains("浙L·12345"));
        // lot 102's one month card
        GridView packages = renew.findViewById(R.id.grid_view);
        assertEquals(1, packages.getCount());

        renew.findViewById(R.id.pay_btn).performClick();
        waitAdvancing(renew::isFinishing);
        // The renewal starts the day after the old end and runs one DateShift month. bag is the
        // server's object, so its endDate already shows the change.
        String renewedStart = LocalDate.parse(end).plusDays(1).toString();
        assertEquals(DateShift.shiftDate(renewedStart, 1), bag.endDate);
        assertEquals(2, bag.records.size());
        // Two purchases of 40000 each: 100000 - 80000 leaves 20000.
        assertEquals(100000 - 2 * 40000, owner().balance);
        Bundle toCheck = started(renew, BagOrderCheckActivity.class).getBundleExtra("bundle");
        assertTrue(toCheck.getBoolean("is_renew"));
        assertEquals(bag.records.get(1).orderNo, toCheck.getString("order_no"));
    }

    @Test
    public void cancelAMonthCardWithTheRefundOfItsDaysLeft() {
        State.Bag bag = buy(1, null, today(0), "浙L12345");
        // it began ten days ago
        LocalDate start = LocalDate.now().minusDays(10);
        // The bag and its one record are backdated together, starting ten days ago and ending one
        // DateShift month later, so the two agree.
        bag.startDate = bag.records.get(0).startDate = start.toString();
        bag.endDate = bag.records.get(0).endDate = DateShift.shiftDate(start.toString(), 1);
        LocalDate end = LocalDate.parse(bag.endDate);
        // Pays the days after today out of the inclusive length. For a 31-day month, between gives
        // 30 plus 1, and 20 days remain, so 40000 * 20 / 31 = 25806 after integer division. The
        // product is taken in long before dividing.
        int refund = (int) (40000L * ChronoUnit.DAYS.between(LocalDate.now(), end)
                / (ChronoUnit.DAYS.between(start, end) + 1));

        Activity list = myBags();
        list.findViewById(R.id.cancel_btn).performClick();
        Dialog preview = dialogWith(R.id.confirm_to_cancel_tv);
        assertTrue(((TextView) preview.findViewById(R.id.confirm_to_cancel_tv)).getText().toString()
                .contains(String.format("%d.%02d", refund / 100, refund % 100)));
        preview.findViewById(R.id.positive_btn).performClick();
        Backend.waitUntil(() -> text(R.string.request_cancel_bag_order_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bag.cancelled);
        assertEquals(refund, bag.records.get(0).refund);
        // The bag's one balance payment comes back at once: 100000 - 40000 + refund.
        assertEquals(100000 - 40000 + refund, owner().balance);
        // 4 is what BagEndpoints.stateOf gives for a cancelled bag.
        assertEquals(4, BagEndpoints.stateOf(server.state(), bag));
        // a cancelled bag can be bought again, not cancelled again
        Backend.waitUntil(() -> list.findViewById(R.id.rebag_btn).isShown());
        assertFalse(list.findViewById(R.id.cancel_btn).isShown());
    }

    @Test
    public void theVehiclesOnABagAreListedAddedAndDeleted() {
        State.Bag bag = buy(1, null, today(0), "浙L12345");
        Activity list = myBags();
        list.findViewById(R.id.plate_info_layout).performClick();
        Intent toVehicles = started(list, AdminBagVehicleActivity.class);
        // The vehicles screen is opened with the bag's id under the extra bag_id.
        assertEquals(bag.bagId, toVehicles.getStringExtra("bag_id"));
        ActivityController<AdminBagVehicleActivity> screen = Robolectric.buildActivity(AdminBagVehicleActivity.class,
                toVehicles).setup();
        Activity vehicles = screen.get();
        Backend.waitUntil(() -> Backend.texts(vehicles).contains("浙L·12345"));

        vehicles.findViewById(R.id.add_vehicle_layout).performClick();
        // Adding goes through the same plate list as buying, with choosePlates on this screen's
        // controller.
        choosePlates(screen, new PlateInfo("浙L6789D", 5));
        Backend.waitUntil(() -> Backend.texts(vehicles).contains("浙L·6789D"));
        assertEquals(text(R.string.add_bag_vehicle_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, bag.plates.size());

        row(vehicles, "浙L·12345").performClick();
        dialogWith(R.id.positive_btn).findViewById(R.id.positive_btn).performClick();
        Backend.waitUntil(() -> text(R.string.delete_bag_vehicle_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the remaining plate, now first in its list.
        assertEquals("浙L6789D", bag.plates.get(0).plateNo);
        assertEquals(1, bag.plates.size());

        // the last one stays
        screen.pause().stop().restart().start().resume();
        // The cycle stands for leaving the screen and coming back; the test waits until the
        // deleted plate is no longer shown before tapping the last one.
        Backend.waitUntil(() -> !Backend.texts(vehicles).contains("浙L·12345"));
        row(vehicles, "浙L·6789D").performClick();
        dialogWith(R.id.positive_btn).findViewById(R.id.positive_btn).performClick();
        // Deleting the last plate is refused with the toast 包月至少保留一辆车 (a bag keeps at least one
        // vehicle), and the plate stays.
        Backend.waitUntil(() -> "包月至少保留一辆车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, bag.plates.size());
    }
}
