/*
 * Exercises the home screen under Robolectric after a real login against the stub server: the tab
 * bar and its kept fragments, shelf and history, the recommend tab's modules, batches and banner,
 * the upgrade dialog, award pop-ups and tapped push notices. Screen state is read from every
 * window's view tree, so find and texts reach dialogs and popups as well as the page. tap clicks
 * the nearest view that reacts and then waits, and started checks and consumes the next intent
 * home sent. Each case calls login first, which sets token for the server-side shelf calls.
 */
package com.torteto.novel.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torteto.novel.AppTestBase;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.fragment.HomeFragment;
import com.torteto.novel.fragment.RecommendHomeFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torteto.novel.model.bean.BaseRecommendBean;
import com.torteto.novel.model.bean.BookHistoryBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.model.packages.BookHistoryPackage;
import com.torteto.novel.reader.ReadActivity;
import com.torteto.novel.view.CustomBar;
import com.torteto.novel.webActivity.H5WebActivity;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.AppPrefs;
import app.util.BookRepository;
import app.util.SignUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, each case from HomepageActivity after a real login through the server. */
public class HomeTest extends AppTestBase {
    /**
     * Set by login and used to sign the shelf calls; null until login runs.
     */
    private String token;

    private void login() {
        login("13800000001", "123456");
        token = NovelApplication.loginBean.getToken();
    }

    private HomepageActivity home() {
        // Launched after login, so the home screen starts with loginBean already set.
        return launch(new Intent(RuntimeEnvironment.getApplication(), HomepageActivity.class));
    }

    private List<String> shelf() {
        List<String> bids = new ArrayList<>();
        // Asks the server for the shelf with a token-only signature and keeps the book ids in the
        // server's order.
        BookHistoryPackage p = call(BookRepository.getInstance().getCollects(token, SignUtils.sign(token)));
        for (BookHistoryBean b : p.getData()) bids.add(b.getBid());
        return bids;
    }

