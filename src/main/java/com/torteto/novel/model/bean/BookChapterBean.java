/*
 * greenDAO entity for one chapter-list row, keyed by urlId. The full constructor takes its
 * arguments in the same order as the table's columns, so a row can be turned back into a bean in
 * one call.
 */
package com.torteto.novel.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One entry of a book's chapter list. isVip 1 = paid chapter; isBuy 0 = not bought (1 free,
 * above 1 bought); price is what buying it costs.
 */
@Entity
public class BookChapterBean {

    /**
     * urlId is the primary key, so two chapters with an equal urlId cannot both be stored as
     * separate rows.
     */
    @Id
    private String urlId;
    private String bookId;
    private String title;
    private int isVip;
    /**
     * isBuy is a long count rather than a flag. 0 and 1 have fixed meanings and any larger value
     * means bought, so a bought check has to accept every value above 1, not only 2.
     */
    private long isBuy;
    private int price;
    private int chapterIndex;

    /**
     * Leaves every string null and every number 0 until the setters run.
     */
    public BookChapterBean() {
    }

    public BookChapterBean(String urlId, String bookId, String title, int isVip, long isBuy, int price,
            int chapterIndex) {
        this.urlId = urlId;
        this.bookId = bookId;
        this.title = title;
        this.isVip = isVip;
        this.isBuy = isBuy;
        this.price = price;
        this.chapterIndex = chapterIndex;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public long getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(long isBuy) {
        this.isBuy = isBuy;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}
