/*
 * Robolectric tests that drive the parking-lock screens against a backend started fresh for each
 * test by Backend.start. Each test logs in as one of two phones and then opens screens one after
 * another: it either launches an activity directly or follows the Intent the previous screen
 * started, and launch checks which class that Intent names. Asynchronous work is awaited by
 * polling with waitUntil. Results are checked both on what the user sees (texts, toasts, dialogs)
 * and on the server's State.Lock records, which lock() finds by lock code. RecyclerViews and decor
 * views are measured and laid out by hand before rows or texts are read.
 */
package com.hikvision.park.adminlock;

import static com.hikvision.park.testing.Backend.texts;
import static com.hikvision.park.testing.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.HikLock;
import com.hikvision.park.adminlock.add.AddLockActivity;
import com.hikvision.park.adminlock.detail.LockDetailActivity;
import com.hikvision.park.adminlock.list.LockListActivity;
import com.hikvision.park.adminlock.share.ShareHomepageActivity;
import com.hikvision.park.adminlock.share.sharebyphone.ShareByPhoneActivity;
import com.hikvision.park.adminlock.share.sharesetting.ShareSettingActivity;
import com.hikvision.park.common.dialog.SuccessDialog;
import com.hikvision.park.common.dialog.ZigBeeLockStateCheckDialog;
import com.hikvision.park.controllock.ControlLockActivity;
import com.hikvision.park.controllock.LockControlListActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.qrcode.ScanQRCodeActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import msp.MspServer;
import msp.State;

