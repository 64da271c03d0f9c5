/*
 * Supplies the page loader with chapter text and the reading position, both from BookStore. Text
 * is read line by line from the cached chapter file. The position is saved and restored as chapter
 * and page indexes keyed by the book id. refresh re-requests the chapters, reopens the current
 * page and redraws.
 */
package app.util;

import com.torteto.novel.model.bean.BookChapterBean;
import com.torteto.novel.model.bean.BookRecordBean;
import com.torteto.novel.reader.page.PageView;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * 网络书籍的加载器：正文取自 BookStore 的章节缓存，阅读记录存于 BookRecordBean。
 */
public abstract class ReadPageLoader extends PageLoader {

    public ReadPageLoader(PageView pageView) {
        super(pageView);
    }

    //重新打开当前章节（未缓存时重新下载）并重画
    public void refresh() {
        // Without a book or any chapters there is no position to reopen.
        if (collBook == null || chapters.isEmpty()) return;
        requestChapters();
        openChapter(chapterPos, pagePos);
        pageView.refreshPage();
    }

    @Override
    protected String readChapter(BookChapterBean chapter) throws IOException {
        BufferedReader reader = BookStore.getChapterReader(collBook.get_id(), chapter.getTitle());
        // A null reader means the chapter is not on disk, and null is returned as is.
        if (reader == null) return null;
        // 逐行读取，保留段落
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so each line gets a '\n' again, including the last
                // one.
                builder.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }

    @Override
    protected void saveRecord() {
        BookStore.getInstance().saveBookRecord(new BookRecordBean(collBook.get_id(), chapterPos, pagePos));
    }

    @Override
    protected int[] readRecord() {
        BookRecordBean record = BookStore.getInstance().getBookRecord(collBook.get_id());
        // With no saved record this returns null instead of a position.
        return record == null ? null : new int[]{record.getChapter(), record.getPagePos()};
    }
}
