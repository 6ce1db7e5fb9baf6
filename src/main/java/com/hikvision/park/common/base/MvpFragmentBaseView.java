/*
 * Fragment implementation of MvpView, matching MvpActivityBaseView but using the host from
 * getActivity as context. The tip dialog goes on the child fragment manager. BaseMvpFragment
 * extends it and attaches itself to its presenter as this view.
 */
package com.hikvision.park.common.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.dialog.LoadingDialog;
import com.hikvision.park.common.dialog.TipDialog;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.zhoushan.R;

public class MvpFragmentBaseView extends Fragment implements MvpView {

    private LoadingDialog loadingDialog = null;

    @Override
    public void showShortToast(String text) {
        ToastUtils.showShortToast(getActivity(), text, false);
    }

    @Override
    public void showLongToast(String text) {
        // As in the activity version, the long toast is showShortToast with true as the last
        // argument.
        ToastUtils.showShortToast(getActivity(), text, true);
    }

    @Override
    public void showTipDialog(String tipContent) {
        TipDialog tipDialog = new TipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tip_title", "");
        bundle.putString("tip_content", tipContent);
        bundle.putString("button_text", getString(R.string.confirm));
        tipDialog.setArguments(bundle);
        // The child fragment manager ties the dialog to this fragment rather than to the host
        // activity.
        tipDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Any earlier dialog is dismissed first; this one has no text, can be cancelled and uses
        // the host activity as context.
        loadingDialog = LoadingDialog.show(getActivity(), "", true);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showServerError() {
        ToastUtils.showShortToast(getActivity(), R.string.server_or_network_error, false);
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showShortToast(getActivity(), R.string.network_not_connected, false);
    }

    @Override
    public void navigateToLogin() {
        // Started without a request code, unlike runAfterLogin and navigateTo in BaseMvpFragment,
        // so no result returns here.
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void showLoginExpired() {
        ToastUtils.showShortToast(getActivity(), R.string.login_expire, false);
    }
}
