/*
 * Runs the app headlessly to look at its first screens. main hands this class to JUnit so that
 * Robolectric sets up the Android environment. start() then launches the splash and advances
 * device time and real time together until the splash finishes. It then launches each screen the
 * splash started and prints the texts each one shows. The process exits with 0 only when the run
 * succeeds, after printing the trace of every failure.
 */
package com.hikvision.park.splash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.hikvision.park.testing.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogManager;

/**
 * The README's start command (not a test: its name keeps it out of `mvn test`). Robolectric is
 * the host: this starts the backend replacement on loopback, launches SplashActivity in the app's
 * own Application with the permissions granted, runs the main looper until the splash starts the
 * next screens, launches each screen it started, in its order, and prints what each one shows.
 * It acts for the host only: it taps nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // as the build's tests run it: Robolectric instruments the plain android-all jar
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // quiet: no HTTP log lines between the screens
        LogManager.getLogManager().reset();
        // Running through JUnitCore gives RobolectricTestRunner the chance to set up the
        // environment; calling start() directly would not.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        System.out.println("Backend replacement serving " + Backend.start().url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // At most 500 steps of 20 ms, which is 10 s of device time, stopping as soon as the splash
        // finishes.
        for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
            run(20);
        }
        List<Intent> started = new ArrayList<>();
        // Started intents come back newest first; adding each at the front restores the order the
        // splash started them in.
        for (Intent intent; (intent = shadowOf(splash).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        for (Intent intent : started) {
            Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            // Gives each screen 1.5 s to load its data before its texts are printed.
            run(1500);
            print(activity);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name its component, since the class is loaded from that name.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time, in steps, as the device's clock passes. */
    private static void run(int millis) throws InterruptedException {
        for (int passed = 0; passed < millis; passed += 20) {
            // Advances device time and sleeps the same real time, so work on real threads, such as
            // HTTP calls, keeps pace with the looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void print(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + " shows: " + Backend.texts(activity));
    }
}
