/*
 * Adapts LockManager to the LockClient interface. connect creates the manager once and binds it to
 * a lock's MAC and key. queryState, lock and unlock then pass through to the manager with their
 * callbacks wrapped by relay. Until a manager exists, those three answer at once with no result.
 */
package com.lanvatec.locksdk;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's entry point: a LockClient over LockManager. The manager, and with it the Bluetooth
 * client, is made when the app first names a lock in connect, on the caller's (main) thread, so
 * that its handlers run there. A Bluetooth client that cannot be loaded is reported to every
 * later operation as BLE_ERROR.
 */
public class BluetoothLockSdk implements LockClient {

    private final Context context;
    private LockManager manager;
    /**
     * Set when the manager could not be created and never cleared, so later connects return at
     * once.
     */
    private boolean unavailable;

    public BluetoothLockSdk(Context context) {
        // Only the application context is held, so the SDK does not keep the caller's activity
        // alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void connect(String mac, String key) {
        // Later connects reuse the same manager and only bind it to the new MAC and key.
        if (manager == null && !unavailable) {
            try {
                manager = new LockManager(context);
            } catch (LinkageError e) {
                // BleLockClient failed to initialise
                Log.e("LanvatecLib", "Bluetooth lock client unavailable", e);
                // Only linkage errors are caught. Any other exception from the constructor reaches
                // the caller, and the next connect tries again.
                unavailable = true;
                return;
            }
        }
        if (manager != null) {
            manager.bind(mac, key);
        }
    }

    @Override
    public void disconnect() {
        // Without a manager there is no link, so disconnect does nothing.
        if (manager != null) {
            manager.disconnect();
        }
    }

    @Override
    public void queryState(ResultCallback callback) {
        if (manager == null) {
            callback.onComplete(false, LockResult.ResultCode.BLE_ERROR, null);
            return;
        }
        // An open link answers with the cached status; otherwise connecting identifies with the
        // key and reads the state.
        manager.connect(relay(callback));
    }

    @Override
    public void lock(ResultCallback callback) {
        if (manager == null) {
            callback.onComplete(false, LockResult.ResultCode.BLE_ERROR, null);
            return;
        }
        manager.lock(relay(callback));
    }

    @Override
    public void unlock(ResultCallback callback) {
        if (manager == null) {
            callback.onComplete(false, LockResult.ResultCode.BLE_ERROR, null);
            return;
        }
        manager.unlock(relay(callback));
    }

    /**
     * Hands the manager's status on as a LockClient.LockStatus.
     */
    private static ResultCallback relay(final ResultCallback callback) {
        return new ResultCallback() {
            @Override
            public void onComplete(boolean success, LockResult.ResultCode resultCode, Object result) {
                // Success and code are always forwarded as they are. Only a LockManager.LockStatus
                // is wrapped; any other result, null included, passes through unchanged.
                callback.onComplete(success, resultCode, result instanceof LockManager.LockStatus
                        ? new LockStatus((LockManager.LockStatus) result) : result);
            }
        };
    }
}
