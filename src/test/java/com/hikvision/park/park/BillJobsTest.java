package com.hikvision.park.park;

import static com.hikvision.park.testing.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.park.park.arrears.ArrearsActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;
import com.hikvision.park.user.park.record.ParkingPayRecordListActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import msp.State;

/**
 * Parking bills as the owner 13800000001 meets them: the unpaid and ongoing list, a bill's
 * detail and paying it, the arrears of its plate, the payment's result and the history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BillJobsTest {

    private static final String OWNER = "13800000001";
    private State state;

    @Before
    public void setUp() {
        state = Backend.start().state();
        Backend.login(OWNER);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the backend's answers arrive. */
    private static void settle() {
        long until = System.currentTimeMillis() + 300;
        Backend.waitUntil(() -> System.currentTimeMillis() > until);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** A car parked now, as a registration at a berth leaves it. */
    private State.Record park(String uniqueId, int parkId, String plateNo, long minutesAgo) {
        State.Record record = new State.Record();
        record.uniqueId = uniqueId;
        record.parkId = parkId;
        record.plateNo = plateNo;
        record.parkStartTime = time(state.now() - minutesAgo * 60000);
        state.records.add(record);
        return record;
    }

    /** A record closed and paid in full. */
    private State.Record settled(String uniqueId, String start, String end, int paid) {
        State.Record record = park(uniqueId, 103, "浙L12345", 0);
        record.parkStartTime = start;
        record.parkEndTime = end;
        record.paid = paid;
        return record;
    }

    private static Activity openBill(String uniqueId, int parkId) {
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", uniqueId);
        bundle.putInt("park_id", parkId);
        Activity bill = open(ParkRecordDetailActivity.class, new Intent().putExtra("bundle", bundle));
        Backend.waitUntil(() -> bill.findViewById(R.id.root_rl).getVisibility() == View.VISIBLE);
        return bill;
    }

    private static Bundle opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ParkRecordDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getBundleExtra("bundle");
    }

    @Test
    public void unpaidListShowsParkedCarsFirstThenArrears() {
        park("R20249001", 102, "浙L6789D", 90);
        Activity list = open(ParkingPayListActivity.class, new Intent());

        List<String> shown = texts(list);
        int parking = shown.indexOf(Backend.context().getString(R.string.parking_unfinished));
        int arrears = shown.indexOf(Backend.context().getString(R.string.pay_parking_arrears));
        assertTrue(parking >= 0 && arrears > parking);
        assertTrue(shown.indexOf("临城新区地下停车场") < arrears);
        // newest arrears first, each with its fee; the car still parked shows none
        assertEquals(Arrays.asList("¥6.00", "¥11.00"), fees(shown));

        RecyclerView rows = list.findViewById(R.id.bill_list_recycler_view);
        rows.getChildAt(0).performClick();
        Bundle bundle = opened(list);
        assertEquals("R20249001", bundle.getString("unique_id"));
        assertEquals(102, bundle.getInt("park_id"));
    }

    private static List<String> fees(List<String> shown) {
        List<String> fees = new ArrayList<>();
        for (String text : shown) {
            if (text.startsWith("¥")) {
                fees.add(text);
            }
        }
        return fees;
    }

    @Test
    public void arrearsOfThePlateOpenTheirBill() {
        Activity bill = openBill("R20240001", 101);
        assertTrue(texts(bill).contains("1笔，共¥6.00"));
        ((View) bill.findViewById(R.id.arrears_count_tv).getParent()).performClick();

        Activity arrears = open(ArrearsActivity.class, shadowOf(bill).getNextStartedActivity());
        assertTrue(texts(arrears).containsAll(Arrays.asList("沈家门渔港停车场", "2024-05-03 09:00:00", "¥6.00")));
        arrears.findViewById(R.id.bill_complain_btn).performClick();
        assertEquals("R20240002", opened(arrears).getString("unique_id"));
    }

    @Test
    public void historyPagesTheSettledRecords() {
        for (int i = 1; i <= 21; i++) {
            settled(String.format(Locale.ROOT, "H%02d", i), String.format(Locale.ROOT, "2024-03-%02d 09:00:00", i),
                    String.format(Locale.ROOT, "2024-03-%02d 10:00:00", i), 300);
        }
        Activity history = open(ParkingPayRecordListActivity.class, new Intent());
        RecyclerView rows = history.findViewById(R.id.parking_record_list_rv);
        assertTrue(texts(history).contains("2024-03-21 09:00:00"));

        // the last row asks for the next page: what is left, the oldest records
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() == 23);
        rows.scrollToPosition(22);
        Backend.waitUntil(() -> texts(history).contains("2024-04-20 18:00:00")
                && texts(history).contains(Backend.context().getString(R.string.no_more)));
        assertTrue(!texts(history).contains("定海解放路路侧停车"));

        rows.findViewHolderForAdapterPosition(21).itemView.performClick();
        Bundle bundle = opened(history);
        assertEquals("R20240003", bundle.getString("unique_id"));
        assertTrue(bundle.getBoolean("is_finished"));
    }
}
