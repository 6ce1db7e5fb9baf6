/*
 * Adapts the lock SDK's LockClient to LockControl. connect and disconnect pass straight through.
 * queryState, lock and unlock each start the SDK call, and in its callback wrap the success flag,
 * result code and returned data in a BluetoothLockResult. They emit that result once and then
 * complete the subscriber. Failures arrive as results with isSuccess false, since no callback here
 * calls onError.
 */
package com.hikvision.park.common.lock.bluetooth;

import com.hikvision.park.common.lock.LockControl;
import com.lanvatec.locksdk.LockClient;
import com.lanvatec.locksdk.LockResult.ResultCode;
import com.lanvatec.locksdk.ResultCallback;

import rx.Subscriber;

public class BluetoothLockControl implements LockControl {

	private LockClient lock;

	public BluetoothLockControl(LockClient lock) {
		this.lock = lock;
	}

	@Override
	public void connect(String mac, String key) {
		lock.connect(mac, key);
	}

	@Override
	public void disconnect() {
		lock.disconnect();
	}

	@Override
	public void queryState(final Subscriber<? super LockResult> subscriber) {
		// onNext and onCompleted run inside the SDK callback, on whatever thread the SDK calls
		// back on.
		lock.queryState(new ResultCallback() {
			@Override
			public void onComplete(boolean isSuccess, ResultCode resultCode, Object data) {
				subscriber.onNext(new BluetoothLockResult(isSuccess, resultCode, (LockClient.LockStatus) data));
				subscriber.onCompleted();
			}
		});
	}

	@Override
	public void lock(final Subscriber<? super LockResult> subscriber) {
		lock.lock(new ResultCallback() {
			@Override
			public void onComplete(boolean isSuccess, ResultCode resultCode, Object data) {
				subscriber.onNext(new BluetoothLockResult(isSuccess, resultCode, (LockClient.LockStatus) data));
				subscriber.onCompleted();
			}
		});
	}

	@Override
	public void unlock(final Subscriber<? super LockResult> subscriber) {
		lock.unlock(new ResultCallback() {
			@Override
			public void onComplete(boolean isSuccess, ResultCode resultCode, Object data) {
				subscriber.onNext(new BluetoothLockResult(isSuccess, resultCode, (LockClient.LockStatus) data));
				subscriber.onCompleted();
			}
		});
	}
}
