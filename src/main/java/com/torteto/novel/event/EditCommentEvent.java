/*
 * Event carrying the text of an edited comment.
 */
package com.torteto.novel.event;

/**
 * 评论通知
 */
public class EditCommentEvent {

    public String content;

    public EditCommentEvent(String content) {
        this.content = content;
    }
}
