/*
 * Handles JPush broadcasts, and only custom messages cause side effects; the other actions are
 * just logged. A custom message is built from the broadcast's title, message text and JSON extra.
 * It is processed only when the session cache holds a user with an id. It is then stored in the
 * database, counted in a per-user preference counter, and, when a login token is present, shown as
 * a system notification. Tapping the notification opens a screen chosen from the message type and
 * its JSON data. The message is saved and counted before the login check, so a message that gets
 * no notification is still stored and counted.
 */
package com.hikvision.park.common.third.jpush;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.cloud.api.ApiServiceFactory;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.BagOrderInfo;
import com.cloud.api.bean.Feedback;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.ParkRecordInfo;
import com.cloud.api.bean.UserInfo;
import com.google.gson.Gson;
import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.DateUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.adminlock.list.LockListActivity;
import com.hikvision.park.adminlock.share.shareinfo.ShareInfoActivity;
import com.hikvision.park.common.third.greendao.GreenDaoManager;
import com.hikvision.park.common.third.greendao.entity.Message2;
import com.hikvision.park.feedback.record.detail.FeedbackRecordDetailActivity;
import com.hikvision.park.monitor.MonitoredVehicleListActivity;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.park.complain.ComplainDetailActivity;
import com.hikvision.park.user.bag.UserBagListActivity;
import com.hikvision.park.user.bag.detail.BagDetailActivity;
import com.hikvision.park.user.coupon.UserCouponListActivity;
import com.hikvision.park.user.message.MessageDetailActivity;
import com.hikvision.park.user.message.UserMessageListActivity;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final Logger logger = Logger.getLogger(JPushReceiver.class);

    /**
     * One Gson instance per receiver object parses both the broadcast extra and the per-type data
     * payloads.
     */
    Gson gson = ApiServiceFactory.createGson();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            logger.error("Receive message which has no extras bundle!!!");
            return;
        }
        // Actions are compared against the JPush intent action strings; any action not listed
        // falls through to the final debug log.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            logger.debug("[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            logger.debug("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // This is the only branch that parses, stores or shows anything.
            handleMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            logger.debug("[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            logger.debug("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            logger.debug("[MyReceiver] 用户点击打开了通知");

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            logger.debug("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            logger.debug("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            logger.debug("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 解析JPush透传消息（SDK将通知消息无法展示出来的消息定义为自定义消息）
     * @param bundle 传递参数
     * @return Message对象
     */
    private Message2 parseMessage(Bundle bundle) {
        String messageTitle = bundle.getString("cn.jpush.android.TITLE");
        String messageContent = bundle.getString("cn.jpush.android.MESSAGE");
        String jsonExtra = bundle.getString("cn.jpush.android.EXTRA");
        // Gson returns null for a null or empty string, so a broadcast with no extra ends at the
        // null check below.
        Message2 message = gson.fromJson(jsonExtra, Message2.class);
        if (message == null) {
            logger.error("Message parse from Json is null");
            return null;
        }
        // A message whose JSON carries no time is stamped with the moment it was received.
        if (TextUtils.isEmpty(message.getTime())) {
            message.setTime(DateUtils.timeStampToStr(System.currentTimeMillis()));
        }
        // The broadcast's title and content overwrite whatever the JSON extra held, and status is
        // reset to 0 on each new message.
        message.setStatus(Integer.valueOf(0));
        message.setTitle(messageTitle);
        message.setContent(messageContent);
        return message;
    }

    /**
     * 处理收到的消息
     * @param context 上下文对象
     */
    private void handleMessage(Context context, Bundle bundle) {
        SessionCache sessionCache = SessionCache.getInstance(context);
        UserInfo userInfo = sessionCache.getUserInfo();
        // With no cached user or user id, the broadcast is dropped before parsing, so nothing is
        // stored, counted or shown.
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        Message2 message = parseMessage(bundle);
        if (message == null) {
            return;
        }
        // The current user's id is attached before saving so the stored row is tied to the account
        // that received it.
        message.setUserId(userInfo.getUserId());
        // 保存消息到数据库
        saveMessage(context, message);
        // 增加新消息计数
        incrementReceivedCount(context, userInfo.getUserId());
        notifyIfLoggedIn(context, message);
    }

    /**
     * 保存消息到数据库
     * @param context 上下文对象
     * @param message Message对象
     */
    private void saveMessage(Context context, Message2 message) {
        GreenDaoManager daoManager = GreenDaoManager.getInstance(context);
        // insertOrReplace replaces an existing row with the same key, so a repeated message with
        // the same key does not add a second row.
        daoManager.getDaoSession().getMessageDao().insertOrReplace(message);
        daoManager.closeConnection();
    }

    /**
     * 增加新收到的消息计数
     * @param context 上下文对象
     * @param userId 用户ID
     */
    private void incrementReceivedCount(Context context, Long userId) {
        // handleMessage already rejects a null id; this guard keeps the method correct if it is
        // called from elsewhere.
        if (userId == null) {
            return;
        }
        // The counter key includes the user id, so each account keeps its own count, which
        // defaults to 0. For example, a stored 4 becomes 5, while a stored negative value is reset
        // to 0 and becomes 1.
        int count = (Integer) SPUtils.get(context, "MESSAGE_RECEIVED_COUNT_" + userId, 0);
        if (count < 0) {
            count = 0;
        }
        count++;
        SPUtils.put(context, "MESSAGE_RECEIVED_COUNT_" + userId, count);
    }

    /**
     * 如果登录了则显示
     * @param context 上下文对象
     * @param message JPush消息
     */
    private void notifyIfLoggedIn(Context context, Message2 message) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE);
        // The lock-screen and foreground flags only feed the debug log; the notification depends
        // only on the token.
        boolean isScreenOffOrLock = keyguardManager.inKeyguardRestrictedInputMode();
        boolean isAppRunningForeground = AppUtils.isRunningForeground(context);
        SessionCache sessionCache = SessionCache.getInstance(context);
        String token = sessionCache.getToken();
        boolean isLoggedIn = !TextUtils.isEmpty(token);
        logger.debug("Whether is logged in? " + (isLoggedIn ? "[yes]" : "[no]")
                + ", whether is screen off/lock?" + (isScreenOffOrLock ? "[yes]" : "[no], ")
                + (isAppRunningForeground ? "[yes]" : "[no]"));
        // A null or empty token means no notification, even though the message was already saved
        // and counted.
        if (!isLoggedIn) {
            return;
        }
        showNotification(context, message);
    }

    /**
     * 显示通知
     * @param context 上下文对象
     * @param message JPush的消息对象
     */
    private void showNotification(Context context, Message2 message) {
        Intent jumpIntent;
        int msgType = message.getType();
        // Each case picks the activity that the notification opens. Whenever a type's data is
        // missing or too incomplete to address a detail screen, the case falls back to the message
        // list.
        switch (msgType) {
            case 1001:
                jumpIntent = new Intent(context, MessageDetailActivity.class);
                jumpIntent.putExtra("message", message);
                jumpIntent.putExtra("notification_flag", true);
                break;
            case 4001:
            case 4002:
            case 5002:
            case 5003:
            case 6001:
                // For these park-record types, the data JSON must produce both a uniqueId and a
                // parkId; if either is missing, the tap opens the message list instead.
                ParkRecordInfo parkRecordInfo = null;
                if (!TextUtils.isEmpty(message.getData())) {
                    parkRecordInfo = gson.fromJson(message.getData(), ParkRecordInfo.class);
                }
                if (parkRecordInfo == null || TextUtils.isEmpty(parkRecordInfo.getUniqueId())
                        || parkRecordInfo.getParkId() == null) {
                    jumpIntent = new Intent(context, UserMessageListActivity.class);
                    break;
                }
                // Type 6001 opens the complaint detail screen and the other four types open the
                // park record detail screen. Both receive unique_id and park_id inside a nested
                // bundle extra.
                if (msgType == 6001) {
                    jumpIntent = new Intent(context, ComplainDetailActivity.class);
                } else {
                    jumpIntent = new Intent(context, ParkRecordDetailActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("unique_id", parkRecordInfo.getUniqueId());
                bundle.putInt("park_id", parkRecordInfo.getParkId());
                jumpIntent.putExtra("bundle", bundle);
                break;
            case 4003:
                jumpIntent = new Intent(context, ParkingPayListActivity.class);
                break;
            case 2001:
            case 2002:
            case 2004:
                jumpIntent = new Intent(context, UserBagListActivity.class);
                break;
            case 2003:
                BagOrderInfo bagOrderInfo = null;
                if (!TextUtils.isEmpty(message.getData())) {
                    bagOrderInfo = gson.fromJson(message.getData(), BagOrderInfo.class);
                }
                // Data that cannot be parsed into a bag order opens the message list.
                if (bagOrderInfo == null) {
                    jumpIntent = new Intent(context, UserMessageListActivity.class);
                    break;
                }
                // The bag detail screen opens only when isIndependent is 1 and both bagType and
                // bagId are present. A parsed order that fails any of these checks opens the bag
                // list instead.
                if (bagOrderInfo.getIsIndependent() != 1 || bagOrderInfo.getBagType() == null
                        || TextUtils.isEmpty(bagOrderInfo.getBagId())) {
                    jumpIntent = new Intent(context, UserBagListActivity.class);
                } else {
                    jumpIntent = new Intent(context, BagDetailActivity.class);
                    Bundle bag = new Bundle();
                    bag.putSerializable("bagOrderInfo", bagOrderInfo);
                    jumpIntent.putExtra("bundle", bag);
                }
                break;
            case 3001:
            case 3002:
            case 3003:
                jumpIntent = new Intent(context, UserCouponListActivity.class);
                break;
            case 8001:
                Feedback feedback = null;
                if (!TextUtils.isEmpty(message.getData())) {
                    feedback = gson.fromJson(message.getData(), Feedback.class);
                }
                // Feedback detail needs a recordId, which is passed as the record_id extra.
                if (feedback == null || feedback.getRecordId() == null) {
                    jumpIntent = new Intent(context, UserMessageListActivity.class);
                } else {
                    jumpIntent = new Intent(context, FeedbackRecordDetailActivity.class);
                    jumpIntent.putExtra("record_id", feedback.getRecordId());
                }
                break;
            case 10001:
                HikLock hikLock = null;
                if (!TextUtils.isEmpty(message.getData())) {
                    hikLock = gson.fromJson(message.getData(), HikLock.class);
                }
                // The share screen needs a lock code from the data, passed as the lock_code extra.
                if (hikLock == null || TextUtils.isEmpty(hikLock.getLockCode())) {
                    jumpIntent = new Intent(context, UserMessageListActivity.class);
                } else {
                    jumpIntent = new Intent(context, ShareInfoActivity.class);
                    jumpIntent.putExtra("lock_code", hikLock.getLockCode());
                }
                break;
            case 10006:
                jumpIntent = new Intent(context, LockListActivity.class);
                break;
            case 11001:
                jumpIntent = new Intent(context, MonitoredVehicleListActivity.class);
                break;
            // Message types not listed here also open the message list.
            default:
                jumpIntent = new Intent(context, UserMessageListActivity.class);
                break;
        }

        //生成下一个通知ID
        int notifyId = SessionCache.getInstance(context).nextNotifyId();

        // notifyId serves as both the PendingIntent request code and the notification id.
        // FLAG_CANCEL_CURRENT replaces an existing PendingIntent only when it matches, so a new id
        // each time lets earlier notifications keep their own intents and extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, jumpIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Auto-cancel removes the notification once it is tapped, and only the default sound is
        // applied.
        builder.setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setTicker(message.getContent())
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND);

        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // If the notification service cannot be obtained, nothing is shown and no error is raised.
        if (manager != null) {
            manager.notify(notifyId, builder.build());
        }
    }

}
