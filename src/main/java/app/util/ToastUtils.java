package app.util;

import android.widget.Toast;

import com.torrizo.ark.base.BaseApp;

/**
 * Short toasts from a string or a string resource.
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(BaseApp.appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(BaseApp.appContext, resId, Toast.LENGTH_SHORT).show();
    }
}
