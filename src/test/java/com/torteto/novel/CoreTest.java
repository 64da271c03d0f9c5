/*
 * Two start-up checks. With no active network, the launcher screen goes straight to login and
 * finishes. An uncaught exception on a worker thread is written to a log file on external storage,
 * then passed to the handler that was installed before the app started. The handler is set in
 * @BeforeClass so it is already in place when each test's application starts and the crash
 * reporter takes it over.
 */
package com.torteto.novel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.torteto.novel.activity.LoginActivity;
import com.torteto.novel.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.util.CrashReporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting without a network, and the crash log. */
public class CoreTest extends AppTestBase {

    /** The handler the system had before the app started, which the crash reporter hands on to. */
    private static final List<Throwable> handedOn = new ArrayList<>();

    @BeforeClass
    public static void systemHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
    }

    @Test
    public void withoutNetworkSplashOpensLoginAtOnce() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Read straight after launch with no looper run, so the login screen must be started
        // synchronously during setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void uncaughtExceptionIsLoggedAndHandedOn() throws Exception {
        // Mounted storage is set so the reporter has somewhere to write its log.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeException crash = new IllegalStateException("crash in worker");
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        // join returns only after the thread's uncaught-exception handler has run, so the log and
        // the list are filled by now.
        worker.join();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        File log = new File(Environment.getExternalStorageDirectory(), "exampleco/reader/logs/uncaught_exception.txt");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("java.lang.IllegalStateException: crash in worker"));
        // The stack trace is expected in the log, so the log names the throwing class and not only
        // the message.
        assertTrue(text, text.contains("CoreTest"));
        // Exactly one crash reached the previous handler, and it is the very object thrown.
        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
    }
}
