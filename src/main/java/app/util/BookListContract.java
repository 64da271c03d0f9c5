/*
 * Declares the book list screen's contract: a presenter for lists, packages, sections, routes,
 * shelf adds, actions and recommendation swaps, and a view with fine-grained list updates plus
 * refresh and load-more states.
 */
package app.util;

import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.model.bean.RecommendListBean;

import java.util.List;

public interface BookListContract extends BaseContract {
  interface BookListView extends BaseContract.View {

    void showError(String marker);

    void showCollectResult(String marker);

    void showRecommend(int pkgType, RecommendListBean rl);

    void showActionResult(String marker);

    void showRouteResult(String marker);

    void showBookList(List<Object> bookList);

    void hideLoading();

    void showLoadingDialog();

    void updateItem(int position);

    @Override void showEmpty();

    void removeItem(int position);

    void finishRefresh();

    /**
     * Takes a start position and an item count, so new items can be inserted as one range and the
     * whole list is not rebound.
     */
    void insertItems(int positionStarter, int itemCount);

    void showNoMore();

    void finishLoadMore();
  }

  interface BookListPresenter extends BaseContract.Presenter<BookListView> {
    void loadBookList();

    void addToShelf(CollBookBean collBook);

    void loadPackage(String marker, int pkg, String kName, int index);

    void sendAction(String bookId, int action, int option);

    /**
     * The parameters are final, so they can be captured by inner callback classes in an
     * implementation.
     */
    void loadRecommendChange(final String bookId, final String marker, final int count, final int customerId);

    void loadRouteList(int routeType, int pkg, String k);

    void loadSection(String bookId, String marker);

    void loadBooks(String marker);
  }
}
