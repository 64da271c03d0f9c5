/*
 * Maps PeopleBook objects to the two-column PEOPLE_BOOK table through greenDAO's AbstractDao,
 * keyed by the String _id. Properties gives ordinals 0 and 1, which match the CREATE TABLE order,
 * the cursor offsets read in readEntity and, plus one, the bind indices in bindValues; changing
 * one of these orders without the others misplaces values.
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
import com.torteto.novel.model.bean.PeopleBook;

/** 
 * DAO for table "PEOPLE_BOOK".
 * Written in greenDAO 3's generated form (no generator runs in this build).
*/
public class PeopleBookDao extends AbstractDao<PeopleBook, String> {

    public static final String TABLENAME = "PEOPLE_BOOK";

    /**
     * Properties of entity PeopleBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key column, stored as TEXT NOT NULL, so every inserted PeopleBook needs a
         * non-null _id.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    }


    public PeopleBookDao(DaoConfig config) {
        super(config);
    }
    
    public PeopleBookDao(DaoConfig config, BookDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TITLE may be NULL; only _ID is constrained.
        db.execSQL("CREATE TABLE " + constraint + "\"PEOPLE_BOOK\" (" + //
                "\"_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: _id
                "\"TITLE\" TEXT );"); // 1: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PEOPLE_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PeopleBook entity) {
        // Clearing first matters because statements are reused: a null title skips binding and
        // must end up NULL, not the previous row's title.
        stmt.clearBindings();

        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PeopleBook entity) {
        // Mirror of the DatabaseStatement overload for a raw SQLiteStatement; keep both in step.
        stmt.clearBindings();

        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PeopleBook readEntity(Cursor cursor, int offset) {
        // Reads _id and title from columns offset and offset+1, turning SQL NULL into null.
        PeopleBook entity = new PeopleBook( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PeopleBook entity, int offset) {
        // In-place refresh of an existing object, allowed because isEntityUpdateable returns true.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PeopleBook entity, long rowId) {
        // rowId is ignored; the caller-supplied _id is the key.
        return entity.get_id();
    }
    
    @Override
    public String getKey(PeopleBook entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PeopleBook entity) {
        // Only a non-null _id counts as a key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
