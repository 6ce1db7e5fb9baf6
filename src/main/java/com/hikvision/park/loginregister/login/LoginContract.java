/*
 * Callbacks a login presenter uses to drive the login screen: third-party login outcomes, the
 * bind-phone and plate-binding follow-ups, phone-number checks, and the verification code being
 * sent with its countdown.
 */
package com.hikvision.park.loginregister.login;

/**
 * 登录界面 view 与 presenter 的契约类
 */
public interface LoginContract {

    interface LoginView {

        /**
         * 第三方账号未绑定手机号，显示绑定手机号界面
         */
        void showBindPhoneView();

        /**
         * 首次登录，打开绑定车牌界面
         */
        void openPlateBinding();

        void onLoginSuccess();

        /**
         * @param authType 认证类型，1 微信
         */
        void showAppNotInstalledToast(int authType);

        void showAuthLoginFail();

        void showPhoneUnregisteredDialog(String phone);

        void showInputPhoneError();

        void showVerificationCodeSent();

        void startCountDown();
    }
}
