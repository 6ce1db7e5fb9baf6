/*
 * Drives the recharge, pay-method, balance-history and withdrawal screens under Robolectric
 * against the test backend that Backend.start() launches before each test, then checks both what
 * the screens show and the backend's State (orders, bargains, the owner's balance in cents).
 * Screens are opened with launch(), which runs the main looper once, and each hand-off to the next
 * screen is followed with nextStarted(), which moves the looper clock forward until an Intent was
 * started. Payment apps become visible to the app by registering PackageInfo entries with the
 * shadow package manager. WeChat's answer goes through the SDK's own send channel. PayTask's
 * static result is reset after every test, so a status set in one test never reaches the next.
 */
package com.hikvision.park.recharge;

import static com.hikvision.park.testing.Backend.api;
import static com.hikvision.park.testing.Backend.texts;
import static com.hikvision.park.testing.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.exception.ApiException;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.recharge.checkorder.RechargeOrderCheckActivity;
import com.hikvision.park.recharge.detail.BargainListActivity;
import com.hikvision.park.recharge.detail.BargainListStickyAdapter;
import com.hikvision.park.recharge.withdrawal.WithdrawalActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.zhoushan.R;
import com.hikvision.park.zhoushan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import msp.MspServer;
import msp.State;

/**
 * Paying and the balance (F12, F13, G1 to G3): recharging from the balance screen with Alipay
 * (the PayTask stand-in) and WeChat Pay (the real SDK, answered through WXPayEntryActivity), the
 * order check, the pay-method choice, the balance history and withdrawing, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PaymentJobsTest {

    private static final String OWNER = "13800000001";
    private MspServer server;
    /**
     * The server-side record of the logged-in user; the tests read its balance field while they
     * run and see the backend's changes in it, e.g. 5000 before a 10000 recharge is paid and 15000
     * after.
     */
    private State.User owner;

    @Before
    public void setUp() {
        server = Backend.start();
        // The backend has to be running before login, and the user is looked up only after login
        // so that the record belongs to the session the screens use.
        Backend.login(OWNER);
        owner = server.state().userByPhone(OWNER);
    }

    @After
    public void tearDown() {
        // PayTask keeps its result status in static state, so without this reset a "9000" or
        // "4000" set here would hold for later tests, and the default cancel outcome expected in
        // eachPayOutcomeIsShown would not appear.
        PayTask.reset();
    }

    /** A package paid with Alipay takes effect once the platform tells the backend. */
    @Test
    public void rechargeWithAlipayTakesEffectOnceThePaymentIsKnown() {
        // Without a registered Alipay package the pay button only shows the not-installed toast,
        // as eachPayOutcomeIsShown shows.
        install("com.eg.android.AlipayGphone");
        // The status this test relies on to move on to the order check; with PayTask left at its
        // default, the same tap only shows the cancel toast.
        PayTask.setResultStatus("9000");
        RechargeActivity recharge = launch(RechargeActivity.class, openFromMine("账户余额"));
        RecyclerView packages = recharge.findViewById(R.id.recharge_package_rv);
        // Five rows: the packages plus the own-amount row, which sits at index 4 (see
        // ownAmountIsCheckedAgainstTheLimits). The starting balance of 5000 cents is shown as
        // 50.00.
        waitUntil(() -> packages.getChildCount() == 5);
        assertTrue(texts(recharge).contains("50.00"));

        // Row 1 is the 100-yuan package, as the amount label asserted two lines below confirms.
        packages.getChildAt(1).performClick();
        recharge.findViewById(R.id.pay_method_alipay_rb).performClick();
        assertTrue(texts(recharge).contains("充值金额：¥100.00"));
        recharge.findViewById(R.id.pay_btn).performClick();
        Intent check = nextStarted(recharge);

        // Pay creates the order before PayTask runs, so the order string handed to PayTask must
        // already carry its number.
        State.Order order = server.state().orders.get(0);
        assertTrue(PayTask.getLastOrderInfo().contains(order.orderNo));
        // The amount goes to the order check in cents: ¥100.00 becomes 10000.
        assertEquals(10000, check.getBundleExtra("bundle").getInt("recharge_amount"));
        assertEquals(order.orderNo, check.getBundleExtra("bundle").getString("order_no"));
        RechargeOrderCheckActivity checking = launch(RechargeOrderCheckActivity.class, check);
        // Once the check screen has asked the backend, the order must still be in state 2 and the
        // balance unchanged at 5000; a successful Alipay status alone does not credit anything.
        waitUntil(() -> server.lastCall("v1/mobile/isOrderEffect") != null);
        assertEquals(2, server.state().order(order.orderNo).orderState);
        assertEquals(5000, owner.balance);

        // Marking the order paid on the server side lets the check screen's next poll succeed.
        // Each round moves the clock 500 ms so the screen's delayed retries actually run.
        server.state().payOrder(order.orderNo);
        waitUntil(() -> {
            advance(500);
            return texts(checking).contains("充值成功");
        });
        assertTrue(texts(checking).contains("¥100.00"));
        // 5000 + 10000 = 15000: credited only after payOrder.
        assertEquals(15000, owner.balance);
        // The newest bargain is at the end of the list, and it records the recharge in cents.
        State.Bargain last = server.state().bargains.get(server.state().bargains.size() - 1);
        assertEquals("余额充值", last.name);
        assertEquals(10000, last.amount);
    }

    /**
     * Each outcome of Alipay and WeChat Pay is shown; WeChat's answer comes back through
     * WXPayEntryActivity's broadcast, and a paid one opens the order check.
     */
    @Test
    public void eachPayOutcomeIsShown() throws IOException {
        // An empty Intent is enough: the recharge screen loads its packages from the backend on
        // its own.
        RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
        waitUntil(() -> ((RecyclerView) recharge.findViewById(R.id.recharge_package_rv)).getChildCount() > 0);
        View pay = recharge.findViewById(R.id.pay_btn);
        recharge.findViewById(R.id.pay_method_alipay_rb).performClick();

        // No Alipay package is registered yet, so this tap only gets as far as the not-installed
        // toast.
        pay.performClick();
        waitForToast("支付宝未安装");
        install("com.eg.android.AlipayGphone");
        // PayTask still has its reset status here, which the screen reports as cancelled.
        pay.performClick();
        waitForToast("支付已取消");
        PayTask.setResultStatus("4000");
        pay.performClick();
        // The raw result status appears in the failure toast as it is.
        waitForToast("支付失败：4000");

        recharge.findViewById(R.id.pay_method_wechat_rb).performClick();
        pay.performClick();
        waitForToast("微信未安装");
        // WeChat needs more than a package name: a signature and SDK metadata that the SDK checks
        // (see installWeChat).
        installWeChat();
        pay.performClick();
        // errCode -2 is shown as cancelled, -1 shows errStr in the failure toast, and 0 opens the
        // order check.
        weChatAnswers(-2, null);
        waitForToast("支付已取消");
        pay.performClick();
        weChatAnswers(-1, "签名错误");
        waitForToast("支付失败：签名错误");
        pay.performClick();
        weChatAnswers(0, null);
        Intent check = nextStarted(recharge);
        assertEquals(RechargeOrderCheckActivity.class.getName(), check.getComponent().getClassName());

        // every order is still unpaid: nothing reached the balance
        assertEquals(7, server.state().orders.size());
        for (State.Order order : server.state().orders) {
            assertEquals(2, order.orderState);
        }
        // None of the outcomes credited anything: all orders stay in state 2 and the balance stays
        // at 5000.
        assertEquals(5000, owner.balance);
    }

    /** The order check asks three times, three seconds apart, then tells the user to look later. */
    @Test
    public void orderCheckGivesUpAfterThreeTries() {
        // The order is made straight through the API, so the check screen is opened without the
        // recharge screen in front of it.
        String orderNo = Backend.result(api().getOrderReport(5000, 2)).getOrderNo();
        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        bundle.putInt("recharge_amount", 5000);
        RechargeOrderCheckActivity checking = launch(RechargeOrderCheckActivity.class,
                new Intent().putExtra("bundle", bundle));
        // Each round moves the clock 500 ms, so the three tries three seconds apart play out in
        // simulated time until the give-up text appears.
        waitUntil(() -> {
            advance(500);
            return texts(checking).contains("充值处理中，请稍后查看余额");
        });
        // The order was never paid, so giving up leaves the balance untouched.
        assertEquals(5000, owner.balance);
    }

    /** An own amount is checked (none, above 10000 yuan) before an order is made; the backend checks too. */
    @Test
    public void ownAmountIsCheckedAgainstTheLimits() {
        RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
        RecyclerView packages = recharge.findViewById(R.id.recharge_package_rv);
        waitUntil(() -> packages.getChildCount() == 5);
        // Tapping the own-amount label in row 4 shows the amount input, and idling the looper lets
        // that happen before the input is looked up.
        packages.getChildAt(4).findViewById(R.id.other_recharge_amount_tv).performClick();
        ShadowLooper.idleMainLooper();
        EditText amount = packages.findViewById(R.id.recharge_amount_input_edit);
        View pay = recharge.findViewById(R.id.pay_btn);

        // the pay button takes one tap per main looper turn (ButterKnife's debouncing)
        pay.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请选择或输入充值金额", ShadowToast.getTextOfLatestToast());
        // 10000.01 yuan is one cent over the 10000-yuan limit for a single recharge.
        amount.setText("10000.01");
        pay.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("单次充值金额不能超过10000元", ShadowToast.getTextOfLatestToast());
        // a lone decimal point counts as no amount
        amount.setText(".");
        pay.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请选择或输入充值金额", ShadowToast.getTextOfLatestToast());
        // None of the rejected amounts reached the backend; the checks so far are local.
        assertNull(server.lastCall("v1/mobile/rechargeOrder"));

        // Typing updates the amount label at once: 12.5 is shown as ¥12.50 and sent as 1250 cents.
        amount.setText("12.5");
        assertTrue(texts(recharge).contains("充值金额：¥12.50"));
        pay.performClick();
        waitUntil(() -> server.lastCall("v1/mobile/rechargeOrder") != null);
        assertEquals("1250", server.lastCall("v1/mobile/rechargeOrder").text("amount"));

        // The backend checks the amount too: 1000001 cents is over 10000 yuan and is refused with
        // code 10002.
        ApiException high = (ApiException) Backend.error(api().getOrderReport(1000001, 1));
        assertEquals(10002, (int) high.getCode());
        // With own amounts switched off on the server, an amount that matches no package is
        // refused with a message rather than a code.
        server.state().rechargeCustom = false;
        ApiException own = (ApiException) Backend.error(api().getOrderReport(1250, 1));
        assertEquals("请选择充值金额", own.getErrorMessage());
        // An order with 3 as the last argument is refused with the same 10002 code.
        ApiException byBalance = (ApiException) Backend.error(api().getOrderReport(5000, 3));
        assertEquals(10002, (int) byBalance.getCode());
    }

    /**
     * Alipay and WeChat Pay as the lot's payment capacity gives them, the balance when the
     * app config enables it and only while it covers the cost.
     */
    @Test
    public void payMethodsFollowCapacityConfigAndBalance() {
        // With capacity "2" only WeChat Pay is offered; the capacity is set back to "1,2" before
        // the fragments below ask.
        server.state().paymentCapacity = "2";
        RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
        waitUntil(() -> recharge.findViewById(R.id.pay_method_wechat_rb).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, recharge.findViewById(R.id.pay_method_alipay_rb).getVisibility());
        assertEquals(View.GONE, recharge.findViewById(R.id.pay_method_balance_rb).getVisibility());
        server.state().paymentCapacity = "1,2";

        // The backend's app config is cached in SessionCache, the same way openFromMine does it,
        // before any fragment is hosted.
        AppConfigInfo config = Backend.result(api().getAppConfig());
        SessionCache.getInstance(Backend.context()).setAppConfigInfo(config);
        // a booking at lot 103 (Alipay only), as BookOrderCreateFragment hosts the choice
        ChoosePayMethodFragment cheap = hostPayMethods(3000, 103);
        waitUntil(() -> cheap.getPayMethod() == 3);
        assertEquals(View.VISIBLE, cheap.getView().findViewById(R.id.pay_method_alipay_rb).getVisibility());
        assertEquals(View.GONE, cheap.getView().findViewById(R.id.pay_method_wechat_rb).getVisibility());

        // 8000 is more than the 5000 balance, so Alipay (method 1) is chosen; tapping the balance
        // shows the insufficient toast and leaves the choice at 1.
        ChoosePayMethodFragment dear = hostPayMethods(8000, 103);
        waitUntil(() -> dear.getPayMethod() == 1);
        dear.getView().findViewById(R.id.pay_method_balance_rb).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dear.getPayMethod());

        // three methods: the third is chosen in ChoosePayMethodDialog, through the more button
        ChoosePayMethodFragment all = hostPayMethods(3000, 102);
        waitUntil(() -> all.getPayMethod() == 3);
        View more = all.getView().findViewById(R.id.choose_more_pay_method_btn);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's WeChat option switches the fragment to method 2 and updates its label; each
        // idle lets the dialog open, then close.
        ShadowDialog.getLatestDialog().findViewById(R.id.wxpay_chk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, all.getPayMethod());
        assertEquals("微信", ((TextView) all.getView().findViewById(R.id.pay_method_tv)).getText().toString());

        // With balance switched off in the config, even a 3000 cost is not offered the balance,
        // and Alipay becomes the default.
        config.setBalanceEnable(Integer.valueOf(0));
        SessionCache.getInstance(Backend.context()).setAppConfigInfo(config);
        ChoosePayMethodFragment off = hostPayMethods(3000, 103);
        waitUntil(() -> off.getPayMethod() == 1);
        assertEquals(View.GONE, off.getView().findViewById(R.id.pay_method_balance_rb).getVisibility());
    }

    /** The balance history, newest first, under month headers. */
    @Test
    public void balanceHistoryByMonth() {
        RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
        recharge.findViewById(R.id.bargain_detail_tv).performClick();
        BargainListActivity history = launch(BargainListActivity.class, nextStarted(recharge));
        RecyclerView list = history.findViewById(R.id.bargain_list_rv);
        // The history loads from the backend asynchronously, so the test waits for the row count
        // before reading texts.
        waitUntil(() -> list.getChildCount() == 5);

        List<String> texts = texts(history);
        int withdrawal = texts.indexOf("余额提现");
        // In a row the signed amount comes two texts after its name: the withdrawal shows as
        // -¥37.00.
        assertEquals("-¥37.00", texts.get(withdrawal + 2));
        assertTrue(texts.contains("+¥400.00"));
        // Newest first means the monthly payment is more recent than the recharge that is listed
        // after it.
        assertTrue(texts.indexOf("余额充值") > texts.indexOf("包月缴费"));

        // the month headers the sticky decoration draws, made by the list's adapter
        BargainListStickyAdapter adapter = (BargainListStickyAdapter) list.getAdapter();
        assertEquals("2024年05月", monthHeader(list, 0));
        assertEquals("2024年04月", monthHeader(list, 2));
        // Positions 2 and 4 share a header id, so they fall under one month header, while position
        // 0 has a different month.
        assertEquals(adapter.getHeaderId(2), adapter.getHeaderId(4));
    }

    /** A withdrawal within the withdrawable amount, with the login password, leaves the balance. */
    @Test
    public void withdrawToAlipay() {
        RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
        // Withdrawing is reached through the recharge screen's options menu, not a button.
        shadowOf(recharge).clickMenuItem(R.id.withdrawal);
        WithdrawalActivity withdrawal = launch(WithdrawalActivity.class, nextStarted(recharge));
        // The withdrawable amount shown equals the 5000-cent balance.
        waitUntil(() -> texts(withdrawal).contains("¥50.00"));

        ((EditText) withdrawal.findViewById(R.id.withdrawal_amount_et)).setText("60");
        ((EditText) withdrawal.findViewById(R.id.alipay_account_et)).setText("13800000001");
        ((EditText) withdrawal.findViewById(R.id.real_name_et)).setText("王小明");
        EditText password = withdrawal.findViewById(R.id.password_et);
        password.setText("wrong-password");
        View confirm = withdrawal.findViewById(R.id.withdrawal_btn);
        confirm.performClick();
        // 60 is more than the 50 withdrawable, so the check fails locally before the password is
        // ever sent.
        assertEquals("提现金额须大于0且不超过可提现金额", ShadowToast.getTextOfLatestToast());

        ((EditText) withdrawal.findViewById(R.id.withdrawal_amount_et)).setText("20");
        confirm.performClick();
        // 20 is within the limit, but the backend refuses the wrong login password and the balance
        // stays at 5000.
        waitForToast("登录密码错误");
        assertEquals(5000, owner.balance);

        password.setText(Backend.SEED_PASSWORD);
        confirm.performClick();
        waitForToast("提现申请已提交");
        assertTrue(withdrawal.isFinishing());
        // With the seed password the request goes through: 5000 - 2000 = 3000, the screen
        // finishes, and the newest bargain is -2000.
        assertEquals(3000, owner.balance);
        State.Bargain last = server.state().bargains.get(server.state().bargains.size() - 1);
        assertEquals(-2000, last.amount);
    }

    /**
     * Builds and binds a header holder by hand for the given position, because the month headers
     * are not among the RecyclerView's child views; the text is read from the bound holder.
     */
    private static String monthHeader(RecyclerView list, int position) {
        BargainListStickyAdapter adapter = (BargainListStickyAdapter) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.bargain_month_tv)).getText().toString();
    }

    /**
     * The user's way in: the Mine tab of MainActivity (with the app config the splash caches),
     * its service item with that label tapped; the screen it opens.
     */
    private static Intent openFromMine(String label) {
        // MainActivity is built fresh, and the config it needs is cached first, as on a real
        // start.
        SessionCache.getInstance(Backend.context()).setAppConfigInfo(Backend.result(api().getAppConfig()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(2);
        waitUntil(() -> {
            RecyclerView services = main.findViewById(R.id.service_item_recycler_view);
            // The services list may not exist yet on early rounds, so it is null-checked on every
            // poll.
            for (int i = 0; services != null && i < services.getChildCount(); i++) {
                View item = services.getChildAt(i);
                // Service items use one of two layouts: a label in item_tv, or else in amount_tv.
                TextView name = item.findViewById(R.id.item_tv) != null ? item.findViewById(R.id.item_tv)
                        : item.findViewById(R.id.amount_tv);
                if (label.equals(name.getText().toString())) {
                    item.performClick();
                    return true;
                }
            }
            return false;
        });
        // The Intent the tapped item started, ready for launch().
        return nextStarted(main);
    }

    /**
     * Hosts the fragment in a bare activity and commits it with commitNow so that it has a view
     * before requestPayMethods runs; the caller then waits for getPayMethod to settle.
     */
    private ChoosePayMethodFragment hostPayMethods(int cost, int parkId) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChoosePayMethodFragment fragment = new ChoosePayMethodFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_padding", true);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.requestPayMethods(cost, parkId);
        return fragment;
    }

    /**
     * Building with setup() runs create, start and resume; the idle then runs work posted while
     * doing so.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The next screen the activity opens, once the main looper's delays (up to 300 ms) ran. */
    private static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda hand the Intent out, since a lambda cannot assign to
        // a local variable.
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            // 50 ms steps let screens that open after a short delay be caught without jumping far
            // past them.
            advance(50);
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The reset matters when the same text is expected twice in a row, as with the cancel
        // toast, so the old toast cannot satisfy the next wait.
        ShadowToast.reset();
    }

    private static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers just enough of a package for the app to see it installed, including an empty,
     * non-null metaData bundle.
     */
    private static PackageInfo install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        shadowOf(app().getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * WeChat as the SDK checks it: signed with WeChat's certificate (the one the SDK itself holds)
     * and offering a pay-capable open SDK version.
     */
    private static void installWeChat() throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // The SDK class file is read as raw bytes and decoded as ISO-8859-1, so that each byte
        // maps to exactly one char and the embedded hex text can be matched.
        try (InputStream in = IWXAPI.class.getResourceAsStream("WXApiImplComm.class")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reading stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            Matcher certificate = Pattern.compile("308202eb[0-9a-f]+")
                    .matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
            // Fails the test at once if the certificate text is not found in the class bytes.
            assertTrue(certificate.find());
            info.signatures = new Signature[]{new Signature(certificate.group())};
        }
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // The SDK version the SDK reads from metaData; it must be one that allows pay.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** WeChat answers the pay request: it opens WXPayEntryActivity through the SDK's channel. */
    private static void weChatAnswers(int errCode, String errStr) {
        // The answer is broadcast to a receiver for this action, so the test waits until one is
        // registered; sent earlier, the result would have nowhere to go.
        waitUntil(() -> shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction("com.hik.park.wx.pay.result")));
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle bundle = new Bundle();
        // The response is packed the way the SDK sends it, together with the token key that
        // WXPayEntryActivity's handling expects.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + app().getPackageName();
        args.bundle = bundle;
        // send must report success; the activity it started is then launched and must finish once
        // it has handled the answer.
        assertTrue(MMessageActV2.send(app(), args));
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, shadowOf(app()).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }
}
