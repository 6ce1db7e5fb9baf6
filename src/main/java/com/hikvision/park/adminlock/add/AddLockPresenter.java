/*
 * Looks up a lock by its typed code through the cloud API and hands the returned HikLock to the
 * view's showLock.
 */
package com.hikvision.park.adminlock.add;

import com.cloud.api.bean.HikLock;
import com.hikvision.park.common.base.BasePresenter;

import org.apache.log4j.Logger;

/**
 * 添加门锁
 */

public class AddLockPresenter extends BasePresenter<AddLockContract.AddLockView> {


    private static final Logger logger = Logger.getLogger(AddLockPresenter.class);


    @Override
    protected void attachView(AddLockContract.AddLockView view) {
        super.attachView(view);
    }


    public void queryLock(String lockCode){
        // The code is sent as given. The Object the callback receives is cast to HikLock before it
        // is forwarded.
        addSubscription(cloudApi.queryLockInfo(lockCode).subscribe(subscribe(new rx.functions.Action1() {
            public void onLockResult(HikLock hikLock) {
                getView().showLock(hikLock);
            }

            @Override
            public void call(Object o) {
                onLockResult((HikLock) o);
            }
        })));
    }


}
