/*
 * Runs the server calls behind the retrieve-password screen and reports each result back through
 * the view, so the steps happen in a fixed chain. A code request first checks registration and
 * only then asks for a code. Submission goes from local password validation to code verification,
 * then to the reset, then to an automatic login with the new password. The password is hashed with
 * MD5 once in resetPassword, and that same hash is used for both the reset and the login.
 */
package com.hikvision.park.loginregister.retrieve;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.RegisteredState;
import com.cloud.api.bean.UserInfo;
import com.hikvision.common.util.DeviceUtils;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.third.jpush.JPushHelper;
import rx.functions.Action1;

/**
 * 找回密码的Presenter
 */
public class RetrievePasswordPresenter extends
        BasePresenter<RetrievePasswordContract.RetrievePasswordView> {

    /**
     * 获取验证码
     */
    public void getVerificationCode(final String phone) {
        // Each request is registered through addSubscription, and its result is handled by the
        // action wrapped in subscribe.
        addSubscription(cloudApi.getVerificationCode(phone)
                .subscribe(subscribe(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        getView().showVerificationCodeSent();
                        getView().startCountDown();
                    }
                })));
    }

    /**
     * 重置密码
     */
    public void resetPassword(final String phone, final String password) {
        // Hashed here and passed on to loginWithNewPassword, so the login sends the same hash that
        // the reset sent.
        final String md5Password = MD5Utils.getMD5(password);
        addSubscription(cloudApi.resetPassword(phone, md5Password)
                .subscribe(subscribe(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        loginWithNewPassword(phone, md5Password);
                    }
                })));
    }

    /**
     * 验证验证码
     */
    public void verifyCode(final String phone, String code) {
        addSubscription(cloudApi.checkVerificationCode(phone, code)
                .subscribe(subscribe(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        // Hands control back to the view, which then calls resetPassword with the
                        // phone and the raw password.
                        getView().onCodeVerified();
                    }
                })));
    }


    /**
     * 校验密码
     */
    public void validatePassword(String password) {
        // Checked locally with no network call; a failing password stops the chain before the code
        // is sent for verification.
        if (!InspectionUtils.isPasswordQualified(password)) {
            getView().showPasswordIllegal();
            return;
        }
        getView().onPasswordValidated();
    }

    /**
     * 校验注册
     */
    public void checkPhoneRegistered(final String phone) {
        addSubscription(cloudApi.queryRegisteredState(phone)
                .subscribe(subscribe(new Action1<RegisteredState>() {
                    @Override
                    public void call(RegisteredState registeredState) {
                        // Registered numbers go straight on to getVerificationCode; any other
                        // number gets the register prompt and no code is requested.
                        if (registeredState.isRegistered()) {
                            getVerificationCode(phone);
                        } else {
                            getView().showPhoneUnregistered(phone);
                        }
                    }
                })));
    }

    /**
     * 重置密码后使用新密码自动登陆
     */
    private void loginWithNewPassword(final String phone, final String md5Password) {
        SessionCache sessionCache = SessionCache.getInstance(getContext());
        String locCity = sessionCache.getLocateCity();
        // Logs in with the new hash. The device id, and the brand and model joined by a space,
        // identify the handset.
        addSubscription(cloudApi.login(phone, md5Password, 1, locCity, 1,
                DeviceUtils.getDeviceId(getContext()),
                DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel()
        ).subscribe(subscribe(new Action1<LoginInfo>() {
            @Override
            public void call(LoginInfo loginInfo) {
                UserInfo userInfo = loginInfo.getUserInfo();
                // These values are set on the user info taken from loginInfo before loginInfo is
                // saved.
                userInfo.setPassword(md5Password);
                userInfo.setUserType(1);
                userInfo.setHasSetPassword(1);
                userInfo.setPasswordType(1);

                SessionCache sessionCache = SessionCache.getInstance(getContext());
                sessionCache.saveLoginInfo(loginInfo);
                // The phone is also kept in shared preferences under PHONE_NUM.
                SPUtils.put(getContext(), "PHONE_NUM", phone);
                // Push start and alias and tag registration with the user id are skipped when
                // useAppContext is set.
                if (!useAppContext) {
                    JPushHelper.start(getContext());
                    JPushHelper.setAliasAndTags(getContext(), userInfo.getUserId(), userInfo.getTags());
                }
                // Called last, after the session is saved, because the view then finishes with
                // RESULT_OK.
                getView().showRegisterSuccess();
            }
        })));

    }

}