/**
 * Parking locks (I1–I7) through their screens, presenters, CloudApi and the backend replacement:
 * my locks and deleting one, adding a lock by scanning or typing its code, its detail and rename,
 * sharing it (share code, by phone, beneficiaries, settings), and control over Bluetooth (as far
 * as the lock SDK's hidden UUIDs let it run) and ZigBee.
 */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    /**
     * Phone of the lock owner. A lock added under this login is asserted to get ownerId 1001, and
     * LK20240002 ("家门口车位") is listed as its own.
     */
    private static final String OWNER = "13800000001";
    /**
     * Phone that receives shares. Sharing to it adds 1002 to a lock's beneficiaryIds, and the
     * beneficiary list then shows it as "渔港商户".
     */
    private static final String MERCHANT = "13800000002";
    /**
     * Replaced in every setUp, so tests never see each other's locks. lock() reads its state and
     * the ZigBee test reads its recorded calls.
     */
    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // Switches Bluetooth back off after each test. bluetoothOffLeavesTheLockUnreachable never
        // sets the adapter and expects it off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    }

    @Test
    public void myLocksListedAndOneDeleted() {
        Backend.login(OWNER);
        Activity mine = mineTab();
        tapRow(mine, "车位锁");
        // MainActivity started the list screen, so the list is launched from that Intent; launch
        // fails if the Intent names another class.
        LockListActivity activity = launch(LockListActivity.class, shadowOf(mine).getNextStartedActivity());
        waitUntil(() -> texts(activity).contains("家门口车位"));
        assertTrue(texts(activity).contains("地库B2车位"));

        // A long press, not a tap, on row 0 opens the delete confirmation. Row 0 is "家门口车位", which
        // the last assertion ties to LK20240002.
        row(activity, R.id.lock_list_recycler_view, 0).performLongClick();
        confirm();
        waitUntil(() -> !texts(activity).contains("家门口车位"));
        assertEquals(activity.getString(R.string.delete_lock_success), ShadowToast.getTextOfLatestToast());
        // Deleting unbinds the lock rather than dropping it: it stays in server state with ownerId
        // 0. If it were removed, lock() would throw an AssertionError.
        assertEquals(0, lock("LK20240002").ownerId);
    }

    @Test
    public void addLockByScanningItsCodeThenOfferSharing() {
        Backend.login(OWNER);
        // Grants the camera permission up front, so the scan screen opened from the menu does not
        // stop at a permission request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LockListActivity list = Robolectric.buildActivity(LockListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.add_lock);
        ScanQRCodeActivity scan = launch(ScanQRCodeActivity.class, shadowOf(list).getNextStartedActivity());

        // Hands the scanner view a decoded lock code; the wait below confirms that the screen then
        // shows it.
        assertTrue(ZXingView.scan("LK20240001"));
        waitUntil(() -> texts(scan).contains("LK20240001"));
        ((EditText) scan.findViewById(R.id.lock_alias_et)).setText(" 公司车位 ");
        ((EditText) scan.findViewById(R.id.lock_address_et)).setText("舟山市新城");
        // Adding asks for confirmation first, so confirm() must press the dialog before the server
        // is called.
        scan.findViewById(R.id.confirm_add_lock_btn).performClick();
        confirm();

        State.Lock lock = lock("LK20240001");
        assertEquals(1001, lock.ownerId);
        // The alias was typed as " 公司车位 " and is stored as "公司车位", so surrounding spaces are
        // trimmed before saving.
        assertEquals("公司车位", lock.lockAlias);
        Intent settings = shadowOf(scan).getNextStartedActivity();
        assertEquals(ShareSettingActivity.class.getName(), settings.getComponent().getClassName());
        // After an add, share settings open with the lock detail hidden (the extra defaults to
        // true here, so a missing extra fails). The lock travels as a HikLock under "hik_lock"
        // inside the "bundle" extra.
        assertFalse(settings.getBooleanExtra("is_show_lock_detail", true));
        assertEquals("LK20240001", ((HikLock) settings.getBundleExtra("bundle").getSerializable("hik_lock")).getLockCode());
        // The scan screen finishes once it has handed the user over to share settings.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void addSharedLockByTypingItsShareCodeThenControlIt() {
        // Gives the owner's lock a share code directly in server state, so the merchant has a code
        // to type.
        lock("LK20240002").shareCode = "SC00000042";
        Backend.login(MERCHANT);
        AddLockActivity activity = Robolectric.buildActivity(AddLockActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.code_et)).setText("SC00000042");
        activity.findViewById(R.id.confirm_btn).performClick();
        // Looking the code up shows the owner ("车主小王") and the lock alias before the add is
        // confirmed.
        waitUntil(() -> texts(activity).contains("车主小王"));
        assertTrue(texts(activity).contains("家门口车位"));
        activity.findViewById(R.id.confirm_add_lock_btn).performClick();
        // Confirming makes the merchant (id 1002) a beneficiary of the owner's lock instead of
        // moving ownership.
        waitUntil(() -> lock("LK20240002").beneficiaryIds.contains(1002L));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.congratulation_for_add_lock_success)));

        // the beneficiary may now control it
        LockControlListActivity controls = Robolectric.buildActivity(LockControlListActivity.class).setup().get();
        // The merchant's control list holds only the shared lock; the owner's other lock "地库B2车位"
        // must not appear.
        waitUntil(() -> texts(controls).contains("家门口车位"));
        assertFalse(texts(controls).contains("地库B2车位"));
    }

    @Test
    public void aLockAlreadyAddedIsRefused() {
        Backend.login(OWNER);
        AddLockActivity activity = Robolectric.buildActivity(AddLockActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.code_et)).setText("LK20240002");
        activity.findViewById(R.id.confirm_btn).performClick();
        // Adding a code the user already owns is refused with a toast.
        waitUntil(() -> "您已添加该车位锁".equals(ShadowToast.getTextOfLatestToast()));
        // The confirm button is never inflated, so the flow stops at the lookup.
        assertNull(activity.findViewById(R.id.confirm_add_lock_btn));
    }

    @Test
    public void lockDetailFromTheListAndRename() {
        Backend.login(OWNER);
        LockListActivity list = Robolectric.buildActivity(LockListActivity.class).setup().get();
        waitUntil(() -> texts(list).contains("家门口车位"));
        // A plain tap opens the detail screen, while a long press deletes (see
        // myLocksListedAndOneDeleted).
        row(list, R.id.lock_list_recycler_view, 0).performClick();
        LockDetailActivity detail = launch(LockDetailActivity.class, shadowOf(list).getNextStartedActivity());
        EditText alias = detail.findViewById(R.id.lock_alias_et);
        // The alias field is filled asynchronously after the detail loads, so it is polled rather
        // than read once.
        waitUntil(() -> "家门口车位".equals(alias.getText().toString()));
        assertTrue(texts(detail).contains("LK20240002"));

        alias.setText("小区车位");
        detail.findViewById(R.id.save_btn).performClick();
        // Saving writes the new alias to the server record, and a success toast follows.
        waitUntil(() -> "小区车位".equals(lock("LK20240002").lockAlias));
        waitUntil(() -> detail.getString(R.string.change_lock_info_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareByCodeAndPhoneThenManageBeneficiaries() {
        Backend.login(OWNER);
        // Opens the detail directly from a lock code, skipping the list.
        LockDetailActivity detail = launch(LockDetailActivity.class, detailIntent("LK20240002"));
        // Either condition means the detail has loaded.
        waitUntil(() -> texts(detail).contains("家门口车位") || detail.<EditText>findViewById(R.id.lock_alias_et).length() > 0);
        detail.findViewById(R.id.share_manage_btn).performClick();
        ShareHomepageActivity home = launch(ShareHomepageActivity.class, shadowOf(detail).getNextStartedActivity());

        home.findViewById(R.id.share_btn).performClick();
        // The share code is created on the server when asked for and then shown, so both its
        // existence and its text are polled.
        waitUntil(() -> lock("LK20240002").shareCode != null && texts(home).contains(lock("LK20240002").shareCode));

        // Pops the share-code view off the fragment back stack, so the homepage buttons can be
        // clicked again.
        home.getSupportFragmentManager().popBackStackImmediate();
        home.findViewById(R.id.share_by_phone_btn).performClick();
        ShareByPhoneActivity byPhone = launch(ShareByPhoneActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) byPhone.findViewById(R.id.phone_et)).setText(MERCHANT);
        byPhone.findViewById(R.id.share_btn).performClick();
        // The phone screen finishes only after a successful share, so the single beneficiary
        // asserted next is the merchant.
        waitUntil(byPhone::isFinishing);
        assertEquals(1, lock("LK20240002").beneficiaryIds.size());

        home.findViewById(R.id.share_info_btn).performClick();
        // Uses shows() because the beneficiary list only holds its rows once laid out.
        waitUntil(() -> shows(home, "渔港商户"));
        // A long press on the beneficiary asks to remove them; confirming empties beneficiaryIds
        // on the server.
        row(home, R.id.beneficiary_list_recycler_view, 0).performLongClick();
        confirm();
        waitUntil(() -> lock("LK20240002").beneficiaryIds.isEmpty());
        waitUntil(() -> !shows(home, "渔港商户"));
    }

    @Test
    public void shareToAnUnknownPhoneIsRefused() {
        Backend.login(OWNER);
        Bundle bundle = new Bundle();
        bundle.putString("lock_code", "LK20240002");
        ShareByPhoneActivity byPhone = launch(ShareByPhoneActivity.class,
                new Intent().putExtra("bundle", bundle));
        ((EditText) byPhone.findViewById(R.id.phone_et)).setText("13912345678");
        byPhone.findViewById(R.id.share_btn).performClick();
        // A phone with no account is refused with a toast and never reaches the server's lock
        // record.
        waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open on failure, so the user can correct the number.
        assertFalse(byPhone.isFinishing());
        assertTrue(lock("LK20240002").beneficiaryIds.isEmpty());
    }

    @Test
    public void shareSettingsTurnSharingOnWithALimitAndEndDate() {
        // Resets the stored lock to shareState 2 with no end date, so the values asserted at the
        // end can only come from this screen.
        State.Lock stored = lock("LK20240002");
        stored.shareState = 2;
        stored.endValidDate = null;
        Backend.login(OWNER);
        HikLock lock = new HikLock();
        lock.setLockCode("LK20240002");
        lock.setShareState(2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("hik_lock", lock);
        ShareSettingActivity activity = launch(ShareSettingActivity.class,
                new Intent().putExtra("is_show_lock_detail", false).putExtra("bundle", bundle));

        activity.findViewById(R.id.lock_end_valid_date_tv).performClick();
        // Confirms the date picker without turning it. The assertion below shows its default is
        // today, formatted yyyy-MM-dd.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        activity.findViewById(R.id.lock_share_limit_tv).performClick();
        // Confirms the limit picker unchanged. Its default is 1, as asserted on shareLimit.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Ticking the check turns sharing on. The server then holds shareState 1 with the chosen
        // date and limit.
        activity.findViewById(R.id.share_state_chk_tv).performClick();

        waitUntil(() -> stored.shareState == 1);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), stored.endValidDate);
        assertEquals(1, stored.shareLimit);
        // turning sharing on shows the share code
        waitUntil(() -> stored.shareCode != null && texts(activity).contains(stored.shareCode));
    }

    @Test
    public void bluetoothLockPathStopsAtTheHiddenUuids() {
        Backend.login(OWNER);
        // Enabled so the control screen goes on to connect instead of stopping at Bluetooth being
        // off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity mine = mineTab();
        tapRow(mine, "控制车位锁");
        LockControlListActivity list = launch(LockControlListActivity.class, shadowOf(mine).getNextStartedActivity());
        waitUntil(() -> texts(list).contains("家门口车位"));
        row(list, R.id.lock_list_recycler_view, 0).performClick();
        ControlLockActivity control = launch(ControlLockActivity.class, shadowOf(list).getNextStartedActivity());

        // the SDK's Bluetooth client cannot load without its UUIDs: the lock SDK reports an error
        TextView hint = control.findViewById(R.id.connect_state_hint_tv);
        // The connect attempt ends in the connect-error hint, which is as far as this path runs
        // under test.
        waitUntil(() -> control.getString(R.string.connect_bt_lock_error).equals(hint.getText().toString()));
    }

    @Test
    public void bluetoothOffLeavesTheLockUnreachable() {
        Backend.login(OWNER);
        // Lock type 1 is the Bluetooth control path used by the two Bluetooth tests. The adapter
        // is off, because tearDown leaves it disabled.
        ControlLockActivity control = launch(ControlLockActivity.class, controlIntent(1, "LK20240002"));
        TextView hint = control.findViewById(R.id.connect_state_hint_tv);
        // With Bluetooth off, the timeout hint is shown as soon as the screen is up, with no
        // waiting.
        assertEquals(control.getString(R.string.connect_bt_lock_time_out), hint.getText().toString());

        // the reconnect link asks for Bluetooth
        Spanned text = (Spanned) hint.getText();
        // The hint's first clickable span is the reconnect link. With Bluetooth still off it only
        // asks, by toast, for Bluetooth to be turned on.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(hint);
        assertEquals(control.getString(R.string.open_bt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zigbeeLockLoweredThroughTheServer() {
        Backend.login(OWNER);
        // Lock type 2 is the ZigBee path, controlled through server calls rather than the SDK.
        ControlLockActivity control = launch(ControlLockActivity.class, controlIntent(2, "ZB20240001"));
        TextView state = control.findViewById(R.id.lock_state_tv);
        // The initial state comes from the server and is shown as the up-to-down text.
        waitUntil(() -> control.getString(R.string.lock_state_from_up_to_down).equals(state.getText().toString()));

        control.findViewById(R.id.lock_up_or_down_btn).performClick();
        waitUntil(() -> server.lastCall("v1/mobile/controlZigbeeLock") != null);
        // The tap sends controlZigbeeLock with cmd "2"; the server's record of the last call holds
        // its form fields.
        assertEquals("2", server.lastCall("v1/mobile/controlZigbeeLock").text("cmd"));
        // the state check polls until the lock has stopped moving
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ZigBeeLockStateCheckDialog);
        Dialog check = ShadowDialog.getLatestDialog();
        // Each poll advances the main looper clock by 500 ms, so the dialog's delayed polls run
        // until it closes itself.
        waitUntil(() -> {
            // the dialog polls on the main looper's clock: let it run on
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return !check.isShowing();
        });
        // After the check dialog closes, the server lock is at state 1 and the screen shows the
        // down-to-up text.
        assertEquals(1, lock("ZB20240001").lockState);
        assertEquals(control.getString(R.string.lock_state_from_down_to_up), state.getText().toString());
    }

    /**
     * Builds the Intent the control screen expects: a HikLock under "hik_lock" in the "bundle"
     * extra. Alias, MAC, key, park and berth are copied from the stored lock, so the screen
     * matches the server.
     */
    private Intent controlIntent(int lockType, String lockCode) {
        State.Lock stored = lock(lockCode);
        HikLock lock = new HikLock();
        lock.setLockCode(lockCode);
        lock.setLockType(lockType);
        lock.setLockAlias(stored.lockAlias);
        lock.setLockMac(stored.lockMac);
        lock.setLockKey(stored.lockKey);
        lock.setParkId(stored.parkId);
        lock.setBerthNo(stored.berthNo);
        Bundle bundle = new Bundle();
        bundle.putSerializable("hik_lock", lock);
        return new Intent().putExtra("bundle", bundle);
    }

    /**
     * The detail and share-by-phone screens take a bare lock code under "lock_code" in the
     * "bundle" extra.
     */
    private static Intent detailIntent(String lockCode) {
        Bundle bundle = new Bundle();
        bundle.putString("lock_code", lockCode);
        return new Intent().putExtra("bundle", bundle);
    }

    /**
     * Starts an activity from an Intent that another screen started, or from one built here. A
     * null Intent fails, meaning nothing was started. An Intent naming another class fails too. An
     * Intent with no component passes, because the class is compared with itself. setClass gives
     * the Intent its target before Robolectric builds the activity.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent() == null ? type.getName() : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent.setClass(Backend.context(), type)).setup().get();
    }

    /** MainActivity on its Mine tab, as the user opens it. */
    private static Activity mineTab() {
        // Tab index 2 is the Mine tab. "推荐给好友" is awaited because it appears only once that tab's
        // content has loaded.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        waitUntil(() -> shows(main, "推荐给好友"));
        return main;
    }

    /** Taps the row (of a list or grid) whose text is exactly this. */
    private static void tapRow(Activity activity, String text) {
        // The text search also matches substrings, so the loop below keeps only exact matches; if
        // several match, the last one wins. Every found view is cast to TextView.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = null;
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                row = view;
            }
        }
        // Climbs from the matched text to the RecyclerView's direct child, which is the row that
        // handles clicks. If no text matched, row is null and this throws.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Whether the screen, laid out now, shows the text. */
    private static boolean shows(Activity activity, String text) {
        // Lays the window out at 1080×1920 before reading texts. Without a layout pass, rows added
        // since the last pass would be missing.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return texts(activity).contains(text);
    }

    /**
     * Returns the live server record, so changes the test makes to it are seen by the backend. An
     * unknown code fails with an AssertionError naming the code.
     */
    private State.Lock lock(String lockCode) {
        for (State.Lock lock : server.state().locks) {
            if (lock.lockCode.equals(lockCode)) {
                return lock;
            }
        }
        throw new AssertionError(lockCode);
    }

    /**
     * Measuring unconstrained and laying out at 1080×1920 makes the RecyclerView bind its visible
     * view holders. An adapter position that is not bound returns null, and itemView then throws.
     */
    private static View row(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the positive button of the confirm dialog, once it shows. */
    private static void confirm() {
        // Waits until the newest dialog is showing and has a positive button, so an earlier dialog
        // that is still the latest is not clicked.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // Runs work the click posted to the main looper before the caller goes on to check
        // results.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects every TextView text in a dialog. Backend.texts takes an Activity, and a dialog's
     * views sit in their own window.
     */
    private static java.util.List<String> dialogTexts(Dialog dialog) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first: a view's own text comes before its children's texts.
     */
    private static void collect(View view, java.util.List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
