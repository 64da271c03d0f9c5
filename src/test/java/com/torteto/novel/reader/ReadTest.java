/*
 * Drives ReadActivity under Robolectric against the stub server. Each test logs in with reset
 * reading settings, opens a book through IntentNavigator from a bare host activity, acts on the
 * PageView with synthetic touches and clicks, and checks what the page loader has laid out. The
 * helpers read the loader's private pages, pagePos and other fields by reflection, so assertions
 * compare text lines rather than pixels. The controller is kept in a field so a test can pause,
 * stop and destroy one reader before opening the next, which is how saved settings, reading
 * position, guide state and shelf additions are checked across opens.
 */
package com.torteto.novel.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteto.novel.AppTestBase;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.activity.BookCommentActivity;
import com.torteto.novel.event.BalanceEvent;
import com.torteto.novel.model.bean.BookHistoryBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.reader.page.PageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import app.util.BookRepository;
import app.util.BookStore;
import app.util.SlidePageAnimation;
import app.util.EventBus;
import app.util.RechargeDialog;
import app.util.SignUtils;
import app.util.FileUtils;
import app.util.IntentNavigator;
import app.util.PageLoader;
import app.util.ReadSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The reader, each case from ReadActivity opened as IntentNavigator opens it after a real login. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w160dp-h240dp")
public class ReadTest extends AppTestBase {

    @Before
    public void defaultSettingsAndLogin() {
        // ReadSettings is a shared singleton whose values carry over into later opens, so every
        // test starts from mode 0, background 0 and size 16; the settings test's 18 after one plus
        // press starts from this 16.
        ReadSettings.getInstance().setReadMode(0);
        ReadSettings.getInstance().setReadBg(0);
        ReadSettings.getInstance().setReadTextSize(16);
        login("13800000001", "123456");
    }

    /**
     * Holds the controller of the most recent open so a test can run the reader's teardown before
     * reopening.
     */
    private ActivityController<ReadActivity> reader;

    /** Opens a book in the reader as the shelf does (chapter -1: where the reading was left). */
    private ReadActivity open(String bookId, boolean collected, int chapter) {
        // A plain host activity records the intent IntentNavigator starts, so nextStarted can hand
        // the exact launch intent to the reader below.
        Activity host = Robolectric.setupActivity(Activity.class);
        CollBookBean book = new CollBookBean();
        book.set_id(bookId);
        book.setTitle("书" + bookId);
        IntentNavigator.openReaderSimple(host, collected, book, chapter);
        // Building from the recorded intent keeps the extras a real open would pass; setup runs
        // create, start and resume in order.
        reader = Robolectric.buildActivity(ReadActivity.class, nextStarted(host)).setup();
        // Loading is asynchronous, so the reader is returned only once the loader has left status
        // 1.
        waitUntil("the first page", () -> !shown(reader.get()).startsWith("status 1"));
        return reader.get();
    }

    private static Object field(Object o, String name) {
        // Walks from the runtime class up through its superclasses, since the field may be
        // declared on a parent; every miss is swallowed and the next class is tried.
        for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        // No class in the chain declares the field, so the test fails with the field's name as the
        // message.
        throw new AssertionError(name);
    }

    private static PageView page(ReadActivity r) {
        return r.findViewById(R.id.read_pv_page);
    }

    private static PageLoader loader(ReadActivity r) {
        return page(r).getPageLoader(false);
    }

    /** The lines of the page drawn, or its status when it shows no text. */
    private static String shown(ReadActivity r) {
        PageLoader l = loader(r);
        List<?> pages = (List<?>) field(l, "pages");
        // Without laid-out text the result is the status number as a string, so tests can assert
        // on states such as "status 6" for the locked chapter.
        if (l.getStatus() != PageLoader.STATUS_FINISH || pages.isEmpty()) return "status " + l.getStatus();
        // Lines are joined with "|", so startsWith("title|") checks that the whole first line is
        // exactly the chapter title.
        return String.join("|", (List<String>) field(pages.get((int) field(l, "pagePos")), "lines"));
    }

