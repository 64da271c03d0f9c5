/*
 * Shows a web page in a pull-to-refresh WebView. Every refresh, whether full, pulled or load-more,
 * reloads currentUrl, which is taken from getDefaultUrl in onCreate and again in reload. The page
 * reaching 100% progress ends the refresh, shows the content and calls onPageLoaded. If the page
 * title looked like an error, the no-network view then replaces the content. After each page
 * finishes, injected JavaScript limits images to the view width.
 */
package com.torrizo.ark.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.torrizo.ark.R;
import com.torrizo.ark.base.BaseApp;

public abstract class PullWebViewFragment extends
        PullFragment<PullToRefreshWebView>
{
    private Handler handler = new Handler();
    /**
     * Set from the page title in onReceivedTitle and read when progress reaches 100. A title
     * arriving after completion only affects the next page.
     */
    private boolean hasError = false;
    private String currentUrl = "";

    public abstract String getDefaultUrl();

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initUrl();
    }

    // Shrinks page images to the view width
    private void resizeImages()
    {
        // A javascript: URL runs the script in the current page; this relies on JavaScript being
        // enabled in onViewCreated.
        refreshView.getRefreshableView()
                .loadUrl("javascript:(function(){"
                        + "var objList = document.getElementsByTagName('img'); "
                        + "for(var i=0;i<objList.length;i++)  " + "{"
                        + "var img = objList[i];    img.style.maxWidth = '100%';img.style.height='auto';"
                        + "}" + "})()");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final WebView webView = refreshView.getRefreshableView();
        final WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode loads the page zoomed out to fit the view
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                    final String url)
            {
                // Returning false lets the WebView load the URL itself, which is the default here.
                return PullWebViewFragment.this.shouldOverrideUrl(url);
            }

            @Override
            public void onPageFinished(final WebView view, final String url)
            {
                super.onPageFinished(view, url);
                resizeImages();
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void onReceivedTitle(final WebView view, final String title)
            {
                super.onReceivedTitle(view, title);
                // The title counts as an error if its lower-cased form contains "error" or it
                // contains the localized R.string.web_error text.
                if (!TextUtils.isEmpty(title)
                        && (title.toLowerCase().contains("error") || title
                                .contains(BaseApp.appContext
                                        .getString(R.string.web_error))))
                {
                    hasError = true;
                }
                else
                {
                    hasError = false;
                }
            }

            @Override
            public void onProgressChanged(final WebView view,
                    final int newProgress)
            {
                if (newProgress == 100)
                {
                    // Stamps the refresh time and closes the pull indicator. showNoNetwork runs
                    // after showContent, so an error page ends with the no-network view showing.
                    updateRefreshState(RefreshType.ReplaceAll);
                    showContent();
                    onPageLoaded();
                    if (hasError)
                    {
                        showNoNetwork();
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams)
            {
                onFileChooser(filePathCallback);
                // Returning true means this fragment takes over the callback, so onFileChooser
                // must always answer it.
                return true;
            }
        });
        handler.postAtFrontOfQueue(new Runnable()
        {

            @Override
            public void run()
            {
                PullWebViewFragment.this.refresh();
            }
        });
    }

    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // No chooser here: the request ends with no file, so later requests still arrive.
        filePathCallback.onReceiveValue(null);
    }

    @Override
    protected void loadData(final RefreshType refreshType)
    {
        // The refresh type is ignored; a load-more pull reloads the same page.
        loadUrl(currentUrl);
    }

    public void onPageLoaded()
    {
    }

    public void reload()
    {
        // Re-reads the default URL and loads it directly, with no network check or loading view.
        initUrl();
        loadUrl(currentUrl);
    }

    public boolean shouldOverrideUrl(final String url)
    {
        return false;
    }

    public void loadUrl(final String url)
    {
        refreshView.getRefreshableView().loadUrl(url);
    }

    protected void initUrl()
    {
        currentUrl = getDefaultUrl();
    }
}
