// Stand-in for the umeng push SDK (com.umeng.message.PushAgent), which no registry serves.
// Plain stand-in: no push service behind it; it takes the calls the app makes and does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent instance = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    public void onAppStart() {
    }

    public void addAlias(String alias, String type) {
    }

    public void deleteAlias(String alias, String type) {
    }
}
