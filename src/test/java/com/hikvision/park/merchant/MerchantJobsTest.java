/*
 * Drives the merchant and monitor screens under Robolectric against a backend that Backend.start
 * seeds afresh before each test. Each test logs in as one of three seeded phones and reaches a
 * screen, either from MainActivity's Mine tab or by launching it with the intent the previous
 * screen started. It then checks both the laid-out views and the backend's State. State objects
 * are live, so tests change them directly to stage edge cases, such as a lower remaining quantity
 * or extra plates. waitUntil polls until the asynchronous API answers have reached the screen, and
 * views are always measured at 1080x1920 before their texts are read.
 */
package com.hikvision.park.merchant;

import static com.hikvision.park.testing.Backend.texts;
import static com.hikvision.park.testing.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.merchant.coupon.give.MerchantCouponGiveActivity;
import com.hikvision.park.merchant.coupon.issue.MerchantCouponIssueActivity;
import com.hikvision.park.merchant.coupon.list.MerchantCouponListActivity;
import com.hikvision.park.monitor.MonitoredVehicleListActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.zhoushan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import msp.MerchantEndpoints;
import msp.MspServer;
import msp.State;

/**
 * Merchant coupons and monitored vehicles (J1–J4) for users whose roles make them a merchant
 * (4) or a monitor (5), through the screens, presenters, CloudApi and the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    /**
     * Phones of seeded users: Backend.login signs the app in as one, and userByPhone finds its
     * State record.
     */
    private static final String OWNER = "13800000001";
    private static final String MERCHANT = "13800000002";
    private static final String MONITOR = "13800000003";
    /**
     * A new server for every test, so changes to its State never reach the next test.
     */
    private MspServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @Test
    public void merchantOpensItsCouponBatchesFromMine() {
        Backend.login(MERCHANT);
        Activity main = mineTab();
        View entry = main.findViewById(R.id.merchant_manage_layout);
        // A merchant sees the coupon entry but not the monitored-vehicle entry.
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.monitored_vehicle_manage_tv).getVisibility());
        entry.performClick();
        // launch first checks that the tap really started the coupon list screen, then builds that
        // screen from the same intent.
        MerchantCouponListActivity list = launch(MerchantCouponListActivity.class, shadowOf(main).getNextStartedActivity());
        waitUntil(() -> shows(list, "停车券2小时"));
        assertTrue(texts(list).contains("停车券5元"));
        // The 5元 batch starts with 100 remaining, the number the give tests count down from.
        assertTrue(texts(list).contains(list.getString(R.string.remaining_qty_format_with_unit, 100)));
    }

    @Test
    public void ownerAndMonitorAreNotShownTheMerchantEntry() {
        Backend.login(OWNER);
        Activity main = mineTab();
        assertEquals(View.GONE, main.findViewById(R.id.merchant_manage_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.monitored_vehicle_manage_tv).getVisibility());

        Backend.login(MONITOR);
        main = mineTab();
        assertEquals(View.GONE, main.findViewById(R.id.merchant_manage_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.monitored_vehicle_manage_tv).getVisibility());
    }

    @Test
    public void giveCouponsToAPlateLowersTheRemainingQuantity() {
        Backend.login(MERCHANT);
        MerchantCouponListActivity list = Robolectric.buildActivity(MerchantCouponListActivity.class).setup().get();
        waitUntil(() -> shows(list, "停车券5元"));
        // Row 0 is the 5元 batch; tapping it starts the give screen for that batch.
        row(list, R.id.coupon_batch_list_recycler_view, 0).performClick();
        MerchantCouponGiveActivity give = launch(MerchantCouponGiveActivity.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> texts(give).contains(give.getString(R.string.remaining_qty_format_with_unit, 100)));
        assertTrue(texts(give).contains("停车券5元-金额券"));

        ((EditText) give.findViewById(R.id.plate_et)).setText("浙L12345");
        give.findViewById(R.id.add_tv).performClick();
        // The count starts at 1, and one tap on add makes it 2.
        assertEquals("2", ((EditText) give.findViewById(R.id.count_et)).getText().toString());
        // ButterKnife takes one tap a frame
        ShadowLooper.idleMainLooper();
        give.findViewById(R.id.give_btn).performClick();
        // Giving 2 from 100 leaves 98, once the backend's answer is shown.
        waitUntil(() -> texts(give).contains(give.getString(R.string.remaining_qty_format_with_unit, 98)));
        assertEquals(give.getString(R.string.give_success), ShadowToast.getTextOfLatestToast());

        assertEquals(98, batch(501).remainingQty);
        State.User owner = server.state().userByPhone(OWNER);
        // The owner starts with 2 coupons, so giving 2 makes 4; the newest is last, at index 3,
        // with state 1.
        assertEquals(4, owner.coupons.size());
        assertEquals("停车券5元", owner.coupons.get(3).couponName);
        assertEquals(1, owner.coupons.get(3).state);
    }

    @Test
    public void givingBeyondTheRemainingQuantityOrToAnUnknownPlateIsRefused() {
        // The batch is lowered before the screen loads, so the screen reads 2 as what is left.
        batch(502).remainingQty = 2;
        Backend.login(MERCHANT);
        MerchantCouponGiveActivity give = launch(MerchantCouponGiveActivity.class, giveIntent(502));
        waitUntil(() -> texts(give).contains(give.getString(R.string.remaining_qty_format_with_unit, 2)));

        // the screen keeps the count within what is left
        EditText count = give.findViewById(R.id.count_et);
        count.setText("5");
        // Typing 5 with 2 left is cut back to 2, and a toast names the limit.
        assertEquals("2", count.getText().toString());
        assertEquals(give.getString(R.string.coupon_count_less, 2), ShadowToast.getTextOfLatestToast());

        // what is left changed meanwhile: the backend refuses
        batch(502).remainingQty = 1;
        ((EditText) give.findViewById(R.id.plate_et)).setText("浙L12345");
        // The screen still believes 2 are left and sends 2, so the backend refuses with the
        // remaining count of 1.
        give.findViewById(R.id.give_btn).performClick();
        waitUntil(() -> "剩余数量不足，仅剩1张".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) give.findViewById(R.id.plate_et)).setText("浙B99999");
        count.setText("1");
        give.findViewById(R.id.give_btn).performClick();
        waitUntil(() -> "该车牌未绑定用户".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal spent anything: the batch keeps 1 and the owner keeps the 2 seeded
        // coupons.
        assertEquals(1, batch(502).remainingQty);
        assertEquals(2, server.state().userByPhone(OWNER).coupons.size());
    }

    @Test
    public void aCountTypedBeforeWhatIsLeftHasComeIsKept() {
        Backend.login(MERCHANT);
        // Connections fail, so the remaining quantity never arrives and there is no limit to cut
        // the typed count against.
        server.dropConnections(true);
        MerchantCouponGiveActivity give = launch(MerchantCouponGiveActivity.class, giveIntent(502));
        EditText count = give.findViewById(R.id.count_et);
        count.setText("3");
        assertEquals("3", count.getText().toString());
    }

    /**
     * Two validity periods on Robolectric's clock, which the presenter and the backend's State
     * read here: the screen asks every 3 s and puts up a new code 3 s before the one it shows
     * ends; after each answer a customer takes a coupon with the code on screen, which must be
     * live, and the next answer counts it.
     */
    @Test
    @Config(instrumentedPackages = {"msp.State", "com.hikvision.park.merchant.coupon.issue.MerchantCouponIssuePresenter"})
    public void issueQrCodeIsTheBackendsCodeAndItsStatsFollowWhatIsTaken() {
        // Each loop turn takes one coupon with the code on screen, then advances the clock 3 s so
        // the next poll's stats must read taken and 100 minus taken; for example, turn 5 expects
        // 已发放5张，剩余95张. Twenty-one turns cover 63 s, so every code shown must still be live when it
        // is taken.
        Backend.login(MERCHANT);
        MerchantCouponGiveActivity give = launch(MerchantCouponGiveActivity.class, giveIntent(501));
        give.findViewById(R.id.qr_code_btn).performClick();
        MerchantCouponIssueActivity issue = launch(MerchantCouponIssueActivity.class, shadowOf(give).getNextStartedActivity());
        ImageView qr = issue.findViewById(R.id.qr_code_img);
        waitUntil(() -> decode(qr) != null);
        // The code comes from the backend and names batch 501 after a fixed prefix; the rest of it
        // changes with each renewal.
        assertTrue(decode(qr).startsWith("MSPCOUPON-1002-501-"));
        assertTrue(texts(issue).contains(issue.getString(R.string.qrcode_refresh_tip, MerchantEndpoints.QR_VALIDITY)));
        assertTrue(texts(issue).contains("已发放0张，剩余100张"));

        State.User owner = server.state().userByPhone(OWNER);
        Set<String> shown = new HashSet<>();
        for (int taken = 1; taken <= 21; taken++) {
            String code = decode(qr);
            shown.add(code);
            MerchantEndpoints.takeIssue(server.state(), code, owner);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            String stats = "已发放" + taken + "张，剩余" + (100 - taken) + "张";
            waitUntil(() -> texts(issue).contains(stats));
        }
        // put up at 0, 27 and 54 s
        assertEquals(3, shown.size());
        // The 2 seeded coupons plus one for each of the 21 takes.
        assertEquals(2 + 21, owner.coupons.size());
    }

    @Test
    public void monitoredVehiclesBySearchAndCancelled() {
        Backend.login(MONITOR);
        Activity main = mineTab();
        main.findViewById(R.id.monitored_vehicle_manage_tv).performClick();
        MonitoredVehicleListActivity activity = launch(MonitoredVehicleListActivity.class, shadowOf(main).getNextStartedActivity());
        // The monitor's two seeded plates, one of them shown as in the parking lot.
        waitUntil(() -> shows(activity, "浙L66666"));
        assertTrue(texts(activity).contains("浙L88888"));
        assertTrue(texts(activity).contains(activity.getString(R.string.monitored_vehicle_in_parking)));

        activity.findViewById(R.id.search_et).performClick();
        ((EditText) activity.findViewById(R.id.search_et)).setText("666");
        // Waits until the backend has received searchKey 666 and the list has been cut to the
        // matching plate.
        waitUntil(() -> "666".equals(server.lastCall("v1/mobile/getMonitoredPlateList").text("searchKey"))
                && shows(activity, "浙L66666") && !shows(activity, "浙L88888"));

        View row = row(activity, R.id.monitored_vehicle_list_rv, 0);
        row.findViewById(R.id.cancel_monitored_tv).performClick();
        confirm();
        // Cancelling the first row removes 浙L66666, so one plate is left.
        waitUntil(() -> server.state().userByPhone(MONITOR).monitoredPlates.size() == 1);
        waitUntil(() -> activity.getString(R.string.cancel_monitored_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("浙L88888", server.state().userByPhone(MONITOR).monitoredPlates.get(0).plateNo);
    }

    @Test
    public void monitoredVehiclesPageOnByParkState() {
        State.User monitor = server.state().userByPhone(MONITOR);
        // Adds plates 3 to 25, so together with the 2 seeded plates the monitor has 25; even
        // numbers get park state 1 and odd ones 2, and each plate is named by its number padded to
        // five digits, such as 浙L00003.
        for (int i = 3; i <= 25; i++) {
            State.MonitoredPlate plate = new State.MonitoredPlate();
            plate.recordId = i;
            plate.plateNo = String.format("浙L%05d", i);
            plate.parkId = 102;
            plate.parkState = i % 2 == 0 ? 1 : 2;
            monitor.monitoredPlates.add(plate);
        }
        Backend.login(MONITOR);
        MonitoredVehicleListActivity activity = Robolectric.buildActivity(MonitoredVehicleListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.monitored_vehicle_list_rv);
        // the first page (20), then the rest when its end is shown: 25 rows and the footer
        waitUntil(() -> {
            // Lays out the screen on every poll so the adapter and its rows exist before the list
            // is scrolled.
            shows(activity, "");
            if (list.getAdapter() == null) {
                return false;
            }
            // Scrolling to the last row is what asks for the next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // 25 plates plus the footer row.
            return list.getAdapter().getItemCount() == 26;
        });
        // The last list request, for the second page, must have carried lastPlateState 2.
        assertEquals("2", server.lastCall("v1/mobile/getMonitoredPlateList").text("lastPlateState"));
    }

    /** MainActivity on its Mine tab, as the user opens it. */
    private static Activity mineTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // This text appears only once the Mine tab has been drawn.
        waitUntil(() -> shows(main, "推荐给好友"));
        return main;
    }

    /**
     * Returns the merchant's live batch object, so assigning to it changes what the backend
     * answers; a missing id fails the test.
     */
    private State.CouponBatch batch(int batchId) {
        for (State.CouponBatch batch : server.state().userByPhone(MERCHANT).couponBatches) {
            if (batch.batchId == batchId) {
                return batch;
            }
        }
        throw new AssertionError(batchId);
    }

    /**
     * The bundle the give screen reads when it is opened directly. The intent names no component,
     * so launch skips its target check for it.
     */
    private static Intent giveIntent(int batchId) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("batch_id", batchId);
        bundle.putString("coupon_name", "停车券");
        bundle.putString("type_name", "金额券");
        return new Intent().putExtra("bundle", bundle);
    }

    /** The text of the QR code the image shows, or null while it shows none. */
    private static String decode(ImageView image) {
        // Before the first code has arrived, the image holds no bitmap.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the bitmap's ARGB pixels row by row, which is the form RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (com.google.zxing.ReaderException e) {
            // A frame that cannot be read as a QR code counts as no code, so waitUntil keeps
            // polling.
            return null;
        }
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Intents taken from getNextStartedActivity name their target, and that target must be the
        // expected screen; intents built by hand have none.
        if (intent.getComponent() != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        // setClass makes the built activity use this test's context and class, whatever the intent
        // named.
        T activity = Robolectric.buildActivity(type, intent.setClass(Backend.context(), type)).setup().get();
        // the give screen opens its plate keyboard after 150 ms
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Whether the screen, laid out now, shows the text. */
    private static boolean shows(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        // Without an exact measure and layout, RecyclerView binds no rows and their texts would be
        // missing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return texts(activity).contains(text);
    }

    private static View row(Activity activity, int recyclerId, int position) {
        // Lays out first: findViewHolderForAdapterPosition returns null for a row that has not
        // been laid out, and the next line would then throw.
        shows(activity, "");
        RecyclerView recycler = activity.findViewById(recyclerId);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        // Waits for a dialog that is showing and has its confirm button.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // Runs whatever the confirm tap posted to the main looper.
        ShadowLooper.idleMainLooper();
    }
}
