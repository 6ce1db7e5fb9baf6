/*
 * Base activity for presenter-driven screens, built on MvpActivityBaseView, which supplies the
 * view callbacks. onCreate sets application and session, creates the presenter, then calls
 * initView and initData. The presenter is attached to this view on every resume, unsubscribed on
 * every pause and detached on destroy. Three flags decide when shouldRefresh is asked again.
 */
package com.hikvision.park.common.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.hikvision.park.common.GlobalApplication;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.helper.UserSession;
import com.hikvision.park.zhoushan.R;

public abstract class BaseMvpActivity<T extends BasePresenter> extends MvpActivityBaseView {

    protected T presenter;
    protected GlobalApplication application;
    protected UserSession session;
    /**
     * These three flags make shouldRefresh run on the first resume, and on a later resume after a
     * stop only if its last answer was true. For example, if it answers true, a stop and resume
     * asks again; if it answers false, onStop never sets wasStopped and it is not asked again.
     */
    private boolean firstLoad = true;
    private boolean needsRefresh = false;
    private boolean wasStopped = false;

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    /**
     * See onResume; screens with nothing to load keep this default.
     */
    protected boolean shouldRefresh() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (GlobalApplication) getApplication();
        session = UserSession.getInstance(this);
        // Created before initView and initData so both can use the presenter.
        presenter = createPresenter();
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        GlobalApplication.getAppComponent().watch(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the activity directly, without consulting fragments or a back stack.
                finish();
                return true;
        }
        return false;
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

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(this, this.getClass().getSimpleName());
        presenter.unsubscribe();
    }

    protected void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
            ((TextView) toolbar.findViewById(R.id.title)).setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(this, this.getClass().getSimpleName());
        // Attaching on each resume pairs with the unsubscribe in onPause, so the presenter reaches
        // the view only while the screen is in front.
        presenter.attachView(this);
        if (firstLoad || wasStopped) {
            firstLoad = false;
            wasStopped = false;
            needsRefresh = shouldRefresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (needsRefresh) {
            wasStopped = true;
        }
    }
}
