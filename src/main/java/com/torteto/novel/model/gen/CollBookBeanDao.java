/*
 * Maps CollBookBean objects to rows of the COLL_BOOK_BEAN table through greenDAO's AbstractDao,
 * keyed by the book's String _id rather than by SQLite's row id. Properties fixes each field's
 * ordinal and column name, and createTable and dropTable issue the schema SQL. The bindValues
 * overloads write an entity's seven fields into statement parameters 1 to 7, and the readEntity
 * overloads read them back from cursor columns offset to offset+6. The ordinals, the CREATE TABLE
 * column order, the bind indices and the cursor offsets must all keep the same order, or values
 * land in the wrong columns.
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
import com.torteto.novel.model.bean.CollBookBean;

/** 
 * DAO for table "COLL_BOOK_BEAN".
 * Written in greenDAO 3's generated form (no generator runs in this build).
*/
public class CollBookBeanDao extends AbstractDao<CollBookBean, String> {

    public static final String TABLENAME = "COLL_BOOK_BEAN";

    /**
     * Properties of entity CollBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark _id as the primary key; each ordinal equals the cursor
         * offset used in readEntity and is one less than the bind index in bindValues.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property ShortIntro = new Property(3, String.class, "shortIntro", false, "SHORT_INTRO");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        public final static Property LastChapter = new Property(5, String.class, "lastChapter", false, "LAST_CHAPTER");
        /**
         * Stored as INTEGER NOT NULL, so unlike the text columns it always gets a value: 1 for
         * true, 0 for false.
         */
        public final static Property IsLocal = new Property(6, boolean.class, "isLocal", false, "IS_LOCAL");
    }


    public CollBookBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CollBookBeanDao(DaoConfig config, BookDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLL_BOOK_BEAN\" (" + //
                "\"_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: _id
                "\"TITLE\" TEXT," + // 1: title
                "\"AUTHOR\" TEXT," + // 2: author
                "\"SHORT_INTRO\" TEXT," + // 3: shortIntro
                "\"COVER\" TEXT," + // 4: cover
                "\"LAST_CHAPTER\" TEXT," + // 5: lastChapter
                "\"IS_LOCAL\" INTEGER NOT NULL );"); // 6: isLocal
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLL_BOOK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollBookBean entity) {
        // Statements are reused, so bindings are cleared first; a null field then skips its
        // bindString and its parameter stays NULL instead of keeping the previous entity's value.
        // A null _id therefore binds NULL into the NOT NULL primary key, which SQLite rejects.
        stmt.clearBindings();

        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String shortIntro = entity.getShortIntro();
        if (shortIntro != null) {
            stmt.bindString(4, shortIntro);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(6, lastChapter);
        }
        stmt.bindLong(7, entity.isLocal() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the path that hands over a raw Android
     * SQLiteStatement; both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollBookBean entity) {
        stmt.clearBindings();

        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String shortIntro = entity.getShortIntro();
        if (shortIntro != null) {
            stmt.bindString(4, shortIntro);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(6, lastChapter);
        }
        stmt.bindLong(7, entity.isLocal() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the entity's block, which starts at offset so the
        // entity's columns can follow other columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CollBookBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean from columns offset to offset+6; a NULL text column becomes null, and
        // isLocal is true for any non-zero stored value.
        CollBookBean entity = new CollBookBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // shortIntro
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastChapter
            cursor.getShort(offset + 6) != 0 // isLocal
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollBookBean entity, int offset) {
        // Refreshes an existing object in place with the same column mapping, which greenDAO may
        // do because isEntityUpdateable returns true.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortIntro(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastChapter(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsLocal(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(CollBookBean entity, long rowId) {
        // The key is the String _id the caller set, so the SQLite rowId from the insert is not
        // used.
        return entity.get_id();
    }
    
    @Override
    public String getKey(CollBookBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollBookBean entity) {
        // True only when _id is non-null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
