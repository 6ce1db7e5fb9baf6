/*
 * Drives the owner's bill, coupon and complaint screens against the backend replacement, then
 * checks both what the screens show and what the State holds afterwards. Each test starts from a
 * fresh backend, with the extra coupons seeded and the owner logged in. A screen started for a
 * result is opened by hand from the intent its caller queued. The chooser's result is then fed
 * back to the bill with receiveResult, so the bill recalculates as it would on return. Amounts in
 * the state are in cents: 800 is 8.00, and 5000 less the batch price is the balance after one
 * purchase.
 */
package com.hikvision.park.park;

import static com.hikvision.park.park.BillTesting.OWNER;
import static com.hikvision.park.park.BillTesting.addCoupons;
import static com.hikvision.park.park.BillTesting.addPrepaidBill;
import static com.hikvision.park.park.BillTesting.fromMine;
import static com.hikvision.park.park.BillTesting.installAlipay;
import static com.hikvision.park.park.BillTesting.open;
import static com.hikvision.park.park.BillTesting.openBill;
import static com.hikvision.park.park.BillTesting.settle;
import static com.hikvision.park.park.BillTesting.text;
import static com.hikvision.park.testing.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import com.hikvision.park.common.dialog.PaymentPresenter;
import com.hikvision.park.common.third.payment.PayCodeInfo;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.park.choosecoupon.CouponChooseListActivity;
import com.hikvision.park.park.complain.BillComplainActivity;
import com.hikvision.park.park.complain.ComplainDetailActivity;
import com.hikvision.park.qrcode.ScanQRCodeActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.coupon.UserCouponListActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import msp.BillEndpoints;
import msp.State;

