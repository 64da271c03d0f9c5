/*
 * Drives paged reading of one book. openChapter sets chapterPos, pagePos, pages and status
 * together, and every navigation path goes through it before asking the PageView to redraw;
 * drawPage then reads only those fields. Subclasses supply chapter text and the reading record.
 * The Listener receives the chapter list, chapter changes and download requests for the chapters
 * around the current one. Each page turn first snapshots the current state, so a turn the PageView
 * abandons can be reverted with pageCancel.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.model.bean.BookChapterBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.reader.page.PageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 页面加载器：把章节正文按 PageView 的尺寸和当前字号分页，绘制标题、正文、电量和时间，
 * 负责翻页、跨章节，以及阅读设置（背景、字号、翻页模式）的应用。章节正文的来源由子类提供。
 */
public abstract class PageLoader {
    /**
     * drawContent branches on these values. FINISH draws the current page, LOCKED draws the
     * purchase panel, and the rest draw a centered tip. Only FINISH allows turning pages within a
     * chapter.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;
    public static final int STATUS_PARSE_ERROR = 5;
    public static final int STATUS_LOCKED = 6;

    /**
     * Both arrays are indexed by the same background index, so each background and its text color
     * form a pair, and the arrays need equal lengths.
     */
    private static final int[] BG_COLORS = {R.color.read_bg_1, R.color.read_bg_2, R.color.read_bg_3,
            R.color.read_bg_4, R.color.read_bg_5};
    private static final int[] FONT_COLORS = {R.color.read_font_1, R.color.read_font_2, R.color.read_font_3,
            R.color.read_font_4, R.color.read_font_5};

    //未购买章节的信息：chapterId 为章节 id，price 为书币价格（mode 保持 0）
    public final LockInfo lockInfo = new LockInfo();

    protected PageView pageView;
    protected Context context;
    protected ReadSettings settings = ReadSettings.getInstance();
    protected Listener listener;
    protected CollBookBean collBook;
    /**
     * Replaced by loadBook and kept non-null; an empty list makes navigation and drawing return
     * early.
     */
    protected List<BookChapterBean> chapters = new ArrayList<>();
    protected int chapterPos = 0;
    /**
     * Index into pages. It is left at 0 when pages is empty.
     */
    protected int pagePos = 0;
    protected int status = STATUS_LOADING;
    /**
     * openChapter always assigns a new list rather than clearing this one, which keeps the list
     * held in cancelPages intact.
     */
    protected List<TxtPage> pages = new ArrayList<>();
    //买下后需要重新下载的章节，下载完成前显示加载中
    protected int reloadChapter = -1;

    //翻页取消时恢复的状态
    private boolean canCancel = false;
    /**
     * Snapshot taken by saveCancel before each page turn and restored by pageCancel.
     */
    private int cancelChapter;
    private int cancelPage;
    private int cancelStatus;
    private List<TxtPage> cancelPages;

    /**
     * Size and color of the text and title paints come from setTextSize and applyBg; tipPaint
     * keeps a fixed 12dp size.
     */
    private Paint textPaint;
    private Paint titlePaint;
    private Paint tipPaint;
    private Paint batteryPaint;
    private int bgColor;
    /**
     * Mode 4 is treated as scrolling by drawPage and drawContent.
     */
    private int pageMode;
    /**
     * Zero until setDisplaySize runs; drawPage and openChapter check for that.
     */
    private int displayWidth;
    private int displayHeight;
    private int marginWidth;
    private int marginHeight;
    /**
     * Display size minus a margin on each side, for example 1080 - 2*48 = 984 at density 3.
     */
    private int visibleWidth;
    private int visibleHeight;
    private int textSize;
    private int titleSize;
    private int lineSpace;
    private int paraSpace;
    /**
     * Percentage from 0 to 100 that scales the battery fill; it starts full until setBatteryLevel
     * is called.
     */
    private int batteryLevel = 100;
    private String time;
    /**
     * Rewritten on every drawContent in screen coordinates and tested by isInActionArea and
     * isInBuyArea.
     */
    private RectF actionRect = new RectF();
    private RectF buyRect = new RectF();

