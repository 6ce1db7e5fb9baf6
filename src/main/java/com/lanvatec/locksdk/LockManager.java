/*
 * Drives a Bluetooth lock through BleLockClient with a connect, identify, command sequence. bind
 * stores the device address and password. Each command goes through sendFrame, which connects on
 * demand; a fresh connection is first identified with the stored key. Request frames use command
 * 0x55, and replies count only when they carry 0x5A with the same subcommand. status is set by a
 * successful identify and then changed by lock and unlock, so bind must come before any operation.
 */
package com.lanvatec.locksdk;

import android.content.Context;

import com.lanvatec.locksdk.LockResult.LockState;
import com.lanvatec.locksdk.LockResult.ResultCode;
import com.lanvatec.locksdk.frame.Frame;

public class LockManager {
    private BleLockClient client;
    /**
     * Last known lock state. It is null until an identify reply arrives and is shared by every
     * callback.
     */
    private LockStatus status;
    private String address;
    /**
     * Password from bind; identify requires exactly 8 characters.
     */
    private String key;

    /**
     * Holds the first two payload bytes of the identify reply: byte 0 is state and byte 1 is
     * flags.
     */
    public static class LockStatus {
        public byte state;
        public byte flags;

        public LockStatus(byte p1, byte p2) {
            state = p1;
            flags = p2;
        }
    }

    public LockManager(Context context) {
        client = new BleLockClient(context);
    }

    /**
     * Writes the frame only after connect reports success; otherwise the failure code reaches the
     * callback with no frame. retry_count is passed unchanged to writeData.
     */
    private void sendFrame(final Frame frame, final BleLockClient.OperationCallback callback, final int retry_count) {
        connect(new ResultCallback() {
            @Override
            public void onComplete(boolean b, LockResult.ResultCode result, Object o) {
                if (b) {
                    client.writeData(frame.toBytes(), callback, retry_count);
                } else {
                    callback.onResult(false, result, null);
                }
            }
        });
    }

    /**
     * Authenticates the link. A key such as "12345678" becomes 8 bytes sent under subcommand 0x11,
     * and the reply payload becomes the new status. Any failure or mismatched reply disconnects,
     * but only when a callback was given.
     */
    private void identify(final String key, final ResultCallback callback) {
        if (key.length() != 8) {
            callback.onComplete(false, ResultCode.ParamError, null);
            return;
        }

        // Uses the platform default charset, so non-ASCII characters can yield more than 8 bytes.
        byte[] value = key.getBytes();
        sendFrame(new Frame((byte) 0x55, (byte) 0x11, value), new BleLockClient.OperationCallback() {
            @Override
            public void onResult(boolean b, ResultCode result, Frame response) {
                if (callback != null) {
                    if (b) {
                        if (response.getCommand() == 0x5A && response.getSubCommand() == 0x11) {
                            byte[] result_data = response.getPayload();
                            status = new LockStatus(result_data[0], result_data[1]);
                            callback.onComplete(true, ResultCode.None, status);
                        } else {
                            callback.onComplete(false, ResultCode.Identify_Check_Failed, null);
                            disconnect();
                        }
                    } else {
                        callback.onComplete(false, result, null);
                        disconnect();
                    }
                }
            }
        }, 0x01);
    }

    public void disconnect() {
        client.disconnect();
    }

    /**
     * An existing connection is trusted and reports the cached status without identifying again. A
     * new connection reports the identify result to the caller instead of the raw connect result.
     */
    public void connect(final ResultCallback callback) {
        if (client.isConnected()) {
            callback.onComplete(true, ResultCode.None, status);
        } else {
            client.connect(new ResultCallback() {
                @Override
                public void onComplete(boolean b, LockResult.ResultCode result, Object r) {
                    if (b) identify(key, callback);
                    else {
                        // Drops a half-open link before reporting, so the next call starts clean.
                        disconnect();
                        callback.onComplete(false, result, null);
                    }
                }
            });
        }
    }

    /**
     * Disconnects first so the next connect uses the new address. The address and key change only
     * if the client accepts the address.
     */
    public boolean bind(String address, String password) {
        client.disconnect();
        boolean result = client.setDeviceAddress(address);
        if (result) {
            this.address = address;
            this.key = password;
        }
        return result;
    }

    /**
     * Sends subcommand 0x01 with retry count 2. While the client is still waiting for an
     * acknowledgement, a matching reply is not reported yet. A mismatched reply is handed to
     * completeOperation as UnlockFailed.
     */
    public void unlock(final ResultCallback callback) {
        sendFrame(new Frame((byte) 0x55, (byte) 0x01, null), new BleLockClient.OperationCallback() {
            @Override
            public void onResult(boolean b, ResultCode result, Frame response) {
                if (callback != null) {
                    if (b) {
                        if (response.getCommand() == 0x5A && response.getSubCommand() == 0x01) {
                            if (!client.isWaitingAck()) {
                                status.state = LockState.Unlock.getValue();
                                callback.onComplete(true, ResultCode.None, status);
                            }
                            return;
                        } else {
                            if (client.isWaitingAck()) {
                                client.completeOperation(true, ResultCode.UnlockFailed, response);
                            } else {
                                status.state = LockState.UnlockFailed.getValue();
                                callback.onComplete(false, ResultCode.UnlockFailed, status);
                            }
                        }
                    } else
                        callback.onComplete(false, result, status);
                }
            }
        }, 0x02);
    }

    /**
     * Mirrors unlock with subcommand 0x02, setting Lock or LockFailed on the shared status.
     */
    public void lock(final ResultCallback callback) {
        sendFrame(new Frame((byte) 0x55, (byte) 0x02, null), new BleLockClient.OperationCallback() {
            @Override
            public void onResult(boolean b, ResultCode result, Frame response) {
                if (callback != null) {
                    if (b) {
                        if (response.getCommand() == 0x5A && response.getSubCommand() == 0x02) {
                            if (!client.isWaitingAck()) {
                                status.state = LockState.Lock.getValue();
                                callback.onComplete(true, ResultCode.None, status);
                            }
                            return;
                        } else {
                            if (client.isWaitingAck()) {
                                client.completeOperation(true, ResultCode.LockFailed, response);
                            } else {
                                status.state = LockState.LockFailed.getValue();
                                callback.onComplete(false, ResultCode.LockFailed, status);
                            }
                        }
                    } else
                        callback.onComplete(false, result, status);
                }
            }
        }, 0x02);
    }
}
