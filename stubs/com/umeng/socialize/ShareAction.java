// Stand-in for the umeng share request (com.umeng.socialize.ShareAction), which no registry serves.
// share() reports to the callback on the main thread: success, or cancel when a test sets `cancel`.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    /** Test setting: true makes share() report a cancel instead of success. */
    public static boolean cancel;
    /** The last action shared, for tests to read. */
    public static ShareAction lastShared;

    public String text, targetUrl, title;
    public UMImage media;
    public SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        lastShared = this;
        final boolean cancelled = cancel;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null)
                    return;
                if (cancelled)
                    callback.onCancel(platform);
                else
                    callback.onResult(platform);
            }
        });
    }
}
