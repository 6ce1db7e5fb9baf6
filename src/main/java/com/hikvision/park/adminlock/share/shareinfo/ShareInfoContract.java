/*
 * Declares the callbacks a share-info presenter makes on its screen: show the info, show or hide
 * the list title, and report that a deletion succeeded.
 */
package com.hikvision.park.adminlock.share.shareinfo;

import com.cloud.api.bean.HikLockBeneficiaryShareInfo;

/**
 * View side of a lock's share information: its beneficiaries, end date and limit.
 */
public interface ShareInfoContract {

    interface View {

        void showShareInfo(HikLockBeneficiaryShareInfo shareInfo);

        /**
         * Hides the beneficiary list title when nobody shares the lock.
         */
        void setTitleLayoutVisible(boolean visible);

        void showDeleteSuccess();
    }
}
