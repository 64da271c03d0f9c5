/*
 * Declares the reading-history screen's contract: paged history loading, a recommendation list and
 * per-block recommendation swaps, each reported through BookHistoryView.
 */
package app.util;

import com.torteto.novel.model.bean.BookHistoryBean;
import com.torteto.novel.model.bean.RecommendListBean;

import java.util.List;

public interface BookHistoryContract extends BaseContract {
  interface BookHistoryView extends BaseContract.View {

    void showHistory(List<BookHistoryBean> history);

    /**
     * position arrives with rl to name the block it belongs to.
     */
    void showRecommend(int position, RecommendListBean rl);

    void showError(String error);

    void showRecommendList(List<Object> recommendBookList);
  }

  interface BookHistoryPresenter extends BaseContract.Presenter<BookHistoryView> {
    void loadRecommendList();

    void loadBookHistory(int page);

    /**
     * position has the same role as in showRecommend, where it names the block that the swap
     * belongs to.
     */
    void loadRecommendChange(String bookId, String titleId, int page, int position);
  }
}
