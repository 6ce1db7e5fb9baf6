/*
 * Walks users through registering a car at a roadside berth, then checks the records the backend's
 * State holds afterwards. A screen started by another is built by hand from the intent the starter
 * queued. Dialogs are confirmed through ShadowDialog after the main looper has been idled.
 * Location comes from LocationClient's mock, which is reset after every test. Screens that locate
 * or query the backend are waited on by polling with waitUntil or by a fixed real-time settle. The
 * merchant user, who has no plate, serves the no-plate cases; given a balance, it also registers a
 * car at a berth first, so that the owner meets an occupied berth.
 */
package com.hikvision.park.parkingregist;

import static com.hikvision.park.testing.Backend.api;
import static com.hikvision.park.testing.Backend.result;
import static com.hikvision.park.testing.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.baidu.location.LocationClient;
import com.cloud.api.SessionCache;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.parkingregist.input.ParkingRegistActivity;
import com.hikvision.park.parkingregist.locate.ParkingRegistByLocateActivity;
import com.hikvision.park.parkingregist.locate.chooseberth.ChooseBerthActivity;
import com.hikvision.park.parkingregist.locate.chooseparking.ChooseParkingActivity;
import com.hikvision.park.parkingregist.locate.searchparking.SearchParkingActivity;
import com.hikvision.park.qrcode.ScanQRCodeActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import msp.MspServer;
import msp.State;

