/*
 * Holds the application context, set in onCreate, and a handler on the main looper so any thread
 * can post work to the main thread, at once or after a delay.
 */
package com.torrizo.ark.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Application base: the application context and a main-thread handler.
 */
public class BaseApp extends Application {

    public static Context appContext;

    public static Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext stays null until this runs.
        appContext = getApplicationContext();
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
