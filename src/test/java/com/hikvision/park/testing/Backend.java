/*
 * Connects the app under Robolectric to an in-process MSP server and offers the helpers the job
 * tests share. start() lazily creates the server once per class loader, resets it to its seed and
 * clears the process-wide statics that would carry over between tests: UserSession,
 * LocationHelper's fix and ButterKnife's tap flag. It then empties the session and points it at
 * the server's URL. await(), result() and error() run an Rx observable to its end by pumping the
 * main looper. waitUntil() does the same for any condition. texts() reads what a window shows, and
 * login() stores a seed user's session.
 */
package com.hikvision.park.testing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.api.CloudApi;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.LoginInfo;
import com.hikvision.park.common.helper.UserSession;
import com.hikvision.park.common.third.map.LocationHelper;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import msp.MspServer;
import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * Test support: the backend replacement for the app under Robolectric. ApiServiceFactory keeps
 * one Retrofit per class loader, so one backend runs per class loader (a Robolectric sandbox) and
 * every test reuses it: call start() in @Before. It resets the backend to its seed, ends any
 * session and points the app at the backend through the session's debug URL, as
 * GlobalApplication does with the DEBUG_MSP_URL setting.
 */
public final class Backend {

    /** The seed users' password, as typed (the app sends its MD5). */
    public static final String SEED_PASSWORD = "park1234";
    /**
     * The value the server's seed holds for the seed users' password and that login() sends.
     */
    public static final String SEED_PASSWORD_MD5 = "50cefeaaf88029826425601141477a16";

    /**
     * Created on the first start() and reused by every later test in the same class loader;
     * start() resets its state rather than replacing it.
     */
    private static MspServer server;

    private Backend() {
    }

    /**
     * Synchronized so that two callers cannot both see null and start two servers.
     */
    public static synchronized MspServer start() {
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port; url() then reports the address
                // actually bound.
                server = new MspServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.reset();
        forgetUserSession();
        forgetLocation();
        enableTaps();
        SessionCache session = SessionCache.getInstance(context());
        // The debug URL is set after the clear, so whatever the clear removes, the session ends up
        // pointed at this server.
        session.clear();
        session.setDebugMspUrl(server.url());
        return server;
    }

    /**
     * UserSession keeps the context of its first caller for the process; a sandbox outlives its
     * tests' applications, so each test binds it again to its own (whose settings the app writes).
     */
    private static void forgetUserSession() {
        // Nulling the singleton makes the next getInstance() call create it again with the current
        // test's context.
        setStatic(UserSession.class, "instance", null);
    }

    /**
     * LocationHelper keeps the last good fix for the process; each test starts, as an app does,
     * with none.
     */
    private static void forgetLocation() {
        setStatic(LocationHelper.class, "locationClient", null);
        setStatic(LocationHelper.class, "lastLatLng", null);
        setStatic(LocationHelper.class, "address", null);
    }

    /**
     * ButterKnife takes one tap a frame through a static flag, raised again on the next frame; a
     * test that ended on a tap leaves it down, and the next test's first tap would be dropped.
     */
    private static void enableTaps() {
        // Passing true sets the boolean flag through reflection, which unboxes it for a primitive
        // field.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Sets a class's private static field, what the app keeps for the process, between tests. */
    public static void setStatic(Class<?> type, String name, Object value) {
        // Works only on static fields, since the receiver passed is null. A missing or renamed
        // field surfaces as an IllegalStateException, so the test fails loudly instead of keeping
        // stale state.
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MspServer server() {
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static CloudApi api() {
        return CloudApi.createRetrofit(context());
    }

    /**
     * Subscribes and runs the main looper until the observable ends (results are delivered on
     * the main thread), at most ten seconds.
     */
    public static <T> TestSubscriber<T> await(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        // A timeout does not fail here; the caller's asserts on the subscriber catch an observable
        // that never ended.
        long deadline = System.currentTimeMillis() + 10000;
        while (subscriber.getCompletions() == 0 && subscriber.getOnErrorEvents().isEmpty()
                && System.currentTimeMillis() < deadline) {
            // Each pass runs whatever the network threads have posted to the main thread, then
            // sleeps 5 ms so those threads can make progress.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle after the terminal event runs any work that event posted, such as UI
        // updates.
        ShadowLooper.idleMainLooper();
        return subscriber;
    }

    /**
     * Runs the main looper until the condition holds (answers from the backend arrive on OkHttp's
     * threads and are handed to the main thread), at most ten seconds; fails if it never holds.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // The looper is idled before each check, so a condition that becomes true through
                // posted work is seen without an extra sleep.
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked only after the condition, so a condition that holds on
                // the last pass still passes.
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("condition not reached in 10 s");
                }
                Thread.sleep(5);
            }
        } catch (AssertionError e) {
            // Assertion failures, including ones thrown inside the condition, pass through
            // unwrapped. Other exceptions, such as an interrupt, become IllegalStateException.
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts the activity's window shows now: visible TextViews (and buttons), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Anything not VISIBLE, whether INVISIBLE or GONE, is skipped together with all of its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so an empty label adds no entry. Buttons count because they
        // are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The single item the observable gave; fails with its error if it failed. */
    public static <T> T result(Observable<T> observable) {
        TestSubscriber<T> subscriber = await(observable);
        subscriber.assertNoErrors();
        // Exactly one item is required, so a call that emits nothing or several items fails here.
        subscriber.assertValueCount(1);
        return subscriber.getOnNextEvents().get(0);
    }

    /** The error the observable ended with. */
    public static Throwable error(Observable<?> observable) {
        TestSubscriber<?> subscriber = await(observable);
        // Any Throwable passes; the caller inspects the returned error for its kind.
        subscriber.assertError(Throwable.class);
        return subscriber.getOnErrorEvents().get(0);
    }

    /**
     * Logs a seed user in with the seed password and keeps the session, as the login screen
     * does.
     */
    public static LoginInfo login(String phone) {
        LoginInfo loginInfo = result(api().passwordLogin(phone, SEED_PASSWORD_MD5, 1, "", 1, "test-device", "test"));
        // These user info fields are filled in before saving, so the stored session carries the
        // password hash and these type values along with the server's answer.
        loginInfo.getUserInfo().setPassword(SEED_PASSWORD_MD5);
        loginInfo.getUserInfo().setPasswordType(1);
        loginInfo.getUserInfo().setUserType(1);
        SessionCache.getInstance(context()).saveLoginInfo(loginInfo);
        return loginInfo;
    }
}
