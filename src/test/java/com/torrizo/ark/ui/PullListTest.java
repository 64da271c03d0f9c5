/*
 * Drives the book comment screen's pull-to-refresh list against the app's server. It posts eight
 * comments, then checks the first page, the load at the end and a refresh. It also checks a book
 * with no comments, and an H5 page opened offline that retries on a tap. Comment screens are
 * opened from the home activity through IntentNavigator and launched as the system would.
 */
package com.torrizo.ark.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.torteto.novel.AppTestBase;
import com.torteto.novel.R;
import com.torteto.novel.activity.HomepageActivity;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.webActivity.H5WebActivity;
import com.torteto.novel.webFragment.WebPagesTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.util.BookRepository;
import app.util.IntentNavigator;
import app.util.SignUtils;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The pull-to-refresh list as the book's comment screen uses it. */
public class PullListTest extends AppTestBase {

    private static Activity comments(HomepageActivity home, String bookId) {
        IntentNavigator.openComments(home, bookId, "c");
        return launch(nextStarted(home));
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_view)).getRefreshableView();
    }

    @Test
    public void listLoadsPullsReplacesAndLoadsTheNextPageAtTheEnd() {
        login("13800000001", "123456");
        String token = NovelApplication.loginBean.getToken();
        // Eight new comments on book 1. With those already on the server, the list is expected to
        // reach eleven rows over two pages.
        for (int i = 0; i < 8; i++) {
            call(BookRepository.getInstance().addComment(token, "1", "c" + i, SignUtils.sign(token, "1", "c" + i)));
        }
        HomepageActivity home = WebPagesTest.home();
        Activity a = comments(home, "1");
        waitUntil("first page", () -> list(a).getCount() == 10);
        // Runs the looper another half second so a duplicate first-page request would show in the
        // call count.
        await(500, () -> false);
        assertEquals("the first show loads page 1 once", 1, StubServer.calls("book/comments"));

        PullToRefreshListView pull = a.findViewById(R.id.pull_view);
        // Reports rows 0 to 9 of 10 as visible and then an idle scroll, which is expected to start
        // the next page's load.
        pull.onScroll(list(a), 0, 10, 10);
        pull.onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("next page", () -> list(a).getCount() == 11);
        waitUntil("refresh ended", () -> !pull.isRefreshing());

        pull.setRefreshing();
        // A refresh reloads page one and replaces the list, so the count drops back from 11 to 10.
        waitUntil("pull replaces", () -> list(a).getCount() == 10 && !pull.isRefreshing());
    }

    @Test
    public void emptyListShowsTheEmptyLayout() {
        HomepageActivity home = WebPagesTest.home();
        Activity a = comments(home, "3");
        View empty = a.findViewById(R.id.empty);
        waitUntil("empty", () -> empty != null && empty.isShown());
    }

    @Test
    public void offlinePageShowsNoNetworkAndItsTapRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // No active network at launch, so the page must not start loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity page = launch(new Intent(RuntimeEnvironment.getApplication(), H5WebActivity.class)
                .putExtra("ads_page_url", "http://api.reader.example/a.html"));
        View noNetwork = page.findViewById(R.id.no_network);
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.pull_view)).getRefreshableView();
        waitUntil("no network", noNetwork::isShown);
        // While offline the URL was never handed to the WebView.
        assertNull(shadowOf(web).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // With the network back, the tap hides the notice and loads the page within the same call,
        // since nothing idles the looper before the checks.
        noNetwork.performClick();
        assertFalse(noNetwork.isShown());
        assertEquals("http://api.reader.example/a.html", shadowOf(web).getLastLoadedUrl());
    }
}
