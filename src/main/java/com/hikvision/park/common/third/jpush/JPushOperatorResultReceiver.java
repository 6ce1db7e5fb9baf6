/*
 * Receives JPush callbacks that report how tag and alias operations ended, logs each result, and
 * re-issues the operation when it failed with error code 6002 or 6014. The operation to retry is
 * picked by the sequence number it was issued with. Sequence 1001 sets the returned tags again,
 * 1002 clears the tags, 1003 sets the returned alias again and 1004 deletes the alias. Any other
 * sequence is only logged.
 */
package com.hikvision.park.common.third.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.apache.log4j.Logger;

public class JPushOperatorResultReceiver extends JPushMessageReceiver {

    private static final Logger logger = Logger.getLogger(JPushOperatorResultReceiver.class);

    @Override
    public void onTagOperatorResult(final Context context, final JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        int errorCode = jPushMessage.getErrorCode();
        if (errorCode == 0) {
            logger.info("JPush tag operate success, seq : "+ sequence);
            return;
        }
        logger.error("JPush tag operate fail, seq : " + sequence + ", error code : " + errorCode);
        // Any other error code stops here after logging, so only 6002 and 6014 lead to a retry.
        if (errorCode != 6002
                && errorCode != 6014) {
            return;
        }
        logger.info("Retry tag operator now");
        // Each retry is issued with the same sequence, so its result comes back through this
        // method and is retried again if it fails with 6002 or 6014.
        switch (sequence) {
            case 1001:
                JPushInterface.setTags(context, 1001, jPushMessage.getTags());
                break;
            case 1002:
                JPushInterface.cleanTags(context, 1002);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        int errorCode = jPushMessage.getErrorCode();
        if (errorCode == 0) {
            logger.info("JPush alia operate success, seq : "+ sequence);
            return;
        }
        logger.error("JPush alia operate fail, seq : " + sequence + ", error code : " + errorCode);
        // Alias results follow the same rule as tags: only 6002 and 6014 are retried.
        if (errorCode != 6002
                && errorCode != 6014) {
            return;
        }
        logger.info("Retry alia operator now");
        switch (sequence) {
            case 1003:
                JPushInterface.setAlias(context, 1003, jPushMessage.getAlias());
                break;
            case 1004:
                JPushInterface.deleteAlias(context, 1004);
                break;
            default:
                break;
        }
    }

}
