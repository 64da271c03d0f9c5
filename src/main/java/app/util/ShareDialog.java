/*
 * Bottom sheet offering share targets. Each click first passes through ShareInstallChecker for a
 * media constant. If the check passes, the click builds a share URL tagged with the user id and a
 * time stamp in seconds, hands everything to ShareHelper, and then notifies the listener. The
 * title is formatted once in the constructor, and the views and listeners are bound in onCreate.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torrizo.ark.base.BaseApp;

/**
 * @description: 分享对话框
 */

public class ShareDialog extends Dialog implements View.OnClickListener {

    private TextView qqTv;
    private TextView qqZoneTv;
    private TextView wxTv;
    private TextView circleTv;
    private TextView sinaTv;
    private TextView cancelTv;

    /**
     * These default to empty strings, and the constructor overwrites all four.
     */
    private String title = "";
    private String shareContent = "";
    private String shareLink = "";
    private String shareImage = "";

    private Activity activity;
    private OnShareListener shareListener;

    public ShareDialog(Activity activity, String title, String content, String link, String sharedImag, OnShareListener listener) {
        super(activity, R.style.ShareDialog);
        this.activity = activity;
        // The raw title is wrapped by the share_title_format resource at construction, so the
        // stored title already holds the formatted text.
        this.title = String.format(BaseApp.appContext.getString(R.string.share_title_format), title);
        this.shareContent = content;
        this.shareLink = link;
        this.shareImage = sharedImag;
        this.shareListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        setupWindow();
        initData();
        bindViews();
        bindListeners();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void initData() {

    }

    private void bindViews() {
        qqTv = (TextView) findViewById(R.id.share_qq_tv);
        qqZoneTv = (TextView) findViewById(R.id.share_qq_zone_tv);
        wxTv = (TextView) findViewById(R.id.share_wx_tv);
        circleTv = (TextView) findViewById(R.id.share_circle_tv);
        sinaTv = (TextView) findViewById(R.id.share_sina_tv);
        cancelTv = (TextView) findViewById(R.id.share_cancel_tv);
    }

    private void bindListeners() {
        qqTv.setOnClickListener(this);
        qqZoneTv.setOnClickListener(this);
        wxTv.setOnClickListener(this);
        circleTv.setOnClickListener(this);
        sinaTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_qq_tv:
                shareTo(SHARE_MEDIA.QQ, SHARE_MEDIA.QQ);
                break;
            case R.id.share_qq_zone_tv:
                // The zone target is checked against the QQ constant, so it passes the same check
                // as the QQ entry; every other target checks its own constant.
                shareTo(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ);
                break;
            case R.id.share_wx_tv:
                shareTo(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_circle_tv:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_sina_tv:
                shareTo(SHARE_MEDIA.SINA, SHARE_MEDIA.SINA);
                break;
            case R.id.share_cancel_tv:
                // Cancel just closes the dialog without notifying the listener.
                dismiss();
                break;
        }
    }

    private void shareTo(SHARE_MEDIA shareMedia, SHARE_MEDIA checkMedia) {
        // When the check fails, nothing is shared and the listener is not called.
        if (ShareInstallChecker.checkInstalled(activity, checkMedia)) {
            // Seconds, not milliseconds: 1234567 ms gives 1234.
            long time = System.currentTimeMillis() / 1000;
            // The query is appended with a leading question mark, so link /book/7 with uid 42 and
            // time 1234 gives /book/7?isshare=1&userid=42&time=1234.
            String url = shareLink + "?isshare=1&userid=" + NovelApplication.loginBean.getUid() + "&time=" + time;
            ShareHelper.share(activity, shareMedia, shareContent, shareImage, url, title);
            // Called right after share returns, with the same time stamp used in the URL.
            if (shareListener != null) {
                shareListener.onShared(shareMedia, time);
            }
        }
    }

    /**
     * Receives the media that was shared to, not the one that was checked, along with the seconds
     * value that was put in the URL.
     */
    public interface OnShareListener {
        void onShared(SHARE_MEDIA shareMedia, long time);
    }
}
