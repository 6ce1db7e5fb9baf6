/*
 * Callbacks the register presenter uses to drive the registration screen: dialogs, toasts,
 * countdown and navigation.
 */
package com.hikvision.park.loginregister.register;

public interface RegisterContract {

    interface RegisterView {

        void showPhoneRegistered(String phone);

        void showVerificationCodeSent();

        void startCountDown();

        void showPasswordIllegal();

        void showRegisterSuccess();

        void navigateToPlateBinding();
    }
}