    /** Every window's root: the activity's, dialogs' and popups', topmost last. */
    private static List<View> windows() {
        // Copies the root views, so windows opened or closed during a search do not change the
        // list being searched.
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** The shown TextView with the text, searched from the topmost window down, or null. */
    private static TextView find(String text) {
        List<View> roots = windows();
        // Searching from the last root down lets a dialog's or popup's text win over the same text
        // in the page below it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = find(roots.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static TextView find(View view, String text) {
        // A hidden view hides its whole subtree, so only views visible themselves and through
        // every ancestor are matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly, so 删除(2) and 删除(1) are told apart.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        // Non-empty texts are collected depth-first in child order, which the indexOf comparisons
        // in the tests rely on.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The module titles the list of the view holds, shown or not. */
    private static List<String> titles(View view) {
        List<String> out = new ArrayList<>();
        ListView list = (ListView) ((PullToRefreshListView) view.findViewById(R.id.pull_view)).getRefreshableView();
        // getCount covers every adapter item, not only laid-out rows, so titles scrolled away are
        // still listed; only items of style type 0 are counted.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof BaseRecommendBean && ((BaseRecommendBean) item).getStyleType() == 0) out.add(((BaseRecommendBean) item).getTitle());
        }
        return out;
    }

    /** Taps a view as a finger would: the nearest clickable view, or the list row holding it. */
    private static void tap(View view) {
        // Climbs from the view through its parents: the first one with a click listener is
        // clicked; otherwise a view that is a direct child of an AdapterView gets an item click at
        // its position, as a tap on a list row would.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                break;
            }
        }
        // The never-true condition just lets 300 ms of posted work run so the tap's effects are in
        // place; if nothing was found to click, only the wait happens.
        await(300, () -> false);
    }

    private static void tap(String text) {
        // Waits until the text is shown, then looks it up again, since the view seen while waiting
        // may have been replaced.
        waitUntil("\"" + text + "\" shown", () -> find(text) != null);
        tap(find(text));
    }

    private static Intent started(Activity activity, Class<?> type) {
        // Consumes the next started intent, so repeated calls walk through the starts in order;
        // fails when nothing was started or another screen was.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tabShellShowsFourTabsAndKeepsEachFragment() {
        login();
        HomepageActivity home = home();
        View bar = home.findViewById(R.id.custom_bar);
        assertEquals(List.of("书架", "精选", "书库", "我的"), texts(bar));
        // Compound drawables are left, top, right, bottom, so index 1 is the icon above the label.
        assertNotNull(find("精选").getCompoundDrawables()[1]);
        Fragment shelf = home.getFragmentManager().findFragmentByTag("BookShelves");
        assertTrue(shelf instanceof HomeFragment && shelf.isVisible());

        tap("精选");
        Fragment recommend = home.getFragmentManager().findFragmentByTag("RecommendTab");
        assertTrue(recommend instanceof RecommendHomeFragment && recommend.isVisible());
        // Switching tabs hides the shelf fragment instead of removing it.
        assertTrue(shelf.isHidden());

        List<String> told = new ArrayList<>();
        // The listener gets the tab index and whether that tab was already current: the first tap
        // on the shelf is a switch, the second a repeat.
        home.addListener((index, again) -> told.add(index + ":" + again));
        tap(find(bar, "书架"));
        tap(find(bar, "书架"));
        // The same instance comes back, so each tab keeps its fragment.
        assertSame(shelf, home.getFragmentManager().findFragmentByTag("BookShelves"));
        assertTrue(shelf.isVisible() && recommend.isHidden());
        assertEquals(List.of("0:false", "0:true"), told);

        // a bar built in code gives its tabs the default 12sp
        CustomBar built = new CustomBar(home);
        built.setTabs(List.of(new CustomBar.TabItem(R.string.tab_my, 0)));
        // xhdpi has a scaled density of 2 at the default font scale, so the default 12sp is 24 px.
        assertEquals(12 * home.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) built.findViewById(R.id.title)).getTextSize(), 0.01);
    }

    @Test
    public void bookshelfListsCollectedBooksTogglesGridAndOpensTheReader() {
        login();
        // Book 1 is put on the server shelf before the home screen loads it.
        call(BookRepository.getInstance().addCollect(token, "1", SignUtils.sign(token, "1")));
        HomepageActivity home = home();
        tap("星河旅人");
        Intent reader = started(home, ReadActivity.class);
        // The reader gets the collected book's record, with id 1.
        assertEquals("1", ((CollBookBean) reader.getParcelableExtra("book_coll_book")).get_id());
        List<String> page = texts(home.getHomeFragment().getView());
        // The shelf row comes before the 猜你喜欢 section in the fragment's texts.
        assertTrue(page.toString(), page.indexOf("星河旅人") < page.indexOf("猜你喜欢"));

        tap(home.findViewById(R.id.shelves_mode_change_iv));
        // The toggle stores list mode as false, and the book is then drawn by the grid cell's name
        // view.
        assertFalse(AppPrefs.getBoolean("shelves_show_list", true));
        waitUntil("grid cell", () -> find("星河旅人").getId() == R.id.grid_book_name_tv);
    }

    @Test
    public void editModeDeletesSelectedBooksFromTheServerShelf() {
        login();
        // Two books go on the server shelf before edit mode.
        for (String bid : new String[]{"1", "2"}) call(BookRepository.getInstance().addCollect(token, bid, SignUtils.sign(token, bid)));
        HomepageActivity home = home();
        tap("编辑");
        // Edit mode hides the bottom tab bar.
        assertEquals(View.GONE, home.findViewById(R.id.custom_bar).getVisibility());
        tap("全选");
        // Select all marks both books, shown in the delete button's count; undoing it and tapping
        // one title then selects just that one.
        assertNotNull(find("删除(2)"));
        tap("取消全选");
        tap("星河旅人");
        tap("删除(1)");
        waitUntil("row removed", () -> find("星河旅人") == null);
        // Only book 2 is left on the server.
        assertEquals(List.of("2"), shelf());
    }

    @Test
    public void readingHistoryOpensTheReaderAtTheLastChapterRead() {
        login();
        // Records a reading action for book 1 on the server, which the history row shows as 第三章
        // 启程.
        call(BookRepository.getInstance().postBookAction(token, "1", "1-3", SignUtils.sign(token, "1", "1-3")));
        HomepageActivity home = home();
        tap("阅读历史");
        waitUntil("history row", () -> find("读到：第三章 启程") != null);
        tap("星河旅人");
        Intent reader = started(home, ReadActivity.class);
        // 第三章 is zero-based chapter 2, and a book only in history is passed as not collected.
        assertEquals(2, reader.getIntExtra("book_skip_to_chapter", -1));
        assertFalse(reader.getBooleanExtra("book_is_collected", true));
        // The history page is the pager's second fragment, found by the tag FragmentPagerAdapter
        // gives it from the pager id and page index.
        View history = home.getHomeFragment().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
        List<String> page = texts(history);
        assertTrue(page.toString(), page.indexOf("星河旅人") < page.indexOf("猜你喜欢"));
    }

    @Test
    public void recommendHomeShowsModulesShortcutsAndSearch() {
        login();
        HomepageActivity home = home();
        tap("精选");
        View tab = home.getFragmentManager().findFragmentByTag("RecommendTab").getView();
        // Exactly these two module titles, in this order, once the recommend data has loaded.
        waitUntil("modules", () -> titles(tab).equals(List.of("热门推荐", "新书上架")));
        assertTrue(texts(tab).containsAll(List.of("专栏", "书库", "免费", "完本")));
        // The 书库 shortcut switches the bar to tab index 2 instead of starting a screen.
        tap(find(tab, "书库"));
        assertEquals(2, ((CustomBar) home.findViewById(R.id.custom_bar)).getCurrentItem());
        tap("精选");
        // The bar's right button opens the search web page.
        tap(home.findViewById(R.id.right_button));
        assertTrue(started(home, H5WebActivity.class).getStringExtra("ads_page_url").contains("search"));
        tap("专栏");
        assertTrue(started(home, H5WebActivity.class).getStringExtra("ads_page_url").contains("column"));
    }

    @Test
    public void recommendListShowsTheFreePage() {
        login();
        HomepageActivity home = home();
        tap("精选");
        tap("免费");
        // The 免费 shortcut opens the recommend list as the free page; the captured intent is then
        // launched for real.
        Intent list = started(home, RecommendActivity.class);
        assertEquals("freePage", list.getStringExtra("recommend_page_type"));
        RecommendActivity screen = launch(list);
        waitUntil("free module", () -> find("限时免费") != null);
        List<String> texts = texts(screen);
        // Rows name the book each free item comes from.
        assertTrue(texts.toString(), texts.containsAll(List.of("免费", "来自《山海小记》", "来自《星河旅人》")));
    }

    @Test
    public void changeBatchReplacesTheModuleRows() {
        login();
        HomepageActivity home = home();
        tap("精选");
        tap("换一换");
        // The next batch is in when the text two places after the 热门推荐 title has become 长安小吏.
        waitUntil("next batch", () -> {
            List<String> page = texts(home.getFragmentManager().findFragmentByTag("RecommendTab").getView());
            int at = page.indexOf("热门推荐");
            return page.get(at + 2).equals("长安小吏");
        });

        // a finger on the title row of a module without 换一换 (新书上架) asks for no new batch
        View fragment = home.getFragmentManager().findFragmentByTag("RecommendTab").getView();
        ListView list = (ListView) ((PullToRefreshListView) fragment.findViewById(R.id.pull_view)).getRefreshableView();
        // Scrolls the list so the 新书上架 title row gets laid out.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof BaseRecommendBean && "新书上架".equals(((BaseRecommendBean) item).getTitle())) list.setSelection(i);
        }
        waitUntil("the title row", () -> find("新书上架") != null);
        View row = find("新书上架");
        List<String> before = texts(fragment);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        // The loop above climbs to the row itself, the list's direct child; it then gets a down
        // and, 50 ms later, an up at (2, 2), a short tap near its corner.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        await(1000, () -> false);
        // After a second the fragment's texts are unchanged, so no new batch was loaded.
        assertEquals(before, texts(fragment));
    }

    @Test
    public void recommendationTapsOpenDetailAndBannerLinksRouteByHost() {
        login();
        HomepageActivity home = home();
        tap("精选");
        tap("长安小吏");
        // A recommended book opens its detail with its id as bookId.
        assertEquals("2", started(home, BookDetailActivity.class).getStringExtra("bookId"));

        ViewPager banner = home.findViewById(R.id.banner_view_pager);
        List<String> opened = new ArrayList<>();
        // Each banner page is clicked, and each click is expected to start a screen, recorded as
        // class, book id, URL and chapter.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("bookId")
                    + " " + next.getStringExtra("ads_page_url") + " " + next.getIntExtra("book_skip_to_chapter", -9));
        }
        // Sorted, so the check does not depend on the pager's child order.
        opened.sort(null);
        // One banner goes to a book's detail, one straight to the reader at zero-based chapter 2,
        // one to a web page at its link.
        assertEquals(List.of(".activity.BookDetailActivity 1 null -9", ".reader.ReadActivity null null 2",
                ".webActivity.H5WebActivity null http://app.books.example/act.html -9"), opened);

        // the banner turns a page every five seconds while shown, and stops once the screen is closed
        int shown = banner.getCurrentItem();
        // Moving the main looper's clock past five seconds turns the banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        int turned = banner.getCurrentItem();
        assertTrue(turned > shown);
        // Removing the window's decor view detaches the banner; 20 more seconds then leave its
        // page where it was.
        home.getWindowManager().removeViewImmediate(home.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(turned, banner.getCurrentItem());
    }

    @Test
    public void newerVersionShowsTheDialogAndUpdateNowDownloadsAndInstalls() throws Exception {
        login();
        File apk = new File(Environment.getExternalStorageDirectory(), "novel.apk");
        PackageInfo signed = new PackageInfo();
        signed.signatures = new Signature[]{new Signature("0102")};
        // Gives the installed app and the downloaded APK the same signature, so the two match.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = signed.signatures;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), signed);
        HomepageActivity home = home();
        // The upgrade dialog shows the release notes from the server, with its cancel button
        // visible too.
        waitUntil("upgrade dialog", () -> find("1. 阅读更流畅\n2. 修复已知问题") != null);
        assertTrue(find("立即更新").getRootView().findViewById(R.id.upgrade_cancel).isShown());
        tap("立即更新");
        // Waits for an intent with the APK MIME type, the request to the installer; peek leaves it
        // in the queue.
        waitUntil("installer", () -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        // The downloaded file holds exactly the bytes the stub server served.
        assertEquals("stand-in apk bytes, not a real package", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void missionAwardsPopUpOneAfterAnother() {
        login();
        home();
        // Awards show one dialog at a time, the sign-in award first with its coins.
        waitUntil("first award", () -> find("每日签到") != null);
        assertNotNull(find("+10书币"));
        tap("我知道了");
        waitUntil("second award", () -> find("首次登录") != null);
        assertNotNull(find("+7天VIP"));
        // The second award lists its VIP days but no line for zero coins.
        assertNull(find("+0书币"));
        tap("我知道了");
        // Once both are dismissed no award dialog is left.
        assertNull(find("首次登录"));
    }

    @Test
    public void tappedPushNoticesOpenBookDetailOrTheirPage() {
        login();
        HomepageActivity home = home();
        // Taps on push notices are fed in through the home screen's push agent.
        PushAgent push = PushAgent.getInstance(home);
        // Type 1 with a book id opens that book's detail.
        push.clickNotification(Map.of("type", "1", "bid", "2"));
        Intent detail = nextStarted(home);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("bookId"));
        // Type 3 with a link opens the web page at that link.
        push.clickNotification(Map.of("type", "3", "link", "http://app.novel.example/notice", "title", "公告"));
        Intent page = nextStarted(home);
        assertEquals(H5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.novel.example/notice", page.getStringExtra("ads_page_url"));
    }
}
