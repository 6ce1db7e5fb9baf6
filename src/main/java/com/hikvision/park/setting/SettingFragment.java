/*
 * Settings screen with entries for offline maps, checking for updates, about, debug settings and
 * logging out. Offline map and about replace this fragment inside the activity's ui_container and
 * push onto the back stack. Update checks and logout go through SettingPresenter, which reports
 * back through the SettingContract callbacks. The logout button starts out enabled only when the
 * application reports a logged-in user. It is disabled again once logout is confirmed.
 */
package com.hikvision.park.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cloud.api.bean.AppUpdateInfo;
import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.dialog.AppUpdateDialog;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.setting.about.AboutFragment;
import com.hikvision.park.setting.debug.DebugSettingActivity;
import com.hikvision.park.setting.offlinemap.OfflineMapMainFragment;
import com.hikvision.park.upgrade.UpgradeService;
import com.hikvision.park.zhoushan.R;

/**
 * 设置页面Fragment
 */
public class SettingFragment extends BaseMvpFragment
        implements SettingContract.SettingView {

    /**
     * Created on the first click and reused on later clicks, as is aboutFragment.
     */
    private OfflineMapMainFragment offlineMapFragment;
    private AboutFragment aboutFragment;
    /**
     * Created lazily on the first logout tap and reused; its content and listener are set again on
     * every tap.
     */
    private ConfirmDialog confirmDialog;
    /**
     * 调试设置入口
     */
    private LinearLayout debugSettingLayout;

    @Override
    public void showLatestVersion() {
        ToastUtils.showShortToast(getActivity(), R.string.version_is_latest, true);
    }

    @Override
    public void showUpdateDialog(final AppUpdateInfo updateInfo) {
        // Passes the update info under "update_info" and shows the dialog with the child fragment
        // manager. A declined dialog returns without starting any download.
        AppUpdateDialog updateDialog = new AppUpdateDialog();
        Bundle dialogArgs = new Bundle();
        dialogArgs.putSerializable("update_info", updateInfo);
        updateDialog.setArguments(dialogArgs);
        updateDialog.setCallback(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isConfirm) {
                if (!isConfirm) {
                    return;
                }
                Intent service = new Intent(getActivity(), UpgradeService.class);
                service.putExtra("download_url", updateInfo.getDownloadUrl());
                // The file name joins the display name and the version name, for example "Park"
                // and "2.1.0" give "Park-2.1.0.apk".
                service.putExtra("apk_name", updateInfo.getApkName() + "-" +
                        updateInfo.getVersionName() + ".apk");
                service.putExtra("apk_md5", updateInfo.getApkMd5());
                getActivity().startService(service);
            }
        });
        updateDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public void showVersionCheckFailed() {
        ToastUtils.showShortToast(getActivity(), R.string.version_check_fail, true);
    }

    @Override
    public void showLoggedOut() {
        ToastUtils.showShortToast(getActivity(), R.string.has_logged_out, true);
        // Disables the button before finishing, so it cannot be tapped again while the activity
        // closes.
        Button logoutBtn = (Button) getView().findViewById(R.id.logout_btn);
        logoutBtn.setEnabled(false);
        getActivity().finish();
    }

    public SettingPresenter newPresenter() {
        return new SettingPresenter();
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_setting, container, false);
        //显示离线地图界面
        Button offlineMapBtn = (Button) contentView.findViewById(R.id.offline_map_btn);
        // Replaces this fragment in ui_container and adds the change to the back stack, so Back
        // returns to the settings list.
        offlineMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(getActivity(), "set_offline_map");
                FragmentManager manager = getActivity().getSupportFragmentManager();
                if (offlineMapFragment == null) {
                    offlineMapFragment = new OfflineMapMainFragment();
                }
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.ui_container, offlineMapFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        //检查更新
        Button versionUpdateBtn = (Button) contentView.findViewById(R.id.version_update_btn);
        // Only starts the check; the result arrives later through showUpdateDialog,
        // showLatestVersion or showVersionCheckFailed.
        versionUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SettingPresenter) presenter).checkUpdate();
            }
        });
        //关于
        Button aboutBtn = (Button) contentView.findViewById(R.id.about_btn);
        // Uses the same replace-and-back-stack pattern as the offline map entry.
        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(getActivity(), "set_about");
                FragmentManager manager = getActivity().getSupportFragmentManager();
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.ui_container, aboutFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        //调试设置
        debugSettingLayout = (LinearLayout) contentView.findViewById(R.id.debug_setting_ll);
        Button debugSettingBtn = (Button) contentView.findViewById(R.id.debug_setting_btn);
        debugSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DebugSettingActivity.class);
                startActivity(intent);
            }
        });
        //退出登录
        final Button logoutBtn = (Button) contentView.findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog();
                }
                confirmDialog.setContent(getString(R.string.confirm_to_logout_or_not));
                // The listener is replaced on every tap. A confirmed logout clears the login state
                // through the presenter and disables the button; a cancel changes nothing.
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isLogout) {
                        if (isLogout) {
                            ((SettingPresenter) presenter).logout();
                            logoutBtn.setEnabled(false);
                        }
                    }
                });
                confirmDialog.show(getFragmentManager(), null);
            }
        });
        // Sets the starting state each time the view is created, so a logged-out user sees the
        // button disabled.
        logoutBtn.setEnabled(application.isLoggedIn());
        return contentView;
    }

    @Override
    public void onResume() {
        // The title is set on every resume, so it is restored after returning from offline map or
        // about pages that share the toolbar.
        setToolbarTitle(getString(R.string.setting));
        // 调试模式（DEBUG_MODE 为 1）下显示调试设置入口
        debugSettingLayout.setVisibility((Integer) SPUtils.get(getActivity(), "DEBUG_MODE", 0) == 1
                ? View.VISIBLE : View.GONE);
        super.onResume();
    }
}
