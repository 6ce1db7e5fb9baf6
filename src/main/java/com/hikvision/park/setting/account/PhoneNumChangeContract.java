/*
 * Callbacks PhoneNumChangePresenter uses: an invalid number, a code sent, start of the resend
 * countdown, and a completed number change.
 */
package com.hikvision.park.setting.account;

public class PhoneNumChangeContract {

    interface PhoneNumChangeView {
        void onPhoneNumIncorrect();

        void onVerificationCodeSent();

        void startCountDown();

        void onPhoneNumChanged();
    }

}
