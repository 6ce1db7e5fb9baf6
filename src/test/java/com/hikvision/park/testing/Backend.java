package com.hikvision.park.testing;

import android.content.Context;

import com.cloud.api.CloudApi;
import com.cloud.api.SessionCache;
import com.cloud.api.bean.LoginInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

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
    public static final String SEED_PASSWORD_MD5 = "506e0c433d8cc9ef13e841bdbb2366eb";

    private static MspServer server;

    private Backend() {
    }

    public static synchronized MspServer start() {
        if (server == null) {
            try {
                server = new MspServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.reset();
        SessionCache session = SessionCache.getInstance(context());
        session.clear();
        session.setDebugMspUrl(server.url());
        return server;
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
        long deadline = System.currentTimeMillis() + 10000;
        while (subscriber.getCompletions() == 0 && subscriber.getOnErrorEvents().isEmpty()
                && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        return subscriber;
    }

    /** The single item the observable gave; fails with its error if it failed. */
    public static <T> T result(Observable<T> observable) {
        TestSubscriber<T> subscriber = await(observable);
        subscriber.assertNoErrors();
        subscriber.assertValueCount(1);
        return subscriber.getOnNextEvents().get(0);
    }

    /** The error the observable ended with. */
    public static Throwable error(Observable<?> observable) {
        TestSubscriber<?> subscriber = await(observable);
        subscriber.assertError(Throwable.class);
        return subscriber.getOnErrorEvents().get(0);
    }

    /**
     * Logs a seed user in with the seed password and keeps the session, as the login screen
     * does.
     */
    public static LoginInfo login(String phone) {
        LoginInfo loginInfo = result(api().passwordLogin(phone, SEED_PASSWORD_MD5, 1, "", 1, "test-device", "test"));
        loginInfo.getUserInfo().setPassword(SEED_PASSWORD_MD5);
        loginInfo.getUserInfo().setPasswordType(1);
        loginInfo.getUserInfo().setUserType(1);
        SessionCache.getInstance(context()).saveLoginInfo(loginInfo);
        return loginInfo;
    }
}
