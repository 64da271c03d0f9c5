package com.torteto.novel.webFragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torteto.novel.AppTestBase;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.activity.BookDetailActivity;
import com.torteto.novel.activity.HomepageActivity;
import com.torteto.novel.activity.LoginActivity;
import com.torteto.novel.activity.SplashActivity;
import com.torteto.novel.event.BalanceEvent;
import com.torteto.novel.fragment.BaseWebFragment;
import com.torteto.novel.webActivity.H5PayActivity;
import com.torteto.novel.webActivity.H5WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.EventBus;
import app.util.IntentNavigator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The server's web pages as the app hosts them: the H5 tabs, the links the pages send, the in-app page and the pay page. */
public class WebPagesTest extends AppTestBase {

    /** Starts the app as a user does and returns the home screen. */
    public static HomepageActivity home() {
        Activity screen = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Follows one started screen after another until the home screen is reached. A screen that
        // asked for permissions is granted them before the next screen is launched.
        while (!(screen instanceof HomepageActivity)) {
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // The results array is all zeros, which is PackageManager.PERMISSION_GRANTED, so
                // the screen sees every requested permission as granted and the splash flow goes
                // on.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            screen = launch(nextStarted(screen));
        }
        return (HomepageActivity) screen;
    }

    /**
     * Finds the view showing exactly this text, then climbs to its first clickable ancestor, since
     * a tab's label need not be the view that takes the click. If no view shows the text, find
     * gives null and the call throws.
     */
    static void tapText(View root, String text) {
        View found = find(root, text);
        while (!found.isClickable()) found = (View) found.getParent();
        found.performClick();
        // The condition is never true, so this only leaves a fixed span of 300 for work queued by
        // the click before the caller asserts.
        await(300, () -> false);
    }

    /**
     * Depth first, a parent before its children and children in index order, so the first match in
     * that order wins. Gives null when no TextView's text equals the argument.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static WebView web(BaseWebFragment f) {
        // The fragment's WebView is the refreshable view inside its pull-to-refresh view; the cast
        // holds only while that view wraps a WebView.
        return (WebView) f.refreshView.getRefreshableView();
    }

    /** A link the page sends, through the WebView's own client. */
    static boolean link(BaseWebFragment f, String url) {
        // Calls the client the fragment installed, the way a navigation from the page would. True
        // means the app handled the URL itself; false means the WebView loads it, as the plain
        // http link in pageLinksOpenTheirScreens shows.
        boolean caught = shadowOf(web(f)).getWebViewClient().shouldOverrideUrlLoading(web(f), url);
        await(300, () -> false);
        return caught;
    }

    static H5WebActivity page(Activity from, String title, String url) {
        // Opens the page through the same IntentNavigator call the app uses, then launches the
        // intent it started so the activity and its fragment exist.
        IntentNavigator.openH5Web(from, title, url, false, true);
        return launch(nextStarted(from));
    }

    static H5WebFragment fragment(Activity a) {
        // Looked up by container id, not by tag; the cast expects an H5WebFragment in
        // R.id.h5_web_container.
        return (H5WebFragment) a.getFragmentManager().findFragmentById(R.id.h5_web_container);
    }

    /**
     * Checks the URL the My tab loads, with the current login's token as its last parameter. Then
     * checks the library tab's URL and that tapping that tab again reloads it. Finally, the
     * library's right button must open search as an H5WebActivity, with the URL in the
     * ads_page_url extra.
     */
    @Test
    public void webTabsLoadTheirPagesRefreshOnReselectAndSearch() {
        HomepageActivity home = home();
        tapText(home.findViewById(R.id.custom_bar), home.getString(R.string.tab_my));
        BaseWebFragment my = (BaseWebFragment) home.getFragmentManager().findFragmentByTag("MyTab");
        String myUrl = shadowOf(web(my)).getLastLoadedUrl();
        // Only the start, the path with platform and version, and the trailing token are checked;
        // the version value itself is not.
        assertTrue(myUrl, myUrl.startsWith("https://") && myUrl.contains("cms/user/index.html?platform=android&version=")
                && myUrl.endsWith("&token=" + NovelApplication.loginBean.getToken()));

        tapText(home.findViewById(R.id.custom_bar), home.getString(R.string.tab_book_library));
        BaseWebFragment library = (BaseWebFragment) home.getFragmentManager().findFragmentByTag("BookLibrary");
        assertTrue(shadowOf(web(library)).getLastLoadedUrl().endsWith("cms/index/booklibrary.html?platform=android"));
        // Moving the page to about:blank first makes the next assertion prove a reload; otherwise
        // the last loaded URL would already match.
        web(library).loadUrl("about:blank");
        tapText(home.findViewById(R.id.custom_bar), home.getString(R.string.tab_book_library));
        assertTrue(shadowOf(web(library)).getLastLoadedUrl().endsWith("cms/index/booklibrary.html?platform=android"));

        library.getView().findViewById(R.id.right_button).performClick();
        Intent search = nextStarted(home);
        assertEquals(H5WebActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("ads_page_url").contains("cms/search/index.html"));
    }

