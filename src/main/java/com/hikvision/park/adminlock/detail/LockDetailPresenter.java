/*
 * Fetches a lock by its code, and saves an alias and address under the code from the last
 * loadLock.
 */
package com.hikvision.park.adminlock.detail;

import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.HikLock;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

/**
 * Loads a lock's detail by its code and saves a new alias and address for it.
 */
public class LockDetailPresenter extends BasePresenter<LockDetailContract.View> {

    /**
     * Set by loadLock and used by changeLockInfo, so a save needs a load first.
     */
    private String lockCode;

    public void loadLock(String lockCode) {
        this.lockCode = lockCode;
        addSubscription(cloudApi.getHikLockInfo(lockCode).subscribe(subscribe(new Action1<HikLock>() {
            @Override
            public void call(HikLock lock) {
                getView().showLock(lock);
            }
        })));
    }

    /**
     * Reloads the lock after a successful save, so the screen shows what the server now holds.
     */
    public void changeLockInfo(String lockAlias, String lockAddr) {
        // An empty alias never reaches the server; an empty address does.
        if (TextUtils.isEmpty(lockAlias)) {
            getView().showAliasNullTip();
            return;
        }
        addSubscription(cloudApi.changeLockInfo(lockCode, lockAlias, lockAddr).subscribe(subscribe(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                getView().onChangeSuccess();
                loadLock(lockCode);
            }
        })));
    }
}
