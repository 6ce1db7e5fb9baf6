/*
 * Seeds extra coupons and parking records into the backend's State, opens the bill and Mine
 * screens under Robolectric, and waits for the backend's answers before a test asserts anything.
 * Tests add to the state before they open a screen, because a screen asks the backend as it loads.
 * open and openBill then poll through Backend.waitUntil until those answers have had time to
 * arrive. tap and shows walk the view tree to find and click the list row that shows a given text.
 */
package com.hikvision.park.park;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.park.main.MainActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.zhoushan.R;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import msp.State;

/**
 * What the bill tests share: the owner's coupons and records they add to the seed (as merchants'
 * coupons and registrations at berths leave them), and opening the bill screens.
 */
final class BillTesting {

    /**
     * The phone number the tests log in with; its user is the one given the added coupons.
     */
    static final String OWNER = "13800000001";

    private BillTesting() {
    }

    /** The owner's coupons beside the seed's 5.00 (CP0001, usable) and 3.00 (CP0002, used). */
    static void addCoupons(State state) {
        State.User owner = state.userByPhone(OWNER);
        owner.coupons.add(coupon("CP0003", "停车券2元", 200, 0, 0, 1, "2099-12-31"));
        owner.coupons.add(coupon("CP0004", "停车券1小时", 0, 60, 0, 1, null));
        owner.coupons.add(coupon("CP0005", "停车券1元", 100, 0, 101, 1, null));
        owner.coupons.add(coupon("CP0006", "停车券10元", 1000, 0, 0, 1, "2024-01-31"));
    }

    /**
     * couponType depends on minutes alone: any positive value moves it away from 0, whatever the
     * amount. For example, CP0004 has minutes 60 and gets type 3, while CP0003 has minutes 0 and
     * keeps type 0.
     */
    private static State.Coupon coupon(String code, String name, int amount, int minutes, int parkId, int state,
            String validDate) {
        State.Coupon coupon = new State.Coupon();
        coupon.couponCode = code;
        coupon.couponName = name;
        coupon.amount = amount;
        coupon.couponType = minutes > 0 ? 3 : 0;
        coupon.duration = minutes;
        coupon.parkId = parkId;
        coupon.state = state;
        coupon.validDate = validDate;
        return coupon;
    }

    /**
     * Locale.ROOT keeps the digits ASCII whatever the default locale is, so the result matches the
     * start and end strings that addRecord takes.
     */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** A record of the owner's plate; a null end: the car is still parked. */
    static State.Record addRecord(State state, String uniqueId, int parkId, String plateNo, String start, String end) {
        // Only the fields given here are set; the others keep State.Record's defaults. The record
        // is appended to the live list, so the next backend request sees it.
        State.Record record = new State.Record();
        record.uniqueId = uniqueId;
        record.parkId = parkId;
        record.plateNo = plateNo;
        record.parkStartTime = start;
        record.parkEndTime = end;
        state.records.add(record);
        return record;
    }

    /** A second unpaid bill of 浙L12345: 6.00 at lot 103, 2.00 of it paid ahead. */
    static State.Record addPrepaidBill(State state) {
        State.Record record = addRecord(state, "R20240005", 103, "浙L12345", "2024-05-03 09:00:00",
                "2024-05-03 10:40:00");
        // The value is in cents, so 200 is the 2.00 paid ahead in the comment above.
        record.preCharge = 200;
        return record;
    }

    /**
     * setup() takes the activity through create, start and resume before settle gives the screen's
     * first requests time to be answered.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the backend's answers arrive. */
    static void settle() {
        // This is a wall-clock deadline, not a condition: the wait ends after 300 ms whatever has
        // arrived.
        long until = System.currentTimeMillis() + 300;
        Backend.waitUntil(() -> System.currentTimeMillis() > until);
    }

    /** The bill screen as the lists open it. */
    static Activity openBill(String uniqueId, int parkId) {
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", uniqueId);
        bundle.putInt("park_id", parkId);
        // The screen reads its arguments from a Bundle nested under the "bundle" extra, not from
        // top-level extras.
        Activity bill = open(ParkRecordDetailActivity.class, new Intent().putExtra("bundle", bundle));
        // Polls until root_rl is visible, so callers that read texts(bill) right after see the
        // screen in that state.
        Backend.waitUntil(() -> bill.findViewById(R.id.root_rl).getVisibility() == View.VISIBLE);
        return bill;
    }

    /** The screen the Mine tab's item of that title opens for the user logged in. */
    static Intent fromMine(int title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is the Mine tab, as the method comment says. The tap is retried on every poll
        // because the rows show only after that tab's content is laid out.
        main.selectTab(2);
        Backend.waitUntil(() -> tap(main.getWindow().getDecorView(), text(title)));
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would not return it again.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the list row that shows the text; false while none does. */
    private static boolean tap(View view, String shown) {
        // RecyclerView is itself a ViewGroup, so it has to be tested first. Its rows are matched
        // through shows, and the walk never goes down into a list's rows to look for nested lists.
        if (view instanceof RecyclerView) {
            RecyclerView rows = (RecyclerView) view;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (shows(rows.getChildAt(i), shown)) {
                    rows.getChildAt(i).performClick();
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), shown)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(View view, String shown) {
        if (view instanceof TextView) {
            // contentEquals compares the characters only, so a styled text still matches, but a
            // partial match does not.
            return shown.contentEquals(((TextView) view).getText());
        }
        // The loop condition checks the type on every turn, so a plain View that is not a TextView
        // gets false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), shown)) {
                return true;
            }
        }
        return false;
    }

    static String text(int id, Object... args) {
        // Fills the resource string with the arguments; for example, choose_coupon_limit with 2.
        return Backend.context().getString(id, args);
    }

    /** The Alipay app, as the payment checks for it. */
    static void installAlipay() {
        PackageInfo info = new PackageInfo();
        // The payment looks the app up by this package name in the shadow package manager; once
        // installed, it stays installed for the rest of the test.
        info.packageName = "com.eg.android.AlipayGphone";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(Backend.context().getPackageManager()).installPackage(info);
    }
}
