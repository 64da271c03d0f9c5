/*
 * Declares the book detail screen's contract: a presenter that loads the detail, adds to the
 * shelf, posts comments, rewards, votes, likes and swaps recommendations, and the DetailView that
 * gets each outcome. Reward and vote successes carry an int balance, while failures carry a
 * message string.
 */
package app.util;

import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.model.bean.RecommendListBean;

import java.util.List;

/**
 * Book detail screen: the detail page's list view and its presenter.
 */
public interface BookDetailContract extends BaseContract {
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

    /**
     * giftIndex and count go out together; the outcome comes back through onRewardSuccess with a
     * balance or onRewardFailed with a message.
     */
    void rewardBook(String bookId, int count, int giftIndex);

    void voteBook(int type, int count, String bookId);

    void refreshBalance();

    void postLike(String bookId, int commentId, String action, int position);

    /**
     * The position passed here is the same one showRecommend takes, so a swapped recommendation
     * block can be put back in its place.
     */
    void loadRecommendChange(String bookId, String titleId, int page, int position);
  }
}
