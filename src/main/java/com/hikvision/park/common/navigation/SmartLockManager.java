/*
 * Wraps a LockControl so its callback-style calls become Rx streams. Each query method builds an
 * Observable whose subscription hands the subscriber to one LockControl call, then subscribes the
 * caller's observer with a shared timeout and thread setup. openLock and release call connect and
 * disconnect directly and return nothing.
 */
package com.hikvision.park.common.navigation;

import com.cloud.api.bean.HikLock;
import com.hikvision.park.common.lock.LockControl;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SmartLockManager {

    private LockControl lockApi;

    public SmartLockManager(LockControl lockApi) {
        this.lockApi = lockApi;
    }

    public Subscription getLocks(Observer<LockControl.LockResult> observer) {
        // Observable.create defers the LockControl call until subscription, so nothing reaches the
        // lock before subscribe.
        return subscribe(Observable.create(new Observable.OnSubscribe<LockControl.LockResult>() {
            @Override
            public void call(Subscriber<? super LockControl.LockResult> sub) {
                lockApi.queryState(sub);
            }
        }), observer);
    }

    private Subscription subscribe(Observable<LockControl.LockResult> original, Observer<LockControl.LockResult>
            observer) {
        // The LockControl call runs on an io thread and results arrive on the main thread. If no
        // item arrives within 20 seconds of subscribing, or of the previous item, the observer
        // gets a TimeoutException.
        return original.timeout(20, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                (observer);
    }

    public void release() {
        lockApi.disconnect();
    }

    public void openLock(HikLock lock) {
        lockApi.connect(lock.getLockMac(), lock.getLockKey());
    }

    public Subscription getLockStatus(Observer<LockControl.LockResult> observer) {
        return subscribe(Observable.create(new Observable.OnSubscribe<LockControl.LockResult>() {
            @Override
            public void call(Subscriber<? super LockControl.LockResult> sub) {
                // The stream is fed by lockApi.lock, which receives the subscriber.
                lockApi.lock(sub);
            }
        }), observer);
    }

    public Subscription getLockHistory(Observer<LockControl.LockResult> observer) {
        return subscribe(Observable.create(new Observable.OnSubscribe<LockControl.LockResult>() {
            @Override
            public void call(Subscriber<? super LockControl.LockResult> sub) {
                // The stream is fed by lockApi.unlock, which receives the subscriber.
                lockApi.unlock(sub);
            }
        }), observer);
    }
}
