// Stand-in for the umeng share / social sign-in entry point (com.umeng.socialize.UMShareAPI), which no
// registry serves. No platform app is installed here unless a test adds it to `installed`; a sign-in
// completes on the main thread with a user of the stand-in's own for the platform asked, whose avatar
// is a picture on the app's server (setting novel.server).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import app.util.ConfigStore;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    /** Platforms whose app counts as installed (test setting). */
    public static final Set<SHARE_MEDIA> installed = EnumSet.noneOf(SHARE_MEDIA.class);
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null)
            instance = new UMShareAPI();
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return installed.contains(platform);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 2, userOf(platform));
            }
        });
    }

    /** The stand-in's user on each platform, under the keys the app reads. */
    private static Map<String, String> userOf(SHARE_MEDIA platform) {
        String p = platform.name().toLowerCase();
        Map<String, String> m = new HashMap<>();
        m.put("id", p + "_uid_1");
        m.put("openid", p + "_openid_1");
        m.put("unionid", p + "_unionid_1");
        m.put("screen_name", p + " user");
        m.put("profile_image_url", ConfigStore.getConfig("novel.server") + "images/" + p + "_avatar.png");
        m.put("gender", "1");
        m.put("access_token", p + "_access_token_1");
        return m;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