    /**
     * Covers an in-app page: its title shows, and a BalanceEvent reloads its URL. A phoneRegister
     * link sent from a page it opened ends with both pages finishing, through result code 141. Its
     * back button finishes it.
     */
    @Test
    public void inAppPageShowsTitleGoesBackReloadsOnBalanceAndClosesOnResult141() {
        HomepageActivity home = home();
        H5WebActivity page = page(home, "活动", "http://api.reader.example/act.html");
        assertTrue(texts(page).contains("活动"));
        H5WebFragment f = fragment(page);
        assertEquals("http://api.reader.example/act.html", shadowOf(web(f)).getLastLoadedUrl());

        // about:blank first, so waitUntil can pass only if the BalanceEvent made the fragment load
        // the page's URL again; the event may be handled later, hence a wait rather than a direct
        // check.
        web(f).loadUrl("about:blank");
        EventBus.getInstance().post(new BalanceEvent());
        waitUntil("reload", () -> "http://api.reader.example/act.html".equals(shadowOf(web(f)).getLastLoadedUrl()));

        // a page opened from this one that registers by phone closes both
        assertTrue(link(f, "novel://skip:url=http://api.reader.example/reg.html"));
        Intent opened = nextStarted(page);
        H5WebActivity reg = launch(opened);
        // The userInfo value is JSON with uid and token. Handling it must finish reg with result
        // 141.
        assertTrue(link(fragment(reg), "novel://phoneRegister:userInfo={\"uid\":\"1002\",\"token\":\"tk\"}"));
        assertTrue(reg.isFinishing());
        assertEquals(141, shadowOf(reg).getResultCode());
        // Robolectric does not deliver the result on its own, so reg's result is handed to the
        // opener here. receiveResult matches it to the intent page started, and receiving 141 must
        // finish page too.
        shadowOf(page).receiveResult(opened, 141, null);
        assertTrue(page.isFinishing());

        H5WebActivity other = page(home, "t", "http://api.reader.example/b.html");
        other.findViewById(R.id.back_button).performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * Each custom link is checked against the screen or state it should produce. Links missing
     * their value must start nothing. WeChat links must not crash when no app can take them. A
     * plain http link is left to the WebView.
     */
    @Test
    public void pageLinksOpenTheirScreens() {
        HomepageActivity home = home();
        H5WebFragment f = fragment(page(home, "t", "http://api.reader.example/a.html"));
        Activity a = f.getActivity();

        assertTrue(link(f, "novel://bookdesc?bookid=1&comefrom=h5"));
        Intent detail = nextStarted(a);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(link(f, "novel://chapter?bookid=1&idx=2"));
        // The default of -9 makes a missing extra fail instead of matching.
        assertEquals(2, nextStarted(a).getIntExtra("book_skip_to_chapter", -9));
        // The title is percent-encoded in the link and must arrive decoded in ads_page_title,
        // while url stops at the & before title.
        assertTrue(link(f, "novel://skip:url=http://api.reader.example/c.html&title=%E7%AD%BE"));
        Intent skip = nextStarted(a);
        assertEquals("http://api.reader.example/c.html", skip.getStringExtra("ads_page_url"));
        assertEquals("签", skip.getStringExtra("ads_page_title"));

        // without their value these links do nothing
        assertTrue(link(f, "novel://bookdesc?comefrom=h5"));
        assertTrue(link(f, "novel://skip:url="));
        // Both links above still returned true, yet nothing may be started within 500.
        assertNull(awaitStarted(a, 500));

        // change:N sets collect_tips_set to N; checking both 1 and 0 keeps a fixed value from
        // passing.
        assertTrue(link(f, "novel://change:1"));
        assertEquals(1, NovelApplication.loginBean.getCollect_tips_set());
        assertTrue(link(f, "novel://change:0"));
        assertEquals(0, NovelApplication.loginBean.getCollect_tips_set());

        assertTrue(link(f, "weixin://wap/pay?prepayid=1"));
        // The weixin link is handled by starting an activity whose data URI keeps the weixin
        // scheme.
        assertEquals("weixin", shadowOf(a).getNextStartedActivity().getData().getScheme());
        // on a phone without WeChat the page says so instead of crashing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(link(f, "weixin://wap/pay?prepayid=2"));
        assertEquals(a.getString(R.string.wechat_uninstall_tips), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertFalse(link(f, "http://api.reader.example/other.html"));

        assertTrue(link(f, "novel://back"));
        assertTrue(a.isFinishing());
    }

    /**
     * A visitor sending callpay gets a dialog with the visitor recharge tip. Continuing opens
     * H5PayActivity with the order URL. The pay fragment then loads that URL with a Referer
     * header.
     */
    @Test
    public void callpayOpensThePayPageWithItsReferer() {
        HomepageActivity home = home();
        H5WebFragment f = fragment(page(home, "t", "http://api.reader.example/a.html"));
        // The visitor dialog is expected because of this reg_type. The QM login test below expects
        // it to change once the visitor signs in.
        assertEquals(8, NovelApplication.loginBean.getReg_type());
        assertTrue(link(f, "novel://callpay:data=http://pay.example/order?id=6"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, f.getString(R.string.visitor_recharge_tips)));
        tapText(dialog, f.getString(R.string.visitor_recharge_continue));
        assertEquals("http://pay.example/order?id=6", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("ads_page_url"));
        // a second recharge on the same page pays its own order
        assertTrue(link(f, "novel://callpay:data=http://pay.example/order?id=7"));
        // The view tapped is still the first dialog's decor view. So the test expects that same
        // dialog to be shown again and its continue button to pay the newer order, id=7, not the
        // one it was first shown for.
        tapText(dialog, f.getString(R.string.visitor_recharge_continue));
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5PayActivity.class.getName(), pay.getComponent().getClassName());
        H5PayActivity payPage = launch(pay);
        BaseWebFragment payFragment = (BaseWebFragment) payPage.getFragmentManager().findFragmentById(R.id.h5_web_container);
        assertEquals("http://pay.example/order?id=7", shadowOf(web(payFragment)).getLastLoadedUrl());
        assertEquals("http://api.reader.example/", shadowOf(web(payFragment)).getLastAdditionalHttpHeaders().get("Referer"));
    }

    /**
     * Covers the My tab's links. QQ login replaces the visitor and its reg_type. sign copies
     * balance, tuijian and ticket into the login. phoneLogin sets the uid from its JSON. A
     * phoneLogin made in another in-app page reloads the My tab with the new token. logout starts
     * LoginActivity.
     */
    @Test
    public void myPageLinksSignInThroughThePlatformAndUpdateTheLogin() {
        HomepageActivity home = home();
        tapText(home.findViewById(R.id.custom_bar), home.getString(R.string.tab_my));
        BaseWebFragment my = (BaseWebFragment) home.getFragmentManager().findFragmentByTag("MyTab");
        // Kept so the wait below can notice the uid changing.
        String visitor = NovelApplication.loginBean.getUid();

        assertTrue(link(my, "novel://login:qq"));
        // Waits, because the QQ login completes after the link call returns rather than inside it.
        waitUntil("qq login", () -> !visitor.equals(NovelApplication.loginBean.getUid()));
        assertNotEquals(8, NovelApplication.loginBean.getReg_type());

        assertTrue(link(my, "novel://sign:balance=120&tuijian=3&ticket=2"));
        assertEquals(120, NovelApplication.loginBean.getBalance());
        assertEquals(3, NovelApplication.loginBean.getTuijian());
        assertEquals(2, NovelApplication.loginBean.getTicket());

        assertTrue(link(my, "novel://phoneLogin:userInfo={\"uid\":\"1001\",\"token\":\"tk\"}"));
        assertEquals("1001", NovelApplication.loginBean.getUid());

        // a login made in an in-app page: the My tab loads the new user's page
        assertTrue(link(fragment(page(home, "t", "http://api.reader.example/login.html")),
                "novel://phoneLogin:userInfo={\"uid\":\"1002\",\"token\":\"tk2\"}"));
        // The My tab's URL ends with the login's token, so ending in tk2 proves the tab reloaded
        // for the login made in the other page.
        assertTrue(shadowOf(web(my)).getLastLoadedUrl().endsWith("&token=tk2"));

        assertTrue(link(my, "novel://logout"));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
