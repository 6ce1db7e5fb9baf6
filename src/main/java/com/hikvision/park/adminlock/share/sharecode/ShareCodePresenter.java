/*
 * Both public methods use one request, which sends reset as 1 or 0 to getHikLockShareCode. The
 * code that comes back is always shown, and only a reset also tells the view that it succeeded.
 */
package com.hikvision.park.adminlock.share.sharecode;

import com.cloud.api.bean.HikLockShareCodeInfo;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

/**
 * Fetches a lock's share code; a reset makes the server issue a new one, so codes handed out
 * before stop working.
 */
public class ShareCodePresenter extends BasePresenter<ShareCodeContract.View> {

    public void loadShareCode(String lockCode) {
        requestShareCode(lockCode, false);
    }

    public void resetShareCode(String lockCode) {
        requestShareCode(lockCode, true);
    }

    private void requestShareCode(String lockCode, final boolean reset) {
        addSubscription(cloudApi.getHikLockShareCode(lockCode, reset ? 1 : 0)
                .subscribe(subscribe(new Action1<HikLockShareCodeInfo>() {
                    @Override
                    public void call(HikLockShareCodeInfo shareCodeInfo) {
                        // showShareCode runs before onShareCodeReset, so the new code is already
                        // on screen when the reset success is reported.
                        getView().showShareCode(shareCodeInfo);
                        if (reset) {
                            getView().onShareCodeReset();
                        }
                    }
                })));
    }
}
