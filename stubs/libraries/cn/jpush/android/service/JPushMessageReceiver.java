package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushMessage;

/**
 * Stand-in for JPush's JPushMessageReceiver. The app's subclass, declared in the manifest for the
 * action cn.jpush.android.intent.RECEIVE_MESSAGE with the app's package as category (as the real
 * SDK asks), receives the results of the stand-in JPushInterface's alias and tag calls and gets
 * them through onAliasOperatorResult and onTagOperatorResult. The extras below are the stand-in's
 * own wire format.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_TAGS = "tags";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        int sequence = intent.getIntExtra(EXTRA_SEQUENCE, 0);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        // Only alias and tag results are dispatched. The real receiver also reports other results,
        // such as a tag check or a mobile number, which never arrive here.
        if (OPERATION_ALIAS.equals(operation)) {
            String alias = intent.getStringExtra(EXTRA_ALIAS);
            onAliasOperatorResult(context, new JPushMessage(sequence, errorCode, alias, null));
        } else if (OPERATION_TAGS.equals(operation)) {
            ArrayList<String> tags = intent.getStringArrayListExtra(EXTRA_TAGS);
            Set<String> tagSet = tags == null ? null : new LinkedHashSet<>(tags);
            onTagOperatorResult(context, new JPushMessage(sequence, errorCode, null, tagSet));
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
