package app.util;

import android.widget.Toast;

import com.torrizo.ark.base.BaseApp;

/**
 * Short toasts from a string or a string resource (show, showRes and showToast are one function).
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(BaseApp.appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(BaseApp.appContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