    /**
     * The paints have to be created before setTextSize and applyBg, which set their sizes and
     * colors. applyBg and setPageMode also push the stored reading settings into the PageView.
     */
    public PageLoader(PageView pageView) {
        this.pageView = pageView;
        context = pageView.getContext();
        marginWidth = DensityUtils.dp2px(16);
        // 与滚动模式下 PageView 给出的上下边距一致
        marginHeight = DensityUtils.dp2px(28);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipPaint.setTextSize(DensityUtils.dp2px(12));
        batteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        batteryPaint.setColor(ContextCompat.getColor(context, R.color.battery_color));
        setTextSize(settings.getReadTextSize());
        applyBg(settings.getReadBg());
        pageMode = settings.getReadMode();
        pageView.setPageMode(pageMode);
        updateTime();
        if (context instanceof Activity) {
            BrightnessUtils.setWindowBrightness((Activity) context, settings.getReadBrightness());
        }
    }

    /**
     * 章节正文（保留换行），未缓存时返回 null。
     */
    protected abstract String readChapter(BookChapterBean chapter) throws IOException;

    //保存与读取阅读记录：{章节, 页}
    protected abstract void saveRecord();

    /**
     * The returned array is read as {chapter, page}; null means no record.
     */
    protected abstract int[] readRecord();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * skipToChapter 为 -1 时从阅读记录处继续；为记录中的章节时从记录的页继续。
     */
    public void loadBook(CollBookBean book, int skipToChapter) {
        collBook = book;
        // A null chapter list is treated like an empty one and shows the empty tip.
        chapters = book.getBookChapters() == null ? new ArrayList<BookChapterBean>() : book.getBookChapters();
        if (chapters.isEmpty()) {
            status = STATUS_EMPTY;
            redraw();
            return;
        }
        // The chapter list is reported only if a listener was set before loadBook.
        if (listener != null) {
            List<ChapterItem> items = new ArrayList<>();
            for (int i = 0; i < chapters.size(); i++) {
                items.add(new ChapterItem(chapters.get(i), i));
            }
            listener.onChaptersLoaded(items);
        }
        int chapter = 0;
        int page = 0;
        int[] record = readRecord();
        if (record != null && (skipToChapter < 0 || record[0] == skipToChapter)) {
            chapter = record[0];
            page = record[1];
        } else if (skipToChapter > 0) {
            chapter = skipToChapter;
        }
        // The chapter is clamped to a valid index, so a recorded chapter 12 in a 10-chapter book
        // opens chapter 9.
        openChapter(Math.max(0, Math.min(chapter, chapters.size() - 1)), page);
        // This runs after openChapter, so the listener sees the final chapterPos and the download
        // request targets it.
        onChapterChanged();
        redraw();
    }

    public int getStatus() {
        return status;
    }

    public int getChapterPos() {
        return chapterPos;
    }

    //下载结束后重新读取当前章节；仍然没有正文则显示加载失败
    public void showCurrentPage() {
        // reloadChapter must be cleared first; otherwise openChapter would keep reporting loading
        // for that chapter.
        reloadChapter = -1;
        if (chapters.isEmpty()) return;
        openChapter(chapterPos, pagePos);
        if (status == STATUS_LOADING) status = STATUS_ERROR;
        redraw();
    }

    /**
     * No redraw happens here; the next draw shows the loading tip.
     */
    public void clearPage() {
        pages = new ArrayList<>();
        status = STATUS_LOADING;
    }

    /**
     * 更新某章的购买状态；刚买下的章节重新下载正文。
     */
    public void updateChapterBuyState(int chapterIndex, long isBuy) {
        // An out-of-range index is ignored.
        if (chapterIndex < 0 || chapterIndex >= chapters.size()) return;
        BookChapterBean chapter = chapters.get(chapterIndex);
        // The lock state is read before setIsBuy, because isLocked depends on isBuy.
        boolean wasLocked = isLocked(chapter);
        chapter.setIsBuy(isBuy);
        // Only a change from locked to bought triggers a re-download, for example a VIP chapter
        // whose isBuy goes from 0 to 1.
        if (wasLocked && isBuy != 0) {
            reloadChapter = chapterIndex;
            // Other chapters are only marked here; the current one is reopened below and shows
            // loading because its index equals reloadChapter.
            if (chapterIndex == chapterPos) requestChapters();
        }
        if (chapterIndex == chapterPos) {
            openChapter(chapterPos, pagePos);
            redraw();
        }
    }

