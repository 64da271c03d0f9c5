/*
 * Event carrying a notice's type, book id, link and page title, all set at construction.
 */
package com.torteto.novel.event;

/**
 * 通知
 */
public class NoticeEvent {

    public String type;
    public String bid;
    public String link;
    public String pageTitle;

    public NoticeEvent(String type, String bid, String link, String pageTitle) {
        this.type = type;
        this.bid = bid;
        this.link = link;
        this.pageTitle = pageTitle;
    }
}
