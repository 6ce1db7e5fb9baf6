/*
 * Checks push messages from delivery to display. JPushInterface.deliverMessage hands a custom
 * message to the app's receiver. The message is then stored in the greenDAO messages table,
 * counted per user in shared preferences under MESSAGE_RECEIVED_COUNT plus the user id, and posted
 * as a notification whose intent depends on the message type. The list and detail screens read the
 * same table. setUp and tearDown rebuild GreenDaoManager and reset JPushInterface so that no rows,
 * alias or tags carry over between tests. shows() forces a layout before reading texts, because
 * list rows exist only once the RecyclerView has been laid out.
 */
package com.hikvision.park.user.message;

import static com.hikvision.park.testing.Backend.texts;
import static com.hikvision.park.testing.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.third.greendao.GreenDaoManager;
import com.hikvision.park.common.third.greendao.entity.Message2;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.setting.SettingActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.coupon.UserCouponListActivity;
import com.hikvision.park.zhoushan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Push messages (K1–K4): a push through the JPush stand-in reaches JPushReceiver, is stored in
 * the messages database (greenDAO over SQLite), counted and notified; the message list and a
 * public message's detail; push alias and tags kept in step with the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private static final String OWNER = "13800000001";
    private static final String MERCHANT = "13800000002";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Clears any message delivered, alias or tags set, and failures armed by a previous test.
        JPushInterface.reset();
        // the manager keeps the context of the first application it saw: each test has its own
        Backend.setStatic(GreenDaoManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        // The database is closed before the singleton is dropped in the next setUp, so the next
        // test's manager opens it anew.
        GreenDaoManager.getInstance(context()).close();
        JPushInterface.reset();
        // Runs anything the reset or the close posted to the main thread before the next test
        // starts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushIsStoredCountedAndNotifiedAndOpensTheScreenItsTypeNames() {
        Backend.login(OWNER);
        push(3001, 1, "2024-05-01 10:00:00", "停车券到账", "您收到1张停车券");

        List<Message2> stored = stored();
        assertEquals(1, stored.size());
        // The row is filed under the logged-in user's id, the same id the count key ends with.
        assertEquals(Long.valueOf(1001), stored.get(0).getUserId());
        assertEquals(Integer.valueOf(0), stored.get(0).getMsgState());
        assertEquals(1, SPUtils.get(context(), "MESSAGE_RECEIVED_COUNT_1001", 0));

        List<Notification> notifications = shadowOf((NotificationManager)
                context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("停车券到账", notification.extras.getString(Notification.EXTRA_TITLE));
        // The content intent is a PendingIntent; its saved intent shows which screen the
        // notification opens for this message type.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UserCouponListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aRepeatedMessageIdIsStoredOnce() {
        Backend.login(OWNER);
        push(3001, 7, "2024-05-01 10:00:00", "停车券到账", "第一次");
        // The second push repeats the message id, and both deliveries are accepted, so the single
        // row shows that the app drops the duplicate after receiving it.
        push(3001, 7, "2024-05-01 10:00:00", "停车券到账", "第二次");
        assertEquals(1, stored().size());
    }

    @Test
    public void messageListShowsTheUsersMessagesAndResetsItsUnreadCount() {
        Backend.login(MERCHANT);
        // Stored under the merchant's id, so the owner's list must not show it and the owner's
        // count does not include it.
        push(3001, 1, "2024-05-01 09:00:00", "给商户的消息", "商户");
        Backend.login(OWNER);
        push(3001, 2, "2024-05-02 10:00:00", "停车券到账", "您收到1张停车券");
        push(11002, 3, "2024-05-02 11:00:00", "离线停车", "去小程序看看");
        // Two for the owner, counting only the pushes made after the owner's login.
        assertEquals(2, SPUtils.get(context(), "MESSAGE_RECEIVED_COUNT_1001", 0));

        Activity mine = mineTab();
        mine.findViewById(R.id.message_btn).performClick();
        UserMessageListActivity activity = Robolectric.buildActivity(UserMessageListActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // The unread count is zeroed as soon as the list screen is set up, before any rows are
        // shown.
        assertEquals(0, SPUtils.get(context(), "MESSAGE_RECEIVED_COUNT_1001", 0));
        waitUntil(() -> shows(activity, "停车券到账"));
        assertTrue(texts(activity).contains(activity.getString(R.string.view_message_in_wx_mini_program)));
        assertFalse(texts(activity).contains("给商户的消息"));

        // newest first: the mini-program item needs WeChat, which is not installed here
        row(activity, R.id.personal_message_list_recycler_view, 0).performClick();
        assertEquals(activity.getString(R.string.app_not_installed_format, activity.getString(R.string.wxchat)),
                ShadowToast.getTextOfLatestToast());
        row(activity, R.id.personal_message_list_recycler_view, 1).performClick();
        assertEquals(UserCouponListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the coupon message changes its stored state from 0, as stored on arrival, to 1.
        assertEquals(Integer.valueOf(1), byTitle("停车券到账").getMsgState());
    }

    @Test
    public void messageListPagesByTime() {
        Backend.login(OWNER);
        // 消息5 comes at the same time as 消息6, the last of the first page
        for (int i = 1; i <= 25; i++) {
            // Message 5 gets the same time as message 6; newest first, message 6 is the twentieth
            // and last row of the first page.
            push(3001, i, String.format("2024-05-%02d 08:00:00", i == 5 ? 6 : i), "消息" + i, "内容" + i);
        }
        UserMessageListActivity activity = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.personal_message_list_recycler_view);
        waitUntil(() -> shows(activity, "消息25"));
        // 21 is the 20 rows of the first page plus the footer row.
        assertEquals(21, list.getAdapter().getItemCount());
        // the footer is shown: the next page, older than the last shown, follows
        list.scrollToPosition(20);
        waitUntil(() -> {
            // Called only to lay the list out, so the scroll position takes effect and the next
            // page is requested.
            shows(activity, "");
            // 26 is all 25 messages plus the footer, so message 5 is fetched even though its time
            // equals that of the last row shown.
            return list.getAdapter().getItemCount() == 26;
        });
        list.scrollToPosition(25);
        // The oldest message is at the end of the list.
        assertTrue(shows(activity, "消息1"));
    }

    @Test
    public void aRecreatedListScreenKeepsOneList() {
        Backend.login(OWNER);
        ActivityController<UserMessageListActivity> screen = Robolectric.buildActivity(UserMessageListActivity.class).setup();
        // Recreation restores the saved fragment; exactly one afterwards means the screen does not
        // add a second list on top of it.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void notificationPermissionTipShowsUntilClosed() {
        Backend.login(OWNER);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications switched off, the screen shows its tip.
        shadowOf(manager).setNotificationsEnabled(false);
        UserMessageListActivity activity = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        View tip = activity.findViewById(R.id.notification_open_tip_layout);
        assertEquals(View.VISIBLE, tip.getVisibility());
        activity.findViewById(R.id.open_btn).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.close_btn).performClick();
        assertEquals(View.GONE, tip.getVisibility());

        UserMessageListActivity again = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        // A screen opened later keeps the tip hidden, so closing it is remembered beyond this
        // screen.
        assertEquals(View.GONE, again.findViewById(R.id.notification_open_tip_layout).getVisibility());
    }

    @Test
    public void publicMessageOpensItsDetailFromItsNotificationAndFromTheList() {
        Backend.login(OWNER);
        // Type 1001 is the public kind here: its notification opens MessageDetailActivity rather
        // than a list.
        push(1001, 5, "2024-05-03 09:30:00", "停车场维护公告", "临城新区地下停车场5月5日维护");
        Notification notification = shadowOf((NotificationManager)
                context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
        assertTrue(texts(detail).containsAll(Arrays.asList("停车场维护公告", "临城新区地下停车场5月5日维护")));
        // Viewing the detail from the notification changes the stored state to 1.
        assertEquals(Integer.valueOf(1), byTitle("停车场维护公告").getMsgState());

        UserMessageListActivity list = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        TabLayout tabs = list.findViewById(R.id.tabs);
        // The second tab holds public messages, in their own RecyclerView.
        tabs.getTabAt(1).select();
        waitUntil(() -> shows(list, "停车场维护公告"));
        row(list, R.id.public_message_list_recycler_view, 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail gets the whole message as a Serializable extra named "message".
        assertEquals("停车场维护公告", ((Message2) intent.getSerializableExtra("message")).getTitle());
    }

    @Test
    public void aliasAndTagsSetOnLoginAndClearedOnLogout() {
        // the first alias call times out: the result receiver tries again
        JPushInterface.failNextOperations(6002, 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText(OWNER);
        ((EditText) login.findViewById(R.id.password_et)).setText(Backend.SEED_PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // The alias is the user's id and the tag list holds one fixed value, both set after the
        // login succeeds.
        waitUntil(() -> "1001".equals(JPushInterface.getCurrentAlias()));
        assertEquals(new LinkedHashSet<>(Arrays.asList("zhoushan")), JPushInterface.getCurrentTags());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Logging out goes through a confirmation dialog; its positive button clears the alias and
        // the tags.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        waitUntil(() -> JPushInterface.getCurrentAlias() == null);
        assertTrue(JPushInterface.getCurrentTags().isEmpty());
    }

    /** A push of the app's custom message kind, as the backend sends it, to the logged-in user. */
    private static void push(int type, long msgId, String time, String title, String content) {
        // The extra is the JSON the receiver reads for the type, the id and the time. The title
        // and content travel as the message's own fields.
        String extra = "{\"msgType\":" + type + ",\"msgId\":" + msgId + ",\"msgTime\":\"" + time + "\"}";
        // Fails right away if the message is not delivered, for example because no receiver took
        // it.
        assertTrue(JPushInterface.deliverMessage(context(), title, content, extra));
        // Runs the receiver's posted work, so the row, the count and the notification exist when
        // push returns.
        ShadowLooper.idleMainLooper();
    }

    private static List<Message2> stored() {
        // Every stored row, for all users; tests that need one user's rows filter or log in
        // accordingly.
        return GreenDaoManager.getInstance(context()).getDaoSession().getMessageDao().queryBuilder().list();
    }

    private static Message2 byTitle(String title) {
        for (Message2 message : stored()) {
            if (title.equals(message.getTitle())) {
                return message;
            }
        }
        // Reports the missing title, so a failed lookup names what was expected.
        throw new AssertionError(title);
    }

    private static Context context() {
        return Backend.context();
    }

    /** MainActivity on its Mine tab, as the user opens it. */
    private static Activity mineTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        waitUntil(() -> shows(main, "推荐给好友"));
        return main;
    }

    /** Whether the screen, laid out now, shows the text. */
    private static boolean shows(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        // Measuring and laying out at a fixed 1080×1920 makes the RecyclerViews bind their rows;
        // without it, texts() could miss rows added since the last layout.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return texts(activity).contains(text);
    }

    private static View row(Activity activity, int recyclerId, int position) {
        // The layout pass makes the view holder exist. Without it,
        // findViewHolderForAdapterPosition can return null and the click below fails.
        shows(activity, "");
        RecyclerView recycler = activity.findViewById(recyclerId);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }
}
