/*
 * Activity implementation of MvpView. Presenters report toasts, a confirm-only tip dialog, a
 * loading dialog, error messages and login prompts through it, each shown from this activity.
 * BaseMvpActivity extends it and attaches itself to its presenter as this view.
 */
package com.hikvision.park.common.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.dialog.LoadingDialog;
import com.hikvision.park.common.dialog.TipDialog;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.zhoushan.R;

public class MvpActivityBaseView extends AppCompatActivity implements MvpView {

    private LoadingDialog loadingDialog = null;

    @Override
    public void showShortToast(String text) {
        ToastUtils.showShortToast(MvpActivityBaseView.this, text, false);
    }

    @Override
    public void showLongToast(String text) {
        // The long toast reuses ToastUtils.showShortToast with true as the last argument, where
        // the short variant passes false.
        ToastUtils.showShortToast(MvpActivityBaseView.this, text, true);
    }

    @Override
    public void showTipDialog(String tipContent) {
        TipDialog tipDialog = new TipDialog();
        Bundle bundle = new Bundle();
        // The tip dialog has an empty title and a single confirm button, and it is shown on the
        // activity's fragment manager with no tag.
        bundle.putString("tip_title", "");
        bundle.putString("tip_content", tipContent);
        bundle.putString("button_text", getString(R.string.confirm));
        tipDialog.setArguments(bundle);
        tipDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Any earlier loading dialog is dismissed first; this one has no text and can be
        // cancelled.
        loadingDialog = LoadingDialog.show(MvpActivityBaseView.this, "", true);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showServerError() {
        ToastUtils.showShortToast(MvpActivityBaseView.this, R.string.server_or_network_error, false);
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showShortToast(MvpActivityBaseView.this, R.string.network_not_connected, false);
    }

    @Override
    public void navigateToLogin() {
        // Plain start with no request code, so no login result comes back to this screen.
        startActivity(new Intent(MvpActivityBaseView.this, LoginActivity.class));
    }

    @Override
    public void showLoginExpired() {
        ToastUtils.showShortToast(MvpActivityBaseView.this, R.string.login_expire, false);
    }
}
