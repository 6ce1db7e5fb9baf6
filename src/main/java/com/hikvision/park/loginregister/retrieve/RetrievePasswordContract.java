/*
 * Callbacks for the set-password flow: the phone check, the verification code being sent with its
 * countdown, code and password validation results, and the final success after the reset.
 */
package com.hikvision.park.loginregister.retrieve;

/**
 * 找回（设置）密码界面 view 与 presenter 的契约类
 */
public interface RetrievePasswordContract {

    interface RetrievePasswordView {

        void showPhoneUnregistered(String phone);

        void showVerificationCodeSent();

        void startCountDown();

        void showPasswordIllegal();

        /**
         * 密码已重置并用新密码登录
         */
        void showRegisterSuccess();

        void onCodeVerified();

        void onPasswordValidated();
    }
}
