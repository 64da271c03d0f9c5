/*
 * Drives the book detail screen and what it opens (chapter list, comments page, reader, vote,
 * gift, recharge and pay screens) under Robolectric against the stub server, after a real login
 * that fills NovelApplication.loginBean. Every test goes through openDetail, which logs in, lets
 * IntentNavigator build the detail intent from a bare Activity, starts it with open and waits for
 * its comment section. Screens started with open are kept in started and torn down by
 * closeScreens, so a test that closes one early must remove its controller itself. Results are
 * checked on screen and again by signed calls to the server.
 */
package com.torteto.novel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torteto.novel.AppTestBase;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.event.BalanceEvent;
import com.torteto.novel.fragment.BaseWebFragment;
import com.torteto.novel.reader.ReadActivity;
import com.torteto.novel.reader.page.PageView;
import com.torteto.novel.view.ExpandableTextView;
import com.torteto.novel.view.LabelLayout;
import com.torteto.novel.webActivity.H5PayActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.util.BookRepository;
import app.util.EventBus;
import app.util.IntentNavigator;
import app.util.PageLoader;
import app.util.SignUtils;
import io.reactivex.disposables.Disposable;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book's own pages, opened as a recommendation cell opens them, after a real login through the server. */
@Config(qualifiers = "w400dp-h2400dp")
public class BookDetailTest extends AppTestBase {

    /**
     * Controllers of the screens started through open, in start order; the launcher Activity in
     * openDetail is built directly and is not in here, so index 0 is the detail screen, which the
     * recharge case relies on.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Screens left open would keep their EventBus subscriptions into the next test. */
    @After
    public void closeScreens() {
        // Runs the rest of the lifecycle in order on each screen still listed; a screen a test
        // removed from the list is not destroyed a second time.
        for (ActivityController<? extends Activity> c : started) c.pause().stop().destroy();
    }

    /** Like launch, but the screen is closed after the test. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's explicit component, so any intent taken from
            // nextStarted can be run as a real screen; an intent without a component throws here,
            // and an unknown class name fails the test.
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
            // Added before setup, so closeScreens still sees this controller if setup throws.
            started.add(c);
            // setup moves the screen through create, start and resume, so its first loads have
            // been asked for when it is returned.
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void login(boolean visitor) {
        // Keeps the server's login result globally, where the screens and token() read it; the
        // visitor path logs in by a fixed device uid with a signature over that uid and 1, the
        // other by phone and password.
        NovelApplication.loginBean = call(visitor
                ? BookRepository.getInstance().loginByUid("a1b2c3d4e5f60718", 1, SignUtils.sign("a1b2c3d4e5f60718", 1))
                : BookRepository.getInstance().login("13800000001", "123456", "1")).getData();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String token() {
        return NovelApplication.loginBean.getToken();
    }

    /** Logs in through the server (user 1001 or a visitor) and opens book 1's detail page as IntentNavigator.openBookDetail does. */
    private BookDetailActivity openDetail(boolean visitor) {
        // Login runs first so loginBean is set before the detail screen is created.
        login(visitor);
        // A bare Activity acts as the caller, so the intent IntentNavigator starts from it can be
        // read back with nextStarted and launched for real.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openBookDetail(from, "1", "home", "hot", "1");
        BookDetailActivity detail = open(nextStarted(from));
        // Waiting for the comment section's footer text keeps later steps from reading the list
        // before the detail's data has filled it.
        waitUntil("the detail", () -> texts(detail).contains("查看更多评论"));
        return detail;
    }

