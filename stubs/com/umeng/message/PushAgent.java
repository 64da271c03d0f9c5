// Stand-in for the umeng push SDK (com.umeng.message.PushAgent), which no registry serves.
// Plain stand-in: no push service behind it; it takes the calls the app makes, and hands a notice
// that a test "taps" (clickNotification) to the click handler the app registered.
package com.umeng.message;

import android.content.Context;

import java.util.Map;

public class PushAgent {
    private static final PushAgent instance = new PushAgent();
    private Context context;
    private NotificationClickHandler clickHandler;

    /** Gets a tapped notice's extra fields. */
    public interface NotificationClickHandler {
        void dealWithCustomAction(Context context, Map<String, String> extra);
    }

    public static PushAgent getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void onAppStart() {
    }

    public void addAlias(String alias, String type) {
    }

    public void deleteAlias(String alias, String type) {
    }

    public void setNotificationClickHandler(NotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** The user taps a notice carrying these extra fields. */
    public void clickNotification(Map<String, String> extra) {
        if (clickHandler != null) clickHandler.dealWithCustomAction(context, extra);
    }
}
