package app.util;

import com.torteto.novel.model.bean.BookHistoryBean;
import com.torteto.novel.model.bean.RecommendListBean;

import java.util.List;

public interface BookHistoryEditContract extends BaseContract {
  interface BookHistoryEditView extends BaseContract.View {

    void showRecommend(int position, RecommendListBean rl);

    void onDeleteResult(boolean isSuccess);

    /**
     * History, recommendations and the needReset flag arrive in one call, so the view updates them
     * together.
     */
    void applyBooks(List<Object> recommendItems, List<BookHistoryBean> books,
        boolean needReset);
  }

  interface BookHistoryEditPresenter extends BaseContract.Presenter<BookHistoryEditView> {
    void loadBookRack();

    /**
     * Removes the given books from the shelf.
     */
    void removeFromShelf(List<BookHistoryBean> beans);

    void loadRecommendChange(String bookId, String titleId, int page, int position);
  }
}
