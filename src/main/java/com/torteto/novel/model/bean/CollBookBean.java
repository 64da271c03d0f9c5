/*
 * Book entity that greenDAO stores and that Android can pass between components as a Parcelable.
 * The seven persisted fields are written to and read from a Parcel in one fixed order. The chapter
 * list lives only in memory and is attached separately.
 */
package com.torteto.novel.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * A book the reader opens (stored locally by id). bookChapters is filled after the chapter list
 * loads; it is neither stored nor parcelled.
 */
@Entity
public class CollBookBean implements Parcelable {

    @Id
    private String _id;
    private String title;
    private String author;
    private String shortIntro;
    private String cover;
    private String lastChapter;
    /**
     * Stored as a column but carried in the Parcel as a single byte: 1 for true, 0 for false.
     */
    private boolean isLocal;

    @Transient
    private List<BookChapterBean> bookChapters;

    public CollBookBean() {
    }

    public CollBookBean(String _id, String title, String author, String shortIntro, String cover,
            String lastChapter, boolean isLocal) {
        this._id = _id;
        this.title = title;
        this.author = author;
        this.shortIntro = shortIntro;
        this.cover = cover;
        this.lastChapter = lastChapter;
        this.isLocal = isLocal;
    }

    /**
     * Reads in exactly the order that writeToParcel writes: _id, title, author, shortIntro, cover,
     * lastChapter, then the byte. Any nonzero byte counts as true. Changing the order on one side
     * only shifts every field read after it.
     */
    protected CollBookBean(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(shortIntro);
        dest.writeString(cover);
        dest.writeString(lastChapter);
        dest.writeByte((byte) (isLocal ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds Parcelables through a public static field named CREATOR, so this field's
     * name and modifiers cannot change.
     */
    public static final Creator<CollBookBean> CREATOR = new Creator<CollBookBean>() {
        @Override
        public CollBookBean createFromParcel(Parcel in) {
            return new CollBookBean(in);
        }

        @Override
        public CollBookBean[] newArray(int size) {
            return new CollBookBean[size];
        }
    };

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * Returns the same list that was set, or null before any set.
     */
    public List<BookChapterBean> getBookChapters() {
        return bookChapters;
    }

    public void setBookChapters(List<BookChapterBean> bookChapters) {
        this.bookChapters = bookChapters;
    }
}
