/*
 * Base fragment for presenter-driven screens, on top of MvpFragmentBaseView. onCreate caches the
 * host, application and session and creates the presenter. Each resume attaches the presenter and
 * each pause unsubscribes it, while onDestroyView detaches it. Actions and navigation that need a
 * logged-in user go through LoginActivity with request code 4096. A deferred action runs on a
 * later resume, and a deferred target activity is opened from onActivityResult.
 */
package com.hikvision.park.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.hikvision.park.zhoushan.R;

import com.hikvision.park.common.GlobalApplication;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.helper.UserSession;
import com.hikvision.park.loginregister.login.LoginActivity;

public abstract class BaseMvpFragment<T extends BasePresenter> extends MvpFragmentBaseView implements BackPressHandler {

    protected T presenter;
    protected UserSession session;
    protected FragmentActivity activity;// 承载该Fragment的FragmentActivity
    protected GlobalApplication application;
    private AfterLoginAction pendingLoginAction;
    protected ActionBar actionBar;
    /**
     * Same refresh scheme as BaseMvpActivity: shouldRefresh runs on the first resume, and again
     * after a stop only when its last answer was true.
     */
    private boolean firstLoad = true;
    private boolean needsRefresh = false;
    private boolean wasStopped = false;

    /**
     * Runs now if logged in. Otherwise it stores the action, replacing any earlier one, and opens
     * login. Because this is the fragment's startActivityForResult, the result comes back to this
     * fragment's onActivityResult.
     */
    protected void runAfterLogin(AfterLoginAction action) {
        if (session.isLoggedIn()) {
            action.onLoggedIn();
        } else {
            pendingLoginAction = action;
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("has_login", true);
            startActivityForResult(intent, 4096);
        }
    }

    /**
     * Another name of runAfterLogin.
     */
    protected void openMessageDetail(AfterLoginAction action) {
        runAfterLogin(action);
    }

    protected void navigateTo(Class<?> cls) {
        navigateTo(cls, null);
    }

    /**
     * A null class is ignored. When logged in, cls starts with bundle under the key "bundle".
     * Otherwise login opens with cls and bundle as target_class and target_fragment_bundle, which
     * onActivityResult reads from the returned data to finish the trip.
     */
    protected void navigateTo(Class<?> cls, Bundle bundle) {
        if (cls == null) {
            return;
        }
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), cls);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("target_class", cls);
            intent.putExtra("target_fragment_bundle", bundle);
            startActivityForResult(intent, 4096);
        }
    }

    protected void setToolbarTitle(String title) {
        // setupToolbar runs first so the toolbar is also the action bar. The title is written only
        // when the view exists and the toolbar holds an R.id.title view.
        setupToolbar();
        View view = getView();
        if (view != null) {
            Toolbar toolbar = (Toolbar) view.findViewById(com.hikvision.park.zhoushan.R.id.toolbar);
            TextView textView = (TextView) toolbar.findViewById(R.id.title);
            if (textView != null) textView.setText(title);
        }
    }

    /**
     * Asked on resume (see onResume); loads what the screen shows and answers whether to ask again
     * after the next stop. Screens with nothing to load keep this default.
     */
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    public interface AfterLoginAction {

        void onLoggedIn();

    }

    /**
     * Screens override this or newPresenter.
     */
    public T createPresenter() {
        return newPresenter();
    }

    public T newPresenter() {
        return null;
    }

    /**
     * Stores the resulting ActionBar in the actionBar field for subclasses; the field stays unset
     * when the view or the toolbar is missing.
     */
    protected void setupToolbar() {
        View view = getView();
        if (view != null) {
            Toolbar toolbar = (Toolbar) view.findViewById(com.hikvision.park.zhoushan.R.id.toolbar);
            if (toolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
                actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(false);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result is handled. A target_class in the returned data is opened
        // with its bundle under "bundle", the same way navigateTo opens it for a logged-in user.
        if (requestCode == 4096 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Class<?> cls = (Class<?>) data.getSerializableExtra("target_class");
                Bundle bundle = data.getBundleExtra("target_fragment_bundle");
                if (cls != null) {
                    Intent intent = new Intent(getActivity(), cls);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (GlobalApplication) getActivity().getApplication();
        activity = getActivity();
        session = UserSession.getInstance(getActivity());
        // Created in onCreate, so the presenter outlives a single view: onDestroyView only
        // detaches it, and the next resume attaches it again.
        presenter = createPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        GlobalApplication.getAppComponent().watch(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getActivity(), this.getClass().getSimpleName());
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getActivity(), this.getClass().getSimpleName());
        presenter.attachView(this);
        // The stored action runs before the refresh check and is cleared so it runs once. It runs
        // on any resume after the session becomes logged in.
        if (pendingLoginAction != null && session.isLoggedIn()) {
            pendingLoginAction.onLoggedIn();
            pendingLoginAction = null;
        }
        // For example, on the first resume shouldRefresh returns true; onStop then sets
        // wasStopped, and the next resume asks again. Had it returned false, it would not be asked
        // again.
        if (firstLoad || wasStopped) {
            firstLoad = false;
            wasStopped = false;
            needsRefresh = shouldRefresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (needsRefresh) {
            wasStopped = true;
        }
    }
}
