/*
 * View callback through which a queried lock is handed back for display.
 */
package com.hikvision.park.adminlock.add;

import com.cloud.api.bean.HikLock;

public interface AddLockContract {

    interface  AddLockView {

        void showLock(HikLock lock);
    }
}
