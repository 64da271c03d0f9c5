package com.torteto.novel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.BookRepository;
import app.util.BookStore;
import app.util.ReadSettings;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for each test and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() throws Exception {
        StubServer.start(0);
        System.setProperty("novel.server", StubServer.baseUrl());
        System.setProperty("novel.qq.me", StubServer.baseUrl() + "oauth2.0/me");
        // a phone has an ANDROID_ID; Robolectric's device starts without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // the app's stores live as long as its process; each test starts a new app, so they start anew too
        for (Class<?> store : new Class<?>[]{BookStore.class, ReadSettings.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The server's answer to a request made on this thread (no subscribeOn); a failure fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Single<T> request) {
        Object[] out = new Object[1];
        request.subscribe(new SingleObserver<T>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onSuccess(T t) { out[0] = t; }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
        });
        return (T) out[0];
    }

    /** Logs in through the server as the login screen does. */
    public static void login(String phone, String password) {
        NovelApplication.loginBean = call(BookRepository.getInstance().login(phone, password, "android")).getData();
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds or the time is up. */
    public static boolean await(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        if (!await(10000, condition)) fail("timed out waiting for " + what);
    }

    /** The next activity that the activity starts within the time, or null; the system's own screens are passed over. */
    public static Intent awaitStarted(Activity activity, long millis) {
        final Intent[] next = new Intent[1];
        await(millis, () -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            if (next[0] != null && next[0].getComponent() == null) next[0] = null;
            return next[0] != null;
        });
        return next[0];
    }

    public static Intent nextStarted(Activity activity) {
        Intent next = awaitStarted(activity, 10000);
        if (next == null) fail("no activity started from " + activity.getClass().getSimpleName());
        return next;
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of every shown TextView of the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
