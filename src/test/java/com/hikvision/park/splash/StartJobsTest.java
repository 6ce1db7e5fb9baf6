/*
 * Drives the app's start under Robolectric against the shared test server, from SplashActivity
 * through MainActivity and the screens stacked on it. launch() builds the splash screen and
 * answers each permission request with answer(), and started() then drains the started intents
 * into launch order. Each test starts from Backend.start() in setUp, so the server state, the
 * session and the location are fresh. The update offer relies on the published version set in the
 * distribution delegate, and tearDown clears it. started() and names() turn the started intents
 * into short screen names, so a test can compare the whole sequence in one assert.
 */
package com.hikvision.park.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cloud.api.SessionCache;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.base.BaseJobsTest;
import com.hikvision.park.guide.GuideActivity;
import com.hikvision.park.privacy.PrivacyPolicyActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.upgrade.UpgradeService;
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

import java.util.ArrayList;
import java.util.List;

import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;
import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;
import msp.Call;
import msp.MspServer;

/**
 * The start: SplashActivity's permissions in turn, the re-login, the config, the device
 * registration and the update check, then MainActivity with the privacy policy and the guide
 * above it when they are due; accepting the policy and leaving the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private static final String OWNER = "13800000001";
    /**
     * Handed back by Backend.start() for each test; lastCall() and state() read what the app sent
     * and what the server now holds.
     */
    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // Cleared after every test so that only newerVersionIsOfferedBeforeMain sees a published
        // version. A later test's start would otherwise stop at the update dialog.
        HiMobileDistributionPlatformDelegate.setPublishedVersion(null);
    }

    /** The user answers the permission request with that code, as the system's screen hands the answer back. */
    private static void answer(Activity splash, int requestCode, boolean grant) {
        // The app asks its permissions one at a time, each after the previous answer is handled,
        // so this waits until the pending request carries the expected code. An earlier request
        // still on record is not mistaken for the one being answered.
        BaseJobsTest.waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null
                && shadowOf(splash).getLastRequestedPermission().requestCode == requestCode);
        String[] permissions = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // One result per requested name, all granted or all denied, matching the arrays the system
        // screen returns.
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting in the shadow application as well makes later permission checks succeed.
            // Without this, launch() in the same test would be asked again.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // The request went out as an activity started for result; the answer is routed back
        // through that same intent so the activity's result callback sees it.
        Intent asked = shadowOf(splash).peekNextStartedActivityForResult().intent;
        shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** A launch: the permissions asked and granted when the app asks; the screens it starts, in order. */
    private static List<Intent> launch() {
        // setup() runs create, start and resume, which is where the splash screen makes its first
        // request.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A second launch in the same test finds the permissions already granted and asks nothing.
        // Calling answer() then would wait ten seconds and fail.
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            answer(splash, 0, true);
            answer(splash, 3, true);
            answer(splash, 4, true);
        }
        // The splash screen finishes once it has handed over to the next screens, so the started
        // list is complete from this point.
        BaseJobsTest.waitFor(splash::isFinishing);
        return started(splash);
    }

    private static List<Intent> started(Activity splash) {
        List<Intent> started = new ArrayList<>();
        // Each call takes the most recent intent still recorded, so inserting every kept one at
        // the front puts them back in launch order. With MainActivity, PrivacyPolicyActivity and
        // GuideActivity started in that order, they are taken out as Guide, Privacy, Main and end
        // as Main, Privacy, Guide.
        for (Intent intent; (intent = shadowOf(splash).getNextStartedActivity()) != null; ) {
            // the permission requests reach the system's permission screen
            if (intent.getComponent() != null) {
                // Intents without a component are implicit ones, such as a settings action, and
                // are left out, so only the app's own screens are listed.
                started.add(0, intent);
            }
        }
        return started;
    }

    private static List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            // Drops everything up to the last dot, so a short class name such as
            // ".main.MainActivity" becomes "MainActivity".
            names.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void firstStartLogsInAgainAndOpensMainWithPrivacyAndGuide() {
        // A login before the launch gives the app a stored session to log in again with. Its token
        // and the login call it made are kept so the wait can recognise a newer login.
        String oldToken = Backend.login(OWNER).getToken();
        Call loginAtTest = server.lastCall("v1/mobile/login");

        List<Intent> started = launch();
        // MainActivity comes first and the two screens due above it follow in order.
        assertEquals(List.of("MainActivity", "PrivacyPolicyActivity", "GuideActivity"), names(started));
        assertTrue((started.get(0).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The privacy screen is told which policy version to show; it is 1 here because the
        // server's config says 1 (asserted below from the cached config).
        assertEquals(1, started.get(1).getIntExtra("version", 0));

        // located, then logged in again with the stored session from the located city
        SessionCache cache = SessionCache.getInstance(RuntimeEnvironment.getApplication());
        // The comparison uses `!=` on purpose: the re-login is a different Call object from the
        // one recorded before launch. The new token confirms that the app stored the fresh answer.
        BaseJobsTest.waitFor(() -> server.lastCall("v1/mobile/login") != loginAtTest
                && !oldToken.equals(cache.getToken()));
        assertEquals("舟山市", cache.getLocateCity());
        assertEquals("舟山市", server.lastCall("v1/mobile/login").text("cityName"));
        assertEquals(OWNER, server.lastCall("v1/mobile/login").text("account"));
        assertEquals(Integer.valueOf(1), cache.getAppConfigInfo().getPrivacyVersion());
        // Exactly one device on the server shows that the start registered this device once.
        assertEquals(1, server.state().devices.size());
    }

    @Test
    public void permissionsAreAskedInTurnAndStorageDeniedTwiceCloses() {
        // The controller is kept so the test can later stop and resume the screen, as when the
        // user comes back from the settings page.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity splash = controller.get();
        // phone denied: location is asked next, with no dialog
        answer(splash, 0, false);
        // Denying the second request leads to the explanatory dialog checked next.
        answer(splash, 3, false);
        // The dialog is shown after the answer is handled, so the test polls for it instead of
        // reading it right away.
        BaseJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(text(R.string.open_location_permission), dialogText());
        // the dialog opens the app's settings; back from there, both are asked again in turn
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // Kept so that the wait below accepts only a dialog created after the screen resumes, not
        // the one still recorded.
        Dialog first = ShadowDialog.getLatestDialog();
        // Passing through stop and back to resume is what makes the screen ask again, as it would
        // after returning from the settings page.
        controller.pause().stop().start().resume();
        BaseJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(text(R.string.open_location_permission), dialogText());

        // location refused in the dialog: storage is asked; denied, then refused again, the app closes
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
        // Storage is refused in the permission request first; the dialog that follows is refused
        // next, and that second refusal is what closes the screen.
        answer(splash, 4, false);
        BaseJobsTest.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && text(R.string.open_storage_permission).equals(dialogText()));
        // Still open while the storage dialog is up; only its negative button ends the start.
        assertFalse(splash.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
        assertTrue(splash.isFinishing());
        // Nothing further started and no config request sent: the config is fetched only after the
        // permissions are settled.
        assertTrue(started(splash).isEmpty());
        assertNull(server.lastCall("v1/mobile/getAppConfigInfo"));
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString();
    }

    @Test
    public void acceptedPrivacyAndSeenGuideAreNotShownAgain() {
        List<Intent> started = launch();
        // The registration call from the first launch; assertSame later proves that the next
        // launch sent none.
        Call registered = server.lastCall("v1/mobile/registerMobileDevice");

        // refusing the policy only explains; back does nothing; agreeing records the version
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started.get(1))
                .setup().get();
        // The refusal only opens a dialog with non-empty text; the screen stays up.
        privacy.findViewById(R.id.not_agree_btn).performClick();
        BaseJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().length() > 0);
        // Back is swallowed while the policy is pending, so the user must choose.
        privacy.onBackPressed();
        assertFalse(privacy.isFinishing());
        privacy.findViewById(R.id.agree_btn).performClick();
        assertTrue(privacy.isFinishing());
        // Agreeing stores the shown version in shared preferences under PRIVACY_POLICY_VERSION,
        // and the next launch compares it with the server's version.
        assertEquals(1, SPUtils.get(privacy, "PRIVACY_POLICY_VERSION", 0));

        // the guide's enter button is on its last page only
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started.get(2)).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.enter_btn).getVisibility());
        // The last page index is count − 1; with, say, four pages that is 3, and only there does
        // the enter button become visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.enter_btn).getVisibility());
        guide.findViewById(R.id.enter_btn).performClick();
        assertTrue(guide.isFinishing());

        // next start: MainActivity alone, and the device is not registered again
        assertEquals(List.of("MainActivity"), names(launch()));
        assertSame(registered, server.lastCall("v1/mobile/registerMobileDevice"));

        // a new policy version on the server is shown again
        server.state().appConfig.put("privacyVersion", 2);
        started = launch();
        assertEquals(List.of("MainActivity", "PrivacyPolicyActivity"), names(started));
        assertEquals(2, started.get(1).getIntExtra("version", 0));
    }

    @Test
    public void newerVersionIsOfferedBeforeMain() {
        DistributionXmlAppInfo info = new DistributionXmlAppInfo();
        info.displayName = "Zhoushan";
        info.address = server.url() + "files/app.apk";
        info.updateInfo = "修复已知问题";
        info.versionCode = "10200";
        info.versionName = "1.2.0";
        // The published version the delegate reports, with an address on the test server. It is
        // cleared in tearDown.
        HiMobileDistributionPlatformDelegate.setPublishedVersion(info);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answer(splash, 0, true);
        answer(splash, 3, true);
        answer(splash, 4, true);
        BaseJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        // The title carries the offered version name.
        assertTrue(((TextView) update.findViewById(R.id.title_tv)).getText().toString().contains("1.2.0"));
        // Nothing is started while the update dialog is up; the start waits for the user's choice.
        assertTrue(started(splash).isEmpty());

        update.findViewById(R.id.positive_btn).performClick();
        // Accepting starts UpgradeService with the download address, and then the start goes on to
        // MainActivity.
        Intent download = shadowOf(splash).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), download.getComponent().getClassName());
        assertEquals(info.address, download.getStringExtra("download_url"));
        assertEquals("MainActivity", names(started(splash)).get(0));
    }
}
