/*
 * Maps BookChapterBean to the BOOK_CHAPTER_BEAN SQLite table for greenDAO. Properties names each
 * column with its index, createTable and dropTable manage the schema, bindValues writes an entity
 * into a statement's parameters, and the two readEntity methods turn a cursor row back into an
 * entity. Every one of these relies on the same column order, urlId at 0 through chapterIndex at
 * 6. Statement parameters sit one above the column index. The key is the urlId text, so the SQLite
 * row id is never used as the key.
 */
package com.torteto.novel.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.util.BookDaoSession;
import com.torteto.novel.model.bean.BookChapterBean;

/** 
 * DAO for table "BOOK_CHAPTER_BEAN".
 * Written in greenDAO 3's generated form (no generator runs in this build).
*/
public class BookChapterBeanDao extends AbstractDao<BookChapterBean, String> {

    /**
     * The same name is spelled out inside the SQL literals below, so changing it means changing
     * all three places.
     */
    public static final String TABLENAME = "BOOK_CHAPTER_BEAN";

    /**
     * Properties of entity BookChapterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument must equal its column position in createTable, bindValues
         * and readEntity. true in the fourth argument marks urlId as the primary key.
         */
        public final static Property UrlId = new Property(0, String.class, "urlId", true, "URL_ID");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property IsVip = new Property(3, int.class, "isVip", false, "IS_VIP");
        public final static Property IsBuy = new Property(4, long.class, "isBuy", false, "IS_BUY");
        public final static Property Price = new Property(5, int.class, "price", false, "PRICE");
        public final static Property ChapterIndex = new Property(6, int.class, "chapterIndex", false, "CHAPTER_INDEX");
    }


    public BookChapterBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BookChapterBeanDao(DaoConfig config, BookDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four numeric columns are NOT NULL to match their primitive fields, while BOOK_ID and
        // TITLE may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CHAPTER_BEAN\" (" + //
                "\"URL_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: urlId
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"TITLE\" TEXT," + // 2: title
                "\"IS_VIP\" INTEGER NOT NULL," + // 3: isVip
                "\"IS_BUY\" INTEGER NOT NULL," + // 4: isBuy
                "\"PRICE\" INTEGER NOT NULL," + // 5: price
                "\"CHAPTER_INDEX\" INTEGER NOT NULL );"); // 6: chapterIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CHAPTER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookChapterBean entity) {
        // A reused statement keeps its earlier parameters, so without this clear a null bookId or
        // title would be stored with the previous entity's value instead of NULL.
        stmt.clearBindings();

        String urlId = entity.getUrlId();
        if (urlId != null) {
            // Parameters are 1-based, so column 0 binds at 1. A null urlId is left unbound, which
            // makes it NULL, and the NOT NULL primary key then rejects the insert.
            stmt.bindString(1, urlId);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        // Primitive fields can never be null, so they are always bound. For example, isVip 1 binds
        // as 1L, and isBuy keeps its full long value.
        stmt.bindLong(4, entity.getIsVip());
        stmt.bindLong(5, entity.getIsBuy());
        stmt.bindLong(6, entity.getPrice());
        stmt.bindLong(7, entity.getChapterIndex());
    }

    /**
     * Same bindings for the platform SQLiteStatement type. The two overloads must stay identical
     * or the two insert paths would store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookChapterBean entity) {
        stmt.clearBindings();

        String urlId = entity.getUrlId();
        if (urlId != null) {
            stmt.bindString(1, urlId);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getIsVip());
        stmt.bindLong(5, entity.getIsBuy());
        stmt.bindLong(6, entity.getPrice());
        stmt.bindLong(7, entity.getChapterIndex());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start partway through a cursor. With offset 3, for
        // example, the key is read from column 3 and chapterIndex from column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BookChapterBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, so cursor columns offset+0 to
        // offset+6 map onto it by position.
        BookChapterBean entity = new BookChapterBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // urlId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getInt(offset + 3), // isVip
            cursor.getLong(offset + 4), // isBuy
            cursor.getInt(offset + 5), // price
            cursor.getInt(offset + 6) // chapterIndex
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookChapterBean entity, int offset) {
        // Overwrites every field of an existing entity from the row instead of creating a new one.
        entity.setUrlId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsVip(cursor.getInt(offset + 3));
        entity.setIsBuy(cursor.getLong(offset + 4));
        entity.setPrice(cursor.getInt(offset + 5));
        entity.setChapterIndex(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(BookChapterBean entity, long rowId) {
        // The key is the urlId already on the entity. The rowId SQLite returns is ignored because
        // the table's key is text.
        return entity.getUrlId();
    }
    
    @Override
    public String getKey(BookChapterBean entity) {
        // Returns null both for a null entity and for an entity whose urlId was never set.
        if(entity != null) {
            return entity.getUrlId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookChapterBean entity) {
        // An entity counts as keyed only once its urlId is non-null.
        return entity.getUrlId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run UPDATE statements on stored rows of this table.
        return true;
    }
    
}
