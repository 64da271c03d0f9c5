package app.util;

import com.torrizo.ark.base.BaseApp;
import com.torteto.novel.model.bean.BookRecordBean;
import com.torteto.novel.model.bean.CollBookBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Local store of the reader: the greenDAO database (books, reading records) and the chapter cache,
 * one UTF-8 file per chapter under files/books/&lt;bookId&gt;/&lt;chapter title&gt;.txt.
 */
public class BookStore {

    private static final String DB_NAME = "books.db";

    private static volatile BookStore instance;

    private final BookDaoSession session;

    private BookStore() {
        session = new BookDaoMaster(new BookDaoMaster.DevOpenHelper(BaseApp.appContext, DB_NAME, null)
                .getWritableDb()).newSession();
    }

    public static BookStore getInstance() {
        if (instance == null) {
            synchronized (BookStore.class) {
                if (instance == null) {
                    instance = new BookStore();
                }
            }
        }
        return instance;
    }

    /**
     * The stored book, or null when it is not kept locally.
     */
    public CollBookBean getCollBook(String bookId) {
        return session.getCollBookBeanDao().load(bookId);
    }

    /**
     * Keeps a book that went onto the shelf, so that its history entry opens it as collected.
     */
    public void saveCollBook(CollBookBean book) {
        session.getCollBookBeanDao().insertOrReplace(book);
    }

    /**
     * The saved reading position of a book, or null when none was saved.
     */
    public BookRecordBean getBookRecord(String bookId) {
        return session.getBookRecordBeanDao().load(bookId);
    }

    public void saveBookRecord(BookRecordBean record) {
        session.getBookRecordBeanDao().insertOrReplace(record);
    }

    /**
     * The cache file of one chapter; FileUtils.isChapterCached checks the same file.
     */
    public static File getChapterFile(String bookId, String chapterTitle) {
        return new File(new File(new File(BaseApp.appContext.getFilesDir(), "books"), bookId),
                chapterTitle + ".txt");
    }

    /**
     * Caches a chapter's text, replacing an older copy. Write errors are logged and dropped.
     */
    public void writeFile(String bookId, String chapterTitle, String content) {
        File file = getChapterFile(bookId, chapterTitle);
        file.getParentFile().mkdirs();
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Logger.error("write chapter failed: " + e);
        }
    }

    /**
     * A reader over a cached chapter, or null when the chapter is not cached.
     */
    public static BufferedReader getChapterReader(String bookId, String chapterTitle) {
        try {
            return new BufferedReader(new InputStreamReader(
                    new FileInputStream(getChapterFile(bookId, chapterTitle)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }
}
