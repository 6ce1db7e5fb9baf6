/*
 * Gates app startup behind a chain of permission checks that runs phone, then location, then
 * storage. Each result comes back through permissionStateListener or onRequestPermissionsResult,
 * and a dialog offers the settings screen when a permission is denied. Once the storage step
 * passes, initApp configures logging and starts four independent tasks: a background city lookup
 * followed by a silent re-login, a config fetch, a one-time device binding, and an update check.
 * The update check decides how the splash ends: either with an update dialog or with a one-second
 * timer that opens the next screens and finishes. Subscriptions, the timer, the location thread
 * and the location helper are all torn down in onDestroy.
 */
package com.hikvision.park.splash;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.api.CloudApi;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.AppUpdateInfo;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.UserInfo;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkApiException;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.permission.OpenPermissionSettingHelper;
import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.DeviceUtils;
import com.hikvision.common.util.PermissionUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.storage.StoragePaths;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.dialog.AppUpdateDialog;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.third.jpush.JPushHelper;
import com.hikvision.park.common.third.map.LocationHelper;
import com.hikvision.park.guide.GuideActivity;
import com.hikvision.park.main.MainActivity;
import com.hikvision.park.privacy.PrivacyPolicyActivity;
import com.hikvision.park.upgrade.UpgradeService;
import com.hikvision.park.zhoushan.R;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import hik.common.hi.core.function.version.HiVersion;
import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;
import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class SplashActivity extends BaseActivity {

    private static final Logger logger = Logger.getLogger(SplashActivity.class);

    /**
     * Collects every network and update subscription so onDestroy can cancel them all with one
     * unsubscribe call.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Stays 0 until fetchAppConfig delivers a non-null version, and startNextActivity only adds
     * the privacy screen when this is above 0. Config fetch and update check run concurrently, so
     * if the start timer fires first the value is still 0 and the privacy screen is skipped.
     */
    private int privacyVersion = 0;

    private CloudApi apiService;
    private HiVersion hiVersion;
    /**
     * One-shot timer for the delayed start; scheduleMainStart replaces it and onDestroy cancels
     * it.
     */
    private Timer timer;
    /**
     * Background thread running the location retries; onDestroy interrupts it.
     */
    private Thread locationThread;

    private LocationHelper locationHelper;

    /**
     * The permission dialog currently shown, kept so a newer dialog or onPause can dismiss it.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Created while the activity is constructed on the main thread, so its posts run on the main
     * looper; Timer and permission callbacks use it to reach the UI thread.
     */
    private Handler uiHandler = new Handler();

    /**
     * True only between onResume and onPause; permission dialogs are not shown while it is false.
     */
    private boolean resumed = false;
    /**
     * Set at the start of initApp so later onStart calls do not restart the permission chain.
     */
    private boolean initialized = false;

    /**
     * Cancels any earlier timer so at most one start is pending, e.g. two calls with 1000 still
     * give one start one second after the second call. Timer runs its task on its own thread, so
     * the task posts back through uiHandler before starting activities and finishing.
     */
    private void scheduleMainStart(int delay) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startNextActivity();
                        finish();
                    }
                });
            }
        }, delay);
    }

    /**
     * Confirm hands the download URL, file name and checksum to UpgradeService. For a forced
     * update (isForce 1) confirm finishes without opening the next screens, and cancel finishes
     * the app. For an optional update confirm opens the next screens at once and then finishes,
     * while cancel falls back to the one-second timer.
     */
    private void showUpdateDialog(final AppUpdateInfo info) {
        AppUpdateDialog dialog = new AppUpdateDialog();
        Bundle args = new Bundle();
        args.putSerializable("update_info", info);
        dialog.setArguments(args);
        dialog.setCallback(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    Intent intent = new Intent(SplashActivity.this, UpgradeService.class);
                    intent.putExtra("download_url", info.getDownloadUrl());
                    // File name joins the APK name and version name, e.g. "Park" and "2.0" give
                    // "Park-2.0.apk".
                    intent.putExtra("apk_name", info.getApkName() + "-" + info.getVersionName() + ".apk");
                    intent.putExtra("apk_md5", info.getApkMd5());
                    startService(intent);
                    if (info.getIsForce() != 1) {
                        // version update service is running in the background.
                        startNextActivity();
                    }
                } else {
                    if (info.getIsForce() != 1) {
                        // Returning skips the finish below; the timer task finishes the activity
                        // itself after starting the next screens.
                        scheduleMainStart(1000);
                        return;
                    }
                }
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Chooses the logged message by exception type: the server message for ApiException, a
     * no-network string for NetworkApiException, and a generic server-or-network string otherwise.
     * It then logs the full exception detail; device registration failures also go through here.
     */
    private void logLoginError(Throwable e) {
        String errorMsg;
        if (e instanceof ApiException) {
            errorMsg = ((ApiException) e).getErrorMessage();
            logger.fatal("Login failed at app start, " + errorMsg);
        } else if (e instanceof NetworkApiException) {
            errorMsg = getString(R.string.network_not_connected);
            logger.fatal("Login failed at app start, " + errorMsg);
        } else {
            errorMsg = getString(R.string.server_or_network_error);
            logger.fatal("Login failed at app start, " + errorMsg);
        }
        logger.fatal(Log4J.getErrorInfoFromException(e));
    }


    // 权限类型：0 电话，3 定位，4 存储
    private void showPermissionDialog(final int permissionType) {
        // Returns early while paused. Otherwise it replaces any open dialog with a non-cancelable
        // one, so the user must pick a button. Confirm opens the system permission settings;
        // leaving the splash stops it, and on return onStart reruns the chain because initialized
        // is still false. Cancel moves on: phone goes to location, location goes to storage, and a
        // storage refusal finishes the activity, so initApp never runs without storage.
        if (!resumed) {
            return;
        }
        // 先关闭之前的弹框
        dismissPermissionDialog();
        // Generic text stays for any type other than the three handled cases.
        String dialogContent = getString(R.string.check_permission);
        switch (permissionType) {
            case 0:
                dialogContent = getString(R.string.open_call_phone_permission);
                break;
            case 3:
                dialogContent = getString(R.string.open_location_permission);
                break;
            case 4:
                dialogContent = getString(R.string.open_storage_permission);
                break;
            default:
        }
        confirmDialog = new ConfirmDialog();
        confirmDialog.setCancelable(false);
        confirmDialog.setContent(dialogContent);
        confirmDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.open_permission));
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    new OpenPermissionSettingHelper().openPermissionSetting(SplashActivity.this);
                } else {
                    if (permissionType == 0) {
                        checkLocationPermission();
                    } else if (permissionType == 3) {
                        checkStoragePermission();
                    } else if (permissionType == 4) {
                        finish();
                    }
                }
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Acts only when the session holds a stored login, replaying the saved username, password and
     * password type with user type 1, the located city, the device id and a "brand model" string.
     * On success the credentials are copied onto the returned user before saving, so the cache
     * keeps them for the next start; push is reset and then given the user's alias and tags. It is
     * called from locationThread, so the subscription is made on that thread.
     */
    private void login(String cityName) {
        if (session.isLoggedIn()) {
            final String username = session.getUsername();
            final String password = session.getPassword();
            final Integer passwordType = session.getPasswordType();
            final Integer userType = 1;
            compositeSubscription.add(apiService.loginByPlateCode(username, password, passwordType,
                    cityName, userType, DeviceUtils.getDeviceId(getApplicationContext()),
                    DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel())
                    .subscribe(new Subscriber<LoginInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof ApiException) {
                                int errorCode = ((ApiException) e).getErrorCode();
                                // 对这两个错误码清除登录信息
                                if (errorCode == 10008 || errorCode == 10009) {
                                    // Clearing the login means later starts skip this re-login
                                    // until the user signs in again.
                                    session.clearLogin();
                                }
                            }
                            logLoginError(e);
                        }

                        @Override
                        public void onNext(LoginInfo loginInfo) {
                            UserInfo user = loginInfo.getUserInfo();
                            user.setPassword(password);
                            user.setPasswordType(passwordType);
                            user.setUserType(userType);
                            SessionCache.getInstance(getApplicationContext()).saveLoginInfo(loginInfo);
                            JPushHelper.resetPush(getApplicationContext());

                            JPushHelper.setAlias(getApplicationContext(), user.getUserId(), user.getTags());
                        }
                    }));
        }
    }

    private void fetchCityAndLogin() {
        // 在线程中定位,成功或多次失败后进行登陆
        locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final int RETRY_COUNT = 3;
                String locateCity = "";
                for (int i = 0; i < RETRY_COUNT; i ++) {
                    locationHelper.refresh();
                    // 最多尝试3次
                    if (locationHelper.getLocation() != null
                            && !TextUtils.isEmpty(locationHelper.getLocation().city)) {
                        locateCity = locationHelper.getLocation().city;
                        SessionCache.getInstance(SplashActivity.this).setLocateCity(locateCity);
                    }
                    if (TextUtils.isEmpty(locateCity) && i < (RETRY_COUNT - 1)) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    login(locateCity);
                    break;
                }
            }
        });
        locationThread.start();
    }

    /**
     * The preference flag is 0 until a bind succeeds, then 1, so binding happens once per install.
     * A failed bind leaves 0 and is retried on the next start.
     */
    private void registerMobileDevice() {
        if ((int) SPUtils.get(this, "MOBILE_DEVICE_REGISTERED", 0) == 0) {
            compositeSubscription.add(apiService.bindDevice(2,
                    DeviceUtils.getDeviceId(getApplicationContext()),
                    DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel())
                    .subscribe(new Subscriber<BaseBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            logLoginError(e);
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            logger.info("Mobile register success");
                            SPUtils.put(SplashActivity.this, "MOBILE_DEVICE_REGISTERED", 1);
                        }
                    }));
        }
    }

    /**
     * Caches the whole config in SessionCache and copies its privacy version into the field. An
     * error is only logged, which leaves privacyVersion at 0 and so suppresses the privacy screen.
     */
    private void fetchAppConfig() {
        compositeSubscription.add(apiService.getAppConfig().subscribe(new Subscriber<AppConfigInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.error(Log4J.getErrorInfoFromException(e));
            }

            @Override
            public void onNext(AppConfigInfo info) {
                SessionCache.getInstance(SplashActivity.this).setAppConfigInfo(info);
                Integer privacyVersion = info.getPrivacyVersion();
                if (privacyVersion != null) {
                    // The local variable shadows the field, hence the explicit SplashActivity.this
                    // qualifier.
                    SplashActivity.this.privacyVersion = privacyVersion;
                }
            }
        }));
    }

    private void checkAppUpdate() {
        // The version lookup runs on the io scheduler and the result is handled on the main
        // thread. The lookup emits null when no upgrade is needed or the platform returns no info;
        // null and errors both lead to the one-second start, so the splash always moves on.
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<AppUpdateInfo>() {
            @Override
            public void call(Subscriber<? super AppUpdateInfo> subscriber) {
                String currentVersion = AppUtils.getVersionName(getApplicationContext());
                String latestVersion = hiVersion.getLatestVersion();
                boolean needUpgrade = hiVersion.isNeedUpgrade(currentVersion, latestVersion);
                logger.debug("latest version : " + latestVersion + ", current version : " + currentVersion +
                        ",is need upgrade: " + needUpgrade);

                AppUpdateInfo appUpdateInfo = null;
                if (needUpgrade) {
                    DistributionXmlAppInfo distributionInfo = hiVersion.getLatestVersionInfo();
                    if (distributionInfo != null) {
                        appUpdateInfo = new AppUpdateInfo();
                        appUpdateInfo.setApkMd5("");
                        appUpdateInfo.setApkName(distributionInfo.displayName);
                        appUpdateInfo.setDownloadUrl(distributionInfo.address);
                        appUpdateInfo.setUpdateLog(distributionInfo.updateInfo);
                        // The update counts as forced whenever the platform reports a non-empty
                        // minimum version code.
                        appUpdateInfo.setIsForce(!TextUtils.isEmpty(distributionInfo.minVersionCode) ? 1 : 0);
                        appUpdateInfo.setVersionCode(String.valueOf(distributionInfo.versionCode));
                        appUpdateInfo.setVersionName(distributionInfo.versionName);
                    }
                }
                subscriber.onNext(appUpdateInfo);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AppUpdateInfo>() {
                    @Override
                    public void call(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo != null) {
                            showUpdateDialog(appUpdateInfo);
                        } else {
                            scheduleMainStart(1000);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logger.fatal(Log4J.getErrorInfoFromException(throwable));
                        scheduleMainStart(1000);
                    }
                }));
    }

    /**
     * Builds a back stack that startActivities opens top-first: MainActivity at the bottom, then
     * privacy, then guide. The user therefore sees guide, then privacy, then main as each screen
     * closes. Example: config version 3, stored version 2 and a changed version name give [Main,
     * Privacy, Guide]. Stored defaults of 0 and "" mean a first run shows the guide, and the
     * privacy screen too whenever the config reports a version.
     */
    private void startNextActivity() {
        List<Intent> intentList = new ArrayList<>();
        Intent intent = new Intent(this, MainActivity.class);
        // Sets FLAG_ACTIVITY_NEW_TASK on the bottom intent; the other intents are added without
        // flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentList.add(intent);

        // 如果隐私政策有最新版，则显示隐私政策引导页
        int lastVersion = (int) SPUtils.get(this, "PRIVACY_POLICY_VERSION", 0);
        if (privacyVersion > 0 && lastVersion != privacyVersion) {
            Intent privacyPolicyIntent = new Intent(this, PrivacyPolicyActivity.class);
            privacyPolicyIntent.putExtra("version", privacyVersion);
            intentList.add(privacyPolicyIntent);
        }

        // 如果APP有更新，显示新功能引导页
        String lastVersionName = (String) SPUtils.get(SplashActivity.this, "APP_VERSION_NAME", "");
        if (!TextUtils.equals(lastVersionName, AppUtils.getVersionName(SplashActivity.this))) {
            Intent guideIntent = new Intent(SplashActivity.this, GuideActivity.class);
            intentList.add(guideIntent);
        }

        startActivities(intentList.toArray(new Intent[intentList.size()]));
    }

    private void logAppStart() {
        // Writes a fixed build description once Log4J has been configured by initApp.
        logger.info("app start, version code:[10109], version name:[1.1.9], build time:[201905312017], baseline version:[V1.3.3]");
    }

    /**
     * The three checks pass their type code to PermissionUtils, which reports back through
     * permissionStateListener.
     */
    private void checkCallPhonePermission() {
        PermissionUtils.checkPermissionStatus(this, 0, permissionStateListener);
    }

    private void checkLocationPermission() {
        PermissionUtils.checkPermissionStatus(this, 3, permissionStateListener);
    }

    private void checkStoragePermission() {
        PermissionUtils.checkPermissionStatus(this, 4, permissionStateListener);
    }

    private void initApp() {
        // Runs only after the storage step passes. Logging is configured before anything logs, and
        // the location helper is started before fetchCityAndLogin, so its refresh calls have a
        // provider running.
        initialized = true;
        Log4J.configure(StoragePaths.LOG_DIR);
        logAppStart();
        locationHelper = new LocationHelper();
        locationHelper.init(this);
        locationHelper.start();

        fetchCityAndLogin();
        fetchAppConfig();
        registerMobileDevice();
        checkAppUpdate();
    }

    private void dismissPermissionDialog() {
        // Skips dialogs already hidden; confirmDialog is null until the first dialog is shown.
        if (confirmDialog != null && !confirmDialog.isHidden()) {
            confirmDialog.dismiss();
        }
    }

    // enableState：1 弹框提示开启权限，2 继续下一步
    private PermissionUtils.OnPermissionStateListener permissionStateListener = new PermissionUtils.OnPermissionStateListener() {
        @Override
        public void onPermissionStateListener(final int permissionType, final int enableState) {
            // Defers by 50 ms on the main thread. Phone always proceeds to location whatever its
            // state. Location and storage show a dialog for state 1 or advance for state 2, and
            // storage state 2 starts initApp. Any other state or type does nothing, which leaves
            // the chain stalled.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (permissionType) {
                        case 0:
                            checkLocationPermission();
                            break;
                        case 3:
                            if (enableState == 1) {
                                showPermissionDialog(3);
                            } else if (enableState == 2) {
                                checkStoragePermission();
                            }
                            break;
                        case 4:
                            if (enableState == 1) {
                                showPermissionDialog(4);
                            } else if (enableState == 2){
                                initApp();
                            }
                            break;
                        default:
                    }
                }
            }, 50);
        }
    };

    @Override
    protected void initView() {
        // Creates the API client and the version checker with its distribution delegate before any
        // step uses them. It also clears the notification tip flag on every launch.
        apiService = CloudApi.createRetrofit(this);
        hiVersion = HiVersion.getInstance();
        hiVersion.setVersionDelegate(new HiMobileDistributionPlatformDelegate());
        SPUtils.remove(this, "NOTIFICATION_ENABLE_TIP_CLOSE_FLAG");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        // Unsubscribing and cancelling the timer stop callbacks and the delayed start from
        // touching a destroyed activity. The null checks cover a destroy before initApp ever ran.
        super.onDestroy();
        compositeSubscription.unsubscribe();
        if (timer != null) {
            timer.cancel();
        }
        if (locationThread != null) {
            locationThread.interrupt();
        }
        if (locationHelper != null) {
            locationHelper.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks paused first so a queued dialog request is skipped, then closes any open
        // permission dialog.
        resumed = false;
        dismissPermissionDialog();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes equal the permission type codes and are handled after a 100 ms delay on
        // the main thread. The phone result is ignored and the chain always goes on to location.
        // For location and storage, an empty grantResults array, as from a cancelled request,
        // counts as denied and brings up the dialog.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (requestCode) {
                    case 0:
                        checkLocationPermission();
                        break;
                    case 3:
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            checkStoragePermission();
                        } else {
                            showPermissionDialog(3);
                        }
                        break;
                    case 4:
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // 权限申请通过后，再进行应用初始化
                            initApp();
                        } else {
                            showPermissionDialog(4);
                        }
                        break;
                    default:
                }
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the location helper on every resume once initApp has created it; before that it
        // is null.
        resumed = true;
        if (locationHelper != null) {
            locationHelper.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reruns the permission chain on every start until initApp has run, including the return
        // from the settings screen.
        if (!initialized) {
            checkCallPhonePermission();
        }
    }
}