    /** A finger pressed at (x0,y0), moved to (x1,y1) and lifted; then the animation runs out. */
    private static void touch(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // For a tap the start and end points match, so no moves are sent and the gesture is just
        // down then up. A swipe gets five moves at even steps: from x 150 to 10 they land at 122,
        // 94, 66, 38 and 10.
        for (int i = 1; i <= 5 && (x0 != x1 || y0 != y1); i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        // Advancing the main looper by a second lets the page animation and any delayed work
        // finish before the caller reads the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View v, float x, float y) {
        touch(v, x, y, x, y);
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        // Runs what the click posted to the main thread, so the caller sees its effect at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the right side until the page drawn starts with the text, at most 10 turns. */
    private static void turnTo(ReadActivity r, String start) {
        PageView v = page(r);
        // Each tap lands 5 px from the right edge. After it, the loop waits out status 1, since
        // turning into a new chapter may start a load, and it gives up after 10 turns.
        for (int i = 0; i < 10 && !shown(r).startsWith(start); i++) {
            tap(v, v.getWidth() - 5, v.getHeight() / 2f);
            waitUntil("the page", () -> !shown(r).equals("status 1"));
        }
        // The drawn text doubles as the failure message, showing where the turning stopped.
        assertTrue(shown(r), shown(r).startsWith(start));
    }

    /** The view nearest the text that takes clicks (a list row, a button). */
    private static View clickable(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        assertNotNull(text, v);
        return v;
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first view whose whole text equals the string.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    private static void menu(ReadActivity r) {
        // A tap at the centre of the page opens the menu instead of turning, and the assertion
        // checks the top menu appeared.
        tap(page(r), page(r).getWidth() / 2f, page(r).getHeight() / 2f);
        assertEquals(View.VISIBLE, r.findViewById(R.id.read_top_menu_rl).getVisibility());
    }

    @Test
    public void opensBookFetchesCachesAndDrawsTheFirstPage() {
        ReadActivity r = open("1", true, 0);
        assertTrue(shown(r), shown(r).startsWith("第一章 空港|"));
        assertTrue(shown(r), shown(r).contains("夜色"));
        // The chapter being shown has already been written to the cache.
        assertTrue(FileUtils.isChapterCached("1", "第一章 空港"));
        // The following chapter is fetched in the background, so the test waits for it rather than
        // asserting at once.
        waitUntil("the next chapter cached", () -> FileUtils.isChapterCached("1", "第二章 星图"));
    }

    @Test
    public void turnsPagesInEachModeAndStopsAtTheEnds() {
        ReadActivity r = open("2", true, 0);
        PageView v = page(r);
        String first = shown(r);
        // A tap near the left edge on the first page leaves the page unchanged and shows the
        // first-page toast.
        tap(v, 5, v.getHeight() / 2f);
        assertEquals(first, shown(r));
        assertEquals(r.getString(R.string.read_page_first_tips), ShadowToast.getTextOfLatestToast());
        for (int mode = 0; mode < 5; mode++) {
            loader(r).onPageModeChanged(mode);
            String before = shown(r);
            // In this test mode 4 turns by a bottom-to-top swipe, and the other modes by a
            // right-to-left swipe.
            if (mode == 4) touch(v, 50, v.getHeight() - 10, 50, 10);
            else touch(v, v.getWidth() - 10, 100, 10, 100);
            String after = shown(r);
            assertNotEquals("mode " + mode, before, after);
            // The reverse gesture must bring back exactly the page shown before the swipe, in
            // every mode.
            if (mode == 4) touch(v, 50, 10, 50, v.getHeight() - 10);
            else tap(v, 5, 100);
            assertEquals("mode " + mode, before, shown(r));
        }
        loader(r).onPageModeChanged(0);
        turnTo(r, "第三章 夜访");
        String last = null;
        // Keeps turning at the end until the page stops changing, at most 5 taps, so it ends on
        // the last page.
        for (int i = 0; i < 5 && !shown(r).equals(last); i++) {
            last = shown(r);
            tap(v, v.getWidth() - 5, 100);
        }
        assertEquals(last, shown(r));
        assertEquals(r.getString(R.string.read_page_last_tips), ShadowToast.getTextOfLatestToast());
        // Turning at the last page must not disturb opening the menu.
        menu(r);
    }

    @Test
    public void settingsChangeTheReaderAndAreUsedOnTheNextOpen() {
        ReadActivity r = open("1", true, 0);
        String before = shown(r);
        menu(r);
        click(r.findViewById(R.id.read_tv_setting));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        click(d.findViewById(R.id.read_setting_tv_font_plus));
        assertEquals("18", ((TextView) d.findViewById(R.id.read_setting_tv_font)).getText().toString());
        assertNotEquals(before, shown(r));
        // Five minus presses must bring the size shown to 10.
        for (int i = 0; i < 5; i++) click(d.findViewById(R.id.read_setting_tv_font_minus));
        assertEquals("10", ((TextView) d.findViewById(R.id.read_setting_tv_font)).getText().toString());
        // Picks the third background row, which the reopen checks as the read_bg_3 colour.
        click(((ViewGroup) d.findViewById(R.id.read_setting_rv_bg)).getChildAt(2));
        // One step to the next mode shows the second entry of page_mode_list, and after the reopen
        // the page view uses SlidePageAnimation.
        click(d.findViewById(R.id.read_setting_next_mode_iv));
        assertEquals(r.getResources().getStringArray(R.array.page_mode_list)[1],
                ((TextView) d.findViewById(R.id.read_setting_page_mode_tv)).getText().toString());
        View bright = d.findViewById(R.id.read_setting_sb_brightness);
        // Dragging the brightness bar from its left end to its middle should set the window
        // brightness strictly between 0.3 and 0.7.
        touch(bright, 2, bright.getHeight() / 2f, bright.getWidth() / 2f, bright.getHeight() / 2f);
        float brightness = r.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.3f && brightness < 0.7f);
        // Tearing down the first reader before reopening means the asserted values must come from
        // saved settings, not the old instance.
        reader.pause().stop().destroy();
        r = open("1", true, 0);
        assertEquals(10, field(loader(r), "textSize"));
        assertEquals(r.getColor(R.color.read_bg_3), field(loader(r), "bgColor"));
        assertEquals(SlidePageAnimation.class, field(page(r), "animation").getClass());
        assertEquals(brightness, r.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void leavingSavesThePositionReportsItAndReopeningResumesThere() {
        // A larger text size spreads each chapter over several pages, so the saved position lies
        // inside a chapter rather than at its start.
        ReadSettings.getInstance().setReadTextSize(24); // the chapters take several pages
        ReadActivity r = open("1", true, 0);
        turnTo(r, "第二章");
        // One more turn past the chapter's first page.
        tap(page(r), page(r).getWidth() - 5, 100);
        waitUntil("the page", () -> !shown(r).equals("status 1"));
        String left = shown(r);
        int chapter = loader(r).getChapterPos();
        // For a collected book, back finishes the reader without asking first.
        r.onBackPressed();
        assertTrue(r.isFinishing());
        reader.pause().stop().destroy();
        String token = NovelApplication.loginBean.getToken();
        // The position reported on leaving is read back from the server's reading history.
        BookHistoryBean read = call(BookRepository.getInstance().getHistory(token, 1, 10, SignUtils.sign(token, 1, 10))).getData().get(0);
        assertEquals("1", read.getBid());
        // The server's index is one above the loader's chapter position: position 1 is reported as
        // 2.
        assertEquals(chapter + 1, read.getIdx());
        // Chapter -1 resumes at the saved position, which must be the same page that was left.
        assertEquals(left, shown(open("1", true, -1)));
        reader.pause().stop().destroy();
        // the shelf and the history hand the server's chapter: the same page
        assertEquals(left, shown(open("1", true, read.getIdx() - 1)));
    }

    @Test
    public void progressBarNextChapterAndTableOfContentsJump() {
        ReadActivity r = open("1", true, 0);
        menu(r);
        click(r.findViewById(R.id.read_tv_next_chapter));
        waitUntil("the next chapter", () -> shown(r).startsWith("第二章 星图"));
        click(r.findViewById(R.id.read_tv_last_chapter));
        waitUntil("the previous chapter", () -> shown(r).startsWith("第一章 空港"));
        View bar = r.findViewById(R.id.read_setting_progress_sb);
        // Dragging the progress bar from its left end to its right end jumps to chapter position
        // 3.
        touch(bar, 2, bar.getHeight() / 2f, bar.getWidth() - 2, bar.getHeight() / 2f);
        assertEquals(3, loader(r).getChapterPos());
        click(r.findViewById(R.id.read_tv_category));
        // The table of contents is started as a separate activity, so it is launched from the
        // recorded intent.
        Intent toc = nextStarted(r);
        Activity list = launch(toc);
        waitUntil("the chapter list", () -> find(list.getWindow().getDecorView(), "第三章 启程") != null);
        click(clickable(list, "第三章 启程"));
        assertTrue(list.isFinishing());
        // The two activities were launched apart, so the list's result is handed to the reader by
        // hand, as the system would do.
        shadowOf(r).receiveResult(toc, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitUntil("the chosen chapter", () -> shown(r).startsWith("第三章 启程"));
    }

    @Test
    public void lockedChapterIsBoughtWithEnoughBalanceOrAfterARecharge() {
        // Chapter position 3 is locked: nothing is drawn but status 6, and the price is 30.
        ReadActivity r = open("1", true, 3);
        assertEquals("status 6", shown(r));
        assertEquals("30", loader(r).lockInfo.price);
        // The buy button's bounds are read by reflection, so the tap lands at its centre.
        RectF buy = (RectF) field(loader(r), "buyRect"); // where the lock page draws its buy button
        tap(page(r), buy.centerX(), buy.centerY());
        waitUntil("the bought chapter", () -> shown(r).startsWith("第四章 跃迁|"));
        // Account 1001 is left with a balance of 70 after the purchase.
        assertEquals(70, StubServer.balance("1001"));
        reader.pause().stop().destroy();

        // The second account cannot pay, so the same tap opens the recharge dialog.
        login("13800000002", "654321");
        ReadActivity poor = open("1", true, 3);
        buy = (RectF) field(loader(poor), "buyRect");
        tap(page(poor), buy.centerX(), buy.centerY());
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge instanceof RechargeDialog && recharge.isShowing());
        View pay = recharge.findViewById(R.id.recharge_sure_btn);
        // The pay button becomes visible only once the goods have loaded.
        waitUntil("the goods", () -> pay.getVisibility() == View.VISIBLE);
        click(pay);
        waitUntil("the order", () -> StubServer.lastOrderId() != null);
        // A balance event before the order is paid must leave the chapter locked, checked after a
        // second's wait.
        EventBus.getInstance().post(new BalanceEvent());
        await(1000, () -> false);
        assertEquals("status 6", shown(poor));
        // Once the stub marks the order paid, the next balance event makes the reader buy and draw
        // the chapter.
        assertTrue(StubServer.markPaid(StubServer.lastOrderId()));
        EventBus.getInstance().post(new BalanceEvent());
        waitUntil("the chapter bought after the recharge", () -> shown(poor).startsWith("第四章 跃迁|"));
    }

    @Test
    public void addToShelfFromTheMenuAndTheExitPrompt() {
        // The book is opened as not collected, so the shelf button is shown and then hidden once
        // the add succeeds.
        ReadActivity r = open("2", false, 0);
        menu(r);
        click(r.findViewById(R.id.read_iv_shelves));
        waitUntil("added", () -> r.findViewById(R.id.read_iv_shelves).getVisibility() == View.GONE);
        assertTrue(collected("2"));
        // The book is also kept in the local store.
        assertNotNull(BookStore.getInstance().getCollBook("2")); // its history entry opens it as collected
        reader.pause().stop().destroy();

        ReadActivity leave = open("3", false, 0);
        // Back on an uncollected book shows a prompt. Cancel leaves without adding, and the sure
        // button below adds the book and then leaves.
        leave.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_tv));
        assertTrue(leave.isFinishing());
        assertFalse(collected("3"));
        reader.pause().stop().destroy();

        ReadActivity add = open("3", false, 0);
        add.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_tv));
        waitUntil("added and left", add::isFinishing);
        assertTrue(collected("3"));
    }

