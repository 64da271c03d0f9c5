/*
 * Builds one session's set of DAOs from the configs that BookDaoMaster registered. For each DAO,
 * the constructor clones the shared config, gives the clone an identity scope of the requested
 * type, constructs the DAO on it, and registers the DAO under its entity class. The getters then
 * return the built DAOs.
 */
package app.util;

import com.torteto.novel.model.bean.BookChapterBean;
import com.torteto.novel.model.bean.BookRecordBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.model.bean.PeopleBook;
import com.torteto.novel.model.gen.BookChapterBeanDao;
import com.torteto.novel.model.gen.BookRecordBeanDao;
import com.torteto.novel.model.gen.CollBookBeanDao;
import com.torteto.novel.model.gen.PeopleBookDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class BookDaoSession extends AbstractDaoSession {

    private final DaoConfig bookChapterConfig;
    private final DaoConfig bookRecordConfig;
    private final DaoConfig collBookConfig;
    private final DaoConfig peopleBookConfig;

    private final com.torteto.novel.model.gen.BookChapterBeanDao bookChapterDao;
    private final BookRecordBeanDao bookRecordDao;
    private final CollBookBeanDao collBookDao;
    private final PeopleBookDao peopleBookDao;

    public BookDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so that the identity scope set up next belongs to this session
        // alone and is not shared with other sessions built from the same map. Every DAO class
        // must already be in daoConfigMap, or get returns null and clone throws.
        bookChapterConfig = daoConfigMap.get(com.torteto.novel.model.gen.BookChapterBeanDao.class).clone();
        bookChapterConfig.initIdentityScope(type);

        bookRecordConfig = daoConfigMap.get(BookRecordBeanDao.class).clone();
        bookRecordConfig.initIdentityScope(type);

        collBookConfig = daoConfigMap.get(CollBookBeanDao.class).clone();
        collBookConfig.initIdentityScope(type);

        peopleBookConfig = daoConfigMap.get(PeopleBookDao.class).clone();
        peopleBookConfig.initIdentityScope(type);

        // The DAOs are constructed only after their configs have an identity scope, because each
        // DAO takes its config at construction.
        bookChapterDao = new com.torteto.novel.model.gen.BookChapterBeanDao(bookChapterConfig, this);
        bookRecordDao = new BookRecordBeanDao(bookRecordConfig, this);
        collBookDao = new CollBookBeanDao(collBookConfig, this);
        peopleBookDao = new PeopleBookDao(peopleBookConfig, this);

        // Mapping each entity class to its DAO lets the session's entity-based calls find the
        // right DAO, including the one for PeopleBook.
        registerDao(BookChapterBean.class, bookChapterDao);
        registerDao(BookRecordBean.class, bookRecordDao);
        registerDao(CollBookBean.class, collBookDao);
        registerDao(PeopleBook.class, peopleBookDao);
    }

    public com.torteto.novel.model.gen.BookChapterBeanDao getBookChapterBeanDao() {
        return bookChapterDao;
    }

    public BookRecordBeanDao getBookRecordBeanDao() {
        return bookRecordDao;
    }

    public CollBookBeanDao getCollBookBeanDao() {
        return collBookDao;
    }

}
