/*
 * Declares what a share-code presenter tells its screen: the code it fetched, and that a reset
 * went through.
 */
package com.hikvision.park.adminlock.share.sharecode;

import com.cloud.api.bean.HikLockShareCodeInfo;

/**
 * View side of a lock's share code.
 */
public interface ShareCodeContract {

    interface View {

        void showShareCode(HikLockShareCodeInfo shareCodeInfo);

        void onShareCodeReset();
    }
}
