/*
 * Exercises the logged-in user's profile screens against the test server. setUp logs the seed
 * owner in and keeps the server's own user record, so the assertions read the changed fields
 * straight from the server state. Helpers open a screen as UserInfoEditActivity does
 * (fromProfile), type into and tap views, idle the main looper after each tap, and work the picker
 * dialogs' NumberPicker wheels. Each test follows one job from the tap to both the server record
 * and the cached SessionCache copy, polling with Backend.waitUntil because the answers arrive on
 * network threads.
 */
package com.hikvision.park.user;

import static com.hikvision.park.loginregister.AccountJobsTest.installWechat;
import static com.hikvision.park.loginregister.AccountJobsTest.mineTab;
import static com.hikvision.park.loginregister.AccountJobsTest.passTime;
import static com.hikvision.park.loginregister.AccountJobsTest.tapMineHeader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.SessionCache;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.park.common.storage.StoragePaths;
import com.hikvision.park.setting.account.PasswordChangeActivity;
import com.hikvision.park.setting.account.PhoneNumChangeActivity;
import com.hikvision.park.setting.account.binding.AuthAccountBindActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.share.android.api.JShareInterface;
import msp.MspServer;
import msp.State;

/**
 * The logged-in user's profile jobs from their screens, as UserInfoEditActivity opens them,
 * against the backend replacement: the avatar, nickname, gender and birthday, the phone, the
 * password, and the bound WeChat account.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private static final String OWNER = "13800000001";

    private MspServer server;
    /**
     * The server's live record for the owner. Tests poll its fields directly, since the server
     * changes this same object when a request lands.
     */
    private State.User owner;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.login(OWNER);
        owner = server.state().userByPhone(OWNER);
    }

    @After
    public void tearDown() {
        // Clears the WeChat user set through JShareInterface, so the next test starts with no
        // WeChat identity.
        JShareInterface.reset();
    }

    private static <T extends Activity> T launch(Class<T> type) {
        // An empty Intent stands in for the screen being opened with no extras.
        return Robolectric.buildActivity(type, new Intent()).setup().get();
    }

    /** The screen a row of the profile (as the Mine tab's header opens it) opens. */
    private static <T extends Activity> T fromProfile(int row, Class<T> type) {
        // The profile screen is built fresh and its row tapped, and the target screen is then
        // built from the intent that was actually started, so the extras it carries are kept.
        UserInfoEditActivity edit = launch(UserInfoEditActivity.class);
        tap(edit, row);
        Intent next = shadowOf(edit).getNextStartedActivity();
        // Fails early if the row opens a different screen than the test expects.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The click often posts work, such as showing a dialog; idling runs it before the next
        // step looks for the result.
        ShadowLooper.idleMainLooper();
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static void tapInDialog(int id) {
        // Idling first makes sure a dialog posted by the previous step is shown, so the latest
        // dialog is the intended one.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        // A NumberPicker is recorded and not searched further, so the wheels list holds only the
        // wheels themselves, in layout order.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** The picker dialog's wheels, left to right. */
    private static List<NumberPicker> wheels() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        return wheels;
    }

    /** Turns the wheel as a finger does: the value changes and the picker hears of it. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        // NumberPicker.setValue does not notify its OnValueChangeListener, so the listener is
        // called by hand. Pickers that depend on the previous value then update, for example the
        // day range after a year change.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    @Test
    public void avatarUploadsTheCroppedPhotoAsMultipart() throws IOException {
        UserInfoEditActivity edit = launch(UserInfoEditActivity.class);
        tap(edit, R.id.avatar_layout);
        tapInDialog(R.id.gallery_btn);
        // The gallery button starts a pick for result; its intent is needed to route the answer
        // back.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // the cropper writes the square photo where the screen asked
        byte[] photo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9};
        // The crop step is expected to write into this file in the avatar folder. The test writes
        // the bytes itself before reporting success.
        File cropped = new File(StoragePaths.AVATAR_DIR, "crop_avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(photo);
        }
        // A RESULT_OK with an empty intent is enough; the screen reads the file, not the intent.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        passTime(100);

        // Success is shown by the session's avatar URL becoming the local file's URI, which
        // happens only after the upload.
        Backend.waitUntil(() -> Uri.fromFile(cropped).toString()
                .equals(SessionCache.getInstance(edit).getUserInfo().getAvatarUrl()));
        // The upload was multipart: the call holds a file part named avatar.
        assertNotNull(server.lastCall("v1/mobile/changeAvatar").file("avatar"));
        String served = server.state().userByPhone(OWNER).avatarUrl;
        assertTrue(served, served.startsWith(server.url() + "files/avatar-1001-"));
        // Skipping the server URL plus the 6 characters of "files/" leaves the stored file's key.
        // For instance, the base URL followed by "files/avatar-1001-x" gives "avatar-1001-x". The
        // stored body must be the same length as the eight bytes written.
        assertEquals(photo.length, server.state().files.get(served.substring(server.url().length() + 6)).body.length);
    }

    @Test
    public void nicknameGenderAndBirthdayReachTheServer() {
        // Opened through the Mine tab's header, so the screen gets the same intent the app gives
        // it.
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class,
                tapMineHeader(mineTab().get())).setup().get();
        List<String> shown = Backend.texts(edit);
        // The age is shown as a decade label built from after_format, here with "90".
        assertTrue(shown.toString(), shown.contains("车主小王") && shown.contains(string(R.string.male))
                && shown.contains(string(R.string.after_format, "90")) && shown.contains(OWNER));

        tap(edit, R.id.nick_name_layout);
        Intent nameIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        UserNameEditActivity name = Robolectric.buildActivity(UserNameEditActivity.class, nameIntent).setup().get();
        assertEquals("车主小王", ((EditText) name.findViewById(R.id.nick_name_et)).getText().toString());
        type(name, R.id.nick_name_et, "老王");
        tap(name, R.id.done_tv_btn);
        assertTrue(name.isFinishing());
        // The edit screen gets the name screen's own result code and intent, as the system would
        // deliver them.
        shadowOf(edit).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        passTime(100);
        Backend.waitUntil(() -> "老王".equals(owner.nickName));

        tap(edit, R.id.gender_layout);
        // Setting the value directly is enough for this picker; confirming reads index 1, which
        // the server records as gender 2 and the screen shows as female.
        wheels().get(0).setValue(1);
        tapInDialog(R.id.confirm_btn);
        Backend.waitUntil(() -> owner.gender == 2);
        assertEquals(string(R.string.female), ((TextView) edit.findViewById(R.id.gender_tv)).getText().toString());

        tap(edit, R.id.age_layout);
        List<NumberPicker> date = wheels();
        // The year wheel starts at the stored birthday's year.
        assertEquals(1990, date.get(0).getValue());
        // Only the year changes and the month and day stay as they were. Moving from 1990 to 1985
        // takes the label from the 90 bracket to the 80 one.
        turn(date.get(0), 1985);
        tapInDialog(R.id.confirm_btn);
        Backend.waitUntil(() -> "19850501".equals(owner.birthday));
        assertEquals(string(R.string.after_format, "80"), ((TextView) edit.findViewById(R.id.age_tv)).getText().toString());
        // The session copy is updated along with the server, as the two asserts that follow
        // confirm.
        assertEquals("老王", SessionCache.getInstance(edit).getUserInfo().getNickName());
        assertEquals(Integer.valueOf(2), SessionCache.getInstance(edit).getUserInfo().getGender());
    }

    @Test
    public void changePhoneWithTheNewPhonesCode() {
        PhoneNumChangeActivity change = fromProfile(R.id.phone_layout, PhoneNumChangeActivity.class);
        String newPhone = "13900000010";
        type(change, R.id.phone_num_et, newPhone);
        tap(change, R.id.verification_get_btn);
        // The code is read from the server state once the request has landed, which stands for the
        // text message the user would read.
        Backend.waitUntil(() -> server.state().codeFor(newPhone) != null);
        type(change, R.id.verification_code_et, server.state().codeFor(newPhone));
        tap(change, R.id.submit_modification_btn);

        Backend.waitUntil(change::isFinishing);
        assertEquals(string(R.string.phone_num_change_success), ShadowToast.getTextOfLatestToast());
        assertEquals(newPhone, owner.phone);
        assertEquals(newPhone, SessionCache.getInstance(change).getUserInfo().getPhone());
        // the new phone is the account now
        assertEquals(owner, server.state().userByAccount(newPhone));
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        PasswordChangeActivity change = fromProfile(R.id.password_layout, PasswordChangeActivity.class);
        type(change, R.id.original_password_et, "notmine123");
        type(change, R.id.new_password_et, "newpass99");
        tap(change, R.id.submit_modification_btn);
        // A wrong old password is rejected by the server, which shows its message as a toast, and
        // the stored hash stays the seed one.
        Backend.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Backend.SEED_PASSWORD_MD5, owner.password);

        type(change, R.id.original_password_et, Backend.SEED_PASSWORD);
        type(change, R.id.new_password_et, "newpassword");
        tap(change, R.id.submit_modification_btn);
        // Checked straight after the tap with no wait: the pattern check fires on the screen
        // before the request completes.
        assertEquals(string(R.string.password_pattern_illegal), ShadowToast.getTextOfLatestToast());

        type(change, R.id.new_password_et, "newpass99");
        tap(change, R.id.submit_modification_btn);
        Backend.waitUntil(change::isFinishing);
        assertEquals(string(R.string.password_change_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Utils.getMD5("newpass99"), owner.password);
        // The server and the cached session both hold the MD5 of the new password, not the text
        // typed.
        assertEquals(MD5Utils.getMD5("newpass99"), SessionCache.getInstance(change).getUserInfo().getPassword());
    }

    private static String bindState(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.auth_account_list_recycler_view);
        // Reads the state label of the list's first row, which is the only account type shown
        // here.
        return ((TextView) list.getChildAt(0).findViewById(R.id.auth_account_bind_state_tv)).getText().toString();
    }

    @Test
    public void bindAndUnbindWechat() {
        // WeChat is made to look installed, and the next WeChat authorisation returns this user.
        installWechat();
        JShareInterface.setWechatUser("oWx02", "uWx02", "海岛车主", "");
        AuthAccountBindActivity bind = fromProfile(R.id.auth_binding_layout, AuthAccountBindActivity.class);
        // The list arrives from the server, so the test waits for its single row.
        Backend.waitUntil(() -> ((RecyclerView) bind.findViewById(R.id.auth_account_list_recycler_view)).getChildCount() == 1);
        assertEquals(string(R.string.not_bind_yet), bindState(bind));

        RecyclerView list = bind.findViewById(R.id.auth_account_list_recycler_view);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        passTime(100);
        Backend.waitUntil(() -> string(R.string.has_binded).equals(bindState(bind)));
        // The bound id is the second value given to setWechatUser.
        assertEquals("uWx02", owner.auths.get(0).authId);

        list.getChildAt(0).performClick();
        // Unbinding asks for confirmation first; the positive button goes ahead.
        tapInDialog(R.id.positive_btn);
        Backend.waitUntil(() -> string(R.string.not_bind_yet).equals(bindState(bind)));
        assertTrue(owner.auths.isEmpty());
        // The last state-change request did not send "1", the value the bind step uses.
        assertFalse(server.lastCall("v1/mobile/changeAuthBindState").text("bindState").equals("1"));
    }
}
