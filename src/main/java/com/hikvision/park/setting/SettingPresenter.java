/*
 * Holds the settings actions. logout clears the stored login state and tells the view. checkUpdate
 * asks HiVersion for the latest version on an io thread. When an upgrade is needed, it turns the
 * distribution info into an AppUpdateInfo and delivers it on the main thread. A null result means
 * no newer version, and any error reports a failed check.
 */
package com.hikvision.park.setting;

import android.text.TextUtils;

import com.cloud.api.bean.AppUpdateInfo;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.AppUtils;
import com.hikvision.park.common.base.BasePresenter;

import rx.Observable;
import rx.Subscriber;

import hik.common.hi.core.function.version.HiVersion;
import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;
import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;

import org.apache.log4j.Logger;

/**
 * 设置界面Presenter
 */
public class SettingPresenter extends BasePresenter<SettingContract.SettingView> {

    private static final Logger logger = Logger.getLogger(SettingPresenter.class);

    /**
     * Configured once in the constructor with a distribution platform delegate before any check
     * runs.
     */
    private final HiVersion hiVersion;

    SettingPresenter() {
        this.hiVersion = HiVersion.getInstance();
        hiVersion.setVersionDelegate(new HiMobileDistributionPlatformDelegate());
    }

    public void logout() {
        // Login state is cleared before the view is told, so the toast and finish come after the
        // state is gone.
        configService.clearLoginState();
        getView().showLoggedOut();
    }

    public void checkUpdate() {
        addSubscription(Observable.create(new Observable.OnSubscribe<AppUpdateInfo>() {
            @Override
            public void call(Subscriber<? super AppUpdateInfo> subscriber) {
                // Runs on the io scheduler chosen below, so the blocking version lookups stay off
                // the main thread.
                String currentVersionName = AppUtils.getVersionName(getContext());
                String latestVersionName = hiVersion.getLatestVersion();
                boolean isNeedUpgrade = hiVersion.isNeedUpgrade(currentVersionName,
                        latestVersionName);
                logger.debug("latest version : " + latestVersionName + ", " +
                        "current version : " + currentVersionName + ",is need upgrade: "
                        + isNeedUpgrade);
                // Stays null when no upgrade is needed or when no version info was returned, and
                // null reaches the view as "already latest".
                AppUpdateInfo appUpdateInfo = null;
                if (isNeedUpgrade) {
                    DistributionXmlAppInfo distributionXmlApp =
                            hiVersion.getLatestVersionInfo();
                    if (distributionXmlApp != null) {
                        appUpdateInfo = new AppUpdateInfo();
                        appUpdateInfo.setApkMd5("");
                        appUpdateInfo.setApkName(distributionXmlApp.displayName);
                        appUpdateInfo.setDownloadUrl(distributionXmlApp.address);
                        appUpdateInfo.setUpdateLog(distributionXmlApp.updateInfo);
                        // Marked forced (1) only when minVersionCode is present; null or empty
                        // gives 0.
                        appUpdateInfo.setIsForce(TextUtils.isEmpty
                                (distributionXmlApp.minVersionCode) ? 0 : 1);
                        appUpdateInfo.setVersionCode(String.valueOf
                                (distributionXmlApp.versionCode));
                        appUpdateInfo.setVersionName(distributionXmlApp.versionName);
                    }
                }
                // Emits exactly one value per check; the subscriber below picks the dialog or the
                // toast from it.
                subscriber.onNext(appUpdateInfo);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<AppUpdateInfo>() {
            @Override
            public void call(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo != null) {
                    getView().showUpdateDialog(appUpdateInfo);
                } else {
                    getView().showLatestVersion();
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Logs the full exception text and then shows the failure toast, so a network or
                // parse failure never leaves the user without a response.
                logger.fatal(Log4J.getErrorInfoFromException(throwable));
                getView().showVersionCheckFailed();
            }
        }));
    }
}
