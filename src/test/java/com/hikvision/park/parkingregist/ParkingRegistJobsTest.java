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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hikvision.park.main.MainActivity;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.parkingregist.input.ParkingRegistActivity;
import com.hikvision.park.qrcode.ScanQRCodeActivity;
import com.hikvision.park.qrcode.ScanQRCodeFragment;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.zhoushan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import msp.MspServer;
import msp.State;

/**
 * Registering a parked car at a roadside berth (by location, by the berth's number), the home
 * grid's way in, and robot parking after a scan, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingRegistJobsTest {

    private static final String OWNER = "13800000001";
    /** A seed user with no plate. */
    private static final String MERCHANT = "13800000002";
    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    /** The record open at the berth, or null. */
    private State.Record openRecordAt(String berthNo) {
        for (State.Record record : server.state().records) {
            if (berthNo.equals(record.berthNo) && record.parkEndTime == null) {
                return record;
            }
        }
        return null;
    }

    private static void confirm() {
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString();
    }

    private static Activity searchBerth(String berthNo) {
        Activity activity = Robolectric.buildActivity(ParkingRegistActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.berth_no_et)).setText(berthNo);
        activity.findViewById(R.id.search_btn).performClick();
        return activity;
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
    }

    /** Taps the home grid's item with that label once it shows. */
    private static void tapHomeItem(Activity main, String label) {
        GridView grid = main.findViewById(R.id.main_business_grid_view);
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
        result(api().registerBerthByInput(101, "DH0101", "浙L12345", 0, 0));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHomeItem(main, "立即停车");
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(openRecordAt("DH0101").uniqueId, detail.getBundleExtra("bundle").getString("unique_id"));
        assertEquals(101, detail.getBundleExtra("bundle").getInt("park_id"));

        Backend.login(MERCHANT);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHomeItem(home, "车辆登记");
        waitUntil(() -> "请先预存10.00元后再停车".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void robotParksTheCarAfterTheParkingCodeIsScanned() {
        Backend.login(OWNER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        // what the scan presenter does with a lot's parking code (busiType 2)
        ((ScanQRCodeFragment) scan.getSupportFragmentManager().findFragmentById(R.id.ui_container))
                .showConfirmParking(102);
        ShadowLooper.idleMainLooper();
        scan.findViewById(R.id.confirm_parking_btn).performClick();
        TextView progress = scan.findViewById(R.id.process_state_tv);
        waitUntil(() -> Backend.texts(scan).contains("停车机器人正在前往车辆位置"));
        assertEquals("等待停车机器人", progress.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(() -> "停车机器人正在停车".equals(progress.getText().toString()));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(scan::isFinishing);
        assertEquals("停车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(102, (int) server.lastCall("v1/mobile/launchAGV").integer("parkId"));
    }

    @Test
    public void anOccupiedBerthIsRegisteredOnlyAfterConfirming() {
        Backend.login(MERCHANT);
        result(api().bindPlate("浙L55555", 1));
        result(api().registerBerthByInput(101, "DH0103", "浙L55555", 1, 0));
        Backend.login(OWNER);
        Activity activity = searchBerth("DH0103");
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
    public void noPlateAndABerthNumberWithNoLot() {
        Backend.login(MERCHANT);
        Activity activity = searchBerth("DH0104");
        waitUntil(() -> activity.findViewById(R.id.regist_btn).isEnabled());
        activity.findViewById(R.id.regist_btn).performClick();
        assertEquals("请选择车牌", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("v1/mobile/registerBerthByInput"));

        ((EditText) activity.findViewById(R.id.berth_no_et)).setText("DH9999");
        activity.findViewById(R.id.search_btn).performClick();
        waitUntil(() -> Backend.texts(activity).contains("未查询到泊位DH9999所在的路段"));
        assertFalse(activity.findViewById(R.id.regist_btn).isEnabled());
    }
}
