/*
 * Changes the brightness of the reading screen's window only, through its LayoutParams, and
 * reports the screen density.
 */
package app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.WindowManager;

/**
 * 阅读页亮度：只改当前窗口，不改系统设置。
 */
public class BrightnessUtils {

    //brightness 为 0..100；小于 0 时恢复系统亮度
    public static void setWindowBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(brightness, 1) / 100f;
        activity.getWindow().setAttributes(lp);
    }

    public static float getDensity() {
        // These are the system resources, so the value reflects the device display and ignores any
        // per-app configuration.
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
