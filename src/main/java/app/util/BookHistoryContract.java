package app.util;

import com.torteto.novel.model.bean.BookHistoryBean;
import com.torteto.novel.model.bean.RecommendListBean;

import java.util.List;

/**
 * History screen that also shows recommendation blocks.
 */
public interface BookHistoryContract extends BaseContract {
  interface BookHistoryView extends BaseContract.View {

    void showHistory(List<BookHistoryBean> loadHistory);

    /**
     * position arrives with rl to name the block it belongs to.
     */
    void showRecommend(int position, RecommendListBean rl);

    void showError(String marker);

    void showRecommendList(List<Object> recommendBookList);
  }

  interface BookHistoryPresenter extends BaseContract.Presenter<BookHistoryView> {
    void loadHistory();

    void loadBookHistory(int num);

    void loadRecommendChange(String bookId, String titleId, int page, int position);
  }
}
