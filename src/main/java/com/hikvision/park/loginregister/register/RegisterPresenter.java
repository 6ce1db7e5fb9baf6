/*
 * Runs registration. Before sending an SMS code, it confirms the phone is not registered, and a
 * register request is followed at once by a password login with the same hashed password. The
 * login result is saved to the session and push registration is set up when allowed. On first
 * login the view is sent to plate binding before the success callback closes the screen. Each
 * request is tracked through addSubscription.
 */
package com.hikvision.park.loginregister.register;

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

import org.apache.log4j.Logger;

public class RegisterPresenter extends BasePresenter<RegisterContract.RegisterView> {

    private static final Logger LOG = Logger.getLogger(RegisterPresenter.class);

    /**
     * A registered phone gets the already-registered dialog instead of a code, so no code is sent
     * for existing accounts.
     */
    public void checkPhoneAndSendCode(final String phone) {
        addSubscription(cloudApi.getRegisteredState(phone).subscribe(subscribe(
                new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        RegisteredState registeredState = (RegisteredState) o;
                        if (!registeredState.isRegistered()) {
                            getVerificationCode(phone);
                        } else {
                            getView().showPhoneRegistered(phone);
                        }
                    }
                })));
    }

    public void register(final String phone, String password, String verificationCode) {
        // An unqualified password stops here with an error, before any request.
        if (!InspectionUtils.isPasswordQualified(password)) {
            getView().showPasswordIllegal();
            return;
        }
        // The MD5 hash is what both the register request and the follow-up login send.
        final String md5Password = MD5Utils.getMD5(password);
        addSubscription(cloudApi.register(phone, md5Password, verificationCode).subscribe(
                subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        // Registration alone does not log in, so success chains straight into a
                        // password login.
                        registerWithPassword(phone, md5Password);
                    }
                })));
    }

    private void registerWithPassword(final String phone, final String md5Password) {
        String city = SessionCache.getInstance(getContext()).getLocateCity();
        addSubscription(cloudApi.passwordLogin(phone, md5Password, 1, city, 1,
                DeviceUtils.getDeviceId(getContext()),
                DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel()).subscribe(
                subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        LoginInfo loginInfo = (LoginInfo) o;
                        UserInfo userInfo = loginInfo.getUserInfo();
                        userInfo.setPassword(md5Password);
                        // Marks the new user as having a password and stores the hash, matching
                        // what a password login stores.
                        userInfo.setUserType(1);
                        userInfo.setHasSetPassword(1);
                        userInfo.setPasswordType(1);
                        SessionCache.getInstance(getContext()).saveLoginInfo(loginInfo);
                        SPUtils.put(getContext(), "PHONE_NUM", phone);
                        if (!useAppContext) {
                            JPushHelper.initPush(getContext());
                            JPushHelper.setAliasAndTags(getContext(), userInfo.getUserId(),
                                    userInfo.getTags());
                        }
                        if (userInfo.isFirstLogin()) {
                            // Plate binding is opened before showRegisterSuccess finishes this
                            // screen, so the new activity is started first.
                            getView().navigateToPlateBinding();
                        }
                        getView().showRegisterSuccess();
                    }
                })));
    }

    /**
     * Called only after the registration check; success shows the toast and starts the view's
     * countdown.
     */
    private void getVerificationCode(String phone) {
        addSubscription(cloudApi.getVerificationCode(phone).subscribe(
                subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        getView().showVerificationCodeSent();
                        getView().startCountDown();
                    }
                })));
    }
}
