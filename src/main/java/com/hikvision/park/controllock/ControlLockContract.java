/*
 * Declares the view side of the lock-control screen. The presenter reports each stage of
 * connecting to a lock and operating it through these callbacks, and passes errors as string
 * resource ids.
 */
package com.hikvision.park.controllock;

import androidx.annotation.StringRes;

import com.cloud.api.bean.HikLock;
import com.hikvision.park.common.lock.LockControl;

public interface ControlLockContract {

    interface View {

        void showConnecting();

        void showConnectError(@StringRes int msgResId);


        void showLockState(LockControl.LockResult result);

        /**
         * 车位锁连接不上
         */
        void showLockUnreachable();

        void showLockOffline();

        void showBluetoothClosed();

        void showLockStateCheck(HikLock bleLock, int opType);
    }
}