    private static ListView list(Activity activity) {
        // The pull-to-refresh wrapper holds the real ListView the rows are read from.
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_view)).getRefreshableView();
    }

    private static View row(Activity activity, int position) {
        ListView list = list(activity);
        // Only laid-out rows are children, indexed from the first visible one, so an adapter
        // position is shifted by getFirstVisiblePosition; a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static Dialog dialogAfterClick(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // The condition never holds, so this just lets 300 ms of queued work run, time for the
        // click to show its dialog.
        await(300, () -> false);
        // The most recently shown dialog is the one the click opened only if nothing else showed a
        // dialog in between.
        return ShadowDialog.getLatestDialog();
    }

    private static void clickAndWait(View view, String what, java.util.function.BooleanSupplier done) {
        view.performClick();
        waitUntil(what, done);
    }

    @Test
    public void detailShowsTheBookItsCommentsAndRecommendationsAndOpensReaderAndChapters() {
        BookDetailActivity detail = openDetail(false);
        // Each expected string must equal one whole text of the screen; all of them come from book
        // 1's data on the stub server.
        List<String> shown = texts(detail);
        for (String s : new String[]{"星河旅人", "青木", "连载", "科幻", "冒险", "更新至：第四章 跃迁", "12", "34",
                "3条书评  2人参与", "开头很吸引人！", "星图的设定不错。", "等更新。", "看过本书的人还看过", "长安小吏"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        detail.findViewById(R.id.free_read_btn).performClick();
        // nextStarted takes the intent this click started, so the next call sees the following
        // start.
        Intent reader = nextStarted(detail);
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        detail.findViewById(R.id.header_category_ll).performClick();
        assertEquals(BookChapterActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    /** A label of a fixed size, as the tag layout measures it. */
    private static View label(Activity activity, int width, int height) {
        // Ignores the specs it is given and always reports the fixed size, so the tag layout's
        // arithmetic here can be traced exactly.
        return new View(activity) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                setMeasuredDimension(width, height);
            }
        };
    }

    @Test
    public void headerTagRowsFitTheirSpaceAndTheIntroArrowFollowsItsSavedState() {
        BookDetailActivity detail = openDetail(false);
        ExpandableTextView intro = detail.findViewById(R.id.header_book_expand_tv);
        SparseBooleanArray states = new SparseBooleanArray();
        states.put(1, false); // row 1 was opened in full
        // Position 1 is stored as false and gets the up arrow; position 0 has no entry and gets
        // the down arrow.
        intro.setText("简介", states, 1);
        assertEquals(R.drawable.icon_up_arrow, shadowOf(intro.expandIcon.getDrawable()).getCreatedFromResId());
        intro.setText("简介", states, 0);
        assertEquals(R.drawable.icon_down_arrow, shadowOf(intro.expandIcon.getDrawable()).getCreatedFromResId());

        // three rows inside 10px padding, the tallest label in the last: each row an 80px pitch (60 + 20)
        LabelLayout tags = new LabelLayout(detail);
        tags.setPadding(10, 10, 10, 10);
        View[] labels = {label(detail, 100, 30), label(detail, 120, 30), label(detail, 100, 30), label(detail, 100, 60)};
        for (View label : labels) tags.addView(label);
        int width = View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY);
        tags.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(250, tags.getMeasuredWidth());
        // The labels need 240: row tops at 10, 90 and 170, 80 apart, the last row's 60px label
        // ending at 230, then 10 of bottom padding.
        assertEquals(240, tags.getMeasuredHeight());
        tags.layout(0, 0, 250, 240);
        // labels[1] ends at 130, so it starts at the left padding 10 and opens its own row rather
        // than following labels[0].
        assertEquals(130, labels[1].getRight());
        assertEquals(230, labels[3].getBottom());
        // An exact height wins over the 240 the labels need.
        tags.measure(width, View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(300, tags.getMeasuredHeight());
        // AT_MOST caps the needed 240 at 100.
        tags.measure(width, View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(100, tags.getMeasuredHeight());
        tags.removeAllViews();
        tags.setPadding(0, 0, 0, 0);
        // With no labels and no padding the needed height is 0.
        tags.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, tags.getMeasuredHeight());
    }

    @Test
    public void addToShelfPutsTheBookOnTheServersShelf() {
        BookDetailActivity detail = openDetail(false);
        // The button's text turns to 已在书架 once the add has gone through; the server's shelf is
        // then asked directly.
        clickAndWait(detail.findViewById(R.id.add_to_shelf_tv), "the button",
                () -> texts(detail).contains("已在书架"));
        // The collect list is signed with the token alone, and book 1 must be its first entry.
        assertEquals("1", call(BookRepository.getInstance().getCollects(token(), SignUtils.sign(token())))
                .getData().get(0).getBid());
    }

    /** Titles of the list's rows, top to bottom. */
    private static String titles(Activity activity) {
        StringBuilder out = new StringBuilder();
        ListView list = list(activity);
        // Only laid-out rows are children, so this lists what is on screen, each title followed by
        // a bar.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(text(list.getChildAt(i).findViewById(R.id.item_chapter_title_tv))).append('|');
        }
        return out.toString();
    }

    @Test
    public void chapterListSortsAndOpensTheReaderAtThePickedChapter() {
        BookDetailActivity detail = openDetail(false);
        clickAndWait(detail.findViewById(R.id.add_to_shelf_tv), "the button", () -> texts(detail).contains("已在书架"));
        detail.findViewById(R.id.header_category_ll).performClick();
        BookChapterActivity chapters = open(nextStarted(detail));
        // 共4章 appears once the chapter list has loaded.
        waitUntil("the chapters", () -> texts(chapters).contains("共4章"));
        assertEquals("第一章 空港|第二章 星图|第三章 启程|第四章 跃迁|", titles(chapters));
        // Tapping the sort control reverses the rows and labels the order 倒序.
        chapters.findViewById(R.id.sort_bg).performClick();
        await(200, () -> false);
        assertEquals("第四章 跃迁|第三章 启程|第二章 星图|第一章 空港|", titles(chapters));
        assertTrue(texts(chapters).contains("倒序"));
        // In the reversed list position 1 is 第三章 启程, so the reader is told to skip to zero-based
        // chapter 2 and gets the book's record with its title.
        row(chapters, 1).performClick();
        Intent reader = nextStarted(chapters);
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra("book_skip_to_chapter", -9));
        assertEquals("星河旅人", ((com.torteto.novel.model.bean.CollBookBean) reader.getParcelableExtra("book_coll_book")).getTitle());

        // read there and leave: the detail page's list marks that chapter
        ReadActivity read = open(reader);
        // Waits until the reader's page loader has finished the chapter, so that chapter has been
        // opened before the reader is closed.
        waitUntil("the chapter", () -> ((PageView) read.findViewById(R.id.read_pv_page)).getPageLoader(false).getStatus() == PageLoader.STATUS_FINISH);
        // Closes the reader, the last screen started, and drops it from the list so closeScreens
        // does not destroy it again.
        started.remove(started.size() - 1).pause().stop().destroy();
        detail.findViewById(R.id.header_category_ll).performClick();
        BookChapterActivity again = open(nextStarted(detail));
        waitUntil("the chapters", () -> list(again).getChildCount() == 4);
        // Row 2 is drawn in the marked colour; in ascending order that row is 第三章 启程, the chapter
        // just read.
        assertEquals(again.getColor(R.color.chapter_vip_color), ((TextView) row(again, 2).findViewById(R.id.item_chapter_title_tv)).getCurrentTextColor());
    }

    @Test
    public void chapterListFromTheReaderReturnsThePickedChapter() {
        login(false);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the chapter list the way the reader does, for a result, with zero-based chapter 2
        // as the current one.
        IntentNavigator.openChapterListForResult(reader, "1", 2);
        BookChapterActivity chapters = open(nextStarted(reader));
        waitUntil("the chapters", () -> list(chapters).getChildCount() == 4);
        int marked = chapters.getColor(R.color.chapter_vip_color);
        // Only the current chapter's row takes the marked colour; row 1 keeps another one.
        assertEquals(marked, ((TextView) row(chapters, 2).findViewById(R.id.item_chapter_title_tv)).getCurrentTextColor());
        assertTrue(marked != ((TextView) row(chapters, 1).findViewById(R.id.item_chapter_title_tv)).getCurrentTextColor());
        // Picking row 3 finishes the list at once with RESULT_OK and that position, instead of
        // starting the reader.
        row(chapters, 3).performClick();
        assertTrue(chapters.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chapters).getResultCode());
        assertEquals(3, shadowOf(chapters).getResultIntent().getIntExtra("book_current_chapter_pos", -1));
    }

    @Test
    public void commentsPageTakesANewCommentAndOneLike() {
        BookDetailActivity detail = openDetail(false);
        // Row 4 of the detail's list opens the full comments page.
        row(detail, 4).performClick();
        BookCommentActivity comments = open(nextStarted(detail));
        // The three comments on the server fill three rows.
        waitUntil("the comments", () -> list(comments).getChildCount() == 3);
        assertTrue(texts(comments).contains("3条书评  2人参与"));
        Dialog dialog = dialogAfterClick(comments, R.id.comment_write_btn);
        // Sending with an empty box is refused by a toast, and the dialog stays open.
        dialog.findViewById(R.id.comment_send_tv).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.comment_content_et)).setText("飞船写得真好");
        clickAndWait(dialog.findViewById(R.id.comment_send_tv), "the new comment",
                () -> texts(comments).contains("飞船写得真好"));
        // A comment that was sent closes the dialog.
        assertFalse(dialog.isShowing());
        // rows: the new one, then comments 3, 2, 1; comment 2 has no like yet
        View like = row(comments, 2).findViewById(R.id.comment_like_iv);
        clickAndWait(like, "the like", () -> like.isSelected());
        assertFalse(like.isClickable());
        assertEquals("1", text(row(comments, 2).findViewById(R.id.comment_like_num_tv)));
        // Page 1 of 10 comments, signed together with the platform name; entry 2, after the new
        // comment and comment 3, is comment 2, which now has one like.
        assertEquals(1, call(BookRepository.getInstance().getBookComments("1", 1, 10, SignUtils.sign("1", 1, 10, "android")))
                .get(2).getZan());
    }

    @Test
    public void detailPageCommentsAndLikesToo() {
        BookDetailActivity detail = openDetail(false);
        // The detail page has its own write button and dialog, apart from the comments page.
        Dialog dialog = dialogAfterClick(detail, R.id.comment_write_btn);
        ((EditText) dialog.findViewById(R.id.comment_content_et)).setText("期待跃迁");
        // The header count rises from 3 to 4 comments while the participant count stays 2.
        clickAndWait(dialog.findViewById(R.id.comment_send_tv), "the new comment",
                () -> texts(detail).contains("期待跃迁") && texts(detail).contains("4条书评  2人参与"));
        // Liking row 3 of the detail list shows on the server as one like on entry 2 of the first
        // comments page.
        View like = row(detail, 3).findViewById(R.id.comment_like_iv);
        clickAndWait(like, "the like", () -> like.isSelected());
        assertEquals(1, call(BookRepository.getInstance().getBookComments("1", 1, 10, SignUtils.sign("1", 1, 10, "android")))
                .get(2).getZan());
    }

    @Test
    public void votesMoveTicketsFromTheUserToTheBookAndNoMoreThanHeHas() {
        BookDetailActivity detail = openDetail(false);
        Dialog vote = dialogAfterClick(detail, R.id.item_detail_vote_ll);
        GridView counts = vote.findViewById(R.id.vote_book_gv);
        counts.setItemChecked(1, true);
        // The vote is done once the book's shown count reads 14; the user then has 1 ticket left,
        // both in loginBean and in the dialog's balance line.
        clickAndWait(vote.findViewById(R.id.vote_sure_btn), "the book's new count",
                () -> texts(detail).contains("14"));
        assertEquals(1, NovelApplication.loginBean.getTicket());
        assertEquals("我的月票：1张", text(vote.findViewById(R.id.vote_balance_tv)));
        // The same choice again needs more than the 1 ticket left, so it is refused by a toast and
        // takes none.
        vote.findViewById(R.id.vote_sure_btn).performClick();
        waitUntil("the refusal", () -> "月票不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, NovelApplication.loginBean.getTicket());
    }

    @Test
    public void giftsArePaidFromTheBalanceAndRefusedBeyondIt() {
        BookDetailActivity detail = openDetail(false);
        Dialog reward = dialogAfterClick(detail, R.id.item_detail_reward_ll);
        ((EditText) reward.findViewById(R.id.gift_num_et)).setText("2");
        // Two gifts are paid from the server balance, which ends at 80 and is shown in the dialog
        // as 余额：80书币.
        clickAndWait(reward.findViewById(R.id.reward_sure_btn), "the new balance",
                () -> "余额：80书币".equals(text(reward.findViewById(R.id.reward_balance_tv))));
        assertEquals(80, StubServer.balance("1001"));
        ((GridView) reward.findViewById(R.id.reward_book_gv)).setItemChecked(1, true);
        // The second gift choice is refused for lack of balance: the server keeps 80, a toast asks
        // for a recharge and the recharge link is shown.
        reward.findViewById(R.id.reward_sure_btn).performClick();
        waitUntil("the refusal", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(80, StubServer.balance("1001"));
        assertEquals(View.VISIBLE, reward.findViewById(R.id.reward_recharge_tv).getVisibility());
    }

    @Test
    public void rechargeMakesAnUnpaidOrderAndOpensThePayPage() throws Exception {
        BookDetailActivity detail = openDetail(false);
        Dialog reward = dialogAfterClick(detail, R.id.item_detail_reward_ll);
        // The recharge link opens the goods dialog, whose confirm button shows once the goods have
        // loaded.
        reward.findViewById(R.id.reward_recharge_tv).performClick();
        Dialog recharge = ShadowDialog.getLatestDialog();
        waitUntil("the goods", () -> recharge.findViewById(R.id.recharge_sure_btn).getVisibility() == View.VISIBLE);
        assertEquals(3, ((GridView) recharge.findViewById(R.id.recharge_view)).getAdapter().getCount());
        // Confirming creates an order on the server and opens the pay page at a URL ending in that
        // order's id; the balance stays 100 while the order is unpaid.
        recharge.findViewById(R.id.recharge_sure_btn).performClick();
        Intent pay = nextStarted(detail);
        assertEquals(H5PayActivity.class.getName(), pay.getComponent().getClassName());
        String order = StubServer.lastOrderId();
        assertTrue(pay.getStringExtra("ads_page_url").endsWith(order));
        assertEquals(100, StubServer.balance("1001"));
        // the pay page loads the order's page on the server, with its Referer: the order, unpaid
        H5PayActivity payPage = open(pay);
        // The web view sits inside the pay page's web fragment, behind its pull-to-refresh
        // wrapper.
        WebView payWeb = (WebView) ((BaseWebFragment) payPage.getFragmentManager().findFragmentById(R.id.h5_web_container)).refreshView.getRefreshableView();
        assertEquals(pay.getStringExtra("ads_page_url"), shadowOf(payWeb).getLastLoadedUrl());
        assertEquals("http://api.reader.example/", shadowOf(payWeb).getLastAdditionalHttpHeaders().get("Referer"));
        // Fetching the same URL from the stub server returns the order's page, still marked
        // unpaid.
        assertTrue(new String(new URL(shadowOf(payWeb).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("未支付"));
        // paid elsewhere; back from the pay page the balance is the server's
        StubServer.markPaid(order);
        // The detail is at index 0 and the pay page at index 1, since the launcher in openDetail
        // is not in the list.
        ActivityController<? extends Activity> detailScreen = started.get(0);
        // Pausing the detail now and resuming it after the pay page closes walks it through the
        // lifecycle of coming back to it.
        detailScreen.pause();
        final boolean[] told = {false};
        // Catches any BalanceEvent posted while the pay page goes away; it is disposed right after
        // so it cannot outlive the test.
        Disposable balanceEvents = EventBus.getInstance().observe(BalanceEvent.class).subscribe(e -> told[0] = true);
        payPage.onBackPressed();
        // The pay page is destroyed by hand and dropped from the list, so closeScreens does not
        // destroy it again.
        started.get(1).pause().stop().destroy();
        started.remove(1);
        balanceEvents.dispose();
        assertTrue("the screens that show the balance are told", told[0]);
        detailScreen.resume();
        // After resuming, the gift dialog shows the server's new balance of 700.
        waitUntil("the new balance",
                () -> "余额：700书币".equals(text(reward.findViewById(R.id.reward_balance_tv))));
    }

    @Test
    public void aVisitorIsWarnedBeforeRecharging() {
        BookDetailActivity detail = openDetail(true);
        // A visitor reaches the same recharge goods dialog through the gift dialog.
        dialogAfterClick(detail, R.id.item_detail_reward_ll).findViewById(R.id.reward_recharge_tv).performClick();
        Dialog recharge = ShadowDialog.getLatestDialog();
        waitUntil("the goods", () -> recharge.findViewById(R.id.recharge_sure_btn).getVisibility() == View.VISIBLE);
        recharge.findViewById(R.id.recharge_sure_btn).performClick();
        // Confirming as a visitor first shows a warning with the visitor recharge text.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.visitor_recharge_tips),
                text(warning.findViewById(R.id.dialog_message_tv)));
        // Nothing is started within 500 ms while the warning is up; only its confirm button goes
        // on to the pay page.
        assertEquals(null, awaitStarted(detail, 500));
        warning.findViewById(R.id.dialog_sure_tv).performClick();
        assertEquals(H5PayActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void shareFromTheReaderTellsAMissingAppOrSharesTheBookAndReportsIt() {
        BookDetailActivity detail = openDetail(false);
        detail.findViewById(R.id.free_read_btn).performClick();
        ReadActivity reader = open(nextStarted(detail));
        // Gives the reader a second to load before its share button is pressed.
        await(1000, () -> false);
        Dialog share = dialogAfterClick(reader, R.id.read_iv_share);
        // With WeChat missing from the installed set, the tap only shows the not-installed toast.
        share.findViewById(R.id.share_wx_tv).performClick();
        assertEquals(reader.getString(R.string.wechat_uninstall_tips), ShadowToast.getTextOfLatestToast());
        // Marks WeChat as installed for the second tap; the set is static, so it is cleared in
        // finally to keep later tests from seeing it.
        UMShareAPI.installed.add(SHARE_MEDIA.WEIXIN);
        try {
            share.findViewById(R.id.share_wx_tv).performClick();
        } finally {
            UMShareAPI.installed.clear();
        }
        // The recorded share carries the platform, a title with the book's name, the book's intro
        // as text, a link to book 1 with the sharing user 1001, and the cover from the stub
        // server.
        ShareAction sent = ShareAction.lastShared;
        assertEquals(SHARE_MEDIA.WEIXIN, sent.platform);
        assertTrue(sent.title, sent.title.contains("星河旅人"));
        assertEquals("少年林远在废弃空港捡到一张星图，从此踏上穿越星河的旅程。", sent.text);
        assertTrue(sent.targetUrl, sent.targetUrl.contains("/bid/1?isshare=1&userid=1001"));
        assertEquals(StubServer.baseUrl() + "images/cover1.png", sent.media.url);
        // The share is then reported to the server, seen there as an event starting with
        // share/report.
        waitUntil("the share report", () -> StubServer.events().stream().anyMatch(e -> e.startsWith("share/report")));
    }
}
