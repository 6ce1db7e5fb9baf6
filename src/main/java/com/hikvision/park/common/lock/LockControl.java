/*
 * Common interface for parking-space locks. connect and disconnect take a MAC and key, while
 * query, lock and unlock deliver a LockResult through an RxJava Subscriber.
 */
package com.hikvision.park.common.lock;

import rx.Subscriber;

/**
 * 车位锁控制的接口 对 zigbee 锁和 蓝牙锁等进行统一操作
 *
 */

public interface LockControl {

	interface LockResult{

		boolean isSuccess();

		int getErrorResId();

		boolean isLocked();
	}

	void connect(String mac, String key);

	void disconnect();

	void queryState(Subscriber<? super LockResult> subscriber);

	void lock(Subscriber<? super LockResult> subscriber);

	void unlock(Subscriber<? super LockResult> subscriber);
}
