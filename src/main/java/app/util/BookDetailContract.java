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

    void showLoading2();

    void hideLoading();

    void showAddToShelfSuccess();

    void showFeedbackSuccess();

    void showError(String error);

    void showBalance(int balance);

    void showRewardError(String error);

    void showVoteBalance(int balance);

    void showVoteError(String error);

    void showRefreshed();

    void showLikeSuccess(int id, int position);

    void showLikeError(String error);

    void showRechargeResult(int position, RecommendListBean recommend);
  }

  interface DetailPresenter extends BaseContract.Presenter<DetailView> {
    void loadBookDetail(String bookId);

    void addToShelf(CollBookBean bean);

    void submitFeedback(String bookId, String content);

    void rewardBook(String bookId, int num, int giftIndex);

    void voteBook(int type, int count, String bookId);

    void loadBookList();

    void likeBook(String bookId, int commentId, String like, int position);

    void loadRecharge(String bookId, String category, int page, int position);
  }
}
