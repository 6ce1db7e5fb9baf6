/*
 * Lists what the settings presenter can tell its view: no newer version, an update is available,
 * the version check failed, or the user has logged out.
 */
package com.hikvision.park.setting;

import com.cloud.api.bean.AppUpdateInfo;

/**
 * 设置界面view和视图的契约类
 */

public class SettingContract {

    interface SettingView {

        void showLatestVersion();

        void showUpdateDialog(AppUpdateInfo updateInfo);

        void showVersionCheckFailed();

        void showLoggedOut();
    }
}
