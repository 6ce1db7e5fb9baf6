/*
 * Keeps only the integer lock state, read once from the ZigbeeState. Every failure shows the
 * single zigbee_connect_error message.
 */
package com.hikvision.park.common.lock.zigbee;

import com.cloud.api.bean.ZigbeeState;
import com.hikvision.park.common.lock.LockControl;
import com.hikvision.park.zhoushan.R;

public class ZigbeeLockResult implements LockControl.LockResult {

	private int lockState;

	/**
	 * A state outside 0 to 3, such as 4, gives isSuccess false and isLocked false.
	 */
	public ZigbeeLockResult(ZigbeeState state) {
		this.lockState = state.getLockState();
	}

	@Override
	public boolean isSuccess() {
		// 0~3 为有效的锁状态
		return lockState == 0 || lockState == 1
				|| lockState == 2 || lockState == 3;
	}

	@Override
	public int getErrorResId() {
		return R.string.zigbee_connect_error;
	}

	@Override
	public boolean isLocked() {
		// 0、2 表示已上锁
		return lockState == 0 || lockState == 2;
	}
}
