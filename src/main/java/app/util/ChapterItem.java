package app.util;

import com.torteto.novel.model.bean.BookChapterBean;

/**
 * One row of a book's table of contents. chapterIndex is the 0-based position in the book;
 * isVip 1 = paid chapter; isBuy 0 = not bought (1 free, above 1 bought).
 */
public class ChapterItem {

    private String title;
    private String urlId;
    private int chapterIndex;
    private int isVip;
    private long isBuy;

    public ChapterItem(BookChapterBean bean, int chapterIndex) {
        this.title = bean.getTitle();
        this.urlId = bean.getUrlId();
        this.isVip = bean.getIsVip();
        this.isBuy = bean.getIsBuy();
        this.chapterIndex = chapterIndex;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlId() {
        return urlId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getIsVip() {
        return isVip;
    }

    public long getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(long isBuy) {
        this.isBuy = isBuy;
    }
}
