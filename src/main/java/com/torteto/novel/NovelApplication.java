/*
 * Wires up the app at startup. onCreate installs a crash reporter that receives the previous
 * default handler, creates the share api and initialises the image loader. It then listens for
 * connectivity broadcasts and sets a handler for tapped push notifications. Each connectivity
 * change fans out twice: as a NetworkEvent on EventRegistry and to StateMonitor's observers.
 */
package com.torteto.novel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torrizo.ark.base.BaseApp;
import com.torteto.novel.event.NoticeEvent;
import com.torteto.novel.model.bean.LoginBean;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

import app.util.CrashReporter;
import app.util.EventBus;
import app.util.EventRegistry;
import app.util.NetworkEvent;
import app.util.NetworkUtils;
import app.util.StateMonitor;

/**
 * The application: logged-in user, share api, push aliases, crash log, image loader and the
 * connectivity changes (NetworkEvent, StateMonitor), tapped push notices (NoticeEvent).
 */
public class NovelApplication extends BaseApp {

    private static final String ALIAS_TYPE = "WEIBO";

    private static NovelApplication instance;

    /**
     * Starts as an empty bean rather than null, so screens such as the vote dialog can read ticket
     * counts before any login.
     */
    public static LoginBean loginBean = new LoginBean();
    public static UMShareAPI shareApi;
    /** WeChat api handed to WebPayLauncher; no WeChat SDK is on the class path. */
    public static Object wxApi;

    public static NovelApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The current default handler is read before it is replaced, so CrashReporter receives the
        // one that was in place.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(Thread.getDefaultUncaughtExceptionHandler()));
        shareApi = UMShareAPI.get(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Availability is recomputed here rather than read from the broadcast, and both
                // listeners get the same boolean.
                boolean connected = NetworkUtils.isNetworkAvailable(context);
                EventRegistry.getInstance().post(new NetworkEvent(connected));
                StateMonitor.notifyChanged(connected);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // 推送通知点击：交给首页处理
        PushAgent.getInstance(this).setNotificationClickHandler(new PushAgent.NotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, Map<String, String> extra) {
                // Map.get gives null for a missing key, so any absent extra becomes a null field
                // in the NoticeEvent.
                EventBus.getInstance().post(new NoticeEvent(extra.get("type"), extra.get("bid"), extra.get("link"), extra.get("title")));
            }
        });
    }

    /**
     * Aliases use the fixed type ALIAS_TYPE, so removeWeiboAlias must get the same uid to undo
     * this.
     */
    public void addWeiboAlias(String uid) {
        PushAgent.getInstance(this).addAlias(uid, ALIAS_TYPE);
    }

    public void removeWeiboAlias(String uid) {
        PushAgent.getInstance(this).deleteAlias(uid, ALIAS_TYPE);
    }
}
