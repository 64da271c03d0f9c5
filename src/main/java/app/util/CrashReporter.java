/*
 * Handles uncaught exceptions by appending the stack trace to a crash log on external storage,
 * then handing the thread and throwable to the handler passed to the constructor, if there is one.
 */
package app.util;

import android.os.Environment;
import android.os.Looper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 处理程序异常（Exception）的情况。
 */
public class CrashReporter implements java.lang.Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler nextHandler;

    public CrashReporter(Thread.UncaughtExceptionHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        if (ex == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String content = sw.toString();
        // A read-only mount is skipped, and a failed write is ignored so forwarding still happens.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                FileLogger.appendLog("/exampleco/reader/logs", "uncaught_exception.txt", content);
            } catch (IOException ignore) {

            }
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (nextHandler != null) {
                    nextHandler.uncaughtException(thread, ex);
                }
            }
        };
        // On the main looper's thread the next handler runs on a new thread; on any other thread
        // it runs inline.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            Thread nextGuy = new Thread(runnable);
            nextGuy.start();
        } else {
            runnable.run();
        }
    }
}
