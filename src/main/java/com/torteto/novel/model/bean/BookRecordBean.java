/*
 * greenDAO entity that keeps one reading position per book. Because bookId is the key, a book has
 * at most one stored row.
 */
package com.torteto.novel.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Reading position of a book: chapter index and page position within it.
 */
@Entity
public class BookRecordBean {

    @Id
    private String bookId;
    private int chapter;
    private int pagePos;

    public BookRecordBean() {
    }

    /**
     * Arguments follow the table's column order: bookId, chapter, then pagePos.
     */
    public BookRecordBean(String bookId, int chapter, int pagePos) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.pagePos = pagePos;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }
}
