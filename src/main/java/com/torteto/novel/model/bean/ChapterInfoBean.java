package com.torteto.novel.model.bean;

/**
 * A chapter's text. balance is the user's balance after the fetch; isbuy above 0 means the chapter
 * was bought by this fetch.
 */
public class ChapterInfoBean {

    private String urlId;
    private String title;
    private String content;
    private int balance;
    private long isbuy;

    public String getUrlId() {
        return urlId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getBalance() {
        return balance;
    }

    public long getIsbuy() {
        return isbuy;
    }
}
