package app.util;

import com.torteto.novel.model.bean.BookHistoryBean;
import com.torteto.novel.model.bean.RecommendListBean;

import java.util.List;

public interface BookHistoryEditContract extends BaseContract {
  interface BookHistoryEditView extends BaseContract.View {

    void showRecommend(int position, RecommendListBean rl);

    void onDeleteResult(boolean isSuccess);

    /**
     * History, recommendations and the marked flag arrive in one call, so the view updates them
     * together.
     */
    void applyBooks(List<Object> recommendBookList, List<BookHistoryBean> collectionBeans,
        boolean marked);
  }

  interface BookHistoryEditPresenter extends BaseContract.Presenter<BookHistoryEditView> {
    void loadBookRack();

    /**
     * Removes the given entries from history.
     */
    void deleteHistory(List<BookHistoryBean> beans);

    void loadRecommendChange(String bookId, String titleId, int page, int position);
  }
}
