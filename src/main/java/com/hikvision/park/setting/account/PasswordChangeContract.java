/*
 * Callbacks PasswordChangePresenter uses to report success, empty input, or a new password that
 * fails the pattern check.
 */
package com.hikvision.park.setting.account;

public class PasswordChangeContract {
    interface PasswordChangeView {
        void onChangeSuccess();

        void onFillIncomplete();

        void onPasswordIllegal();
    }
}
