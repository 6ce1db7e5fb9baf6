/*
 * Base activity for screens without a presenter. onCreate fills application and session, then
 * calls the subclass hooks initView, initData and initListeners in that order. It offers a
 * deferred-login helper, a single loading dialog, toolbar setup and fragment placement in
 * ui_container. Back presses go first to the fragment in ui_container, then to the back stack, and
 * finish the activity when neither consumes them. The activity reports page start only on resumes
 * that find no fragments.
 */
package com.hikvision.park.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.GlobalApplication;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.dialog.LoadingDialog;
import com.hikvision.park.common.helper.UserSession;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.zhoushan.R;

public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog = null;

    protected UserSession session;
    protected GlobalApplication application;
    /**
     * Set by the first resume that finds no fragments and never cleared, so onPause reports page
     * end on every pause after that.
     */
    private boolean tracked;

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Holds the runAfterLogin callback while login is open; onResume runs it and clears it once
     * the session reports logged in.
     */
    private AfterLoginCallback pendingLoginCallback;

    /**
     * Runs the callback at once when logged in. Otherwise it stores the callback, replacing any
     * earlier one, and opens LoginActivity with request code 4096. The stored callback runs on a
     * later resume once the session is logged in, whatever result the login screen returned.
     */
    protected void runAfterLogin(AfterLoginCallback callback) {
        if (session.isLoggedIn()) {
            callback.onLoggedIn();
        } else {
            pendingLoginCallback = callback;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("has_login", true);
            startActivityForResult(intent, 4096);
        }
    }

    /**
     * Does nothing when the layout has no R.id.toolbar. Otherwise it installs the toolbar as the
     * action bar, hides the built-in title and writes the text into the toolbar's own R.id.title
     * TextView.
     */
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

    /**
     * Action deferred by runAfterLogin until the session is logged in.
     */
    public interface AfterLoginCallback {

        void onLoggedIn();
    }

    protected void showLoading(String tip, boolean cancelable) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The earlier dialog is dismissed first, so only one loading dialog is referenced at a
        // time.
        loadingDialog = LoadingDialog.show(BaseActivity.this, tip, cancelable);
    }

    protected abstract void initListeners();

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4096 is the request code used for LoginActivity, and only a successful result is
        // handled. When the returned data carries target_class, that activity is started with
        // target_fragment_bundle passed on under the key "bundle". This is the same key
        // BaseMvpFragment.navigateTo uses for a logged-in user.
        if (requestCode == 4096 && resultCode == RESULT_OK) {
            if (data != null) {
                Class<?> cls = (Class<?>) data.getSerializableExtra("target_class");
                Bundle bundle = data.getBundleExtra("target_fragment_bundle");
                if (cls != null) {
                    Intent intent = new Intent(BaseActivity.this, cls);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.ui_container);
        // A fragment in ui_container that implements BackPressHandler and returns true consumes
        // the press, and nothing else happens.
        if ((fragment instanceof BackPressHandler) && ((BackPressHandler) fragment).onBackPressed()) {
            return;
        }
        // popBackStackImmediate returns false when the back stack is empty. For example, a single
        // fragment added without a back-stack entry leads straight to finish.
        if (!fm.popBackStackImmediate()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // application and session are set before the subclass hooks so that initView, initData and
        // initListeners can use them.
        application = (GlobalApplication) getApplication();
        session = UserSession.getInstance(this);
        initView();
        initData(savedInstanceState);
        initListeners();
    }

    /**
     * Adds the fragment to ui_container on a fresh start. A recreated activity keeps the fragment
     * the fragment manager restored there, and gets it back in place of the new one.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T addOrRestoreFragment(T fragment) {
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.ui_container);
        // isInstance also accepts subclasses of the passed fragment's class, and it is false when
        // restored is null.
        if (fragment.getClass().isInstance(restored)) {
            return (T) restored;
        }
        // A fragment of another class already in ui_container is left in place; nothing is added
        // and the passed fragment is returned unattached.
        if (restored == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
        }
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApplication.getAppComponent().watch(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button goes through onBackPressed, so it follows the same fragment-first and
            // back-stack rules as the system back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tracked) {
            AnalyticsUtils.onPageEnd(this, this.getClass().getSimpleName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens that host fragments leave page tracking to them, since BaseFragment reports its
        // own page start and end.
        if (getSupportFragmentManager().getFragments().isEmpty()) {
            tracked = true;
            AnalyticsUtils.onPageStart(this, this.getClass().getSimpleName());
        }
        // The callback runs on any resume after the session becomes logged in, not only the one
        // that follows the login screen. It is then cleared so it runs once.
        if (pendingLoginCallback != null && session.isLoggedIn()) {
            pendingLoginCallback.onLoggedIn();
            pendingLoginCallback = null;
        }
    }
}
