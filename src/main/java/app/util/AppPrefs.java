/*
 * Reads and writes typed values in one private SharedPreferences file through static helpers.
 * Every call fetches the store again from BaseApp's context, so no instance has to be held or set
 * up first.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrizo.ark.base.BaseApp;

/**
 * App-wide preferences in one store.
 */
public class AppPrefs {
    private static final String FILE_NAME = "app_prefs";

    private static SharedPreferences prefs() {
        // MODE_PRIVATE keeps the file readable only by this app's user id.
        return BaseApp.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
