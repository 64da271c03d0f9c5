package app.util;

import com.torteto.novel.model.bean.BookChapterBean;
import com.torteto.novel.model.bean.BookDetailBean;
import com.torteto.novel.model.bean.CollBookBean;

import java.util.List;

/**
 * Reader screen: detail, chapters, collection, purchase and bought-chapter callbacks.
 */
public interface ReadContract extends BaseContract {
  interface View extends BaseContract.View {
    void showBookDetail(BookDetailBean collBookBean);

    void showChapterList(List<BookChapterBean> chapters);

    void showCollectionResult(boolean isSucc, boolean isCollect);

    void hideLoading();

    void showLoading();

    void showRefreshed();

    /**
     * The boolean carries the needTip value given to buyChapter.
     */
    void showBuyError(String error, boolean freeLeft);

    /**
     * balance comes from the server. The flag is true when packsell equals 1.
     */
    void showBuySuccess(String chapterId, int balance, boolean needTip);

    /**
     * position is the chapter index. leftTips is the chapter's isbuy value, sent only when it is
     * above 0.
     */
    void showChapterBought(int position, long leftTips);
  }

  interface Presenter extends BaseContract.Presenter<View> {

    /**
     * chpVal is sent as the chapter id.
     */
    void buyChapter(String bookId, String chpVal, boolean isAuto);

    void loadBookDetail(String id);

    void loadChapterList(String id);

    void downloadChapters(String bookId, List<ChapterItem> chapters);

    void sendBookAction(String id, String action);

    void updateCollection(CollBookBean collBook, boolean isCollect);

    void loadRecommend();

    void submitComment(String bookId, String bookChapterId, String paragraph, String referenceId,
        String content);

    void submitReply(String bookId, String bookChapterId, String content);
  }
}
