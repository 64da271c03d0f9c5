/*
 * Keeps reader preferences in one private SharedPreferences file behind a lazily created
 * singleton. Each getter supplies a default when its key is absent. Each setter writes a single
 * key with apply, which saves in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrizo.ark.base.BaseApp;

/**
 * 阅读设置：亮度、字号（px）、背景序号、翻页模式，保存在 SharedPreferences 中。
 */
public class ReadSettings {
    private static final String FILE_NAME = "read_settings";
    private static final String KEY_BRIGHTNESS = "read_brightness";
    private static final String KEY_TEXT_SIZE = "read_text_size";
    private static final String KEY_BG = "read_bg";
    private static final String KEY_MODE = "read_mode";
    private static final String KEY_FULL_SCREEN = "read_full_screen";

    private static ReadSettings instance;
    private SharedPreferences prefs;

    private ReadSettings() {
        // Uses the application context, so the singleton holds no activity.
        prefs = BaseApp.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized stops concurrent first calls from creating two instances.
     */
    public static synchronized ReadSettings getInstance() {
        if (instance == null) {
            instance = new ReadSettings();
        }
        return instance;
    }

    //未设置过亮度时为 -1，此时使用系统亮度
    public int getReadBrightness() {
        return prefs.getInt(KEY_BRIGHTNESS, -1);
    }

    public void setReadBrightness(int brightness) {
        prefs.edit().putInt(KEY_BRIGHTNESS, brightness).apply();
    }

    public int getReadTextSize() {
        // The default is 16 dp converted to pixels for the current screen density, so stored sizes
        // are in pixels.
        return prefs.getInt(KEY_TEXT_SIZE, DensityUtils.dp2px(16));
    }

    public void setReadTextSize(int textSize) {
        prefs.edit().putInt(KEY_TEXT_SIZE, textSize).apply();
    }

    public int getReadBg() {
        // The background index and the page mode both default to 0 when never set.
        return prefs.getInt(KEY_BG, 0);
    }

    public void setReadBg(int bg) {
        prefs.edit().putInt(KEY_BG, bg).apply();
    }

    public int getReadMode() {
        return prefs.getInt(KEY_MODE, 0);
    }

    public void setReadMode(int mode) {
        prefs.edit().putInt(KEY_MODE, mode).apply();
    }

    public boolean isFullScreen() {
        // Full screen defaults to off; this class only reads this key.
        return prefs.getBoolean(KEY_FULL_SCREEN, false);
    }
}
