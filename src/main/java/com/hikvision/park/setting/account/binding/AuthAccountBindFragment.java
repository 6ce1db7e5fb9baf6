/*
 * Shows the user's third-party accounts as a list and turns row taps into bind or unbind requests
 * on its presenter. Each reload goes through shouldRefresh to the presenter, which answers with
 * showAuthAccounts on the first load and notifyDataChanged afterwards. The adapter is therefore
 * built once and keeps serving the list that the presenter refills in place. A tap on a bound row
 * asks for confirmation before unbinding, and a tap on an unbound row starts third-party
 * authorization. Authorization may come back as a not-installed or login-failed toast.
 */
package com.hikvision.park.setting.account.binding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cloud.api.bean.AuthAccountInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class AuthAccountBindFragment extends BaseMvpFragment<AuthAccountBindPresenter>
        implements AuthAccountBindContract.View {

    @BindView(R.id.auth_account_list_recycler_view)
    RecyclerView mAuthAccountListRecyclerView;

    Unbinder unbinder;

    @Override
    public AuthAccountBindPresenter newPresenter() {
        return new AuthAccountBindPresenter();
    }

    @Override
    public void showAppNotInstalled(int authType) {
        // Type 1 gets the WeChat name; every other type falls back to a generic authorize label
        // inserted into the same format string.
        String appName;
        // auth type 1 is WeChat
        if (authType == 1) {
            appName = getString(R.string.wxchat);
        } else {
            appName = getString(R.string.authorize);
        }
        ToastUtils.showShortToast(getActivity(),
                getString(R.string.app_not_installed_format, appName), false);
    }

    @Override
    public void showAuthAccounts(List<AuthAccountInfo> authAccounts) {
        // Built on the first load only; it renders the list passed in, which the presenter later
        // clears and refills rather than replaces.
        CommonAdapter<AuthAccountInfo> adapter = new CommonAdapter<AuthAccountInfo>(getActivity(),
                R.layout.auth_account_bind_list_item_layout, authAccounts) {
            private String getBindStateText(Integer bindState) {
                // Bind state 1 means bound; any other value reads as not bound and is drawn in the
                // highlight color below.
                return bindState == 1 ? getString(R.string.has_binded)
                        : getString(R.string.not_bind_yet);
            }

            private int getBindStateColor(Integer bindState) {
                return bindState == 1 ? getResources().getColor(R.color.form_light_gray)
                        : getResources().getColor(R.color.light_blue);
            }

            @Override
            protected void convert(ViewHolder holder, AuthAccountInfo authAccountInfo, int position) {
                holder.setText(R.id.auth_account_item_tv, authAccountInfo.getAuthName());
                ((TextView) holder.getView(R.id.auth_account_item_tv)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wx_logo, 0, 0, 0);
                holder.setText(R.id.auth_account_bind_state_tv,
                        getBindStateText(authAccountInfo.getBindState()));
                holder.setTextColor(R.id.auth_account_bind_state_tv,
                        getBindStateColor(authAccountInfo.getBindState()));
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Reads from the same list the presenter keeps current, so the position still
                // matches the row after a refill.
                final AuthAccountInfo authAccount = authAccounts.get(position);
                if (authAccount.getBindState() == 1) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog();
                    confirmDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.confirm));
                    confirmDialog.setContent(getString(R.string.confirm_to_unbind_auth_account,
                            authAccount.getAuthName()));
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirm) {
                            // Cancel does nothing; only a positive confirmation sends the unbind
                            // request with the row's id and type.
                            if (confirm) {
                                presenter.requestUnbind(authAccount.getAuthId(), authAccount.getAuthType());
                            }
                        }
                    });
                    confirmDialog.show(getChildFragmentManager(), null);
                } else {
                    presenter.startAuth(authAccount.getAuthType());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        mAuthAccountListRecyclerView.setAdapter(adapter);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_account_bind, container, false);
        unbinder = ButterKnife.bind(this, view);
        mAuthAccountListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAuthAccountListRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view references; the list field is null after this, so view callbacks
        // must not run once the view is gone.
        unbinder.unbind();
    }

    @Override
    public boolean shouldRefresh() {
        // Every refresh triggers a fresh account load; the result arrives later through the view
        // callbacks.
        presenter.loadAccounts();
        return false;
    }

    @Override
    public void notifyDataChanged() {
        // Relies on showAuthAccounts having set the adapter; the presenter only calls this after
        // its first load has done so.
        mAuthAccountListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showLoginFailed() {
        ToastUtils.showShortToast(getActivity(), R.string.auth_login_fail, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.third_auth_account_binding));
    }
}