/**
 * Registering a parked car at a roadside berth (by location, by the berth's number), the home
 * grid's way in, and robot parking after a scan, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingRegistJobsTest {

    /**
     * The user whose plates appear in these flows, with enough balance to register.
     */
    private static final String OWNER = "13800000001";
    /** A seed user with no plate. */
    private static final String MERCHANT = "13800000002";
    /**
     * Started fresh in setUp, so records registered in one test never reach the next.
     */
    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // Clears the mock fix, or the missing fix, so the next test does not inherit this test's
        // location.
        LocationClient.resetMockLocation();
    }

    /** The record open at the berth, or null. */
    private State.Record openRecordAt(String berthNo) {
        // When a berth has both a finished record and a current one, the current one is returned.
        // Records with no berth number never match, because equals is called on the argument.
        for (State.Record record : server.state().records) {
            if (berthNo.equals(record.berthNo) && record.parkEndTime == null) {
                return record;
            }
        }
        return null;
    }

    private static void confirm() {
        // Idles first so the dialog raised by the last action exists before it is looked up, and
        // idles again afterwards so the work the click posted gets to run.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString();
    }

    /** The user's way in: the home grid's 车辆登记, with no car registered and the balance enough. */
    private static Activity registerScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHomeItem(main, "车辆登记");
        // The start follows the backend's answer, so it is polled for rather than read at once.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkingRegistActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so the screen gets the extras the home grid gave it.
        return Robolectric.buildActivity(ParkingRegistActivity.class, intent).setup().get();
    }

    private static Activity searchBerth(String berthNo) {
        Activity activity = registerScreen();
        ((EditText) activity.findViewById(R.id.berth_no_et)).setText(berthNo);
        activity.findViewById(R.id.search_btn).performClick();
        // Returns without waiting for the search's answer; each caller waits for the state it
        // checks.
        return activity;
    }

    /** Runs the main looper for a while of real time (the screens locate on their own threads). */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text that contains the search text, ignoring case, so a
        // longer text that includes it also counts.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Climbs to the view whose parent is the RecyclerView, which is the row to click. A
            // view outside any list climbs to the root and is passed over.
            while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            if (view.getParent() instanceof RecyclerView) {
                return view;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** From the register screen to the one that registers by location. */
    private static ActivityController<ParkingRegistByLocateActivity> locateScreen() {
        Activity input = registerScreen();
        input.findViewById(R.id.regist_by_locate_tv).performClick();
        ActivityController<ParkingRegistByLocateActivity> locate = Robolectric.buildActivity(
                ParkingRegistByLocateActivity.class, shadowOf(input).getNextStartedActivity()).setup();
        // 1200 ms of real time lets the screen's location fix and nearby lots arrive before the
        // test taps anything.
        settle(1200);
        return locate;
    }

    /** Taps the lot row: the nearby lot's berths, then the berth, confirmed, back to the locate screen. */
    private static ChooseBerthActivity pickBerth(ActivityController<ParkingRegistByLocateActivity> locate,
                                                 String berthNo) {
        locate.get().findViewById(R.id.choose_parking_address).performClick();
        // The lot row starts the berth list only after its lookup, so the start is polled for.
        waitUntil(() -> shadowOf(locate.get()).peekNextStartedActivity() != null);
        ChooseBerthActivity berths = Robolectric.buildActivity(ChooseBerthActivity.class,
                shadowOf(locate.get()).getNextStartedActivity()).setup().get();
        // Lets the berth list fill before a row is looked up.
        ShadowLooper.idleMainLooper();
        row(berths, berthNo).performClick();
        confirm();
        // newIntent hands the berth chooser's intent to the running locate screen, so no new
        // instance is created.
        locate.newIntent(shadowOf(berths).getNextStartedActivity());
        return berths;
    }

    @Test
    public void registerByLocation() throws Exception {
        Backend.login(OWNER);
        // The position the nearby-lot query answers from; the lot that holds DH0102 must be found
        // near it.
        LocationClient.setMockLocation(30.0165, 122.1065);
        ActivityController<ParkingRegistByLocateActivity> locate = locateScreen();
        Activity activity = locate.get();
        // the berth comes back to this screen, not to a new one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);
        // pickBerth returns the berth with newIntent, standing in for the single-task launch mode
        // asserted just above.
        pickBerth(locate, "DH0102");
        assertTrue(Backend.texts(activity).containsAll(Arrays.asList("定海解放路路侧停车", "DH0102", "浙L12345")));

        // another plate, from the plate list shown in place
        activity.findViewById(R.id.choose_plate_number_rl).performClick();
        // The plate list shows plates with a separator dot, while the chosen plate and the record
        // hold them without it.
        waitUntil(() -> Backend.texts(activity).contains("浙L·6789D"));
        row(activity, "浙L·6789D").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("浙L6789D", ((TextView) activity.findViewById(R.id.opertion_plate_number)).getText().toString());

        activity.findViewById(R.id.enter_car).performClick();
        waitUntil(activity::isFinishing);
        // The screen finishes on success. The new open record at DH0102 carries the plate picked
        // from the list, not the one shown first.
        assertEquals("登记成功", ShadowToast.getTextOfLatestToast());
        assertEquals("浙L6789D", openRecordAt("DH0102").plateNo);
    }

    @Test
    public void withNoLotLocatedTheLotIsSearchedFor() {
        Backend.login(OWNER);
        // the city the app located at its start; here the screen gets no fix
        SessionCache.getInstance(Backend.context()).setLocateCity("舟山市");
        // With no fix, no nearby lot is found, so tapping the lot row asks whether to search
        // instead.
        LocationClient.setMockLocationUnavailable();
        ActivityController<ParkingRegistByLocateActivity> locate = locateScreen();
        locate.get().findViewById(R.id.choose_parking_address).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_tv) != null);
        assertEquals("附近没有可登记的路段，是否搜索路段？", dialogText());
        confirm();
        Activity search = Robolectric.buildActivity(SearchParkingActivity.class,
                shadowOf(locate.get()).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("解放");
        // Advances the main looper's clock by 500 ms, so work the text change posted with a delay
        // comes due; the results are then waited for.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitUntil(() -> Backend.texts(search).contains("定海解放路路侧停车"));
        row(search, "定海解放路路侧停车").performClick();
        Activity berths = Robolectric.buildActivity(ChooseBerthActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The berth list belongs to the lot chosen from the search results.
        assertTrue(Backend.texts(berths).containsAll(Arrays.asList("定海解放路路侧停车", "DH0101", "DH0104")));
    }

    @Test
    public void registerAnywayAtAnOccupiedBerthOfALotChosenFromTheList() {
        // 1000 cents is 10.00, the preset amount that
        // homeGridOpensTheRegisteredParkingOrAsksForThePresetAmount sees the merchant refused for,
        // so the merchant passes that check here.
        server.state().userByPhone(MERCHANT).balance = 1000;
        Backend.login(MERCHANT);
        // With no plate, the register tap only shows a toast and creates no record.
        ActivityController<ParkingRegistByLocateActivity> noPlate = locateScreen();
        pickBerth(noPlate, "DH0101");
        noPlate.get().findViewById(R.id.enter_car).performClick();
        waitUntil(() -> "请选择车牌".equals(ShadowToast.getTextOfLatestToast()));
        // Binds a plate and registers it at DH0101 through the API, so the owner later finds that
        // berth occupied.
        result(api().bindPlate("浙L55555", 1));
        result(api().registerBerthByInput(101, "DH0101", "浙L55555", 1, 0));

        Backend.login(OWNER);
        ActivityController<ParkingRegistByLocateActivity> locate = locateScreen();
        locate.get().findViewById(R.id.choose_parking_address).performClick();
        waitUntil(() -> shadowOf(locate.get()).peekNextStartedActivity() != null);
        ChooseBerthActivity berths = Robolectric.buildActivity(ChooseBerthActivity.class,
                shadowOf(locate.get()).getNextStartedActivity()).setup().get();
        // The lot name row opens the nearby-lot list for a result.
        berths.findViewById(R.id.parking_name_ll).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(berths).getNextStartedActivityForResult();
        Activity lots = Robolectric.buildActivity(ChooseParkingActivity.class, toList.intent).setup().get();
        // the list of lots near the user under the current lot's name
        RecyclerView nearby = lots.findViewById(R.id.parking_list_recycler_view);
        waitUntil(() -> nearby.getChildCount() > 0);
        row(lots, "定海解放路路侧停车").performClick();
        // The lot list's result is passed back by hand; the berth list then shows that lot's
        // berths.
        shadowOf(berths).receiveResult(toList.intent, shadowOf(lots).getResultCode(), shadowOf(lots).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The merchant's registration shows the berth as occupied, yet the berth can still be
        // selected.
        assertEquals("占用", ((TextView) row(berths, "DH0101").findViewById(R.id.berth_state_tv)).getText().toString());
        row(berths, "DH0101").performClick();
        confirm();
        locate.newIntent(shadowOf(berths).getNextStartedActivity());

        locate.get().findViewById(R.id.enter_car).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_tv) != null);
        // Until the owner confirms, the open record is still the merchant's.
        assertEquals("泊位DH0101已有车辆登记，确认停在该泊位吗？", dialogText());
        assertEquals("浙L55555", openRecordAt("DH0101").plateNo);
        confirm();
        waitUntil(locate.get()::isFinishing);
        // Confirming replaces the open record at DH0101 with one carrying the owner's plate.
        assertEquals("浙L12345", openRecordAt("DH0101").plateNo);
    }

    @Test
    public void registerByBerthNumber() {
        Backend.login(OWNER);
        Activity activity = searchBerth("DH0102");
        waitUntil(() -> Backend.texts(activity).contains("定海解放路路侧停车"));
        assertTrue(Backend.texts(activity).contains("浙L·12345"));
        activity.findViewById(R.id.regist_btn).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("登记成功", ShadowToast.getTextOfLatestToast());
        State.Record record = openRecordAt("DH0102");
        assertEquals("浙L12345", record.plateNo);
        assertEquals(101, record.parkId);
        // the preset amount is held from the balance
        assertEquals(1000, record.preCharge);
        // The owner's balance of 5000 less the 1000 held leaves 4000.
        assertEquals(4000, server.state().userByPhone(OWNER).balance);
    }

    /** Taps the home grid's item with that label once it shows. */
    private static void tapHomeItem(Activity main, String label) {
        GridView grid = main.findViewById(R.id.main_business_grid_view);
        // Retried on each poll until the grid has laid out the item; performItemClick passes the
        // index as both the position and the id.
        waitUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (label.equals(((TextView) grid.getChildAt(i).findViewById(R.id.item_name)).getText().toString())) {
                    grid.performItemClick(grid.getChildAt(i), i, i);
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void homeGridOpensTheRegisteredParkingOrAsksForThePresetAmount() {
        Backend.login(OWNER);
        // The record this registration opens is the one 立即停车 then leads to.
        result(api().registerBerthByInput(101, "DH0101", "浙L12345", 0, 0));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHomeItem(main, "立即停车");
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the record's uniqueId and lot id in the nested bundle, under the
        // same keys openBill uses.
        assertEquals(openRecordAt("DH0101").uniqueId, detail.getBundleExtra("bundle").getString("unique_id"));
        assertEquals(101, detail.getBundleExtra("bundle").getInt("park_id"));

        Backend.login(MERCHANT);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHomeItem(home, "车辆登记");
        // The merchant's balance is untouched here, so 车辆登记 refuses with the preset-amount toast
        // and starts nothing.
        waitUntil(() -> "请先预存10.00元后再停车".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void robotParksTheCarAfterTheParkingCodeIsScanned() {
        Backend.login(OWNER);
        // Gives lot 102 the parking type that the scan's robot flow depends on.
        server.state().lot(102).parkingType = 3;
        // the home tab's scan button, the camera allowed, and the robot lot's parking code
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_qrcode_btn).performClick();
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The scanned text names lot 102, which the launchAGV check at the end confirms.
        assertTrue(ZXingView.scan("MSPPARK-102"));
        // The confirm button exists only once the scan result's view is shown, so the test polls
        // for it.
        waitUntil(() -> scan.findViewById(R.id.confirm_parking_btn) != null);
        scan.findViewById(R.id.confirm_parking_btn).performClick();
        TextView progress = scan.findViewById(R.id.process_state_tv);
        waitUntil(() -> Backend.texts(scan).contains("停车机器人正在前往车辆位置"));
        assertEquals("等待停车机器人", progress.getText().toString());
        // Advances the main looper's clock by 3 seconds, so the next delayed progress step comes
        // due.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(() -> "停车机器人正在停车".equals(progress.getText().toString()));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(scan::isFinishing);
        assertEquals("停车成功", ShadowToast.getTextOfLatestToast());
        // The robot launch call carried the id of the scanned lot.
        assertEquals(102, (int) server.lastCall("v1/mobile/launchAGV").integer("parkId"));
    }

    @Test
    public void anOccupiedBerthIsRegisteredOnlyAfterConfirming() {
        Backend.login(MERCHANT);
        server.state().userByPhone(MERCHANT).balance = 1000;
        result(api().bindPlate("浙L55555", 1));
        result(api().registerBerthByInput(101, "DH0103", "浙L55555", 1, 0));
        Backend.login(OWNER);
        Activity activity = searchBerth("DH0103");
        // The button becomes enabled once the search has found the berth's lot.
        waitUntil(() -> activity.findViewById(R.id.regist_btn).isEnabled());
        activity.findViewById(R.id.regist_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_tv) != null);
        assertEquals("泊位DH0103已有车辆登记，确认停在该泊位吗？", dialogText());
        assertEquals("浙L55555", openRecordAt("DH0103").plateNo);
        confirm();
        waitUntil(activity::isFinishing);
        assertEquals("浙L12345", openRecordAt("DH0103").plateNo);
    }

    @Test
    public void aBerthSearchedAgainIsNotRegisteredOnTheLotFoundBefore() {
        Backend.login(OWNER);
        Activity activity = searchBerth("DH0102");
        waitUntil(() -> activity.findViewById(R.id.regist_btn).isEnabled());
        // the second search gets no answer
        server.dropConnections(true);
        ((EditText) activity.findViewById(R.id.berth_no_et)).setText("DH0104");
        // This search is started after the server stops answering, and the button is checked right
        // after the click, with no wait.
        activity.findViewById(R.id.search_btn).performClick();
        // Starting a new search disables registration before any answer arrives, so DH0104 can
        // never be registered on the lot found for DH0102.
        assertFalse(activity.findViewById(R.id.regist_btn).isEnabled());
    }

    @Test
    public void noPlateAndABerthNumberWithNoLot() {
        server.state().userByPhone(MERCHANT).balance = 1000;
        Backend.login(MERCHANT);
        Activity activity = searchBerth("DH0104");
        waitUntil(() -> activity.findViewById(R.id.regist_btn).isEnabled());
        activity.findViewById(R.id.regist_btn).performClick();
        assertEquals("请选择车牌", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request: the register endpoint was never called.
        assertNull(server.lastCall("v1/mobile/registerBerthByInput"));

        ((EditText) activity.findViewById(R.id.berth_no_et)).setText("DH9999");
        activity.findViewById(R.id.search_btn).performClick();
        waitUntil(() -> Backend.texts(activity).contains("未查询到泊位DH9999所在的路段"));
        // A berth number with no lot leaves registration disabled.
        assertFalse(activity.findViewById(R.id.regist_btn).isEnabled());
    }
}
