/*
 * Drives a Zigbee lock through the cloud API, addressing it by the HikLock's park id and berth
 * number. connect and disconnect do nothing. queryState wraps the reported ZigbeeState. lock and
 * unlock post device actions 1 and 2, and on any response report a fixed state instead of one read
 * from the lock. Errors go to the subscriber's onError, followed by onCompleted.
 */
package com.hikvision.park.common.lock.zigbee;

import com.cloud.api.CloudApi;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.ZigbeeState;
import com.hikvision.park.common.lock.LockControl;

import rx.Observer;
import rx.Subscriber;

public class ZigbeeLockControl implements LockControl {

	private CloudApi api;

	private HikLock lock;

	public ZigbeeLockControl(CloudApi api, HikLock lock) {
		this.api = api;
		this.lock = lock;
	}

	@Override
	public void connect(String mac, String key) {
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void queryState(final Subscriber<? super LockResult> subscriber) {
		api.getZigbeeState(lock.getParkId(), lock.getBerthNo())
				.subscribe(new Observer() {
					// The raw Observer's onNext casts each item to ZigbeeState. onState is a plain
					// helper, not an Observer callback.
					public void onState(ZigbeeState state) {
						subscriber.onNext(new ZigbeeLockResult(state));
						subscriber.onCompleted();
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						subscriber.onError(e);
						subscriber.onCompleted();
					}

					@Override
					public void onNext(Object o) {
						onState((ZigbeeState) o);
					}
				});
	}

	@Override
	public void lock(final Subscriber<? super LockResult> subscriber) {
		// 操作 1：上锁，成功后锁状态为 0
		api.postDeviceAction(lock.getParkId(), lock.getBerthNo(), 1)
				.subscribe(new Observer() {
					public void onResult(BaseBean baseBean) {
						// State 0 makes both isSuccess and isLocked true, whatever the response
						// body holds.
						subscriber.onNext(new ZigbeeLockResult(new ZigbeeState(0)));
						subscriber.onCompleted();
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						subscriber.onError(e);
						subscriber.onCompleted();
					}

					@Override
					public void onNext(Object o) {
						onResult((BaseBean) o);
					}
				});
	}

	@Override
	public void unlock(final Subscriber<? super LockResult> subscriber) {
		// 操作 2：开锁，成功后锁状态为 1
		api.postDeviceAction(lock.getParkId(), lock.getBerthNo(), 2)
				.subscribe(new Observer() {
					public void onResult(BaseBean baseBean) {
						// State 1 makes isSuccess true and isLocked false.
						subscriber.onNext(new ZigbeeLockResult(new ZigbeeState(1)));
						subscriber.onCompleted();
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						subscriber.onError(e);
						subscriber.onCompleted();
					}

					@Override
					public void onNext(Object o) {
						onResult((BaseBean) o);
					}
				});
	}
}