    //重新从服务器取当前章节
    public void reloadCurrentChapter() {
        if (chapters.isEmpty()) return;
        // Marking the chapter before requestChapters sends it as unbought, and marking it before
        // openChapter makes the loading tip show until showCurrentPage runs.
        reloadChapter = chapterPos;
        requestChapters();
        openChapter(chapterPos, pagePos);
        redraw();
    }

    /**
     * Always opens the target chapter at its first page; an invalid index does nothing.
     */
    public void skipToChapter(int pos) {
        if (pos < 0 || pos >= chapters.size()) return;
        openChapter(pos, 0);
        onChapterChanged();
        redraw();
    }

    public void skipPreChapter() {
        if (chapterPos <= 0) {
            ToastUtils.show(R.string.read_page_first_tips);
        } else {
            skipToChapter(chapterPos - 1);
        }
    }

    public void skipNextChapter() {
        if (chapterPos >= chapters.size() - 1) {
            ToastUtils.show(R.string.read_page_last_tips);
        } else {
            skipToChapter(chapterPos + 1);
        }
    }

    public void pause() {
        // The record is saved only once a book with chapters has been loaded.
        if (collBook != null && !chapters.isEmpty()) saveRecord();
    }

    public void release() {
        // After this, chapter changes and download requests no longer call out, since both check
        // for a null listener.
        listener = null;
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
        redrawStatus();
    }

    public void updateTime() {
        // 24-hour clock in the default locale; the footer clock changes only when this is called
        // again.
        time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        redrawStatus();
    }

    public void onBgSelected(int index) {
        settings.setReadBg(index);
        applyBg(index);
        redraw();
    }

    public void onTextSizeChanged(int textSize) {
        settings.setReadTextSize(textSize);
        setTextSize(textSize);
        // Repagination keeps the page index, clamped to the new last page, so the visible text can
        // shift after a size change.
        if (!chapters.isEmpty()) openChapter(chapterPos, pagePos);
        redraw();
    }

    public void onPageModeChanged(int mode) {
        settings.setReadMode(mode);
        pageMode = mode;
        pageView.setPageMode(mode);
        redraw();
    }

    /**
     * Example: 1080x1920 at density 3 gives margins of 48 and 84, so the text area is 984x1752.
     */
    public void setDisplaySize(int w, int h) {
        displayWidth = w;
        displayHeight = h;
        visibleWidth = w - marginWidth * 2;
        visibleHeight = h - marginHeight * 2;
        // Pages depend on the text area, so the current chapter is split again at the same page
        // index.
        if (!chapters.isEmpty()) openChapter(chapterPos, pagePos);
        pageView.drawCurPage(false);
    }

    public boolean isInActionArea(int x, int y) {
        // The tip's rectangle is set for every non-page status, but only the error status makes it
        // tappable.
        return status == STATUS_ERROR && actionRect.contains(x, y);
    }

    public boolean isInBuyArea(int x, int y) {
        return status == STATUS_LOCKED && buyRect.contains(x, y);
    }

    /**
     * Returning false tells the caller the turn cannot happen. On success drawNextPage renders the
     * new current page.
     */
    public boolean hasPrevPage() {
        if (chapters.isEmpty()) return false;
        saveCancel();
        // When the chapter is not showing pages (locked, loading or an error), a turn always moves
        // to the neighboring chapter. The previous chapter opens at -1, which means its last page.
        if (status == STATUS_FINISH && pagePos > 0) {
            pagePos--;
        } else if (chapterPos > 0) {
            openChapter(chapterPos - 1, -1);
            onChapterChanged();
        } else {
            // Clearing canCancel stops a later pageCancel from restoring a turn that never
            // happened.
            canCancel = false;
            ToastUtils.show(R.string.read_page_first_tips);
            return false;
        }
        pageView.drawNextPage();
        return true;
    }

