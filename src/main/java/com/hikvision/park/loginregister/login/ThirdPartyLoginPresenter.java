/*
 * Drives the login screen's sign-in flows: WeChat authorization followed by a server login,
 * phone-and-password login after a registration check, SMS-code login, and sending SMS codes. A
 * third-party attempt starts in thirdPartyLogin, which authorizes through ShareHelper.
 * authListener then parses the returned token data into thirdPartyUser and posts a delayed
 * message, so the handler calls login. If the server reports the account as unbound, the view asks
 * for a phone number while a profile fetch fills avatar and nickname into the same thirdPartyUser;
 * the next thirdPartyLogin call with phone and code sends them all together. Every successful path
 * saves the session and ends in onLoginSuccess.
 */
package com.hikvision.park.loginregister.login;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.wechat.Wechat;

import com.cloud.api.ApiServiceFactory;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.RegisteredState;
import com.cloud.api.exception.ApiException;
import com.google.gson.Gson;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.util.DeviceUtils;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.bean.UserInfo2;
import com.hikvision.park.common.bean.WechatUserInfo;
import com.hikvision.park.common.third.jpush.JPushHelper;
import com.hikvision.park.common.third.share.ShareHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Subscriber;

import org.apache.log4j.Logger;

public class ThirdPartyLoginPresenter extends BasePresenter<LoginContract.LoginView> {

    private static final Logger LOG = Logger.getLogger(ThirdPartyLoginPresenter.class);

    /**
     * Account parsed from the last authorization; it is reset to null before each fresh
     * authorization, filled with avatar and nickname by the profile fetch, and reused when the
     * user later supplies phone and code.
     */
    private UserInfo2 thirdPartyUser;

    /**
     * Only WechatUserInfo carries an auth id; any other type, including null, gives the empty
     * string, which authListener treats as a failed authorization.
     */
    private String getAuthId(UserInfo2 userInfo) {
        if (userInfo instanceof WechatUserInfo) {
            return ((WechatUserInfo) userInfo).getAuthId();
        }
        return "";
    }

