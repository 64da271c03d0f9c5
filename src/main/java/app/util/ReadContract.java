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
    void showBookDetail(BookDetailBean bookDetail);

    void showChapterList(List<BookChapterBean> chapters);

    void showCollectionResult(boolean success, boolean exitAfter);

    void hideLoading();

    void showLoading();

    void onBalanceLoaded();

    /**
     * The boolean carries the afterRecharge value given to buyChapter.
     */
    void showBuyError(String error, boolean afterRecharge);

    /**
     * balance comes from the server. The flag is true when packsell equals 1.
     */
    void showBuySuccess(String chapterId, int balance, boolean packSell);

    /**
     * isBuy is the chapter's isbuy value, sent only when it is above 0.
     */
    void showChapterBought(int chapterIndex, long isBuy);
  }

  interface Presenter extends BaseContract.Presenter<View> {

    void buyChapter(String bookId, String chapterId, boolean afterRecharge);

    void loadBookDetail(String id);

    void loadChapterList(String id);

    void downloadChapters(String bookId, List<ChapterItem> chapters);

    void sendBookAction(String id, String chapterId);

    void updateCollection(CollBookBean collBook, boolean exitAfter);

    void refreshBalance();

    void reportReadSource(String bookId, String chapterId, String comeFrom, String subId,
        String sort);

    void reportShare(String bookId, String chapterId, String point);
  }
}
