/*
 * Reads facts about the running app from the package manager, using the context held by BaseApp.
 * The version name comes from the package info, and the meta-data value comes from the application
 * info loaded with GET_META_DATA.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torrizo.ark.base.BaseApp;

public class AppInfoUtils {

    public static String getVersionName() {
        Context context = BaseApp.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package name should always resolve, so this empty fallback is only
            // defensive.
            return "";
        }
    }

    /**
     * A &lt;meta-data&gt; value of the application in the manifest, or def when absent.
     */
    public static String getMetaData(String key, String def) {
        Context context = BaseApp.appContext;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A key declared with no value counts as absent and also yields def.
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Manifest values are stored typed, so a numeric value such as 10 arrives as an
                // Integer and String.valueOf turns it into "10".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return def;
    }
}
