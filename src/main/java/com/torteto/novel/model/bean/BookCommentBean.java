/*
 * Parsed view of one book comment. Only the like count can be changed after parsing.
 */
package com.torteto.novel.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A book comment; zan is its like count and zan_list the uids that liked it.
 */
public class BookCommentBean {

    private int id;
    private String nickname;
    private String avatar;
    private String date;
    private String content;
    private int zan;
    /**
     * Starts as an empty list rather than null. getZan_list returns this same list, so adding a
     * uid through it changes the bean, while zan stays as it was.
     */
    private List<String> zan_list = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public List<String> getZan_list() {
        return zan_list;
    }
}
