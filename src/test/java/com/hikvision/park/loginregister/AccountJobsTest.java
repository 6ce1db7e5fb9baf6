/*
 * Drives the account flows through real activities under Robolectric, with Backend.start() giving
 * each test a fresh MspServer whose state the tests read back: codes it sent, users, tokens and
 * last calls. The helpers type into fields, click, and idle the main looper so that posted work
 * runs, while Backend.waitUntil polls until asynchronous results land. Flows that cross screens
 * take the Intent one activity started and launch the next activity from it. The first activity is
 * paused and stopped meanwhile, so it can be restarted later and show the new session. tearDown
 * resets the share and push shims, so that a WeChat user, outcome or alias set by one test cannot
 * leak into the next.
 */
package com.hikvision.park.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.SessionCache;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.feedback.record.list.FeedbackRecordListActivity;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.loginregister.register.RegisterActivity;
import com.hikvision.park.loginregister.retrieve.RetrievePasswordActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;
import msp.MspServer;
import msp.State;

/**
 * The account jobs from their screens, as their openers start them, against the backend
 * replacement: log in with a password, with a code and with WeChat (binding a phone on 10009),
 * register, retrieve a password, and an expired session sent to log in and back; and the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * OWNER is a phone the backend already knows, since the tests log it in with SEED_PASSWORD.
     * NEW_PHONE is one it does not know, so it drives the unregistered and registration paths.
     */
    private static final String OWNER = "13800000001";
    private static final String NEW_PHONE = "13900000009";

    /**
     * Replaced in every setUp. Tests read server.state() for sent codes, users and tokens, and
     * server.lastCall to prove that a request was or was not made.
     */
    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        // Without this, a phone saved by an earlier login would prefill the login field.
        // expiredSessionGoesToLoginAndBack puts the phone back itself to check that prefill.
        SPUtils.remove(Backend.context(), "PHONE_NUM");
    }

    @After
    public void tearDown() {
        // The share and push shims keep what a test configured (WeChat user, outcome, current
        // alias). Resetting them after each test keeps later tests independent of that.
        JShareInterface.reset();
        JPushInterface.reset();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and accept
     * clicks as soon as this returns.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper (toasts, dialogs, started activities)
        // before the test looks for it.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the latest dialog's button (a ConfirmDialog's positive or negative). */
    private static void tapDialog(int buttonId) {
        // Idling first makes a dialog posted by the previous tap show up before getLatestDialog
        // reads it. Idling afterwards lets the button's handler take effect.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The app as the user finds it: MainActivity on its Mine tab. */
    public static ActivityController<MainActivity> mineTab() {
        // Tab index 2 is the Mine tab (MainTabsTest uses 0 for home and 1 for the map). The wait
        // is needed because the tab's list view appears asynchronously after selectTab.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().selectTab(2);
        Backend.waitUntil(() -> main.get().findViewById(R.id.service_item_recycler_view) != null);
        return main;
    }

    /** Taps the Mine tab's service item with that label; the intent it started. */
    public static Intent tapMineItem(MainActivity main, int label) {
        RecyclerView items = main.findViewById(R.id.service_item_recycler_view);
        // Only laid-out children are searched, so an item beyond them is never found. The error
        // reports both the child count and the adapter count to make that case visible.
        Backend.waitUntil(() -> items.getChildCount() > 0);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = items.getChildAt(i).findViewById(R.id.item_tv);
            // contentEquals compares against the CharSequence the view holds, which need not be a
            // String.
            if (item != null && string(label).contentEquals(item.getText())) {
                items.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                // getNextStartedActivity removes the intent from Robolectric's queue, so a second
                // call returns the following intent or null.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no Mine item " + string(label) + " in " + items.getChildCount() + " of "
                + items.getAdapter().getItemCount() + " " + Backend.texts(main));
    }

    /** Taps the Mine tab's header (login when logged out, the profile when logged in). */
    public static Intent tapMineHeader(MainActivity main) {
        main.findViewById(R.id.user_info_layout).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Lets main looper time pass (the presenters hand WeChat's answer on after 100 ms). */
    public static void passTime(long millis) {
        // idleFor moves the looper clock forward and runs tasks that come due within that span.
        // idleMainLooper alone would not run a post delayed by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the ConfirmDialog the screen shows, once it shows one. */
    private static String dialogText() {
        // Requiring content_tv as well as a dialog means a dialog without that view does not count
        // as the ConfirmDialog.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_tv) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Only the latest toast is compared, so an expected toast that a later one replaced never
     * matches, and the wait keeps polling.
     */
    private static void waitForToast(String text) {
        Backend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code on the screen and types the one the backend sent to the phone. */
    private void typeSentCode(Activity activity, String phone) {
        // The code is read from the server's state rather than from the screen. The wait covers
        // the asynchronous send request; codeFor stays null until the server has issued a code for
        // that phone.
        tap(activity, R.id.verification_get_btn);
        Backend.waitUntil(() -> server.state().codeFor(phone) != null);
        type(activity, R.id.verification_code_et, server.state().codeFor(phone));
    }

    @Test
    public void passwordLoginFromTheMineTab() {
        ActivityController<MainActivity> main = mineTab();
        assertTrue(Backend.texts(main.get()).contains(string(R.string.login_register)));
        Intent toLogin = tapMineHeader(main.get());
        // Stopping the Mine tab before launching login lets restart() further down run the usual
        // resume path, which re-reads the logged-in session.
        main.pause().stop();
        LoginActivity login = launch(LoginActivity.class, toLogin);
        type(login, R.id.login_account_et, OWNER);
        type(login, R.id.password_et, Backend.SEED_PASSWORD);
        tap(login, R.id.login_btn);

        // The login activity finishing is the signal that login succeeded; the result, token,
        // saved phone and push alias are checked after it.
        Backend.waitUntil(login::isFinishing);
        assertEquals(string(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The token held in SessionCache must map to a user on the server, which proves it came
        // from this login rather than from elsewhere.
        assertNotNull(server.state().userOfToken(SessionCache.getInstance(login).getToken()));
        assertEquals(OWNER, SPUtils.get(login, "PHONE_NUM", ""));
        assertEquals("1001", JPushInterface.getCurrentAlias());
        // back on the Mine tab, the user's name and masked phone
        main.restart().start().resume();
        List<String> shown = Backend.texts(main.get());
        // The phone appears masked, with its middle four digits replaced: 13800000001 shows as
        // 138****0001.
        assertTrue(shown.toString(), shown.contains("车主小王") && shown.contains("138****0001"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        // An empty Intent carries no phone or target, so the screen opens blank.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.login_account_et, OWNER);
        type(login, R.id.password_et, "wrong1234");
        tap(login, R.id.login_btn);

        // The toast text is whatever the server returned for the bad password, and no token is
        // stored.
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertNull(SessionCache.getInstance(login).getToken());
    }

    @Test
    public void unregisteredPhoneIsOfferedRegistration() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.login_account_et, NEW_PHONE);
        type(login, R.id.password_et, "abc12345");
        tap(login, R.id.login_btn);

        // The positive button opens RegisterActivity with the typed phone passed as the "phone"
        // extra, so the user need not type it again.
        assertEquals(string(R.string.phone_is_unregistered), dialogText());
        tapDialog(R.id.positive_btn);
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(NEW_PHONE, register.getStringExtra("phone"));
    }

    @Test
    public void phoneAndPasswordFormatGateTheButtons() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        Button loginButton = login.findViewById(R.id.login_btn);
        Button codeButton = login.findViewById(R.id.verification_get_btn);
        // Ten digits keeps the login button disabled. The eleven-digit OWNER then enables it, and
        // a password of seven characters ("abcd123") disables it again while eight ("abcd1234")
        // passes.
        type(login, R.id.login_account_et, "1380000000");
        type(login, R.id.password_et, "abcd1234");
        assertFalse(loginButton.isEnabled());
        type(login, R.id.login_account_et, OWNER);
        // the phone is shown in groups of 3-4-4
        assertEquals("138 0000 0001", ((EditText) login.findViewById(R.id.login_account_et)).getText().toString());
        assertTrue(loginButton.isEnabled());
        type(login, R.id.password_et, "abcd123");
        assertFalse(loginButton.isEnabled());

        // In code mode, a valid phone alone enables the code button. A five-digit code keeps login
        // disabled, and "12800000001" disables the code button although it has eleven digits.
        tap(login, R.id.login_mode_switch_tv);
        assertTrue(codeButton.isEnabled());
        type(login, R.id.verification_code_et, "12345");
        assertFalse(loginButton.isEnabled());
        type(login, R.id.login_account_et, "12800000001");
        assertFalse(codeButton.isEnabled());
    }

    @Test
    public void codeLoginWithTheCountdownOnTheCodeButton() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login, R.id.login_mode_switch_tv);
        type(login, R.id.login_account_et, OWNER);
        typeSentCode(login, OWNER);

        Button codeButton = login.findViewById(R.id.verification_get_btn);
        // The button is disabled while it counts down. It reads 60 or 59 depending on whether the
        // first one-second tick has already run.
        Backend.waitUntil(() -> !codeButton.isEnabled());
        String countdown = codeButton.getText().toString();
        assertTrue(countdown, countdown.equals(string(R.string.retry_in_some_time, 60))
                || countdown.equals(string(R.string.retry_in_some_time, 59)));
        // After 30 seconds it is still counting. After 31 more (61 in all) the countdown is over,
        // and the button is enabled and relabelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(codeButton.isEnabled());
        assertEquals(string(R.string.get_verification_code_again), codeButton.getText().toString());

        tap(login, R.id.login_btn);
        Backend.waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(OWNER, SessionCache.getInstance(login).getUserInfo().getPhone());
        // After a code login, the user info carries password type 2. Prefixing "" compares it as
        // text whatever numeric type the getter returns.
        assertEquals("2", "" + SessionCache.getInstance(login).getUserInfo().getPasswordType());
    }

    /** WeChat's signing certificate, which the WeChat SDK checks before it counts the app as installed. */
    public static final String WECHAT_CERTIFICATE =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302" +
            "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355" +
            "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564" +
            "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f" +
            "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17" +
            "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f" +
            "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f" +
            "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047" +
            "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504" +
            "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13" +
            "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859" +
            "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355" +
            "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c" +
            "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad" +
            "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e" +
            "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** WeChat present, as the WeChat SDK's isWXAppInstalled checks it. */
    public static void installWechat() {
        // Registers the WeChat package with that signature in Robolectric's package manager, so
        // the SDK's installed check passes without a real install.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(WECHAT_CERTIFICATE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void wechatLoginBindsAPhoneOn10009() {
        installWechat();
        // The share shim hands back this WeChat user on authorisation. The second argument is what
        // the server later records as the user's auth id.
        JShareInterface.setWechatUser("oWx01", "uWx01", "海岛车主", "http://img.example/a.png");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login, R.id.wechat_login_btn);
        // Advances the clock 100 ms so the presenter's delayed hand-off of WeChat's answer runs.
        passTime(100);

        TextView title = login.findViewById(R.id.title);
        // The same LoginActivity switches into bind mode: its title and its login button's label
        // change, and the user is not sent to another screen.
        Backend.waitUntil(() -> string(R.string.bind_phone_num).equals(title.getText().toString()));
        assertEquals(string(R.string.bind_and_login), ((Button) login.findViewById(R.id.login_btn)).getText().toString());
        type(login, R.id.login_account_et, NEW_PHONE);
        typeSentCode(login, NEW_PHONE);
        tap(login, R.id.login_btn);

        Backend.waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        State.User user = server.state().userByPhone(NEW_PHONE);
        assertEquals("uWx01", user.auths.get(0).authId);
        assertEquals("海岛车主", user.nickName);
        assertEquals(NEW_PHONE, SessionCache.getInstance(login).getUserInfo().getPhone());
        // AUTH_TYPE is saved as 1 after a WeChat login.
        assertEquals(1, SPUtils.get(login, "AUTH_TYPE", 0));
    }

    @Test
    public void wechatAbsentOrFailingIsShown() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Without the package installed, the tap only toasts; it neither authorises nor calls the
        // server.
        tap(login, R.id.wechat_login_btn);
        assertEquals(string(R.string.app_not_installed_format, string(R.string.wxchat)),
                ShadowToast.getTextOfLatestToast());

        installWechat();
        JShareInterface.setOutcome(JShareInterface.OUTCOME_ERROR);
        tap(login, R.id.wechat_login_btn);
        // A failed authorisation toasts, and lastCall being null proves that no login request
        // reached the server.
        waitForToast(string(R.string.auth_login_fail));
        assertNull(server.lastCall("v1/mobile/login"));
    }

    @Test
    public void registerLogsInAndOpensPlateBinding() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent().putExtra("phone", NEW_PHONE));
        typeSentCode(register, NEW_PHONE);
        type(register, R.id.password_et, "abcd1234");
        Button registerButton = register.findViewById(R.id.login_register_btn);
        // The register button stays disabled until the service terms box is ticked, even with
        // code, phone and password filled in.
        assertFalse(registerButton.isEnabled());
        tap(register, R.id.service_term_chk);
        tap(register, R.id.login_register_btn);

        Backend.waitUntil(register::isFinishing);
        assertEquals(string(R.string.register_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Intent plateBinding = shadowOf(register).getNextStartedActivity();
        assertEquals(PlateBindingActivity.class.getName(), plateBinding.getComponent().getClassName());
        // Registration logs in, finishes with RESULT_OK and starts plate binding with
        // is_first_login set in its "bundle" extra.
        assertTrue(plateBinding.getBundleExtra("bundle").getBoolean("is_first_login"));
        // The server stores the MD5 of the password, not the password itself.
        assertEquals(MD5Utils.getMD5("abcd1234"), server.state().userByPhone(NEW_PHONE).password);
        assertEquals(NEW_PHONE, SessionCache.getInstance(register).getUserInfo().getPhone());
    }

    @Test
    public void registerRefusesARegisteredPhoneAndAWeakPassword() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent().putExtra("phone", OWNER));
        // For a phone that is already registered, the code request ends in a dialog, and no code
        // is ever issued for it.
        tap(register, R.id.verification_get_btn);
        assertEquals(string(R.string.phone_is_register), dialogText());
        assertNull(server.state().codeFor(OWNER));

        type(register, R.id.register_account_et, NEW_PHONE);
        // The code is typed by hand because the request is refused before any server call. An
        // all-letter password like "abcdefgh" fails the local pattern check, and lastCall stays
        // null.
        type(register, R.id.verification_code_et, "123456");
        type(register, R.id.password_et, "abcdefgh");
        tap(register, R.id.service_term_chk);
        tap(register, R.id.login_register_btn);
        assertEquals(string(R.string.password_pattern_illegal), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("v1/mobile/register"));
    }

    @Test
    public void retrievePasswordSetsItAndLogsIn() {
        // LoginActivity's "forgot password" opens it so
        RetrievePasswordActivity retrieve = launch(RetrievePasswordActivity.class,
                new Intent().putExtra("busi_type", 1).putExtra("phone", OWNER));
        // Retrieval sets the new password on the server (stored as its MD5) and logs in with it in
        // the same step.
        typeSentCode(retrieve, OWNER);
        type(retrieve, R.id.password_et, "newpass99");
        tap(retrieve, R.id.login_btn);

        Backend.waitUntil(retrieve::isFinishing);
        assertEquals(string(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Utils.getMD5("newpass99"), server.state().userByPhone(OWNER).password);
        assertEquals(OWNER, SessionCache.getInstance(retrieve).getUserInfo().getPhone());
    }

    @Test
    public void expiredSessionGoesToLoginAndBack() {
        Backend.login(OWNER);
        SPUtils.put(Backend.context(), "PHONE_NUM", OWNER);
        // Expiring the token on the server makes the first request the list screen sends come back
        // as expired.
        server.state().expire(SessionCache.getInstance(Backend.context()).getToken());
        ActivityController<FeedbackRecordListActivity> screen =
                Robolectric.buildActivity(FeedbackRecordListActivity.class, new Intent()).setup();
        FeedbackRecordListActivity list = screen.get();

        waitForToast(string(R.string.login_expire));
        // The expired answer clears the local token, shows login_expire and starts LoginActivity.
        assertNull(SessionCache.getInstance(list).getToken());
        Intent loginIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        screen.pause().stop();
        LoginActivity login = launch(LoginActivity.class, loginIntent);
        // The login screen prefills the phone saved under PHONE_NUM, shown in groups of three,
        // four and four.
        assertEquals("138 0000 0001", ((EditText) login.findViewById(R.id.login_account_et)).getText().toString());
        type(login, R.id.password_et, Backend.SEED_PASSWORD);
        tap(login, R.id.login_btn);
        Backend.waitUntil(login::isFinishing);

        // back on the list, which loads again with the new session
        screen.restart().start().resume();
        // After a fresh login, resuming the list makes it load again. Its request carries the new
        // token, as the final assertion checks.
        Backend.waitUntil(() -> Backend.texts(list).contains(string(R.string.no_feedback_record)));
        assertEquals(SessionCache.getInstance(list).getToken(),
                server.lastCall("v1/mobile/getFeedbackRecordList").text("token"));
    }
}
