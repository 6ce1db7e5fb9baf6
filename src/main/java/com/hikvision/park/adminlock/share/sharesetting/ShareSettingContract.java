/*
 * Declares the callbacks of the share-settings screen. Some display state, tips for a missing
 * limit or end date, and a successful save. Others (onShareOn, confirmCloseShare, openShareCode)
 * hand control back to the view, so it can supply values, ask the user, or move on to the share
 * code.
 */
package com.hikvision.park.adminlock.share.sharesetting;

import com.cloud.api.bean.HikLockConfigureInfo;

/**
 * View side of a lock's share settings: on or off, the share limit and the end date.
 */
public interface ShareSettingContract {

    interface View {

        void showShareOff();

        void showShareOn(HikLockConfigureInfo configureInfo);

        /**
         * Shows the state and values just saved.
         */
        void showConfigure(boolean shareOn, HikLockConfigureInfo configureInfo);

        void showLimitNullTip();

        void showEndDateNullTip();

        void showSaveSuccess();

        /**
         * Turning sharing on was asked for: save it with the values shown.
         */
        void onShareOn();

        /**
         * Turning sharing off was asked for: confirm first.
         */
        void confirmCloseShare();

        /**
         * Sharing has just been turned on: show the share code.
         */
        void openShareCode();
    }
}
