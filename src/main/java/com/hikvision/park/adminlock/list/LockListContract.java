/*
 * Callbacks for the lock list screen: the loaded locks and a finished delete.
 */
package com.hikvision.park.adminlock.list;

import com.cloud.api.bean.HikLock;

import java.util.List;

/**
 * View side of the user's lock list.
 */
public interface LockListContract {

    interface LockListView {

        /**
         * Receives the whole list on each load; it may be empty.
         */
        void showLocks(List<HikLock> locks);

        void onDeleteSuccess();
    }
}
