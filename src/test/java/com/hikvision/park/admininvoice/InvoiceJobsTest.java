/*
 * Drives the invoice screens under Robolectric against the backend, logged in as the seeded owner.
 * The tests cover issuing an invoice for chosen parking records through the web form, the rule
 * that records of different groups are not chosen together, and resending an issued invoice by
 * e-mail from its details. The helpers tap views and then flush the main looper, launch
 * activities, catch the next started intent, and post the page's form over OkHttp the way the
 * browser would. waitUntil polls for work that loads asynchronously.
 */
package com.hikvision.park.admininvoice;

import static com.hikvision.park.testing.Backend.api;
import static com.hikvision.park.testing.Backend.texts;
import static com.hikvision.park.testing.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloud.api.bean.InvoiceURL;
import com.cloud.api.exception.ApiException;
import com.hikvision.park.admininvoice.invoicerecord.InvoiceRecordListActivity;
import com.cloud.api.SessionCache;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.zhoushan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import msp.InvoiceEndpoints;
import msp.MspServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * E-invoices: choosing records of one group, the invoice page the backend replacement
 * serves, the invoice list with an invoice's details, and sending it again by e-mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class InvoiceJobsTest {

    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.login("13800000001");
    }

    /**
     * Two parking records of one group are chosen and invoiced on the page getInvoiceURL
     * gives; they are not offered again.
     */
    @Test
    public void issueAnInvoiceForParkingRecords() throws IOException {
        // Entering through the Mine tab checks that the service item opens this screen, with the
        // intent the app itself builds.
        ActivityController<AdminInvoiceActivity> controller =
                Robolectric.buildActivity(AdminInvoiceActivity.class, openFromMine("发票管理")).setup();
        AdminInvoiceActivity admin = controller.get();
        RecyclerView records = records(admin, 0);
        waitUntil(() -> records.getChildCount() == 3);
        // newest first: R20240004 (lot 103), R20240003 (lot 102), R20240002 (lot 101)
        tap(records.getChildAt(1));
        tap(records.getChildAt(2));
        assertTrue(texts(admin).contains("已选2笔，合计¥20.00"));

        // Submitting obtains the invoice page URL and starts the web view activity with it under
        // web_url.
        tap(pageView(admin, 0).findViewById(R.id.invoice_submit_btn));
        Intent web = nextStarted(admin);
        String url = web.getStringExtra("web_url");
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        CommonWebViewActivity page = launch(CommonWebViewActivity.class, web);
        assertTrue(texts(page).contains("开具发票"));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // the user fills the page's form
        String form = get(url);
        // The page lists the chosen order numbers and the amount. Posting the form issues the
        // invoice, which the backend stores in cents: 20.00 is 2000.
        assertTrue(form.contains("R20240003,R20240002"));
        assertTrue(form.contains("发票金额：20.00元"));
        String done = post(url, "2", "王小明", "", "wang@example.com");
        assertTrue(done, done.contains("开票成功"));
        List<InvoiceEndpoints.Invoice> invoices = server.area(InvoiceEndpoints.class).invoices();
        assertEquals(Arrays.asList("R20240003", "R20240002"), invoices.get(0).orderNos);
        assertEquals(2000, invoices.get(0).amount);

        // back on the list, only the other record is left
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> records.getChildCount() == 1);
        assertTrue(texts(admin).contains("6.00元"));
    }

    /**
     * Records of another group are not chosen with the chosen ones, nor invoiced together; each
     * invoice type lists its own records.
     */
    @Test
    public void recordsOfOtherGroupsAreNotChosenTogether() {
        AdminInvoiceActivity admin = launch(AdminInvoiceActivity.class, new Intent());
        RecyclerView records = records(admin, 0);
        waitUntil(() -> records.getChildCount() == 3);
        // Rows 0 and 2 belong to different groups, so the second tap is refused with a toast and
        // the selection keeps one record.
        tap(records.getChildAt(0));
        tap(records.getChildAt(2));
        assertEquals("只能选择同一开票主体的记录", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(admin).contains("已选1笔，合计¥6.00"));

        // The backend refuses the same mix with the same message, so the rule holds even when the
        // app is bypassed.
        ApiException mixed = (ApiException) Backend.error(api().createInvoice("R20240004,R20240002", 5, "M3309002", "2"));
        assertEquals("只能选择同一开票主体的记录", mixed.getErrorMessage());

        ((ViewPager) admin.findViewById(R.id.invoice_vp)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        RecyclerView bags = records(admin, 2);
        waitUntil(() -> bags.getChildCount() == 1);
        assertTrue(texts(admin).contains("有效期：2024-04-01 00:00:00 至 2024-04-30 23:59:59"));
        assertTrue(texts(admin).contains("300.00元"));
    }

    /**
     * The invoice list, an invoice's details in InvoiceDialog, and sending it again to another
     * address; an address that is not one is refused before any request.
     */
    @Test
    public void resendAnInvoiceByEmail() throws IOException {
        // The invoice is issued directly through the API and the page form, so the list has
        // exactly one entry before any screen opens.
        InvoiceURL url = Backend.result(api().createInvoice("R20240003", 5, "M3309001", "1"));
        post(url.getInvoiceURL(), "1", "舟山某某科技有限公司", "91330900MA2A0B1C2D", "finance@example.com");

        AdminInvoiceActivity admin = launch(AdminInvoiceActivity.class, new Intent());
        shadowOf(admin).clickMenuItem(R.id.invoice_record);
        InvoiceRecordListActivity list = launch(InvoiceRecordListActivity.class, nextStarted(admin));
        RecyclerView invoices = list.findViewById(R.id.invoice_record_list_rv);
        waitUntil(() -> invoices.getChildCount() == 1);
        assertTrue(texts(list).containsAll(Arrays.asList("舟山某某科技有限公司", "¥12.00", "已开票")));

        tap(invoices.getChildAt(0));
        // InvoiceDialog, not the loading dialog before it
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> details = dialogTexts(dialog);
        assertTrue(details.toString(), details.containsAll(Arrays.asList("12.00元", "单位", "舟山某某科技有限公司",
                "91330900MA2A0B1C2D", "finance@example.com")));
        // The positive button fills the resend field with the invoice's address.
        tap(dialog.findViewById(R.id.positive_btn));

        EditText email = list.findViewById(R.id.email_address_et);
        assertEquals("finance@example.com", email.getText().toString());
        // An incomplete address is refused with a toast, and no resend request reaches the server.
        email.setText("finance@example");
        tap(list.findViewById(R.id.send_invoice_again_btn));
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("v1/mobile/resendInvoice"));

        email.setText("boss@example.com");
        tap(list.findViewById(R.id.send_invoice_again_btn));
        // The resend completes asynchronously, so the test waits for the success toast before
        // checking the address the server recorded.
        waitUntil(() -> "发送成功，请查收邮件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("boss@example.com"),
                server.area(InvoiceEndpoints.class).invoices().get(0).resentTo);
        waitUntil(() -> texts(list).contains("已开票"));
    }

    /**
     * The user's way in: the Mine tab of MainActivity (with the app config the splash caches),
     * its service item with that label tapped; the screen it opens.
     */
    private static Intent openFromMine(String label) {
        SessionCache.getInstance(Backend.context()).setAppConfigInfo(Backend.result(api().getAppConfig()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(2);
        // Polls until the service list holds an item with the label, then clicks it. An item shows
        // its name in item_tv, or in amount_tv when it has no item_tv.
        waitUntil(() -> {
            RecyclerView services = main.findViewById(R.id.service_item_recycler_view);
            for (int i = 0; services != null && i < services.getChildCount(); i++) {
                View item = services.getChildAt(i);
                TextView name = item.findViewById(R.id.item_tv) != null ? item.findViewById(R.id.item_tv)
                        : item.findViewById(R.id.amount_tv);
                if (label.equals(name.getText().toString())) {
                    item.performClick();
                    return true;
                }
            }
            return false;
        });
        return nextStarted(main);
    }

    /**
     * Collects the text of every visible, non-empty TextView under the dialog's decor view in tree
     * order. A hidden view's whole subtree is skipped.
     */
    private static List<String> dialogTexts(Dialog dialog) {
        List<String> texts = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The page the invoice type's tab shows (FragmentPagerAdapter tags it by position). */
    private static Object fragment(AdminInvoiceActivity admin, int position) {
        // A page that the pager has not yet created is not found, so callers switch tabs and idle
        // the looper before reading it.
        return admin.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.invoice_vp + ":" + position);
    }

    private static View pageView(AdminInvoiceActivity admin, int position) {
        return ((Fragment) fragment(admin, position)).getView();
    }

    private static RecyclerView records(AdminInvoiceActivity admin, int position) {
        return pageView(admin, position).findViewById(R.id.record_list_rv);
    }

    private static String get(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The body is read before try-with-resources closes the response.
            return response.body().string();
        }
    }

    /** Submits the invoice page's form as the user fills it. */
    private static String post(String url, String titleType, String title, String taxpayerId, String email)
            throws IOException {
        // The field names must match the ones the page's form posts. The tests pass titleType 2
        // without a taxpayer id and 1 with one.
        FormBody form = new FormBody.Builder().add("titleType", titleType).add("title", title)
                .add("taxpayerId", taxpayerId).add("eMail", email).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build())
                .execute()) {
            return response.body().string();
        }
    }

    /**
     * performClick runs the listener at once; idling the main looper then runs whatever the
     * listener posted before the test reads the UI.
     */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * setup runs create, start and resume, and idling the looper then runs what those steps
     * posted.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda stores it in the array while
        // returning whether one was found.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