    private static boolean collected(String bookId) {
        String token = NovelApplication.loginBean.getToken();
        // A book counts as collected when the server's detail for the logged-in token has
        // is_collect equal to 1.
        return call(BookRepository.getInstance().getBookDetail(token, bookId, SignUtils.sign(token, bookId, "android"))).getIs_collect() == 1;
    }

    @Test
    public void guideShowsOnlyOnTheFirstUse() {
        ReadActivity r = open("1", true, 0);
        // On first use the guide overlay covers the reader until its button is pressed.
        assertEquals(View.VISIBLE, r.findViewById(R.id.read_guide_rl).getVisibility());
        click(r.findViewById(R.id.read_know_iv));
        assertEquals(View.GONE, r.findViewById(R.id.read_guide_rl).getVisibility());
        reader.pause().stop().destroy();
        // After one dismissal, a fresh reader opens without the guide.
        assertEquals(View.GONE, open("1", true, 0).findViewById(R.id.read_guide_rl).getVisibility());
    }

    @Test
    public void menuOpensComments() {
        ReadActivity r = open("1", true, 0);
        menu(r);
        click(r.findViewById(R.id.read_tv_comment));
        // The comment menu entry starts BookCommentActivity.
        assertEquals(BookCommentActivity.class.getName(), nextStarted(r).getComponent().getClassName());
    }
}
