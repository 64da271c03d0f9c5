package app.util;

import com.torteto.novel.model.bean.BookChapterBean;
import com.torteto.novel.model.bean.BookDetailBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.model.bean.RecommendListBean;

import java.util.List;

/**
 * Book detail screen: detail, chapters, collection, purchase and bought-chapter callbacks.
 */
public interface BookDetailContract extends BaseContract {
  interface BookDetailView extends BaseContract.View {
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

  interface BookDetailPresenterBase extends BaseContract.Presenter<BookDetailView> {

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

  /**
   * The detail page's list: header, first comments, recommendations, plus shelf, comment, vote,
   * reward, like and recommendation-swap results.
   */
  interface DetailView extends BaseContract.View {
    void showBookList(List<Object> items);

    void showLoadingDialog();

    void onAddShelfFailed();

    void onAddShelfSuccess();

    void onCommentSuccess();

    void onCommentFailed(String error);

    void onRewardSuccess(int balance);

    void onRewardFailed(String error);

    void onVoteSuccess(int balance);

    void onVoteFailed(String error);

    void onBalanceLoaded();

    void showLikeSuccess(int id, int position);

    void showLikeError(String error);

    void showRecommend(int position, RecommendListBean recommend);
  }

  interface DetailPresenter extends BaseContract.Presenter<DetailView> {
    void loadBookDetail(String bookId);

    void addToShelf(CollBookBean bean);

    void postComment(String bookId, String content);

    void rewardBook(String bookId, int count, int giftIndex);

    void voteBook(int type, int count, String bookId);

    void refreshBalance();

    void postLike(String bookId, int commentId, String action, int position);

    void loadRecommendChange(String bookId, String titleId, int page, int position);
  }
}
