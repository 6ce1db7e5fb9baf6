package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Stand-in for JPush's JPushInterface. There is no push server: the stand-in keeps the device's
 * alias, tags and stopped state in this process, and talks to the app only through broadcasts to
 * its manifest receivers (action, the app's package as category and as target package), as the
 * real SDK does:
 * <ul>
 * <li>init registers once and broadcasts ACTION_REGISTRATION_ID with EXTRA_REGISTRATION_ID;</li>
 * <li>setAlias, deleteAlias, setTags and cleanTags change the stored alias or tags and broadcast the
 * result (sequence, error code, alias or tags) to the app's JPushMessageReceiver. Invalid aliases
 * and tags get the SDK's error codes (6003 to 6006); other failures can be ordered by a test;</li>
 * <li>a push is delivered by a test's (or run's) own call: {@link #deliverMessage} broadcasts
 * ACTION_MESSAGE_RECEIVED and {@link #deliverNotification} a NOTIFICATION_* action, with the
 * EXTRA_* extras a push carries, unless push is stopped.</li>
 * </ul>
 * Not in the real SDK: deliverMessage, deliverNotification, failNextOperations, getCurrentAlias,
 * getCurrentTags and reset.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** Alias or tag with characters other than letters, digits, _ and @!#$&*+=.| */
    private static final int ERROR_ALIAS_INVALID = 6003;
    private static final int ERROR_ALIAS_TOO_LONG = 6004;
    private static final int ERROR_TAG_INVALID = 6005;
    private static final int ERROR_TAG_TOO_LONG = 6006;
    private static final int MAX_BYTES = 40;
    private static final Pattern VALID = Pattern.compile("[\\p{L}\\p{N}_@!#$&*+=.|]+");

    private static String registrationId;
    private static boolean pushStopped;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<>();
    private static int failureCode;
    private static int failuresLeft;
    private static int nextMessageId = 1;
    private static int nextNotificationId = 1;

    private JPushInterface() {
    }

    /** The stand-in writes no log. */
    public static void setDebugMode(boolean debug) {
    }

    /** Registers the device once per process and tells the app its registration id. */
    public static synchronized void init(Context context) {
        if (registrationId != null) {
            return;
        }
        StringBuilder id = new StringBuilder();
        Random random = new Random();
        while (id.length() < 19) {
            id.append(Character.forDigit(random.nextInt(16), 16));
        }
        registrationId = id.toString();
        Bundle extras = new Bundle();
        extras.putString(EXTRA_REGISTRATION_ID, registrationId);
        broadcast(context, ACTION_REGISTRATION_ID, extras);
    }

    /** "" before init. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    public static synchronized void stopPush(Context context) {
        // Only sets the flag that deliverMessage and deliverNotification check. Alias and tag
        // calls still go through here, while in the real SDK other calls have no effect until
        // resumePush.
        pushStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        int errorCode = nextFailure();
        if (errorCode == 0) {
            errorCode = check(newAlias, ERROR_ALIAS_INVALID, ERROR_ALIAS_TOO_LONG);
        }
        if (errorCode == 0) {
            alias = newAlias;
        }
        sendAliasResult(context, sequence, errorCode, newAlias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        int errorCode = nextFailure();
        if (errorCode == 0) {
            alias = null;
        }
        sendAliasResult(context, sequence, errorCode, null);
    }

    /** Replaces all of the device's tags. */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        int errorCode = nextFailure();
        if (errorCode == 0) {
            if (newTags == null || newTags.isEmpty()) {
                errorCode = ERROR_TAG_INVALID;
            }
            for (String tag : newTags == null ? Collections.<String>emptySet() : newTags) {
                errorCode = check(tag, ERROR_TAG_INVALID, ERROR_TAG_TOO_LONG);
                if (errorCode != 0) {
                    break;
                }
            }
        }
        if (errorCode == 0) {
            tags = new LinkedHashSet<>(newTags);
        }
        sendTagsResult(context, sequence, errorCode, newTags);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        int errorCode = nextFailure();
        if (errorCode == 0) {
            tags = new LinkedHashSet<>();
        }
        sendTagsResult(context, sequence, errorCode, null);
    }

    /**
     * Not in the real SDK: the next count alias or tag calls fail with errorCode (for example 6002,
     * a timeout) and change nothing.
     */
    public static synchronized void failNextOperations(int errorCode, int count) {
        failureCode = errorCode;
        failuresLeft = count;
    }

    /** Not in the real SDK: the alias the device has now, or null. */
    public static synchronized String getCurrentAlias() {
        return alias;
    }

    /** Not in the real SDK: the tags the device has now. */
    public static synchronized Set<String> getCurrentTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    /**
     * Not in the real SDK: a custom message arrives. Broadcasts ACTION_MESSAGE_RECEIVED with
     * EXTRA_TITLE, EXTRA_MESSAGE, EXTRA_EXTRA (JSON, may be null), EXTRA_CONTENT_TYPE and
     * EXTRA_MSG_ID. Returns false, sending nothing, while push is stopped.
     */
    public static boolean deliverMessage(Context context, String title, String message, String extraJson) {
        Bundle extras = new Bundle();
        synchronized (JPushInterface.class) {
            if (pushStopped) {
                return false;
            }
            extras.putString(EXTRA_MSG_ID, String.valueOf(nextMessageId++));
        }
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_MESSAGE, message);
        extras.putString(EXTRA_EXTRA, extraJson);
        extras.putString(EXTRA_CONTENT_TYPE, "text");
        broadcast(context, ACTION_MESSAGE_RECEIVED, extras);
        return true;
    }

    /**
     * Not in the real SDK: a notification arrives (action ACTION_NOTIFICATION_RECEIVED) or the user
     * opens one (ACTION_NOTIFICATION_OPENED). Broadcasts that action with EXTRA_NOTIFICATION_ID,
     * EXTRA_NOTIFICATION_TITLE, EXTRA_ALERT, EXTRA_EXTRA and EXTRA_MSG_ID. Returns the notification
     * id, or 0, sending nothing, while push is stopped.
     */
    public static int deliverNotification(Context context, String action, String title, String alert,
                                          String extraJson) {
        if (!ACTION_NOTIFICATION_RECEIVED.equals(action) && !ACTION_NOTIFICATION_OPENED.equals(action)) {
            throw new IllegalArgumentException("not a notification action: " + action);
        }
        Bundle extras = new Bundle();
        int notificationId;
        synchronized (JPushInterface.class) {
            if (pushStopped) {
                return 0;
            }
            notificationId = nextNotificationId++;
            extras.putString(EXTRA_MSG_ID, String.valueOf(nextMessageId++));
        }
        extras.putInt(EXTRA_NOTIFICATION_ID, notificationId);
        extras.putString(EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_EXTRA, extraJson);
        broadcast(context, action, extras);
        return notificationId;
    }

    /** Not in the real SDK: forgets the registration, alias, tags, stopped state and failures. */
    public static synchronized void reset() {
        registrationId = null;
        pushStopped = false;
        alias = null;
        tags = new LinkedHashSet<>();
        failureCode = 0;
        failuresLeft = 0;
    }

    private static int nextFailure() {
        if (failuresLeft <= 0) {
            return 0;
        }
        failuresLeft--;
        return failureCode;
    }

    private static int check(String value, int invalid, int tooLong) {
        if (value == null || !VALID.matcher(value).matches()) {
            return invalid;
        }
        if (value.getBytes(Charset.forName("UTF-8")).length > MAX_BYTES) {
            return tooLong;
        }
        return 0;
    }

    private static void sendAliasResult(Context context, int sequence, int errorCode, String resultAlias) {
        Bundle extras = new Bundle();
        extras.putString(JPushMessageReceiver.EXTRA_OPERATION, JPushMessageReceiver.OPERATION_ALIAS);
        extras.putInt(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        extras.putInt(JPushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
        extras.putString(JPushMessageReceiver.EXTRA_ALIAS, resultAlias);
        broadcast(context, JPushMessageReceiver.ACTION_RECEIVE_MESSAGE, extras);
    }

    private static void sendTagsResult(Context context, int sequence, int errorCode, Set<String> resultTags) {
        Bundle extras = new Bundle();
        extras.putString(JPushMessageReceiver.EXTRA_OPERATION, JPushMessageReceiver.OPERATION_TAGS);
        extras.putInt(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        extras.putInt(JPushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
        if (resultTags != null) {
            extras.putStringArrayList(JPushMessageReceiver.EXTRA_TAGS, new ArrayList<>(resultTags));
        }
        broadcast(context, JPushMessageReceiver.ACTION_RECEIVE_MESSAGE, extras);
    }

    /** To the app's own receivers: its package as category and as target. */
    private static void broadcast(Context context, String action, Bundle extras) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtras(extras);
        app.sendBroadcast(intent);
    }
}
