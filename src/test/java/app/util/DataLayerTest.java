package app.util;

import com.torteto.novel.AppTestBase;
import com.torteto.novel.model.bean.BookChapterBean;
import com.torteto.novel.model.bean.BookRecordBean;
import com.torteto.novel.model.bean.ChapterInfoBean;

import org.junit.Test;

import java.io.BufferedReader;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: signed requests, refusals, the chapter cache and the local database. */
public class DataLayerTest extends AppTestBase {

    /** The result, or the error, of a call subscribed as the callers do (io thread, answer on main). */
    private static <T> Object answer(ApiObservable<T> request) {
        final Object[] out = new Object[1];
        request.subscribeOn(SchedulerUtils.io()).observeOn(MainScheduler.mainThread()).subscribe(new ResponseObserver<T>() {
            @Override public void onSubscribe(Disposable d) {
            }

            @Override public void onSuccess(T t) {
                out[0] = t;
            }

            @Override public void onError(Throwable e) {
                out[0] = e;
            }
        });
        waitUntil("the answer", () -> out[0] != null);
        return out[0];
    }

    @Test
    public void signedCallIsAnsweredWrongSignReachesErrorPath() {
        BookRepository repo = BookRepository.getInstance();
        List<?> chapters = (List<?>) answer(repo.getBookChapters("", "1", SignUtils.sign("", "1")));
        assertEquals("第一章 空港", ((BookChapterBean) chapters.get(0)).getTitle());
        Throwable refused = (Throwable) answer(repo.getBookChapters("", "1", SignUtils.sign("1", "")));
        assertEquals("签名错误", refused.getMessage());
        refused = (Throwable) answer(repo.getBookDetail("", "999", SignUtils.sign("", "999", "android")));
        assertEquals("书籍不存在", refused.getMessage());
    }

    @Test
    public void cachedChapterIsReadBack() throws Exception {
        ChapterInfoBean info = (ChapterInfoBean) answer(BookRepository.getInstance().getChapterInfo("", "1-1", SignUtils.sign("", "1-1")));
        assertFalse(FileUtils.isChapterCached("1", "第一章 空港"));
        BookStore.getInstance().writeFile("1", info.getTitle(), info.getContent());
        assertTrue(FileUtils.isChapterCached("1", "第一章 空港"));
        assertFalse(FileUtils.isChapterCached("1", "第二章 星图"));
        try (BufferedReader reader = BookStore.getChapterReader("1", "第一章 空港")) {
            assertEquals(info.getContent().trim(), reader.lines().collect(Collectors.joining("\n")).trim());
        }
        assertNull(BookStore.getChapterReader("1", "第二章 星图"));
    }

    @Test
    public void readingRecordIsSavedAndReplaced() {
        BookStore.getInstance().saveBookRecord(new BookRecordBean("1", 3, 2));
        BookStore.getInstance().saveBookRecord(new BookRecordBean("1", 5, 1));
        BookRecordBean record = BookStore.getInstance().getBookRecord("1");
        assertEquals(5, record.getChapter());
        assertEquals(1, record.getPagePos());
        assertNull(BookStore.getInstance().getCollBook("1"));
    }
}
