/*
 * Callbacks LockDetailPresenter uses: a loaded lock, a rejected empty alias and a saved change.
 */
package com.hikvision.park.adminlock.detail;

import com.cloud.api.bean.HikLock;

/**
 * View side of one lock's detail and rename.
 */
public interface LockDetailContract {

    interface View {

        void showLock(HikLock lock);

        /**
         * The alias is required; the address may be empty.
         */
        void showAliasNullTip();

        void onChangeSuccess();
    }
}
