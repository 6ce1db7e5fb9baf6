/*
 * Presenter-to-screen calls for showing an owned or shared lock, reporting an add, and offering to
 * share.
 */
package com.hikvision.park.adminlock.add;

import com.cloud.api.bean.HikLock;

public interface ConfirmAddLockContract {

    interface ConfirmAddLockView {

        void showOwnedLock(HikLock lock);

        void showSharedLock(HikLock lock);

        void onAddLockSuccess();

        void showShareConfirm();
    }


}