    public boolean hasNextPage() {
        if (chapters.isEmpty()) return false;
        saveCancel();
        // Mirror of hasPrevPage: the next chapter opens at its first page.
        if (status == STATUS_FINISH && pagePos < pages.size() - 1) {
            pagePos++;
        } else if (chapterPos < chapters.size() - 1) {
            openChapter(chapterPos + 1, 0);
            onChapterChanged();
        } else {
            canCancel = false;
            ToastUtils.show(R.string.read_page_last_tips);
            return false;
        }
        pageView.drawNextPage();
        return true;
    }

    //翻页被取消，回到翻页前的页
    public void pageCancel() {
        if (!canCancel) return;
        canCancel = false;
        // The listener is notified again only when the chapter actually changes back, which also
        // re-requests downloads around the restored chapter.
        boolean chapterChanged = cancelChapter != chapterPos;
        chapterPos = cancelChapter;
        pagePos = cancelPage;
        pages = cancelPages;
        status = cancelStatus;
        if (chapterChanged) onChapterChanged();
    }

    /**
     * Only references are kept; this works because openChapter replaces pages instead of mutating
     * the list.
     */
    private void saveCancel() {
        canCancel = true;
        cancelChapter = chapterPos;
        cancelPage = pagePos;
        cancelPages = pages;
        cancelStatus = status;
    }

    /**
     * isUpdate 为 true 时只是电量、时间变化。滚动模式下背景画在 PageView 的背景位图上，正文单独画。
     */
    public void drawPage(Bitmap bitmap, boolean isUpdate, boolean always) {
        // Nothing is drawn until a bitmap exists and setDisplaySize has given a size.
        if (bitmap == null || displayWidth == 0) return;
        boolean scroll = pageMode == 4;
        Bitmap bg = scroll ? pageView.getBgBitmap() : bitmap;
        if (bg != null) drawBackground(new Canvas(bg));
        // In page modes the background fill overwrites the bitmap, so the content is always
        // redrawn. In scroll mode a status-only update repaints just the background bitmap.
        if (!scroll || !isUpdate) {
            // The content bitmap is cleared to transparent so the separate background shows
            // through it.
            if (scroll) bitmap.eraseColor(Color.TRANSPARENT);
            // The scroll content bitmap starts at the top of the text area, while a full page
            // starts below the top margin.
            drawContent(new Canvas(bitmap), scroll ? 0 : marginHeight);
        }
        pageView.invalidate();
    }

    /**
     * Shows the 1-based page number over the page count, for example pagePos 0 of 12 pages gives 1
     * and 12.
     */
    protected String getFooterText() {
        return context.getString(R.string.read_num_format, pagePos + 1, pages.size());
    }

    /**
     * A chapter is locked only when it is VIP (1) and not bought (0).
     */
    protected boolean isLocked(BookChapterBean chapter) {
        return chapter.getIsVip() == 1 && chapter.getIsBuy() == 0L;
    }

    /**
     * refreshPage redraws the whole page and is skipped until the PageView reports it is prepared.
     */
    private void redraw() {
        if (pageView.isPrepared()) pageView.refreshPage();
    }

    private void redrawStatus() {
        // Battery and clock updates are skipped while the PageView reports isRunning.
        if (pageView.isPrepared() && !pageView.isRunning()) pageView.drawCurPage(true);
    }

    /**
     * Spacing follows the text size: size 40 at density 3 gives title 52, line gap 20 and
     * paragraph gap 40.
     */
    private void setTextSize(int size) {
        textSize = size;
        titleSize = size + DensityUtils.dp2px(4);
        lineSpace = size / 2;
        paraSpace = size;
        textPaint.setTextSize(textSize);
        titlePaint.setTextSize(titleSize);
    }

    private void applyBg(int index) {
        // An out-of-range index falls back to the first background instead of throwing.
        if (index < 0 || index >= BG_COLORS.length) index = 0;
        bgColor = ContextCompat.getColor(context, BG_COLORS[index]);
        int fontColor = ContextCompat.getColor(context, FONT_COLORS[index]);
        textPaint.setColor(fontColor);
        titlePaint.setColor(fontColor);
        tipPaint.setColor(fontColor);
        pageView.setBgColor(bgColor);
    }

