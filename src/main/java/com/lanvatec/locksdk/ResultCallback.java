/*
 * Receives an operation's final outcome: success flag, result code and optional result.
 */
package com.lanvatec.locksdk;

public abstract interface ResultCallback {
    public abstract void onComplete(boolean success, LockResult.ResultCode resultCode, Object result);
}
