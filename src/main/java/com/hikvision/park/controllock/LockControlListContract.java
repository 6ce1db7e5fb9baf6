/*
 * The callback through which the list presenter delivers the locks it has loaded.
 */
package com.hikvision.park.controllock;

import com.cloud.api.bean.HikLock;

import java.util.List;

public interface LockControlListContract {

    interface View {
        void showLockList(List<HikLock> lockList);
    }
}
