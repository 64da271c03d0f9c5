package com.torteto.novel.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torteto.novel.R;
import com.torrizo.ark.ui.PullWebViewFragment;

import app.util.ToastUtils;

/**
 * 包含标题栏的WebView
 */
public abstract class BaseWebFragment extends PullWebViewFragment {

    protected RelativeLayout titleBar;
    protected ImageView backButton;
    protected TextView titleText;
    protected ImageView rightButton;

    /**
     * Needs the four title-bar views in the inflated layout. The getters are read only once here,
     * so later changes to their answers do not update the bar.
     */
    private void initTitleBar(View view) {
        titleBar = (RelativeLayout) view.findViewById(R.id.base_titleBar);
        backButton = (ImageView) view.findViewById(R.id.back_button);
        titleText = (TextView) view.findViewById(R.id.title_text);
        rightButton = (ImageView) view.findViewById(R.id.right_button);
        rightButton.setVisibility(isRightButtonVisible() ? View.VISIBLE : View.GONE);
        if (isRightButtonVisible()) {
            rightButton.setImageResource(getRightButtonIconRes());
        }
        titleBar.setVisibility(isTitleBarVisible() ? View.VISIBLE : View.GONE);
        titleText.setText(getTitleText());
        backButton.setVisibility(isBackButtonVisible() ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });
    }

    public boolean isBackButtonVisible() {
        return false;
    }

    /**
     * Does nothing by default, so the back button has no effect unless a subclass overrides this.
     */
    public void onBackClick() {
    }

    public String getTitleText() {
        return "";
    }

    public boolean isTitleBarVisible() {
        return false;
    }

    public int getRightButtonIconRes() {
        return 0;
    }

    public boolean isRightButtonVisible() {
        return false;
    }

    public void onRightButtonClick() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshInterval(Integer.MAX_VALUE);
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        initTitleBar(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_title;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // A true result means the URL was handled here; false, for any other or empty URL, leaves
        // it to the caller.
        if (!TextUtils.isEmpty(url) && url.startsWith("novel://")) {
            onNovelUrl(url);
        } else if (!TextUtils.isEmpty(url) && url.startsWith("weixin://wap/pay?")) { // 微信支付
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(R.string.wechat_uninstall_tips);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 处理遇到 novel scheme
     */
    public abstract void onNovelUrl(String url);
}
