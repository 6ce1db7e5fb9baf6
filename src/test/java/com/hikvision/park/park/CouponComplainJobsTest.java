package com.hikvision.park.park;

import static com.hikvision.park.testing.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import com.google.android.material.tabs.TabLayout;
import com.hikvision.park.park.choosecoupon.CouponChooseListActivity;
import com.hikvision.park.park.complain.BillComplainActivity;
import com.hikvision.park.park.complain.ComplainDetailActivity;
import com.hikvision.park.qrcode.ScanQRCodeActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.coupon.UserCouponListActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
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

    private static Activity openBill(String uniqueId, int parkId) {
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", uniqueId);
        bundle.putInt("park_id", parkId);
        Activity bill = open(ParkRecordDetailActivity.class, new Intent().putExtra("bundle", bundle));
        Backend.waitUntil(() -> bill.findViewById(R.id.root_rl).getVisibility() == View.VISIBLE);
        return bill;
    }

    /** Taps the coupon row of the bill and opens the chooser with what it wrote. */
    private static Activity chooseCoupons(Activity bill) {
        bill.findViewById(R.id.coupon_name_tv).performClick();
        Intent chooser = shadowOf(bill).peekNextStartedActivityForResult().intent;
        Activity choose = open(CouponChooseListActivity.class, chooser);
        Backend.waitUntil(() -> rows(choose).getChildCount() > 1);
        return choose;
    }

    private static RecyclerView rows(Activity choose) {
        return choose.findViewById(R.id.coupon_choose_list_recycler_view);
    }

    private static void tapRow(Activity choose, String couponName) {
        RecyclerView rows = rows(choose);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row.findViewById(R.id.coupon_value_tv);
            if (name != null && couponName.contentEquals(name.getText())) {
                row.performClick();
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
        assertTrue(texts(choose).contains("已选 2张优惠券，共抵扣7.00元"));
        choose.findViewById(R.id.confirm).performClick();
        assertEquals("CP0001,CP0003", shadowOf(choose).getResultIntent().getStringExtra("coupon_code"));

        shadowOf(bill).receiveResult(shadowOf(bill).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        Backend.waitUntil(() -> texts(bill).contains("¥4.00"));
        assertTrue(texts(bill).contains("-¥7.00"));
        assertTrue(texts(bill).contains("停车券5元,停车券2元"));
    }

    @Test
    public void noCouponLeavesTheWholeFeeToPay() {
        Activity bill = openBill("R20240001", 101);
        Activity choose = chooseCoupons(bill);
        rows(choose).getChildAt(0).performClick();
        settle();
        choose.findViewById(R.id.confirm).performClick();
        assertEquals("", shadowOf(choose).getResultIntent().getStringExtra("coupon_code"));

        shadowOf(bill).receiveResult(shadowOf(bill).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        Backend.waitUntil(() -> texts(bill).contains("¥11.00") && !texts(bill).contains("¥6.00"));
        assertTrue(texts(bill).contains("不使用优惠券"));
    }

    @Test
    public void couponsStopAtTheirCountAndAtTheFee() {
        // Two coupons at most: 5.00 + 2.00 leave 4.00 of 11.00, yet a third is refused
        Activity choose = chooseCoupons(openBill("R20240001", 101));
        tapRow(choose, "停车券2元");
        tapRow(choose, "停车券1元");
        assertEquals(Backend.context().getString(R.string.choose_coupon_limit, 2), ShadowToast.getTextOfLatestToast());

        // 6.00 less the 2.00 pre-charge is 4.00, which the 5.00 coupon covers: no more coupons
        choose = chooseCoupons(openBill("R20240002", 103));
        tapRow(choose, "停车券2元");
        assertEquals(getString(R.string.coupon_Over_Park_Fee), ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.confirm).performClick();
        assertEquals(null, shadowOf(choose).getResultIntent());
    }

    private static String getString(int id) {
        return Backend.context().getString(id);
    }

    @Test
    public void myCouponsByState() {
        Activity coupons = open(UserCouponListActivity.class, new Intent());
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
        State.User merchant = state.userByPhone("13800000002");
        State.CouponBatch batch = merchant.couponBatches.get(1);
        Activity scan = open(ScanQRCodeActivity.class, new Intent());

        assertTrue(ZXingView.scan(BillEndpoints.issueCode(merchant, batch, state.now() + 60000)));
        Backend.waitUntil(scan::isFinishing);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(getString(R.string.get_coupon_success), ((TextView) ((ViewGroup) toast).getChildAt(0)).getText());
        State.Coupon got = last(state.userByPhone(OWNER).coupons);
        assertEquals("停车券2小时", got.couponName);
        assertEquals(120, got.duration);
        assertEquals(19, batch.remainingQty);

        // a code past its time gives nothing
        open(ScanQRCodeActivity.class, new Intent());
        assertTrue(ZXingView.scan(BillEndpoints.issueCode(merchant, batch, state.now() - 1000)));
        Backend.waitUntil(() -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(19, batch.remainingQty);
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** Opens the complaint form the bill's state row leads to. */
    private static Activity complainAbout(String uniqueId, int parkId) {
        Activity bill = openBill(uniqueId, parkId);
        bill.findViewById(R.id.record_state_content_tv).performClick();
        Intent form = shadowOf(bill).getNextStartedActivity();
        return open(BillComplainActivity.class, form);
    }

    /** Turns one wheel of the open time picker and confirms. */
    private static void pick(int wheel, int value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        NumberPicker picker = wheels.get(wheel);
        int old = picker.getValue();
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
        pick(4, 0);
        assertTrue(texts(form).contains("2024-05-01 10:00"));
        ((EditText) form.findViewById(R.id.complain_content_et)).setText("十点已离场");
        form.findViewById(R.id.submit_btn).performClick();
        Backend.waitUntil(form::isFinishing);
        assertEquals(getString(R.string.complain_submit_success), ShadowToast.getTextOfLatestToast());

        // while the complaint is handled the bill cannot be paid; accepted, its fee follows the times
        Activity bill = openBill("R20240001", 101);
        assertTrue(texts(bill).contains(getString(R.string.complaining)));
        assertEquals(View.GONE, bill.findViewById(R.id.pay_layout).getVisibility());
        BillEndpoints.handleComplaint(state, "R20240001", true, "已按实际离场时间调整");
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", "R20240001");
        bundle.putInt("park_id", 101);
        Activity result = open(ComplainDetailActivity.class, new Intent().putExtra("bundle", bundle));
        Backend.waitUntil(() -> texts(result).contains("已按实际离场时间调整"));
        assertTrue(texts(result).containsAll(Arrays.asList(getString(R.string.complain_finish), "十点已离场")));
        assertEquals(800, billTotal("R20240001"));
    }

    private int billTotal(String uniqueId) {
        return Backend.result(Backend.api().getParkRecordInfo(uniqueId, 101, 2, "")).getShouldPayTotal();
    }

    @Test
    public void theEntryTimeMayNotPassTheLeaveTime() {
        Activity form = complainAbout("R20240001", 101);
        form.findViewById(R.id.complain_time_chk).performClick();
        form.findViewById(R.id.park_start_edit_rl).performClick();
        pick(3, 11);
        assertEquals(getString(R.string.park_in_time_not_after_park_out_time_choose_in_time),
                ShadowToast.getTextOfLatestToast());
        assertTrue(texts(form).contains("2024-05-01 08:00"));
    }
}
