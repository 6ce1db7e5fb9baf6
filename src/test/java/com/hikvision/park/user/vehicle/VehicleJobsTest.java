/*
 * Drives the vehicle screens under Robolectric against the MspServer that Backend.start() runs,
 * and checks both what each screen shows and what the server's State holds afterwards. Every test
 * starts a fresh server in setUp, logs in a seed user, and then either reaches a screen the way a
 * user would (fromMine, row clicks, started intents) or builds it directly with the extras it
 * reads. The static helpers find views by their exact visible text, climb to the RecyclerView row
 * that holds them, and confirm dialogs. Assertions on the server side read `server.state()` and
 * `server.lastCall(...)`, so they see exactly what the app sent.
 */
package com.hikvision.park.user.vehicle;

import static com.hikvision.park.testing.Backend.api;
import static com.hikvision.park.testing.Backend.error;
import static com.hikvision.park.testing.Backend.result;
import static com.hikvision.park.testing.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.PlateInfo;
import com.cloud.api.exception.ApiException;
import com.hikvision.park.common.helper.UserSession;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.user.vehicle.deduction.open.DeductionOpenActivity;
import com.hikvision.park.user.vehicle.deduction.open.alipay.OpenAlipayDeductionActivity;
import com.hikvision.park.user.vehicle.deduction.open.icbc.OpenICBCDeductionActivity;
import com.hikvision.park.user.vehicle.deduction.open.wx.OpenWxDeductionActivity;
import com.hikvision.park.user.vehicle.deduction.sort.DeductionSortActivity;
import com.hikvision.park.user.vehicle.deduction.sort.DeductionSortFragment;
import com.hikvision.park.user.vehicle.deduction.sort.TouchCallback;
import com.hikvision.park.user.vehicle.detail.VehicleDetailActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.zhoushan.R;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import msp.Call;
import msp.MspServer;
import msp.State;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The vehicle jobs through their screens against the backend replacement: bind a plate, list,
 * set the default, delete and choose plates, a vehicle's balance auto-deduction, the deduction
 * channels' order, opening WeChat, Alipay and ICBC deduction, and the way back from them.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

    /**
     * Seed user that the tests expect to start with two plates: 浙L12345 at index 0, which is the
     * default, and 浙L6789D at index 1, which has plate_id 2.
     */
    private static final String OWNER = "13800000001";
    /** A seed user with no plate. */
    private static final String MERCHANT = "13800000002";
    /**
     * Replaced in every setUp, so changes a test makes to State, such as a balance or a deduction
     * state, never reach another test.
     */
    private MspServer server;

    @Before
    public void setUp() {
        // Order matters here: ICBCEnable has to be in the server's config before getAppConfig is
        // fetched and cached, otherwise the client never sees the switch turned on.
        server = Backend.start();
        // the Mine tab offers 开通代扣 when the app config switches ICBC on
        server.state().appConfig.put("ICBCEnable", 1);
        // the config the splash caches
        SessionCache.getInstance(Backend.context()).setAppConfigInfo(result(api().getAppConfig()));
    }

    /** The visible view showing exactly the text, under the activity's window. */
    private static View viewWithText(Activity activity, String text) {
        // findViewsWithText matches any view whose text contains the string, ignoring case, so the
        // loop keeps only a shown view whose text is exactly equal; "默认车牌" would otherwise also
        // match a longer label.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        // The message lists every text on the screen, so a failed lookup shows what the screen
        // actually held.
        throw new AssertionError("no view shows " + text + " in " + Backend.texts(activity));
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        View view = viewWithText(activity, text);
        // The text must sit inside a RecyclerView item, because the walk stops only when the
        // parent is the RecyclerView; the view returned is then the row that receives clicks and
        // long presses.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the confirm dialog's positive button. */
    private static void confirm() {
        // The first idle lets the posted dialog show before it is read; the second runs whatever
        // the click triggered.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The user's way in: the Mine tab of MainActivity, the item with that label tapped; the screen
     * it opens, built and shown.
     */
    private static <T extends Activity> T fromMine(String label, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 is the Mine tab; its items come from an asynchronous load, so the label is
        // waited for before it is looked up.
        main.selectTab(2);
        waitUntil(() -> Backend.texts(main).contains(label));
        row(main, label).performClick();
        // peek leaves the intent in place and the get call below consumes it, so a later
        // getNextStartedActivity on main will not return it again.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent that was started, so it receives the same
        // extras the app put in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private State.User owner() {
        return server.state().userByPhone(OWNER);
    }

    /**
     * PlateBindingActivity reads its options from a Bundle stored under the "bundle" extra;
     * choose_mode true makes it finish with the bound plate as its result.
     */
    private static Activity bindingScreen(boolean chooseMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("choose_mode", chooseMode);
        return Robolectric.buildActivity(PlateBindingActivity.class, new Intent().putExtra("bundle", bundle))
                .setup().get();
    }

    /**
     * In multiple mode the caller's business context is added as well; the tests use bag_type 1
     * for a month card and 2 for a time card at lot 101, and chosen preselects those plate
     * numbers. The chooser returns only once the second seed plate is shown.
     */
    private static Activity chooser(boolean multiple, int bagType, String... chosen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("choose_mode", true);
        bundle.putBoolean("is_support_multiple", multiple);
        if (multiple) {
            bundle.putInt("busi_type", 1);
            bundle.putInt("park_id", 101);
            bundle.putInt("bag_type", bagType);
            bundle.putSerializable("choose_plate_nos", new ArrayList<>(Arrays.asList(chosen)));
        }
        Activity activity = Robolectric.buildActivity(PlateListActivity.class, new Intent().putExtra("bundle", bundle))
                .setup().get();
        waitUntil(() -> Backend.texts(activity).contains("浙L·6789D"));
        return activity;
    }

    /** Runs the main looper, letting its clock go on, until the condition holds. */
    private static void waitAdvancing(Callable<Boolean> condition) {
        // Each round runs the main looper while moving its clock forward by 100 ms, so work posted
        // with a delay becomes due; a condition that is only polled would wait on it forever.
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    @Test
    public void bindPlate() {
        // The plate is typed in lower case with no separator; the server stores 浙A12345 and the
        // list shows 浙A·12345, with colour 1 and balance deduction on (deductionState 1), as the
        // toast says.
        Backend.login(OWNER);
        PlateListActivity activity = fromMine("车辆", PlateListActivity.class);
        waitUntil(() -> Backend.texts(activity).contains("浙L·6789D"));
        row(activity, "添加车辆").performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.plate_num_et)).setText("浙a12345");
        Button add = activity.findViewById(R.id.add_btn);
        assertTrue(add.isEnabled());
        add.performClick();
        waitUntil(() -> "车辆添加成功，已开通余额自动扣费".equals(ShadowToast.getTextOfLatestToast()));
        // back in the list, which shows it last
        waitUntil(() -> {
            // The new plate is the third row (position 2) and may not be bound yet, so the list is
            // scrolled to it before its text is searched for.
            RecyclerView list = activity.findViewById(R.id.plate_list_recycler_view);
            if (list != null) {
                list.scrollToPosition(2);
            }
            return Backend.texts(activity).contains("浙A·12345");
        });
        State.Plate bound = owner().plates.get(2);
        assertEquals(Arrays.asList("浙A12345", 1, 1), Arrays.asList(bound.plateNo, bound.plateColor, bound.deductionState));
    }

    @Test
    public void plateLengthFollowsTheColourAndTheBackendChecksIt() {
        Backend.login(OWNER);
        Activity activity = bindingScreen(true);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertTrue(Backend.texts(activity).contains("新能源"));
        EditText plate = activity.findViewById(R.id.plate_num_et);
        Button add = activity.findViewById(R.id.add_btn);
        plate.setText("浙A12345");
        assertFalse(add.isEnabled());
        plate.setText("浙AD12345");
        assertTrue(add.isEnabled());
        add.performClick();
        waitUntil(activity::isFinishing);
        assertEquals(5, owner().plates.get(2).plateColor);
        PlateInfo bound = (PlateInfo) shadowOf(activity).getResultIntent().getSerializableExtra("plate_info");
        assertEquals("浙AD12345", bound.getPlateNo());

        assertEquals("车牌号格式不正确", ((ApiException) error(api().bindPlate("浙AD1234", 5))).getErrorMsg());
        assertEquals("车牌号格式不正确", ((ApiException) error(api().bindPlate("浙A123456", 1))).getErrorMsg());
    }

    @Test
    public void aPlateBoundTwiceIsRefused() {
        // 浙L12345 already belongs to OWNER, so MERCHANT is refused and the screen stays open. The
        // same screen is reused after logging in as OWNER, and that second refusal shows a
        // duplicate is reported without adding a third plate.
        Backend.login(MERCHANT);
        Activity activity = bindingScreen(false);
        ((EditText) activity.findViewById(R.id.plate_num_et)).setText("浙L12345");
        activity.findViewById(R.id.add_btn).performClick();
        waitUntil(() -> "该车牌已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        Backend.login(OWNER);
        activity.findViewById(R.id.add_btn).performClick();
        waitUntil(() -> "该车辆已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, owner().plates.size());
    }

    @Test
    public void listPlatesSetTheDefaultAndOpenOne() {
        Backend.login(OWNER);
        Activity activity = fromMine("车辆", PlateListActivity.class);
        waitUntil(() -> Backend.texts(activity).contains("浙L·6789D"));
        // Only 浙L6789D shows 设为默认, so this makes it the default; the server flips isDefault on
        // both plates and the session's default follows.
        viewWithText(activity, "设为默认").performClick();
        waitUntil(() -> "默认车牌设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(0, 1), Arrays.asList(owner().plates.get(0).isDefault, owner().plates.get(1).isDefault));
        assertEquals("浙L6789D", UserSession.getInstance(activity).getDefaultPlate().getPlateNo());
        List<String> texts = Backend.texts(activity);
        // In each row's text order the default label sits two entries after the plate number, so
        // this checks that 浙L12345 lost its 默认车牌 label.
        assertEquals("设为默认", texts.get(texts.indexOf("浙L·12345") + 2));

        row(activity, "浙L·6789D").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row click passes the plate's server id, which is 2 for the second seed plate, to the
        // detail screen.
        assertEquals(2, detail.getIntExtra("plate_id", 0));
    }

    @Test
    public void theDefaultGoesToAPlateLeftAndGoesWithTheLast() {
        Backend.login(OWNER);
        // Built directly because this test needs only the list, not the path through the Mine tab.
        Activity activity = Robolectric.buildActivity(PlateListActivity.class).setup().get();
        waitUntil(() -> Backend.texts(activity).contains("浙L·6789D"));
        // A long press asks for confirmation before it deletes. Deleting the default passes the
        // default to the plate that is left, and deleting the last plate clears the session's
        // default and shows the empty text.
        row(activity, "浙L·12345").performLongClick();
        confirm();
        waitUntil(() -> !Backend.texts(activity).contains("浙L·12345"));
        List<String> texts = Backend.texts(activity);
        assertEquals("默认车牌", texts.get(texts.indexOf("浙L·6789D") + 2));
        assertEquals("浙L6789D", UserSession.getInstance(activity).getDefaultPlate().getPlateNo());

        row(activity, "浙L·6789D").performLongClick();
        confirm();
        waitUntil(() -> Backend.texts(activity).contains("暂无车辆，请添加"));
        assertFalse(UserSession.getInstance(activity).hasDefaultPlate());
        assertTrue(owner().plates.isEmpty());
    }

    @Test
    public void choosePlatesForACaller() {
        Backend.login(OWNER);
        // Single mode hides the default buttons, and one tap finishes the screen with that plate
        // as plate_info.
        Activity single = chooser(false, 0);
        assertFalse(Backend.texts(single).contains("设为默认"));
        row(single, "浙L·6789D").performClick();
        assertTrue(single.isFinishing());
        assertEquals("浙L6789D", ((PlateInfo) shadowOf(single).getResultIntent().getSerializableExtra("plate_info"))
                .getPlateNo());

        // lot 101 sells month cards only: for a time card no plate can be chosen
        Activity timeCard = chooser(true, 2);
        // Lot 101 refuses time cards, so the notice shows and a tap leaves the row unchecked.
        assertTrue(Backend.texts(timeCard).contains("该停车场不办理时长卡"));
        row(timeCard, "浙L·6789D").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(row(timeCard, "浙L·6789D").findViewById(R.id.check_img).isShown());

        // The preselected 浙L12345 shows as checked. Adding 浙L6789D and confirming returns both
        // plates in list order, so the new one is second.
        Activity monthCard = chooser(true, 1, "浙L12345");
        assertTrue(row(monthCard, "浙L·12345").findViewById(R.id.check_img).isShown());
        row(monthCard, "浙L·6789D").performClick();
        shadowOf(monthCard).clickMenuItem(R.id.confirm);
        List<PlateInfo> chosen = (List<PlateInfo>) shadowOf(monthCard).getResultIntent().getSerializableExtra("plate_infos");
        assertEquals(2, chosen.size());
        assertEquals("浙L6789D", chosen.get(1).getPlateNo());
    }

    @Test
    public void vehicleDetailSwitchesBalanceDeductionAndDeletes() {
        Backend.login(OWNER);
        // Set before the screen loads, so the toggle starts on; the toggle's tag holds its state,
        // and it is null until the load finishes.
        owner().plates.get(0).deductionState = 1;
        // from the plate list, the plate's row
        PlateListActivity list = fromMine("车辆", PlateListActivity.class);
        waitUntil(() -> Backend.texts(list).contains("浙L·12345"));
        row(list, "浙L·12345").performClick();
        Activity activity = Robolectric.buildActivity(VehicleDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ImageView toggle = activity.findViewById(R.id.balance_deduction_chk_img);
        waitUntil(() -> Backend.texts(activity).contains("浙L·12345") && toggle.getTag() != null);
        toggle.performClick();
        confirm();
        waitUntil(() -> owner().plates.get(0).deductionState == 2);
        waitUntil(() -> Integer.valueOf(0).equals(toggle.getTag()));

        // With the balance at zero, turning deduction back on is refused by the server:
        // deductionState stays 2 and the tag stays 0.
        owner().balance = 0;
        toggle.performClick();
        waitUntil(() -> "账户余额不足，请先充值再开通余额自动扣费".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, owner().plates.get(0).deductionState);
        assertEquals(0, toggle.getTag());

        shadowOf(activity).clickMenuItem(R.id.delete_vehicle);
        confirm();
        waitUntil(activity::isFinishing);
        assertEquals(1, owner().plates.size());
        assertEquals("车辆删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deductionOrderIsSentAsDraggedOnBack() {
        Backend.login(OWNER);
        // from the vehicle's detail, its 自动扣费顺序
        Activity detail = Robolectric.buildActivity(VehicleDetailActivity.class,
                new Intent().putExtra("plate_id", 1)).setup().get();
        // This entry opens DeductionSortActivity; that screen is built from the intent the detail
        // screen started.
        detail.findViewById(R.id.third_auto_deduction_sort_tv).performClick();
        AppCompatActivity activity = Robolectric.buildActivity(DeductionSortActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.deduction_list_recycler_view);
        CheckBox onOff = activity.findViewById(R.id.on_off_chk);
        // The switch becomes visible only after the order loads, and clicking it shows the
        // draggable channel list.
        waitUntil(() -> onOff.getVisibility() == View.VISIBLE);
        onOff.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("微信车主服务", "支付宝代扣", "工商银行代扣"), Backend.texts(activity).subList(
                Backend.texts(activity).indexOf("微信车主服务"), Backend.texts(activity).indexOf("微信车主服务") + 3));
        // a long press and a drag of the first row onto the second end in this call
        new TouchCallback((DeductionSortFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ui_container))
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        ShadowLooper.idleMainLooper();
        assertEquals("支付宝代扣", Backend.texts(activity).get(Backend.texts(activity).indexOf("微信车主服务") - 1));
        // The order is sent only when leaving the screen. Reading the starting rows as 1, 2, 3,
        // the swap gives Alipay, WeChat, ICBC, which is sent as "2,1,3".
        activity.onBackPressed();
        waitUntil(activity::isFinishing);
        assertEquals("2,1,3", server.lastCall("v1/mobile/setCustomDeductionOrder").text("order"));
    }

    @Test
    public void openWechatDeduction() {
        Backend.login(OWNER);
        Activity open = fromMine("开通代扣", DeductionOpenActivity.class);
        viewWithText(open, "微信代扣").performClick();
        // The move to OpenWxDeductionActivity happens after a delay, so the clock has to advance
        // before an intent appears.
        waitAdvancing(() -> shadowOf(open).peekNextStartedActivity() != null);
        Intent next = shadowOf(open).getNextStartedActivity();
        assertEquals(OpenWxDeductionActivity.class.getName(), next.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(OpenWxDeductionActivity.class, next).setup().get();
        waitAdvancing(() -> Backend.texts(activity).contains("浙L6789D"));
        List<String> texts = Backend.texts(activity);
        // Each plate's action text follows its number: 浙L12345 cannot be opened, and 浙L6789D
        // offers 去开通.
        assertEquals("暂不支持开通", texts.get(texts.indexOf("浙L12345") + 1));
        assertEquals("去开通", texts.get(texts.indexOf("浙L6789D") + 1));
        assertEquals("oStandInOpenId0001", server.lastCall("v1/mobile/getAllPlateDeductionInfo").text("openId"));

        viewWithText(activity, "去开通").performClick();
        waitAdvancing(() -> server.lastCall("v1/mobile/getWXCarServiceMiniProgramReqParams") != null);
        Call call = server.lastCall("v1/mobile/getWXCarServiceMiniProgramReqParams");
        assertEquals("浙L6789D", call.text("plateNo"));
        assertEquals("oStandInOpenId0001", call.text("openId"));
        // the real WeChat SDK launches nothing: WeChat is not installed here
        waitAdvancing(() -> true);
        assertFalse(WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID").isWXAppInstalled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openAlipayDeduction() {
        Backend.login(OWNER);
        Activity open = fromMine("开通代扣", DeductionOpenActivity.class);
        viewWithText(open, "支付宝代扣").performClick();
        Intent next = shadowOf(open).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(OpenAlipayDeductionActivity.class, next).setup().get();
        waitUntil(() -> Backend.texts(activity).contains("去开通"));
        viewWithText(activity, "去开通").performClick();
        // With no Alipay package installed the click only shows a toast; after
        // ShadowPackageManager installs the package, the same click starts an alipays: URI whose
        // query carries the chosen plate.
        assertEquals("支付宝未安装", ShadowToast.getTextOfLatestToast());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        viewWithText(activity, "去开通").performClick();
        Uri uri = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("alipays", uri.getScheme());
        assertEquals("isvNoPayCarNumber=浙L6789D", uri.getQueryParameter("query"));
    }

    @Test
    public void openIcbcDeductionShowsTheBackendsPage() throws Exception {
        // MERCHANT has no plate, so the click shows a toast and starts nothing. The check uses the
        // session current at click time, which is why the same screen opens ICBC once OWNER is
        // logged in.
        Backend.login(MERCHANT);
        Activity open = fromMine("开通代扣", DeductionOpenActivity.class);
        viewWithText(open, "工行代扣").performClick();
        assertEquals("请先绑定车牌", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(open).getNextStartedActivity());

        Backend.login(OWNER);
        viewWithText(open, "工行代扣").performClick();
        Intent next = shadowOf(open).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(OpenICBCDeductionActivity.class, next).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // The WebView loads a page on the test server for user 1001. Fetching that URL directly
        // with OkHttp shows the page the server renders, listing the owner's plate.
        assertTrue(url, url.startsWith(server.url() + "v1/mobile/openICBCWithholding?userId=1001&"));
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("<li>浙L12345</li>"));
        }
    }

    @Test
    public void deductionAppsReturnThroughTheDeepLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zspark://deduction?result=opened"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = Backend.context().getPackageManager().resolveActivity(link, 0);
        assertEquals(DeductionOpenActivity.class.getName(), target.activityInfo.name);
        ActivityController<DeductionOpenActivity> controller =
                Robolectric.buildActivity(DeductionOpenActivity.class, link).setup();
        assertEquals("result=opened", ShadowToast.getTextOfLatestToast());
        controller.newIntent(new Intent(link).setData(Uri.parse("zspark://deduction?result=cancel")));
        assertEquals("result=cancel", ShadowToast.getTextOfLatestToast());
    }
}