    /**
     * Sends the third-party login with the auth id, profile fields, located city, device id and a
     * device description formed as brand, a space, then model. phoneNumber and verificationCode
     * are null on the first attempt from the handler and are filled only when binding a phone.
     */
    private void login(final int type, final UserInfo2 userInfo, final String phoneNumber,
            final String verificationCode) {
        String city = SessionCache.getInstance(getContext()).getLocateCity();
        addSubscription(cloudApi.thirdPartyLogin(type, getAuthId(userInfo), phoneNumber,
                verificationCode, userInfo.getAvatarUrl(), userInfo.getNickName(), city, 1,
                DeviceUtils.getDeviceId(getContext()),
                DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Loading is hidden first so every error branch leaves the screen usable.
                        getActivityView().hideLoading();
                        if (throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            // Third-party account not bound yet: ask for a phone number and fetch the profile
                            if (e.getCode().intValue() == 10009) {
                                getView().showBindPhoneView();
                                authorizeThirdParty(type);
                            } else {
                                handleError(throwable);
                            }
                        } else {
                            handleError(throwable);
                        }
                        // Every failure, including the unbound-account case, is logged at fatal
                        // level after the view has been updated.
                        LOG.fatal(Log4J.getErrorInfoFromException(throwable));
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the API emits a LoginInfo.
                        LoginInfo loginInfo = (LoginInfo) o;
                        getActivityView().hideLoading();
                        com.cloud.api.bean.UserInfo userInfo = loginInfo.getUserInfo();
                        // Stores password type 2 and user type 1, the same values as the SMS-code
                        // login; password login uses type 1 and also stores the hash.
                        userInfo.setPasswordType(2);
                        userInfo.setUserType(1);
                        SessionCache.getInstance(getContext()).saveLoginInfo(loginInfo);
                        // The phone comes from the server's user record rather than from input,
                        // since the first third-party attempt has none; AUTH_TYPE remembers which
                        // platform was used.
                        SPUtils.put(getContext(), "PHONE_NUM", userInfo.getPhone());
                        SPUtils.put(getContext(), "AUTH_TYPE", type);
                        onLoginSuccess(userInfo);
                    }
                }));
    }

    /**
     * Shared finish for all login paths: push registration runs only when the presenter is not on
     * the application context, and a first login opens plate binding before the view is told login
     * succeeded.
     */
    private void onLoginSuccess(com.cloud.api.bean.UserInfo userInfo) {
        if (!useAppContext) {
            JPushHelper.initPush(getContext());
            JPushHelper.setAliasAndTags(getContext(), userInfo.getUserId(), userInfo.getTags());
        }
        if (userInfo.isFirstLogin()) {
            getView().openPlateBinding();
        }
        getView().onLoginSuccess();
    }

    // Logs in with the authorized third-party account shortly after authorization completes
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 is posted by authListener with arg1 holding the type resolved there; any
            // other what value is ignored.
            switch (msg.what) {
                case 100:
                    // Phone and code are null here, so this is the attempt that may come back as
                    // unbound.
                    ThirdPartyLoginPresenter.this.login(msg.arg1, thirdPartyUser, null, null);
                    break;
            }
        }
    };

    /**
     * Only type 1 can report installed; every other type returns false, so thirdPartyLogin shows
     * the not-installed toast for it.
     */
    private boolean isWechatInstalled(int type) {
        switch (type) {
            // Auth type 1 is WeChat
            case 1:
                return WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID").isWXAppInstalled();
            default:
                return false;
        }
    }

    /**
     * Shows loading and requests the platform profile; the result arrives in authListener's
     * UserInfo branch, which copies avatar and nickname into thirdPartyUser.
     */
    private void authorizeThirdParty(int type) {
        getActivityView().showLoading();
        ShareHelper.getUserInfo(type, authListener);
    }

    /**
     * Chooses between two steps. With a saved account plus non-empty phone and code, it retries
     * login with them; otherwise, if the app is installed, it clears any saved account and starts
     * a fresh authorization. For example, a first tap with empty fields authorizes, and after the
     * unbound error a tap with phone and code filled logs in.
     */
    public void thirdPartyLogin(int type, String phoneNumber, String verification) {
        boolean emptyPhoneNumber = TextUtils.isEmpty(phoneNumber);
        boolean emptyVerification = TextUtils.isEmpty(verification);
        if (thirdPartyUser != null && !emptyPhoneNumber && !emptyVerification) {
            login(type, thirdPartyUser, phoneNumber, verification);
        } else if (isWechatInstalled(type)) {
            getActivityView().showLoading();
            thirdPartyUser = null;
            ShareHelper.authorize(type, authListener);
        } else {
            getView().showAppNotInstalledToast(type);
        }
    }

    /**
     * Receives both authorization and profile results; every callback returns early when the
     * activity view is gone, so a result arriving after teardown touches no UI.
     */
    private AuthListener authListener = new AuthListener() {
        @Override
        public void onComplete(Platform platform, int action, BaseResponseInfo data) {
            if (getActivityView() == null) {
                return;
            }
            getActivityView().hideLoading();
            int resId;
            switch (action) {
                case 1:
                    // Authorization result: the token's raw data is parsed with the API's Gson
                    // into a user object.
                    if (data instanceof AccessTokenInfo) {
                        AccessTokenInfo info = (AccessTokenInfo) data;
                        String jsonString = info.getOriginData();
                        Gson gson = ApiServiceFactory.createGson();
                        // resId stays 0 unless the platform is WeChat, where it becomes 1 and is
                        // later passed to login as the type.
                        resId = 0;
                        if (TextUtils.equals(platform.getName(), Wechat.Name)) {
                            thirdPartyUser = gson.fromJson(jsonString, WechatUserInfo.class);
                            resId = 1;
                        }
                        // The login is posted 100 ms later through the handler rather than called
                        // inline; unsubscribe clears pending messages so it cannot fire after
                        // teardown.
                        if (!TextUtils.isEmpty(getAuthId(thirdPartyUser))) {
                            Message message = Message.obtain();
                            message.what = 100;
                            message.arg1 = resId;
                            handler.sendMessageDelayed(message, 100);
                        } else {
                            LOG.error("Auth id is empty!");
                        }
                    }
                    break;
                case 8:
                    // Profile result: only avatar and nickname are copied onto the account parsed
                    // earlier.
                    if (data instanceof UserInfo) {
                        UserInfo userInfo = (UserInfo) data;
                        thirdPartyUser.setAvatarUrl(userInfo.getImageUrl());
                        thirdPartyUser.setNickName(userInfo.getName());
                    }
                    break;
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (getActivityView() == null) {
                return;
            }
            getActivityView().hideLoading();
            // Only a failed action 1 is reported to the user; other failures just hide loading.
            if (action == 1) {
                getView().showAuthLoginFail();
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (getActivityView() == null) {
                return;
            }
            getActivityView().hideLoading();
        }
    };

    /**
     * Checks registration first: an unregistered number shows the unregistered-phone dialog, and a
     * registered one proceeds to password login.
     */
    protected void loginByPhone(final String phone, final String password) {
        addSubscription(cloudApi.getRegisteredState(phone).subscribe(
                subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        RegisteredState state = (RegisteredState) o;
                        if (!state.isRegistered()) {
                            getView().showPhoneUnregisteredDialog(phone);
                        } else {
                            loginWithPassword(phone, password);
                        }
                    }
                })));
    }

    protected void loginWithPassword(final String phone, String password) {
        // The password is hashed with MD5 before sending, and the hash, not the plain text, is
        // stored on the user.
        final String md5Password = MD5Utils.getMD5(password);
        String city = SessionCache.getInstance(getContext()).getLocateCity();
        addSubscription(cloudApi.passwordLogin(phone, md5Password, 1, city, 1,
                DeviceUtils.getDeviceId(getContext()),
                DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel()).subscribe(
                subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        LoginInfo loginInfo = (LoginInfo) o;
                        com.cloud.api.bean.UserInfo userInfo = loginInfo.getUserInfo();
                        userInfo.setPassword(md5Password);
                        userInfo.setPasswordType(1);
                        userInfo.setUserType(1);
                        SessionCache.getInstance(getContext()).saveLoginInfo(loginInfo);
                        // PHONE_NUM is taken from the typed phone here.
                        SPUtils.put(getContext(), "PHONE_NUM", phone);
                        onLoginSuccess(userInfo);
                    }
                })));
    }

    /**
     * Forwards its second argument to loginByPhone, which treats it as the password.
     */
    public void login(String phoneNumber, String verification) {
        loginByPhone(phoneNumber, verification);
    }

    @Override
    protected void unsubscribe() {
        super.unsubscribe();
        // Also drops any delayed login message so the handler never calls login after the
        // presenter is unsubscribed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * SMS-code login: sends the same device and city fields as password login, stores password
     * type 2 and records the phone as typed.
     */
    public void loginWithVerificationCode(final String phoneNumber, String code) {
        String city = SessionCache.getInstance(getContext()).getLocateCity();
        addSubscription(cloudApi.verificationCodeLogin(phoneNumber, code, city, 1,
                DeviceUtils.getDeviceId(getContext()),
                DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel()).subscribe(
                subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        LoginInfo loginInfo = (LoginInfo) o;
                        com.cloud.api.bean.UserInfo userInfo = loginInfo.getUserInfo();
                        userInfo.setPasswordType(2);
                        userInfo.setUserType(1);
                        SessionCache.getInstance(getContext()).saveLoginInfo(loginInfo);
                        SPUtils.put(getContext(), "PHONE_NUM", phoneNumber);
                        onLoginSuccess(userInfo);
                    }
                })));
    }

    public void getVerificationCode(final String phoneNumber) {
        // An invalid format stops here with an input error and no request; on success the view
        // shows a toast and starts its resend countdown.
        if (!InspectionUtils.isPhoneNum(phoneNumber)) {
            getView().showInputPhoneError();
            return;
        }
        addSubscription(
                cloudApi.getVerificationCode(phoneNumber).subscribe(
                        subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                getView().showVerificationCodeSent();
                                getView().startCountDown();
                            }
                        })));
    }
}
