/*
 * Collects the app's push-service calls behind static methods. init configures and starts the SDK,
 * and initPush resumes a stopped service. setAliasAndTags registers the user, while clearAlias and
 * clearTags undo that registration. The alias and tag calls report back asynchronously, each
 * tagged with its fixed sequence number, so the receiver can match a reply to its operation.
 */
package com.hikvision.park.common.third.jpush;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Static wrapper over JPushInterface. The alias is the user id and is set after login, together
 * with the user's tags; both are cleared on logout. The sequence numbers are the ones
 * JPushOperatorResultReceiver retries: 1001 set tags, 1002 clean tags, 1003 set alias, 1004
 * delete alias.
 */
public class JPushHelper {

    private static final int SEQ_SET_TAGS = 1001;
    private static final int SEQ_CLEAN_TAGS = 1002;
    private static final int SEQ_SET_ALIAS = 1003;
    private static final int SEQ_DELETE_ALIAS = 1004;

    public static void init(Context context, boolean debug) {
        // Debug mode is set before init so that it already applies during init.
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(context);
    }

    /**
     * Makes sure push is running, e.g. after login. start and resetPush are the same call.
     */
    public static void initPush(Context context) {
        // Resuming only when stopped leaves a running service untouched, so callers may invoke
        // this as often as they like.
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
    }

    public static void start(Context context) {
        initPush(context);
    }

    public static void resetPush(Context context) {
        initPush(context);
    }

    /**
     * Alias = user id. A null user id sets no alias; null or empty tags set no tags.
     */
    public static void setAliasAndTags(Context context, Long userId, Set<String> tags) {
        if (userId != null) {
            // The alias is the decimal form of the id: user 42 is registered as alias "42".
            JPushInterface.setAlias(context, SEQ_SET_ALIAS, userId.toString());
        }
        if (tags != null && !tags.isEmpty()) {
            JPushInterface.setTags(context, SEQ_SET_TAGS, tags);
        }
    }

    public static void setAlias(Context context, Long userId, Set<String> tags) {
        setAliasAndTags(context, userId, tags);
    }

    public static void clearAlias(Context context) {
        // Removes whichever alias is currently registered, so no user id is needed.
        JPushInterface.deleteAlias(context, SEQ_DELETE_ALIAS);
    }

    public static void clearTags(Context context) {
        JPushInterface.cleanTags(context, SEQ_CLEAN_TAGS);
    }
}
