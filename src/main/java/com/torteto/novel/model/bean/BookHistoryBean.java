package com.torteto.novel.model.bean;

/**
 * A book on the shelf or in the reading history; title is the last chapter read and idx its
 * 1-based position.
 */
public class BookHistoryBean {

    private String bid;
    private String bookname;
    private String zuozhe;
    private String avatar;
    private String title;
    private int idx;

    public String getBid() {
        return bid;
    }

    public String getBookname() {
        return bookname;
    }

    public String getZuozhe() {
        return zuozhe;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public int getIdx() {
        return idx;
    }
}
