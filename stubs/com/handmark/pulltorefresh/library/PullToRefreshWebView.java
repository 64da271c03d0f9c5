// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshWebView (Android-PullToRefresh 2.1.x
// fork; no registry serves it): the pull view of the web page layouts, wrapping a WebView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torrizo.ark.R;

import app.util.ScrollHelper;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	/**
	 * Unlike the library's constructor, which sets a refresh listener that reloads the page and a
	 * WebChromeClient that ends the refresh at full progress, this one sets neither.
	 */
	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		final WebView webView = new WebView(context, attrs) {
			@Override
			protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
					int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
				final boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
						scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
				ScrollHelper.moveByWithOffset(PullToRefreshWebView.this, deltaX, scrollX, deltaY, scrollY,
						PullToRefreshWebView.this.getScrollRange(), isTouchEvent);
				return result;
			}
		};
		webView.setId(R.id.webview);
		return webView;
	}

	private int getScrollRange() {
		final WebView webView = getRefreshableView();
		return Math.max(0, (int) Math.floor(webView.getContentHeight() * webView.getScale())
				- (webView.getHeight() - webView.getPaddingTop() - webView.getPaddingBottom()));
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return getRefreshableView().getScrollY() >= getScrollRange();
	}
}
