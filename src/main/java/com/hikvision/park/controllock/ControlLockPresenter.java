/*
 * Builds a lock operator that matches the lock type, then connects and raises or lowers the lock
 * through two RxJava observers that report to the view. Type 1 uses the Bluetooth SDK and other
 * types use the cloud-backed ZigBee control. Either way, the control is wrapped in a
 * SmartLockManager. initLockOperator must come first, because every other method reads lock and
 * lockOperator. A failed result shows its error and releases the operator.
 */
package com.hikvision.park.controllock;

import com.cloud.api.bean.HikLock;

import rx.Observer;
import rx.Subscription;

import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.helper.BluetoothHelper;
import com.hikvision.park.common.lock.LockControl;
import com.hikvision.park.common.lock.bluetooth.BluetoothLockControl;
import com.hikvision.park.common.lock.zigbee.ZigbeeLockControl;
import com.hikvision.park.common.navigation.SmartLockManager;
import com.lanvatec.locksdk.BluetoothLockSdk;

import org.apache.log4j.Logger;

/**
 * Holds one lock and the SmartLockManager built for it, and reports every outcome through ControlLockContract.View.
 */
public class ControlLockPresenter extends BasePresenter<ControlLockContract.View> {

    private static final Logger LOG = Logger.getLogger(ControlLockPresenter.class);

    /**
     * 操作的车位锁
     */
    private HikLock lock;

    private SmartLockManager lockOperator;

    /**
     * Set by operateLock just before subscribing: 2 for lowering, 1 for raising. It is read only
     * when a type 2 lock succeeds, and is then passed to the state-check view.
     */
    private int operateType;

    public void initLockOperator(HikLock lock) {
        this.lock = lock;
        LockControl bleLockControl;
        if (this.lock.getLockType() == 1) {
            BluetoothLockSdk bluetoothLockSdk = new BluetoothLockSdk(getContext());
            bleLockControl = new BluetoothLockControl(bluetoothLockSdk);
        } else {
            bleLockControl = new ZigbeeLockControl(cloudApi, lock);
        }
        this.lockOperator = new SmartLockManager(bleLockControl);
    }

    public void connectLock(HikLock lock, Integer operateType, boolean hasClickBtn) {
        getView().showConnecting();
        // The branch uses the stored lock's type, not the parameter. A Bluetooth lock first calls
        // openLock with the parameter, then subscribes to getLocks; other types go straight to
        // getLocks.
        if (this.lock.getLockType() == 1) {
            if (BluetoothHelper.isEnabled()) {
                lockOperator.openLock(lock);
            } else {
                // With Bluetooth off, the method shows the unreachable state and returns without
                // subscribing; the toast appears only when the user tapped the retry link.
                getView().showLockUnreachable();
                if (hasClickBtn) {
                    getView().showBluetoothClosed();
                }
                return;
            }
        }
        addSubscription(lockOperator.getLocks(openLockObserver));
    }

    private Observer<LockControl.LockResult> openLockObserver = new Observer<LockControl.LockResult>() {
        public void handleResult(LockControl.LockResult result) {
            if (result.isSuccess()) {
                getView().showLockState(result);
            } else {
                getView().showConnectError(result.getErrorResId());
                lockOperator.release();
            }
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Every stream error shows the offline state; only type 2 locks also pass the error to
            // handleError.
            getView().showLockOffline();
            if (lock.getLockType() == 2) {
                handleError(e);
            }

        }

        @Override
        public void onNext(LockControl.LockResult result) {
            handleResult(result);
        }
    };

    public void operateLock(final boolean isLock) {
        if (lock.getLockType() == 1) {
            if (!BluetoothHelper.isEnabled()) {
                getView().showBluetoothClosed();
                return;
            } else {
                getActivityView().showLoading();
            }
        } else {
            getActivityView().showLoading();
        }

        Subscription subscription;
        // isLock false means lower: operateType becomes 2 and getLockHistory is subscribed. isLock
        // true means raise: operateType becomes 1 and getLockStatus is subscribed.
        if (!isLock) {
            // 降锁
            operateType = 2;
            subscription = lockOperator.getLockHistory(operateLockObserver);
        } else {
            // 升锁
            operateType = 1;
            subscription = lockOperator.getLockStatus(operateLockObserver);
        }
        addSubscription(subscription);
    }


    private Observer<LockControl.LockResult> operateLockObserver = new Observer<LockControl.LockResult>() {
        public void handleResult(LockControl.LockResult result) {
            getActivityView().hideLoading();
            if (result.isSuccess()) {
                // A type 2 lock does not display the result directly; it opens the state-check
                // step with operateType, and the final state comes from that step.
                if (lock.getLockType() == 2) {
                    getView().showLockStateCheck(lock, operateType);
                } else {
                    getView().showLockState(result);
                }
            } else {
                getView().showConnectError(result.getErrorResId());
                lockOperator.release();
            }
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Loading is hidden before the offline state appears, so the spinner does not stay
            // over the error.
            getActivityView().hideLoading();
            getView().showLockOffline();
            if (lock.getLockType() == 2) {
                handleError(e);
            }
        }

        @Override
        public void onNext(LockControl.LockResult result) {
            handleResult(result);
        }
    };

    public void disconnect() {
        lockOperator.release();
    }

}