/**
 * Coupons and complaints as the owner 13800000001 meets them: choosing a bill's coupons, the
 * coupons by state, getting one from a merchant's code, complaining about a bill and reading the
 * result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CouponComplainJobsTest {

    /**
     * The running backend's state: tests edit it directly (an extra bill, handling a complaint)
     * and read it back to check effects.
     */
    private State state;

    @Before
    public void setUp() {
        // Backend.start gives a fresh server for each test, so coupons and records added in one
        // test never reach the next.
        state = Backend.start().state();
        addCoupons(state);
        Backend.login(OWNER);
    }

    /** Taps the coupon row of the bill and opens the chooser with what it wrote. */
    private static Activity chooseCoupons(Activity bill) {
        bill.findViewById(R.id.coupon_name_tv).performClick();
        // peek leaves the request in the bill's queue; the tests later take it with
        // getNextStartedActivityForResult and hand it to receiveResult.
        Intent chooser = shadowOf(bill).peekNextStartedActivityForResult().intent;
        Activity choose = open(CouponChooseListActivity.class, chooser);
        // More than one child means at least one coupon row besides row 0, the row that
        // noCouponLeavesTheWholeFeeToPay taps to choose no coupon.
        Backend.waitUntil(() -> rows(choose).getChildCount() > 1);
        return choose;
    }

    /**
     * Only rows that are laid out are children of the RecyclerView; the tall screen qualifier on
     * the class lets every coupon row be laid out.
     */
    private static RecyclerView rows(Activity choose) {
        return choose.findViewById(R.id.coupon_choose_list_recycler_view);
    }

    private static void tapRow(Activity choose, String couponName) {
        RecyclerView rows = rows(choose);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows without coupon_value_tv, such as row 0, return null and are skipped.
            TextView name = row.findViewById(R.id.coupon_value_tv);
            if (name != null && couponName.contentEquals(name.getText())) {
                row.performClick();
                // The chooser's summary or a refusal toast is checked straight after the tap, so
                // the tap's effects are given time to arrive first.
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + couponName);
    }

    @Test
    public void chosenCouponsSetTheBillsPayableAmount() {
        // The bill of 11.00 takes the 5.00 coupon by itself: 6.00 to pay
        Activity bill = openBill("R20240001", 101);
        assertTrue(texts(bill).contains("¥6.00"));

        Activity choose = chooseCoupons(bill);
        tapRow(choose, "停车券2元");
        // The seed's 5.00 coupon starts out chosen, so one tap makes two coupons: 5.00 + 2.00 =
        // 7.00.
        assertTrue(texts(choose).contains("已选 2张优惠券，共抵扣7.00元"));
        choose.findViewById(R.id.confirm).performClick();
        // The codes come back comma-joined, with the preselected coupon first.
        assertEquals("CP0001,CP0003", shadowOf(choose).getResultIntent().getStringExtra("coupon_code"));

        // The request intent is taken here, which removes the entry that chooseCoupons only peeked
        // at.
        shadowOf(bill).receiveResult(shadowOf(bill).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // 11.00 - 7.00 = 4.00. The bill shows the deduction as -¥7.00 and lists both coupon names
        // joined by a comma.
        Backend.waitUntil(() -> texts(bill).contains("¥4.00"));
        assertTrue(texts(bill).contains("-¥7.00"));
        assertTrue(texts(bill).contains("停车券5元,停车券2元"));
    }

    @Test
    public void noCouponLeavesTheWholeFeeToPay() {
        Activity bill = openBill("R20240001", 101);
        Activity choose = chooseCoupons(bill);
        // Row 0 clears the choice, including the 5.00 coupon that was preselected.
        rows(choose).getChildAt(0).performClick();
        settle();
        choose.findViewById(R.id.confirm).performClick();
        // With nothing chosen, the result still carries coupon_code, as an empty string rather
        // than null.
        assertEquals("", shadowOf(choose).getResultIntent().getStringExtra("coupon_code"));

        shadowOf(bill).receiveResult(shadowOf(bill).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // Both parts must hold: the full fee shows, and the 6.00 left by the preselected coupon is
        // gone.
        Backend.waitUntil(() -> texts(bill).contains("¥11.00") && !texts(bill).contains("¥6.00"));
        assertTrue(texts(bill).contains("不使用优惠券"));
    }

    @Test
    public void couponsStopAtTheirCountAndAtTheFee() {
        // Two coupons at most: 5.00 + 2.00 leave 4.00 of 11.00, yet a third is refused
        Activity choose = chooseCoupons(openBill("R20240001", 101));
        tapRow(choose, "停车券2元");
        tapRow(choose, "停车券1元");
        // The count limit refuses the third coupon even though 5.00 + 2.00 + 1.00 = 8.00 would
        // still be under 11.00.
        assertEquals(text(R.string.choose_coupon_limit, 2), ShadowToast.getTextOfLatestToast());

        // 6.00 less the 2.00 pre-charge is 4.00, which the 5.00 coupon covers: no more coupons
        addPrepaidBill(state);
        // The new bill is opened after the state change, so the backend already holds it when the
        // screen loads.
        choose = chooseCoupons(openBill("R20240005", 103));
        tapRow(choose, "停车券2元");
        // The 5.00 coupon alone covers the 4.00 left, so adding 2.00 is refused with the over-fee
        // toast.
        assertEquals(text(R.string.coupon_Over_Park_Fee), ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.confirm).performClick();
        // A refused choice sets no result, so confirming leaves the result intent null.
        assertEquals(null, shadowOf(choose).getResultIntent());
    }

    @Test
    public void myCouponsByState() {
        // fromMine finds the Mine row titled by R.string.coupon and returns the intent that row
        // started.
        Activity coupons = open(UserCouponListActivity.class, fromMine(R.string.coupon));
        // The first tab lists the seed's usable 5.00 coupon along with added ones. The second tab
        // shows the used 3.00 coupon and not the 5.00. The third tab shows the 10.00 coupon.
        assertTrue(texts(coupons).containsAll(Arrays.asList("停车券5元", "停车券2元", "停车券1小时")));
        TabLayout tabs = coupons.findViewById(R.id.tabs);

        tabs.getTabAt(1).select();
        Backend.waitUntil(() -> texts(coupons).contains("停车券3元"));
        assertTrue(!texts(coupons).contains("停车券5元"));

        tabs.getTabAt(2).select();
        Backend.waitUntil(() -> texts(coupons).contains("停车券10元"));
    }

    @Test
    public void scanningAMerchantsCodeGivesTheCoupon() {
        // the code the merchant's issue screen shows for the 2-hour batch
        Backend.login("13800000002");
        // Fetching the code needs the merchant's login; the owner logs back in before scanning, so
        // the coupon goes to the owner.
        String code = Backend.result(Backend.api().getMerchantCouponQrCode(502)).getQrCode();
        Backend.login(OWNER);
        // Read before the scan so that the same object shows the count after it: one coupon taken
        // leaves 19.
        State.CouponBatch batch = state.userByPhone("13800000002").couponBatches.get(1);
        // the home tab's scan button, the camera allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_qrcode_btn).performClick();
        Activity scan = open(ScanQRCodeActivity.class, shadowOf(main).getNextStartedActivity());

        // Feeds the code to the open scan screen; the test goes on only if the call returns true.
        assertTrue(ZXingView.scan(code));
        Backend.waitUntil(scan::isFinishing);
        // This success toast is read from the first child of its view, unlike the other toasts
        // here, which are read with getTextOfLatestToast.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(text(R.string.get_coupon_success), ((TextView) ((ViewGroup) toast).getChildAt(0)).getText());
        State.Coupon got = last(state.userByPhone(OWNER).coupons);
        assertEquals("停车券2小时", got.couponName);
        assertEquals(120, got.duration);
        // remainingQty drops by one for each coupon given.
        assertEquals(19, batch.remainingQty);

        // a code no one issued gives nothing
        open(ScanQRCodeActivity.class, new Intent());
        assertTrue(ZXingView.scan("HELLO"));
        Backend.waitUntil(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));
        // The unknown code leaves the batch count where the first scan left it.
        assertEquals(19, batch.remainingQty);
    }

    /** PaymentPresenter, handed a PayCodeInfo, orders the coupon, then takes the order's effect. */
    @Test
    public void aCouponIsBoughtThroughThePaymentPresenter() {
        // The presenter only needs an activity to host it; this one is opened with no extras.
        Activity host = open(UserCouponListActivity.class, new Intent());
        State.User owner = state.userByPhone(OWNER);
        State.CouponBatch batch = state.userByPhone("13800000002").couponBatches.get(0);
        // A one-element array, so the anonymous callback can write the order number back.
        String[] ordered = new String[1];
        PaymentPresenter.PaymentCallback callback = new PaymentPresenter.PaymentCallback() {
            @Override
            public void onPaymentFinished() {
            }

            @Override
            public void onPaymentStatus(int code, String message) {
                // Any status report fails the test, so both payments must finish without one.
                throw new AssertionError(message);
            }

            @Override
            public void onOrderCreated(String orderNo) {
                ordered[0] = orderNo;
            }
        };
        PayCodeInfo coupon = new PayCodeInfo();
        // Using the batch id as the code makes this a purchase of one coupon from that batch.
        coupon.code = batch.batchId;

        // by balance: paid and given at once
        new PaymentPresenter.Builder(host).setPayment(coupon).setPayType(3).setCallback(callback).build().startPay();
        Backend.waitUntil(() -> ordered[0] != null);
        // Paying by balance takes the price from 5000 at once; the coupon is added and the batch
        // count falls from 100 to 99.
        assertEquals(5000 - batch.price, owner.balance);
        assertEquals("停车券5元", last(owner.coupons).couponName);
        assertEquals(99, batch.remainingQty);

        // by Alipay: given once the order-effect call carries the paid result
        installAlipay();
        // Stubs the status that the SDK's pay call returns for the rest of this test; tearDown
        // resets it.
        PayTask.setResultStatus("9000");
        // Cleared so that the wait below sees the second order, not the first.
        ordered[0] = null;
        new PaymentPresenter.Builder(host).setPayment(coupon).setPayType(1).setCallback(callback).build().startPay();
        Backend.waitUntil(() -> ordered[0] != null);
        // The order number given to the callback is the one sent to the order-effect endpoint, and
        // the state marks that order with orderState 1.
        assertEquals(ordered[0], Backend.server().lastCall("v1/mobile/takeCouponOrderEffect").text("orderNo"));
        assertEquals(1, state.order(ordered[0]).orderState);
        assertEquals(98, batch.remainingQty);
        // The balance stays where the first purchase left it: the Alipay payment draws nothing
        // from it.
        assertEquals(5000 - batch.price, owner.balance);
    }

    @After
    public void tearDown() {
        // Clears the stubbed status, so the next test starts without it.
        PayTask.reset();
        // ButterKnife takes the next tap only once the main looper has turned: let it, for the
        // tests that follow
        ShadowLooper.idleMainLooper();
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list; the callers use it right after a coupon has been added.
        return list.get(list.size() - 1);
    }

    /** Opens the complaint form the bill's state row leads to. */
    private static Activity complainAbout(String uniqueId, int parkId) {
        Activity bill = openBill(uniqueId, parkId);
        // The bill's state row leads to the complaint form; getNextStartedActivity takes the
        // form's intent off the queue.
        bill.findViewById(R.id.record_state_content_tv).performClick();
        Intent form = shadowOf(bill).getNextStartedActivity();
        return open(BillComplainActivity.class, form);
    }

    /** Turns one wheel of the open time picker and confirms. */
    private static void pick(int wheel, int value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are collected depth-first, in the order the layout nests them, so the index
        // counts pickers in that order.
        collect(dialog.getWindow().getDecorView(), wheels);
        NumberPicker picker = wheels.get(wheel);
        int old = picker.getValue();
        // setValue does not notify the change listener, so the change is passed to it by hand;
        // without this, confirming would keep the old time.
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    @Test
    public void complainingOfTheTimesAndReadingTheResult() {
        Activity form = complainAbout("R20240001", 101);
        form.findViewById(R.id.complain_time_chk).performClick();

        // the leave time goes back to 10:00 (the hour wheel is the fourth, minutes the fifth)
        form.findViewById(R.id.park_leave_edit_rl).performClick();
        // Only this wheel changes, so the date and minutes keep the bill's values.
        pick(4, 0);
        assertTrue(texts(form).contains("2024-05-01 10:00"));
        ((EditText) form.findViewById(R.id.complain_content_et)).setText("十点已离场");
        // On success the form finishes and shows the success toast, which the lines below wait for
        // and check.
        form.findViewById(R.id.submit_btn).performClick();
        Backend.waitUntil(form::isFinishing);
        assertEquals(text(R.string.complain_submit_success), ShadowToast.getTextOfLatestToast());

        // while the complaint is handled the bill cannot be paid; accepted, its fee follows the times
        Activity bill = openBill("R20240001", 101);
        // While the complaint is unhandled, the bill shows its complaining state and hides the
        // payment area.
        assertTrue(texts(bill).contains(text(R.string.complaining)));
        assertEquals(View.GONE, bill.findViewById(R.id.pay_layout).getVisibility());
        // Handles the complaint on the backend side, accepting it, with the reply text the result
        // screen then shows.
        BillEndpoints.handleComplaint(state, "R20240001", true, "已按实际离场时间调整");
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", "R20240001");
        bundle.putInt("park_id", 101);
        Activity result = open(ComplainDetailActivity.class, new Intent().putExtra("bundle", bundle));
        Backend.waitUntil(() -> texts(result).contains("已按实际离场时间调整"));
        assertTrue(texts(result).containsAll(Arrays.asList(text(R.string.complain_finish), "十点已离场")));
        // With the leave time moved to 10:00, the total becomes 800 (8.00), down from the 11.00
        // shown before.
        assertEquals(800, billTotal("R20240001"));
    }

    private int billTotal(String uniqueId) {
        // Asks the backend directly, the way the app would, and always for lot 101.
        return Backend.result(Backend.api().getParkRecordInfo(uniqueId, 101, 2, "")).getShouldPayTotal();
    }

    @Test
    public void theEntryTimeMayNotPassTheLeaveTime() {
        Activity form = complainAbout("R20240001", 101);
        form.findViewById(R.id.complain_time_chk).performClick();
        form.findViewById(R.id.park_start_edit_rl).performClick();
        // Setting wheel 3 to 11 puts the entry after the leave time. The picker refuses this with
        // the toast, and the entry time keeps its old value.
        pick(3, 11);
        assertEquals(text(R.string.park_in_time_not_after_park_out_time_choose_in_time),
                ShadowToast.getTextOfLatestToast());
        assertTrue(texts(form).contains("2024-05-01 08:00"));
    }
}
