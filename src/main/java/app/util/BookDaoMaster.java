/*
 * Sets up the greenDAO database for the four book-related tables at schema version 1 and hands out
 * sessions over it. The constructor registers each DAO class so that its config lands in
 * daoConfigMap. newSession passes that map to BookDaoSession, which builds the DAOs. OpenHelper
 * creates every table when the database file is new, and DevOpenHelper handles any version change
 * by dropping and recreating all of them. createAllTables and dropAllTables walk the same four DAO
 * classes in the same order.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import com.torteto.novel.model.gen.BookChapterBeanDao;
import com.torteto.novel.model.gen.BookRecordBeanDao;
import com.torteto.novel.model.gen.CollBookBeanDao;
import com.torteto.novel.model.gen.PeopleBookDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 管理GreenDao数据库操作的主类
 *
 */
public class BookDaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both DatabaseOpenHelper and AbstractDaoMaster. Raising it makes an existing
     * database run onUpgrade, which in DevOpenHelper drops every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * 创建所有数据表
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are left in place instead of making the
        // create fail.
        BookChapterBeanDao.createTable(db, ifNotExists);
        BookRecordBeanDao.createTable(db, ifNotExists);
        CollBookBeanDao.createTable(db, ifNotExists);
        PeopleBookDao.createTable(db, ifNotExists);
    }

    /**
     * 移除所有数据表
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        BookChapterBeanDao.dropTable(db, ifExists);
        BookRecordBeanDao.dropTable(db, ifExists);
        CollBookBeanDao.dropTable(db, ifExists);
        PeopleBookDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs either on a brand-new database or right after
            // dropAllTables in DevOpenHelper, so no table exists yet.
            createAllTables(db, false);
        }
    }

    /**
     * 重写升级数据库表的方式
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is lost on upgrade. onCreate then rebuilds the tables empty with
            // the current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public BookDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public BookDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered DAO class gets a DaoConfig in daoConfigMap. newSession needs that map,
        // and BookDaoSession looks up each class in it.
        registerDaoClass(BookChapterBeanDao.class);
        registerDaoClass(BookRecordBeanDao.class);
        registerDaoClass(CollBookBeanDao.class);
        registerDaoClass(PeopleBookDao.class);
    }

    public BookDaoSession newSession() {
        // The default session caches loaded entities in an identity scope that belongs to that
        // session.
        return new BookDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public BookDaoSession newSession(IdentityScopeType type) {
        return new BookDaoSession(db, type, daoConfigMap);
    }

}
