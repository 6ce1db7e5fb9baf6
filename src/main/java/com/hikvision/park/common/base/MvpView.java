/*
 * Defines the feedback that presenters drive on their screen. The two default methods only forward
 * to the abstract login methods, so an implementer overrides navigateToLogin and showLoginExpired
 * and both names follow.
 */
package com.hikvision.park.common.base;

/**
 * What every MVP screen shows for its presenter: loading, toasts, tips, errors and the way to the
 * login screen. MvpActivityBaseView and MvpFragmentBaseView give the defaults.
 */
public interface MvpView {

    void showLoading();

    void hideLoading();

    void showShortToast(String text);

    void showLongToast(String text);

    void showTipDialog(String tipContent);

    void showNetworkError();

    void showServerError();

    /**
     * 登录过期提示
     */
    void showLoginExpired();

    /**
     * 跳转登录页
     */
    void navigateToLogin();

    /**
     * Another name of navigateToLogin.
     */
    default void goToLogin() {
        // Overriding goToLogin alone changes only this name; callers of navigateToLogin are
        // unaffected.
        navigateToLogin();
    }

    /**
     * Another name of showLoginExpired.
     */
    default void notifyLoggedOut() {
        showLoginExpired();
    }
}
