/*
 * Returns an identifier for the device: the telephony device id when it can be read, otherwise the
 * system's ANDROID_ID, and an empty string if neither is available.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torrizo.ark.base.BaseApp;

public class DeviceUtil {

    /**
     * The phone's device id; where the system withholds it (no permission, API 29+), ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        Context context = BaseApp.appContext;
        String id = null;
        // getDeviceId can throw, for example a SecurityException without phone-state permission.
        // The exception is swallowed so the ANDROID_ID fallback still runs.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) id = tm.getDeviceId();
        } catch (Exception ignore) {
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The result is never null, so callers can use it directly.
        return id == null ? "" : id;
    }
}
