/*
 * Loads the lock list from the cloud API with the string "0" as its argument, keeps the returned
 * list, and hands it to the view. The subscription is registered through addSubscription.
 */
package com.hikvision.park.controllock;

import com.cloud.api.bean.HikLock;
import com.cloud.api.response.ApiResult;

import rx.functions.Action1;
import rx.Subscription;

import com.hikvision.park.common.base.BasePresenter;

import java.util.List;

import org.apache.log4j.Logger;

public class LockControlListPresenter extends BasePresenter<LockControlListContract.View> {

    private static final Logger LOG = Logger.getLogger(LockControlListPresenter.class);

    private List<HikLock> lockList;

    @Override
    protected void attachView(LockControlListContract.View view) {
        super.attachView(view);
    }

    public void loadLockList() {
        Subscription subscription = cloudApi.getLockList(String.valueOf(0))
                .subscribe(subscribe(new Action1<ApiResult<HikLock>>() {
                    public void handleResult(ApiResult<HikLock> result) {
                        // lockList is written only here and is replaced on every load, so it holds
                        // the latest response's list.
                        lockList = result.getList();
                        getView().showLockList(lockList);
                    }

                    @Override
                    public void call(ApiResult<HikLock> result) {
                        handleResult(result);
                    }
                }));
        addSubscription(subscription);
    }

}
