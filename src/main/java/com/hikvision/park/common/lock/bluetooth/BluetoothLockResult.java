/*
 * Holds the outcome of one Bluetooth lock SDK call: the success flag, the SDK result code and the
 * lock status returned with it.
 */
package com.hikvision.park.common.lock.bluetooth;

import com.hikvision.park.common.lock.LockControl;
import com.hikvision.park.zhoushan.R;
import com.lanvatec.locksdk.LockClient;
import com.lanvatec.locksdk.LockResult.LockState;
import com.lanvatec.locksdk.LockResult.ResultCode;

public class BluetoothLockResult implements LockControl.LockResult {

	private boolean success;

	private ResultCode sdkResult;

	private LockClient.LockStatus lockState;

	public BluetoothLockResult(boolean success, ResultCode sdkResult, LockClient.LockStatus lockState) {
		this.success = success;
		this.sdkResult = sdkResult;
		this.lockState = lockState;
	}

	@Override
	public boolean isSuccess() {
		return success && lockState.state != LockState.Unknown.getValue(); // 操作虽然成功，但车位锁状态为未知，也算失败
	}

	/**
	 * NoSignal, Connect_TimeOut, UnlockFailed and LockFailed each map to their own message. Any
	 * other code, null included, falls back to connect_bt_lock_error.
	 */
	@Override
	public int getErrorResId() {
		if (sdkResult == ResultCode.NoSignal) {
			return R.string.bt_lock_nosignal;
		}
		if (sdkResult == ResultCode.Connect_TimeOut) {
			return R.string.bt_lock_connect_timeout;
		}
		if (sdkResult == ResultCode.UnlockFailed) {
			return R.string.unlock_failed;
		}
		if (sdkResult == ResultCode.LockFailed) {
			return R.string.lock_failed;
		}
		return R.string.connect_bt_lock_error;
	}

	/**
	 * A state of UnlockFailed also reads as locked. Every other state, Unknown included, reads as
	 * unlocked.
	 */
	@Override
	public boolean isLocked() {
		return lockState.state == LockState.Lock.getValue() || lockState.state == LockState.UnlockFailed.getValue();
	}

}
