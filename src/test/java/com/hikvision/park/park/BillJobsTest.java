/*
 * Walks the owner's parking bills through the real screens against a backend seeded afresh for
 * each test, with the app config cached the way the splash screen would leave it. BillTesting adds
 * records, opens screens and resolves strings. Each test stages records in State, drives taps and
 * then checks both the screen and State. Balances and paid amounts are in cents, so paying 6.00
 * takes 5000 down to 4400. It also checks, through the API, which list each record shows in.
 */
package com.hikvision.park.park;

import static com.hikvision.park.park.BillTesting.OWNER;
import static com.hikvision.park.park.BillTesting.addPrepaidBill;
import static com.hikvision.park.park.BillTesting.addRecord;
import static com.hikvision.park.park.BillTesting.fromMine;
import static com.hikvision.park.park.BillTesting.installAlipay;
import static com.hikvision.park.park.BillTesting.open;
import static com.hikvision.park.park.BillTesting.openBill;
import static com.hikvision.park.park.BillTesting.text;
import static com.hikvision.park.park.BillTesting.time;
import static com.hikvision.park.testing.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.park.common.dialog.BillChangePromptDialog;
import com.hikvision.park.park.arrears.ArrearsActivity;
import com.hikvision.park.park.checkorder.BillOrderCheckActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;
import com.hikvision.park.user.park.record.ParkingPayRecordListActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import msp.State;