    //章节变化：通知界面（进度、统计），并下载当前章节及前后各一章
    private void onChapterChanged() {
        if (listener != null) {
            // Reads chapters.get(chapterPos), so callers must only call this after openChapter has
            // set a valid position.
            listener.onChapterChanged(chapterPos, chapters.size(), chapters.get(chapterPos).getUrlId(), chapterPos == 0);
            listener.onProgressChanged(chapterPos);
        }
        requestChapters();
    }

    //当前章节放在最前，下载完它就会刷新页面
    protected void requestChapters() {
        if (listener == null || chapters.isEmpty()) return;
        List<ChapterItem> items = new ArrayList<>();
        // Order is current, next, previous, with out-of-range indexes dropped: chapter 0 of 10
        // gives [0,1], and chapter 9 gives [9,8].
        for (int i : new int[]{chapterPos, chapterPos + 1, chapterPos - 1}) {
            if (i < 0 || i >= chapters.size()) continue;
            ChapterItem item = new ChapterItem(chapters.get(i), i);
            // 视为未购买，下载时不会跳过已缓存的试读内容
            if (i == reloadChapter) item.setIsBuy(0L);
            items.add(item);
        }
        listener.onDownloadChapters(items, chapterPos);
    }

    /**
     * 打开第 pos 章并分页；page 为 -1 时停在最后一页。
     */
    protected void openChapter(int pos, int page) {
        // Position and an empty page list are set before any early return, so a locked or loading
        // chapter still leaves chapterPos and pagePos consistent.
        chapterPos = pos;
        pagePos = Math.max(page, 0);
        pages = new ArrayList<>();
        BookChapterBean chapter = chapters.get(pos);
        // The lock check comes first, so a locked chapter never shows the loading tip.
        if (isLocked(chapter)) {
            status = STATUS_LOCKED;
            return;
        }
        if (pos == reloadChapter) {
            status = STATUS_LOADING;
            return;
        }
        try {
            String text = readChapter(chapter);
            if (text == null) {
                status = STATUS_LOADING;
                return;
            }
            if (visibleWidth <= 0) {
                // 尺寸未知，setDisplaySize 时再分页
                status = STATUS_FINISH;
                return;
            }
            pages = paginate(chapter.getTitle(), text);
            status = pages.isEmpty() ? STATUS_EMPTY : STATUS_FINISH;
            // With page -1 and 5 pages the last index, 4, is used; with page 7 and 5 pages it is
            // clamped to 4. With no pages it becomes -1, and the next line lifts it to 0.
            pagePos = page < 0 ? pages.size() - 1 : Math.min(pagePos, pages.size() - 1);
            pagePos = Math.max(pagePos, 0);
        } catch (IOException e) {
            status = STATUS_PARSE_ERROR;
        }
    }

    /**
     * Example: visibleHeight 1000, text 40, line gap 20, paragraph gap 40, title 52. One title
     * line leaves 1000-72-40 = 888. Each body line costs 60 and fits while at least 40 remain, so
     * 15 lines go on the first page before a break.
     */
    private List<TxtPage> paginate(String title, String text) {
        List<TxtPage> result = new ArrayList<>();
        TxtPage page = new TxtPage();
        int height = visibleHeight;
        // Title lines go only on a chapter's first page, and titleLines records how many there
        // are.
        for (String line : breakLines(title == null ? "" : title, titlePaint)) {
            page.lines.add(line);
            page.titleLines++;
            height -= titleSize + lineSpace;
        }
        height -= paraSpace;
        boolean hasText = false;
        // Blank lines are skipped, so a run of empty lines never produces an empty paragraph.
        for (String para : text.split("\n")) {
            para = para.trim();
            if (para.isEmpty()) continue;
            hasText = true;
            // Every paragraph is indented by two ideographic spaces; drawContent uses that prefix
            // to recognize a paragraph's first line.
            for (String line : breakLines("\u3000\u3000" + para, textPaint)) {
                // The check is for textSize, not textSize plus lineSpace, because a line's
                // trailing gap need not fit on the page.
                if (height < textSize) {
                    result.add(page);
                    page = new TxtPage();
                    height = visibleHeight;
                }
                page.lines.add(line);
                height -= textSize + lineSpace;
            }
            // lineSpace was already taken after the last line, so the total gap between paragraphs
            // is paraSpace.
            height -= paraSpace - lineSpace;
        }
        // A chapter whose text is all blank returns no pages, even with a title, which leads to
        // the empty status.
        if (!hasText) return result;
        result.add(page);
        return result;
    }

