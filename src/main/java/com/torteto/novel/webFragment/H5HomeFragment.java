package com.torteto.novel.webFragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torteto.novel.R;
import com.torteto.novel.fragment.BaseWebFragment;
import com.torteto.novel.helper.TabHelper;

import app.util.IntentNavigator;
import app.util.ListenerRegistry;
import app.util.StateListener;
import app.util.UrlParser;
import app.util.UrlRouter;

/**
 * 首页推荐 fragment
 */
public class H5HomeFragment extends BaseWebFragment implements StateListener{

    public static final String TAG = H5HomeFragment.class.getSimpleName();

    /**
     * Set only when the host activity implements ListenerRegistry; without it, tab reselection
     * does nothing here.
     */
    private ListenerRegistry fragmentHost;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ListenerRegistry) {
            this.fragmentHost = (ListenerRegistry) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragmentHost != null) {
            fragmentHost.addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragmentHost != null) {
            fragmentHost.removeListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refresh can only be pulled from the top of the page.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }

    @Override
    public String getDefaultUrl() {
        return "http://api.reader.example/index.php/cms/index/index.html?platform=android";
    }

    @Override
    public void onNovelUrl(String url) {
        // bookdesc 作品详情页
        String host = UrlParser.getHost(url);
        if ("bookdesc".equals(host)) {
            // 进入书籍详情页
            UrlRouter.openBookDetailFromUrl(getActivity(), url);
        } else if ("chapter".equals(host)) {
            // 进入章节阅读页面
            UrlRouter.openReaderFromUrl(getActivity(), url);
        } else if ("skip".equals(host)) {
            // skip:url={url}
            String str = url.substring("novel://".length());
            if (!TextUtils.isEmpty(str) && str.startsWith("skip:url=")) {
                str = str.substring("skip:url=".length());
                // Opens with an empty title and both flags true, unlike the search button, which
                // passes false for both.
                IntentNavigator.openH5Web(getActivity(), "", str, true, true);
            }
        }
    }

    @Override
    public void onStateChanged(int position, boolean reselected) {
        // Only a reselect of this tab's index refreshes, and never while a refresh is running or
        // the loading view is visible.
        if (reselected && position == TabHelper.TabEnum.RecommendTab.indexInTab()) {
            // 再次选中了当前tab
            if (!refreshView.isRefreshing()
                    && loadingView.getVisibility() != View.VISIBLE) {
                // 需要加载数据
                showRefreshing();
            }

        }
    }

    @Override
    public boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.tab_book_recommend);
    }


    @Override
    public boolean isRightButtonVisible() {
        return true;
    }

    @Override
    public int getRightButtonIconRes() {
        return R.drawable.x_icon_search;
    }

    @Override
    public void onRightButtonClick() {
        IntentNavigator.openH5Web(getActivity(), getString(R.string.search_tips),
                "http://api.reader.example/index.php/cms/search/index.html?platform=android", false, false);
    }
}
