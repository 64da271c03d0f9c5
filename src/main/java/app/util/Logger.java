/*
 * Thin wrappers over android.util.Log that apply String.format only when arguments are given.
 */
package app.util;

import android.util.Log;

/**
 * android.util.Log with String.format arguments.
 */
public class Logger {
    private static final String TAG = "Novel";

    public static void info(String tag, String format, Object... args) {
        // With no arguments the message is logged as is, so a literal "%" in it is not parsed as a
        // format specifier.
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args));
    }

    /**
     * Uses the fixed default tag.
     */
    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
