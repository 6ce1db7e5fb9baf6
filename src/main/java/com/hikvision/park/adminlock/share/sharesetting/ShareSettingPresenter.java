/*
 * Loads and saves a lock's share configuration and turns the results into view calls. Share state
 * 1 means on; 2 or null means off. A fetched configuration is cached until a save clears it.
 * shareOn keeps the last known state so a save can detect an off-to-on change.
 */
package com.hikvision.park.adminlock.share.sharesetting;

import android.text.TextUtils;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.HikLock;
import com.cloud.api.bean.HikLockConfigureInfo;
import com.hikvision.park.common.base.BasePresenter;

import org.apache.log4j.Logger;

import rx.functions.Action1;

public class ShareSettingPresenter extends BasePresenter<ShareSettingContract.View> {

    public static final Logger LOG = Logger.getLogger(ShareSettingPresenter.class);

    private HikLock lock;
    private HikLockConfigureInfo configure;
    private boolean shareOn = false;

    public void loadConfigure(HikLock lock) {
        this.lock = lock;

        // The lock's own share state is checked first: null or 2 shows the off form without any
        // request.
        if (lock.getShareState() == null || lock.getShareState() == 2) {
            getView().showShareOff();
            shareOn = false;
        } else {
            // A cached configuration skips the network call.
            if (configure != null) {
                handleConfigure(configure);
                return;
            }
            addSubscription(cloudApi.getLockConfigure(lock.getLockCode()).subscribe(subscribe(new Action1<HikLockConfigureInfo>() {
                @Override
                public void call(HikLockConfigureInfo configureInfo) {
                    configure = configureInfo;
                    handleConfigure(configureInfo);
                }
            })));
        }
    }

    private void handleConfigure(HikLockConfigureInfo configureInfo) {
        // A null state in the fetched configuration is logged and leaves the view as it was.
        if(configureInfo.getShareState() == null) {
            LOG.error("lock share state is null!");
            shareOn = false;
            return;
        } else if(configureInfo.getShareState() == 1) {
            getView().showShareOn(configureInfo);
            shareOn = true;
        } else {
            getView().showShareOff();
            shareOn = false;
        }
    }

    public void toggleShare(boolean shareOn) {
        if (shareOn) {
            getView().onShareOn();
        } else {
            getView().confirmCloseShare();
        }
    }

    public void saveConfigure(final boolean shareState, final String limit, final String endDate, String lockCode) {
        // Both fields are required only when sharing is saved as on; the date is checked before
        // the limit, so with both empty only the date tip shows.
        if (shareState) {
            if (TextUtils.isEmpty(endDate)) {
                getView().showEndDateNullTip();
                return;
            }

            if (TextUtils.isEmpty(limit)) {
                getView().showLimitNullTip();
                return;
            }
        }

        // An empty limit is sent as null, and the state is sent as 1 for on or 2 for off.
        addSubscription(cloudApi.setLockShareConfig(lockCode, TextUtils.isEmpty(limit) ? null : Integer.parseInt(limit),
                shareState ? 1 : 2, endDate).subscribe(subscribe(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                // Updating the shared HikLock lets the next loadConfigure take the right branch,
                // and clearing the cache forces a fresh fetch.
                lock.setShareState(shareState ? 1 : 2);
                configure = null;

                HikLockConfigureInfo configureInfo = new HikLockConfigureInfo();
                configureInfo.setShareLimit(Integer.valueOf(limit));
                configureInfo.setEndValidDate(endDate);
                // Shows the sent values, then toasts success, except when shareOn was false and
                // shareState is true; that off-to-on case opens the share code screen instead.
                getView().showConfigure(shareState, configureInfo);

                //由关闭变为开启时,打开共享二维码界面
                if(shareOn == shareState || !shareState){
                    getView().showSaveSuccess();
                } else {
                    getView().openShareCode();
                }
                // Updated last so the comparison above sees the state from before this save.
                shareOn = shareState;
            }
        })));
    }
}
