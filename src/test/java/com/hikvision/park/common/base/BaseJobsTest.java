/*
 * Checks the application frame that every screen relies on: the Application and its UI flags at
 * start, how presenters react to an expired login or a dropped connection, and how the login gate
 * resumes a blocked navigation. Tests start the backend in setUp and usually log the seed owner in
 * through Backend before building MainActivity. They then poll with waitFor until asynchronous
 * requests and their UI effects have landed. Server state, such as an expired token or dropped
 * connections, is changed between steps to steer the next request. waitFor and tapHomeItem are
 * public static so other test classes drive screens the same way.
 */
package com.hikvision.park.common.base;

import static com.hikvision.park.testing.Backend.SEED_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.park.common.GlobalApplication;
import com.hikvision.park.common.helper.UserSession;
import com.hikvision.park.common.navigation.UiConfig;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.parkingregist.input.ParkingRegistActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import msp.MspServer;

/**
 * The app's frame: the Application as every test starts it, BasePresenter's error path through
 * the tabs' presenters against the backend replacement, and the login gate's replay.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {

    /**
     * Phone number of the seeded account: Backend.login signs it in, and the login-gate test types
     * it into the login screen.
     */
    private static final String OWNER = "13800000001";
    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    /** Runs the main looper, its clock passing with real time, until the condition holds (≤ 10 s); the start and tab tests use it too. */
    public static void waitFor(Callable<Boolean> condition) {
        // Real time bounds the wait, while each round advances the looper's clock by 20 ms and
        // sleeps 5 ms. This lets background threads post their results and lets the main looper
        // then run them.
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("condition not reached in 10 s");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(5);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static UserSession session() {
        return UserSession.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps the home grid's item with that label (the tab tests use it too). */
    public static void tapHomeItem(Activity activity, int label) {
        GridView grid = activity.findViewById(R.id.main_business_grid_view);
        // getChildAt returns null for positions that have not been laid out, so those are skipped.
        // The child index is used as the adapter position and id, which matches while the grid is
        // not scrolled.
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getChildAt(i) != null && text(label).equals(
                    ((TextView) grid.getChildAt(i).findViewById(R.id.item_name)).getText().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no home item " + text(label));
    }

    @Test
    public void applicationStartsWithItsFlags() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        assertTrue(GlobalApplication.getAppComponent() != null);
        // raw/ui_config: every feature on, lots and roadside berths both
        assertTrue(UiConfig.isTypeThree());
        assertTrue(UiConfig.isBookable() && UiConfig.isBagable() && UiConfig.isCoupon() && UiConfig.isLock()
                && UiConfig.isInvoice() && UiConfig.isCharging() && UiConfig.isRegisterParking()
                && UiConfig.isAutoDeduction());
    }

    @Test
    public void expiredLoginEndsTheSessionAndSendsTheScreenToLogin() {
        // The token is kept so the server can expire exactly this session, after the home tab's
        // first request has already used it.
        String token = Backend.login(OWNER).getToken();
        MainActivity main = main();
        // Waiting for the home tab's record-list call first means that request went out with a
        // valid token, so only the later mine-tab request meets the expired one.
        waitFor(() -> server.lastCall("v1/mobile/getParkRecordList") != null);
        server.state().expire(token);

        // the mine tab loads the counts with the expired token
        main.selectTab(2);
        waitFor(() -> !session().isLogin());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(text(R.string.login_expire), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredLoginOnHomeEndsTheSessionButStaysHome() {
        // Here the token expires before MainActivity exists, so the home tab's own first request
        // fails. The session still ends and a toast shows, but no screen is started.
        String token = Backend.login(OWNER).getToken();
        server.state().expire(token);
        MainActivity main = main();

        waitFor(() -> !session().isLogin());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loadingShowsWhileAskingAndOtherErrorsAreShown() {
        Backend.login(OWNER);
        MainActivity main = main();
        waitFor(() -> server.lastCall("v1/mobile/getParkRecordList") != null);

        // 车辆登记 asks whether a car is registered, with the loading dialog up meanwhile
        tapHomeItem(main, R.string.vehicle_register);
        // The dialog is checked right after the tap, before the looper runs, so no reply can have
        // closed it yet.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ParkingRegistActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With every connection cut, the same request fails at the network level. The dialog
        // closes and the network_not_connected toast shows, but unlike an expired token the
        // session is kept and nothing opens.
        server.dropConnections(true);
        tapHomeItem(main, R.string.vehicle_register);
        Dialog loadingAgain = ShadowDialog.getLatestDialog();
        assertTrue(loadingAgain.isShowing());
        waitFor(() -> text(R.string.network_not_connected).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingAgain.isShowing());
        assertTrue(session().isLogin());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginGateReplaysTheTargetAfterLogin() {
        // No login here: the mine tab still lists its count items, and tapping the first must lead
        // to login instead of the plate list.
        MainActivity main = main();
        main.selectTab(2);
        // The recycler view exists only once the mine fragment has been created, so it is waited
        // for before its rows are.
        waitFor(() -> main.findViewById(R.id.various_count_info_recycler_view) != null);
        RecyclerView counts = main.findViewById(R.id.various_count_info_recycler_view);
        waitFor(() -> counts.getChildCount() > 0);

        // 车辆 while logged out: the login screen, told where the user was going
        counts.getChildAt(0).performClick();
        // Login is started for result, with target_class naming the screen to open afterwards; the
        // same intent is used later to deliver the result.
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(PlateListActivity.class, toLogin.getSerializableExtra("target_class"));

        // Built from toLogin so LoginActivity sees target_class. Logging in with the seed password
        // must finish the screen with RESULT_OK.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.login_account_et)).setText(OWNER);
        ((TextView) login.findViewById(R.id.password_et)).setText(SEED_PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Hands the login result back to MainActivity as the answer to toLogin, after which
        // MainActivity itself must start PlateListActivity.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        Intent replayed = shadowOf(main).getNextStartedActivity();
        assertEquals(PlateListActivity.class.getName(), replayed.getComponent().getClassName());
        assertTrue(session().isLogin());
    }
}