    /**
     * Greedy wrapping that measures one character at a time; the character that overflows starts
     * the next line. An empty string yields no lines.
     */
    private List<String> breakLines(String text, Paint paint) {
        List<String> lines = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            float width = 0;
            int end = start;
            while (end < text.length()) {
                width += paint.measureText(text, end, end + 1);
                // The end > start condition puts at least one character on each line, so a glyph
                // wider than the text area still advances instead of looping forever.
                if (width > visibleWidth && end > start) break;
                end++;
            }
            lines.add(text.substring(start, end));
            start = end;
        }
        return lines;
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(bgColor);
        float tipSize = tipPaint.getTextSize();
        // Before any chapters are loaded the header shows the book title.
        String title = chapters.isEmpty() ? (collBook == null ? "" : collBook.getTitle())
                : chapters.get(chapterPos).getTitle();
        // The baseline sits in the top margin: with a margin of 84 and tip size 36 it is at 60.
        if (title != null) canvas.drawText(title, marginWidth, (marginHeight + tipSize) / 2, tipPaint);
        // The footer baseline mirrors the header in the bottom margin, 24 above the bottom edge
        // with the same numbers.
        float y = displayHeight - (marginHeight - tipSize) / 2;
        if (status == STATUS_FINISH && !pages.isEmpty()) {
            canvas.drawText(getFooterText(), marginWidth, y, tipPaint);
        }
        // 电量：外框加按电量填充的内芯，左侧为时间
        int w = DensityUtils.dp2px(20);
        int h = DensityUtils.dp2px(10);
        float right = displayWidth - marginWidth;
        float top = y - h;
        batteryPaint.setStyle(Paint.Style.STROKE);
        // The battery outline ends at the right text edge with its base on the footer baseline.
        canvas.drawRect(right - w, top, right, y, batteryPaint);
        batteryPaint.setStyle(Paint.Style.FILL);
        // The terminal nub sticks out 2dp to the right and covers the middle half of the height.
        canvas.drawRect(right, top + h / 4f, right + DensityUtils.dp2px(2), y - h / 4f, batteryPaint);
        // The fill sits inside a 2-pixel inset: width 60 at 50% gives (60-4)*0.5 = 28 pixels.
        canvas.drawRect(right - w + 2, top + 2, right - w + 2 + (w - 4) * batteryLevel / 100f, y - 2, batteryPaint);
        // The clock is right-aligned 6dp to the left of the battery, measured from its own width.
        canvas.drawText(time, right - w - DensityUtils.dp2px(6) - tipPaint.measureText(time), y, tipPaint);
    }

    private void drawContent(Canvas canvas, int top) {
        actionRect.setEmpty();
        buyRect.setEmpty();
        // 滚动模式下内容位图从内容区顶部开始，点击区域要换回屏幕坐标
        int screenOffset = pageMode == 4 ? marginHeight : 0;
        if (status == STATUS_FINISH && pagePos < pages.size()) {
            TxtPage page = pages.get(pagePos);
            float y = top;
            for (int i = 0; i < page.lines.size(); i++) {
                String line = page.lines.get(i);
                if (i < page.titleLines) {
                    y += titleSize;
                    canvas.drawText(line, marginWidth, y, titlePaint);
                    y += lineSpace;
                    // After the last title line the extra paragraph gap matches what paginate
                    // subtracted.
                    if (i == page.titleLines - 1) y += paraSpace;
                } else {
                    // The first body line on a page gets no extra gap: after a title, paraSpace
                    // was already added, and on a following page it starts at the top.
                    if (line.startsWith("\u3000\u3000") && i > page.titleLines) y += paraSpace - lineSpace;
                    y += textSize;
                    canvas.drawText(line, marginWidth, y, textPaint);
                    y += lineSpace;
                }
            }
        } else if (status == STATUS_LOCKED) {
            drawLock(canvas, top, screenOffset);
        } else {
            int res = status == STATUS_LOADING ? R.string.read_loading
                    : status == STATUS_ERROR ? R.string.read_load_fail
                    : status == STATUS_EMPTY ? R.string.read_content_empty : R.string.read_parse_error;
            String tip = context.getString(res);
            // The tip is centered horizontally, with its baseline at the middle of the text area.
            float x = (displayWidth - textPaint.measureText(tip)) / 2;
            float y = top + visibleHeight / 2f;
            canvas.drawText(tip, x, y, textPaint);
            // The tappable area runs from one text height above the baseline to half a text height
            // below it.
            actionRect.set(x, y - textSize + screenOffset, x + textPaint.measureText(tip), y + textSize / 2f + screenOffset);
        }
    }

    /**
     * Drawing also fills lockInfo, so it describes the locked chapter most recently drawn.
     */
    private void drawLock(Canvas canvas, int top, int screenOffset) {
        BookChapterBean chapter = chapters.get(chapterPos);
        int price = chapter.getPrice();
        int balance = NovelApplication.loginBean.getBalance();
        lockInfo.chapterId = chapter.getUrlId();
        lockInfo.price = String.valueOf(price);
        float y = top + titleSize;
        canvas.drawText(chapter.getTitle(), marginWidth, y, titlePaint);
        // The price and balance lines start a third of the way down, two text heights apart.
        y = top + visibleHeight / 3f;
        for (String text : new String[]{context.getString(R.string.lock_price_format, price),
                context.getString(R.string.lock_balance_format, balance)}) {
            canvas.drawText(text, (displayWidth - textPaint.measureText(text)) / 2, y, textPaint);
            y += textSize * 2;
        }
        // The label depends on whether the balance covers the price, for example balance 30 and
        // price 50 shows the recharge text.
        String button = context.getString(balance >= price ? R.string.unlock_tips : R.string.recharge_unlock_tips);
        // The button is at least 60% of the text width, or wider if its label needs it plus one
        // text height of padding on each side.
        float bw = Math.max(visibleWidth * 0.6f, textPaint.measureText(button) + textSize * 2);
        RectF rect = new RectF((displayWidth - bw) / 2, y, (displayWidth + bw) / 2, y + textSize * 2.5f);
        // The button's colors are inverted: a text-colored rounded box with its label in the
        // background color.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textPaint.getColor());
        canvas.drawRoundRect(rect, textSize / 2f, textSize / 2f, paint);
        paint.setColor(bgColor);
        paint.setTextSize(textSize);
        // Adding a third of the text size to the center puts the label's baseline close to
        // vertical center.
        canvas.drawText(button, rect.centerX() - paint.measureText(button) / 2, rect.centerY() + textSize / 3f, paint);
        buyRect.set(rect);
        // Shifted by the scroll offset so isInBuyArea can test screen taps.
        buyRect.offset(0, screenOffset);
    }

    //一页：前 titleLines 行是章节标题
    protected static class TxtPage {
        /**
         * Title lines come first, then body lines; titleLines counts the title part and is 0 on
         * every page but the first.
         */
        List<String> lines = new ArrayList<>();
        int titleLines = 0;
    }

    public static class LockInfo {
        public String chapterId;
        public int mode;
        public String percent = "0";
        public String price = "0";
    }

    /**
     * Callbacks run on the thread that calls the loader. onDownloadChapters gets the current, next
     * and previous chapters with start equal to chapterPos, and onChaptersLoaded gets the full
     * list once per loadBook.
     */
    public interface Listener {
        //章节变化：章节序号、章节总数、章节 id、是否为第一章
        void onChapterChanged(int chapterPos, int chapterCount, String chapterId, boolean atStart);

        void onDownloadChapters(List<ChapterItem> chapters, int start);

        void onChaptersLoaded(List<ChapterItem> chapters);

        void onProgressChanged(int chapterPos);
    }
}