/**
 * Parking bills as the owner 13800000001 meets them: the unpaid and ongoing list, a bill's
 * detail and paying it, the arrears of its plate, the payment's result and the history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BillJobsTest {

    /**
     * The backend's live State and the owner's record in it; paying changes both while a test
     * runs.
     */
    private State state;
    private State.User owner;

    @Before
    public void setUp() {
        state = Backend.start().state();
        owner = state.userByPhone(OWNER);
        Backend.login(OWNER);
        // as the splash leaves it: the app config, which offers balance payment
        SessionCache.getInstance(Backend.context()).setAppConfigInfo(Backend.result(Backend.api().getAppConfig()));
    }

    @After
    public void tearDown() {
        // PayTask keeps the last order it was handed, which one test reads, so it is cleared after
        // every test.
        PayTask.reset();
        // ButterKnife takes the next tap only once the main looper has turned: let it, for the
        // tests that follow
        ShadowLooper.idleMainLooper();
    }

    /** A car parked at lot 102 (4.00 an hour) for the minutes given. */
    private State.Record parked(long minutes) {
        // No end time means the car is still parked. At 90 minutes, two hours have begun, which
        // makes 8.00.
        return addRecord(state, "R20249001", 102, "浙L6789D", time(state.now() - minutes * 60000), null);
    }

    /**
     * Fails unless the screen started next is the one expected, and returns its intent.
     */
    private static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Reads the first page, up to 50 records, of one list straight from the API. The tests treat 4
     * as the unpaid list and 3 as the settled history.
     */
    private static List<String> uniqueIds(int requestType) {
        List<String> ids = new ArrayList<>();
        for (ParkRecordInfo record : Backend.result(Backend.api().getParkRecordList(requestType, 0, 50)).getList()) {
            ids.add(record.getUniqueId());
        }
        return ids;
    }

    /** The fee-changed prompt the bill shows, once it shows. */
    private static BillChangePromptDialog prompt(Activity bill) {
        // The prompt is a dialog fragment in a child fragment manager of the bill's fragments, and
        // it counts only once its Dialog exists.
        for (Fragment screen : ((FragmentActivity) bill).getSupportFragmentManager().getFragments()) {
            for (Fragment shown : screen.getChildFragmentManager().getFragments()) {
                if (shown instanceof BillChangePromptDialog && ((BillChangePromptDialog) shown).getDialog() != null) {
                    return (BillChangePromptDialog) shown;
                }
            }
        }
        return null;
    }

    /** Chooses the pay method once the methods are offered, then taps pay. */
    private static void pay(Activity bill, int method) {
        // The pay methods appear only after the bill's methods have loaded, so tapping before then
        // would do nothing.
        Backend.waitUntil(() -> bill.findViewById(method).getVisibility() == View.VISIBLE);
        bill.findViewById(method).performClick();
        bill.findViewById(R.id.pay_btn).performClick();
    }

    @Test
    public void unpaidListShowsParkedCarsFirstThenArrears() {
        addPrepaidBill(state);
        parked(90);
        Activity list = open(ParkingPayListActivity.class, fromMine(R.string.pay_parking_fee));

        List<String> shown = texts(list);
        int parking = shown.indexOf(text(R.string.parking_unfinished));
        int arrears = shown.indexOf(text(R.string.pay_parking_arrears));
        // The section for cars still parked comes before the arrears section.
        assertTrue(parking >= 0 && arrears > parking);
        assertTrue(shown.indexOf("临城新区地下停车场") < arrears);
        // newest arrears first, each with its fee; the car still parked shows none
        List<String> fees = new ArrayList<>();
        for (String text : shown) {
            if (text.startsWith("¥")) {
                fees.add(text);
            }
        }
        // The prepaid bill at 6.00 comes before the seeded 11.00 one.
        assertEquals(Arrays.asList("¥6.00", "¥11.00"), fees);

        RecyclerView rows = list.findViewById(R.id.bill_list_recycler_view);
        // Row 0 is the car still parked; its detail is opened with that record's id and lot.
        rows.getChildAt(0).performClick();
        Bundle bundle = next(list, ParkRecordDetailActivity.class).getBundleExtra("bundle");
        assertEquals("R20249001", bundle.getString("unique_id"));
        assertEquals(102, bundle.getInt("park_id"));
    }

    /** Paid by balance, the bill leaves the unpaid list for the history. */
    @Test
    public void payingByBalanceSettlesTheBill() {
        // 11.00 less the 5.00 coupon the backend picks
        Activity bill = openBill("R20240001", 101);
        // 11.00 less the 5.00 coupon comes to 6.00.
        assertTrue(texts(bill).containsAll(Arrays.asList("¥11.00", "-¥5.00", "¥6.00")));
        pay(bill, R.id.pay_method_balance_rb);
        Backend.waitUntil(() -> shadowOf(bill).peekNextStartedActivityForResult() != null);
        Intent check = next(bill, BillOrderCheckActivity.class);
        Bundle result = check.getBundleExtra("bundle");
        assertEquals("浙L12345", result.getString("plate_num"));
        assertEquals("定海解放路路侧停车", result.getString("park_name"));

        // 5000 less 600.
        assertEquals(4400, owner.balance);
        // The coupon the backend picked now has state 2, as used.
        assertEquals(2, owner.coupons.get(0).state);
        assertFalse(uniqueIds(4).contains("R20240001"));
        assertTrue(uniqueIds(3).contains("R20240001"));

        Activity checking = open(BillOrderCheckActivity.class, check);
        Backend.waitUntil(() -> texts(checking).contains(text(R.string.pay_success)));
        assertTrue(texts(checking).contains(text(R.string.pay_success_bill_comment)));
        checking.findViewById(R.id.finish_btn).performClick();
        // Finishing the result screen returns RESULT_OK to whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(checking).getResultCode());
    }

    /** An order paid outside and not yet known stays in processing after three checks. */
    @Test
    public void anOrderNotYetPaidEndsInProcessing() {
        // Creates the order through the API without paying it, so the backend never learns of a
        // payment.
        String orderNo = Backend.result(Backend.api().createBillPayOrder("R20240001", 101, 1, "", 0)).getOrderNo();
        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        Activity checking = open(BillOrderCheckActivity.class, new Intent().putExtra("bundle", bundle));
        Backend.waitUntil(() -> {
            // Each poll advances the clock 3 s so the screen's next status check comes due.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return texts(checking).contains(text(R.string.handle_pay_bill_wait));
        });
        assertEquals(0, state.records.get(0).paid);
    }

    @Test
    public void alipayAnsweringUnpaidLeavesTheBillUnpaid() {
        installAlipay();
        Activity bill = openBill("R20240001", 101);
        pay(bill, R.id.pay_method_alipay_rb);
        Backend.waitUntil(() -> text(R.string.payment_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // The order handed to PayTask is URL-encoded and asks for 6.00.
        assertTrue(PayTask.getLastOrderInfo().contains("total_amount%22%3A%226.00"));
        assertEquals(0, state.records.get(0).paid);
        assertEquals(5000, owner.balance);
        assertTrue(uniqueIds(4).contains("R20240001"));
    }

    /** The fee grew while the bill was open: the new amount is shown and paid only once confirmed. */
    @Test
    public void aChangedFeeIsConfirmedBeforePaying() {
        State.Record record = parked(90);
        Activity bill = openBill("R20249001", 102);
        // two hours begun, 8.00, less the 5.00 coupon
        assertTrue(texts(bill).contains("¥3.00"));

        // Moves the start back to 210 minutes: four hours begun make 16.00, less the 5.00 coupon
        // gives 11.00.
        record.parkStartTime = time(state.now() - 210 * 60000);
        pay(bill, R.id.pay_method_balance_rb);
        Backend.waitUntil(() -> prompt(bill) != null);
        Dialog prompt = prompt(bill).getDialog();
        assertEquals("¥11.00", ((TextView) prompt.findViewById(R.id.fee_tv)).getText().toString());
        // Nothing is charged while the prompt is still open.
        assertEquals(5000, owner.balance);

        prompt.findViewById(R.id.confirm).performClick();
        Backend.waitUntil(() -> shadowOf(bill).peekNextStartedActivityForResult() != null);
        // 5000 less 1100, after the new amount is confirmed.
        assertEquals(3900, owner.balance);
        assertTrue(record.parkEndTime != null);
        // paid holds the whole fee before the coupon, and the record is now ended.
        assertEquals(1600, record.paid);
    }

    /** Coupons and the pre-charge leave nothing to pay: paying settles the bill without a payment. */
    @Test
    public void aBillCoveredByItsCouponAndPrechargeIsSettled() {
        addPrepaidBill(state);
        Activity bill = openBill("R20240005", 103);
        // 6.00 less the 2.00 coupon and the 4.00 pre-charge leaves 0.00, so no pay method is
        // offered.
        assertTrue(texts(bill).containsAll(Arrays.asList("¥6.00", "-¥2.00", "-¥4.00", "¥0.00")));
        assertEquals(View.GONE, bill.findViewById(R.id.choose_method_pay_layout).getVisibility());

        bill.findViewById(R.id.pay_btn).performClick();
        Backend.waitUntil(() -> shadowOf(bill).peekNextStartedActivityForResult() != null);
        assertEquals(BillOrderCheckActivity.class.getName(),
                shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
        // Settled without touching the balance.
        assertEquals(5000, owner.balance);
        assertEquals(2, owner.coupons.get(0).state);
        assertFalse(uniqueIds(4).contains("R20240005"));
    }

    @Test
    public void arrearsOfThePlateOpenTheirBill() {
        addPrepaidBill(state);
        Activity bill = openBill("R20240001", 101);
        // The plate has one other unpaid bill, the 6.00 prepaid one.
        assertTrue(texts(bill).contains("1笔，共¥6.00"));
        ((View) bill.findViewById(R.id.arrears_count_tv).getParent()).performClick();

        Activity arrears = open(ArrearsActivity.class, next(bill, ArrearsActivity.class));
        assertTrue(texts(arrears).containsAll(Arrays.asList("沈家门渔港停车场", "2024-05-03 09:00:00", "¥6.00")));
        arrears.findViewById(R.id.bill_complain_btn).performClick();
        // Complaining about the arrears opens the detail of that bill.
        assertEquals("R20240005",
                next(arrears, ParkRecordDetailActivity.class).getBundleExtra("bundle").getString("unique_id"));
    }

    @Test
    public void historyPagesTheSettledRecords() {
        // 21 settled one-hour records, each paid 3.00.
        for (int i = 1; i <= 21; i++) {
            addRecord(state, String.format(Locale.ROOT, "H%02d", i), 103, "浙L12345",
                    String.format(Locale.ROOT, "2024-03-%02d 09:00:00", i),
                    String.format(Locale.ROOT, "2024-03-%02d 10:00:00", i)).paid = 300;
        }
        Activity history = open(ParkingPayRecordListActivity.class, fromMine(R.string.park_record));
        RecyclerView rows = history.findViewById(R.id.parking_record_list_rv);
        // Newest first.
        assertTrue(texts(history).contains("2024-03-21 09:00:00"));

        // the last row asks for the next page: the oldest, the seed's three paid records
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // 21 added records plus 3 seeded ones, and the footer row.
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() == 25);
        rows.scrollToPosition(24);
        Backend.waitUntil(() -> texts(history).contains("2024-04-10 16:00:00")
                && texts(history).contains(text(R.string.no_more)));
        assertFalse(texts(history).contains("2024-05-01 08:00:00"));

        // Positions 0 to 20 hold the added records, so position 21 is the newest seeded one.
        rows.findViewHolderForAdapterPosition(21).itemView.performClick();
        Bundle bundle = next(history, ParkRecordDetailActivity.class).getBundleExtra("bundle");
        assertEquals("R20240004", bundle.getString("unique_id"));
        assertTrue(bundle.getBoolean("is_finished"));
    }
}
