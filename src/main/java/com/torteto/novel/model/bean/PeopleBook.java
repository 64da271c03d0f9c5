package com.torteto.novel.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Stored book entry registered with the session; nothing in the app reads it yet.
 */
@Entity
public class PeopleBook {

    @Id
    private String _id;
    private String title;

    public PeopleBook() {
    }

    public PeopleBook(String _id, String title) {
        this._id = _id;
        this.title = title;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
