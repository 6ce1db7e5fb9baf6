/*
 * Base fragment that caches the host activity, application and user session in onCreate. It
 * reports page start and end to analytics on every resume and pause under its simple class name.
 * It can also install a toolbar from its own view as the host's action bar. As a BackPressHandler
 * it leaves back presses unconsumed unless a subclass overrides onBackPressed2.
 */
package com.hikvision.park.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.park.common.GlobalApplication;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.dialog.LoadingDialog;
import com.hikvision.park.common.helper.UserSession;
import com.hikvision.park.zhoushan.R;

/**
 * 基础Fragment类
 */
public abstract class BaseFragment extends Fragment implements BackPressHandler {

    protected UserSession session;
    protected FragmentActivity activity;// 承载该Fragment的FragmentActivity
    protected GlobalApplication application;
    private LoadingDialog loadingDialog = null;

    /**
     * Works only once the view exists; before onCreateView getView is null and the call does
     * nothing. The host is cast to AppCompatActivity, so it must be one.
     */
    protected void setupToolbar(String title) {
        View view = getView();
        if (view != null) {
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            if (toolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
                ActionBar actionBar = ((AppCompatActivity) getActivity()).
                        getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(false);
                }
                ((TextView) toolbar.findViewById(R.id.title)).
                        setText(title);
            }
        }
    }

    @Override
    public boolean onBackPressed2() {
        // false leaves the press unconsumed; subclasses return true after handling it themselves.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled once from the host attached at onCreate, so subclasses can use them from then on.
        application = (GlobalApplication) getActivity().getApplication();
        activity = getActivity();
        session = UserSession.getInstance(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GlobalApplication.getAppComponent().watch(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so each visible period of the fragment counts as one analytics
        // page.
        AnalyticsUtils.onPageEnd(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getActivity(), this.getClass().getSimpleName());
    }
}
