/*
 * Shows the user's reading history page by page and, once history runs out, appends recommendation
 * blocks below it. loadData sets the page and asks the presenter. showHistory fills or extends the
 * list and, on a short page, asks for recommendations, which showRecommendList appends. The list
 * reloads from page 1 on each resume after the first and whenever a login change event arrives.
 * Tapping an entry opens the reader, using the shelf copy of the book when one exists.
 */
package com.torteto.novel.fragment;

import android.os.Bundle;
import android.view.View;

import com.torteto.novel.R;
import com.torteto.novel.event.ChangeLoginEvent;
import com.torteto.novel.model.bean.BookHistoryBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.model.bean.RecommendListBean;
import com.torrizo.ark.ui.PullFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.BookHistoryContract;
import app.util.BookHistoryPresenter;
import app.util.BookStore;
import app.util.BookViewBinder;
import app.util.CollectionUtils;
import app.util.EventBus;
import app.util.IntentNavigator;
import app.util.RecommendBinder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BookHistoryFragment extends BaseRecommendFragment<BookHistoryContract.BookHistoryPresenter, Object>
        implements BookHistoryContract.BookHistoryView {

    /**
     * Page last requested: 1 after a full reload, raised for load-more and stepped back by
     * showError when a later page fails.
     */
    private int page = 1;

    /**
     * True until the first onResume; that resume does not reload, while each later one reloads
     * through onRefreshSkipped.
     */
    private boolean firstResume = true;

    private Disposable loginSubscription;

    @Override
    protected BookHistoryContract.BookHistoryPresenter createPresenter() {
        return createHistoryPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRefreshInterval(Integer.MAX_VALUE);
        super.onCreate(savedInstanceState);

        firstResume = true;
        // Subscribed in onCreate and disposed in onDestroy, so a login change reloads the list
        // even while the fragment is not resumed.
        loginSubscription = EventBus.getInstance().observe(ChangeLoginEvent.class)
                .subscribe(new Consumer<ChangeLoginEvent>() {
                    @Override
                    public void accept(ChangeLoginEvent event) throws Exception {
                        loadData(PullFragment.RefreshType.ReplaceAll);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            onRefreshSkipped();
        }
    }

    protected BookHistoryContract.BookHistoryPresenter createHistoryPresenter() {
        return new BookHistoryPresenter();
    }

    @Override
    protected int getViewTypeOf(Object item) {
        // Every item gets type 12, matching the single layout returned by getExtraItemLayouts.
        return 12;
    }

    @Override
    protected void bindItemView(View itemView, Object item, int position) {

        // Only history entries are bound here; other items in the list are left as they are.
        if (item instanceof BookHistoryBean) {
            BookViewBinder.bindBookItem(itemView, (BookHistoryBean)item);
        }
    }

    @Override
    protected int[] getExtraItemLayouts() {
        return new int[] {R.layout.item_book_shelves};
    }

    @Override
    protected void onItemSelected(Object item, int position) {

        if (item instanceof BookHistoryBean) {
            BookHistoryBean bookHistory = (BookHistoryBean) item;
            // A book found in the store opens with true. Otherwise a minimal CollBookBean is built
            // from the history fields and opened with false. Either way idx minus one is passed,
            // so idx 5 becomes 4.
            CollBookBean collBook = BookStore.getInstance().getCollBook(bookHistory.getBid());
            if (collBook == null) {
                collBook = new CollBookBean();
                collBook.set_id(bookHistory.getBid());
                collBook.setAuthor(bookHistory.getZuozhe());
                collBook.setTitle(bookHistory.getBookname());
                collBook.setCover(bookHistory.getAvatar());
                IntentNavigator.openReaderSimple(
                        getActivity(), false, collBook, bookHistory.getIdx() - 1);
            } else {
                IntentNavigator.openReaderSimple(
                        getActivity(), true, collBook, bookHistory.getIdx() - 1);
            }
        }
    }

    @Override
    protected void loadData(PullFragment.RefreshType type) {

        if (type == PullFragment.RefreshType.ReplaceAll) {
            page = 1;
        } else {
            page++;
        }
        presenter.loadBookHistory(page);
    }

    @Override
    public void showHistory(List<BookHistoryBean> history) {
        // Branches on the page field set by loadData.
        if (page == 1) {
            replaceAll(history);
        } else applyData(history, PullFragment.RefreshType.LoadMore);
        // Fewer than 10 entries ends paging. The presenter's loadRecommendList is then called.
        if (history.size() >= 10)
            setHasMore(true);
        else {
            // For example, 6 entries on page 2 stop paging, and the recommendations arrive after
            // those entries through showRecommendList.
            setHasMore(false);
            presenter.loadRecommendList();
        }
    }

    @Override
    public void showError(String error) {
        // Page 1 clears the list. A later page steps the counter back so the next load-more asks
        // for the same page again: page 3 fails, the counter drops to 2, and the next load-more
        // asks for 3 again.
        if (page == 1) {
            replaceAll(new ArrayList<Object>());
        } else {
            page--;
            applyData(new ArrayList<Object>(), PullFragment.RefreshType.LoadMore);
        }
    }

    @Override
    public void showRecommendList(List<Object> items) {
        // Appended with LoadMore so the history rows already shown stay above the recommendations.
        applyData(items, PullFragment.RefreshType.LoadMore);
    }

    @Override
    public int getLayoutId() {
        return (R.layout.pull_list_fragment);
    }

    @Override
    protected boolean shouldCheckNetwork() {
        return false;
    }

    @Override
    public boolean isAutoRefreshBlocked() {
        return true;
    }

    @Override
    public void onRefreshSkipped() {
        // Always a full reload from page 1; also called by onResume on every resume after the
        // first.
        loadData(PullFragment.RefreshType.ReplaceAll);
    }

    @Override
    public void onItemAction(String titleId, int page, int position) {
        // Passes the literal "0" as the first argument, where BookDetailFragment passes its
        // bookId.
        presenter.loadRecommendChange("0", titleId, page, position);
    }

    @Override
    public void showRecommend(int pos, RecommendListBean recommend) {
        // Same handling as the detail page: clear the block's in-progress mark, merge, and only
        // redraw when the merge comes back empty.
        clearChangeInProgress(pos);
        List<Object> items = RecommendBinder.mergeStyleItems(
                recommend, getAdapter().getItems(), pos);
        if (!CollectionUtils.isEmpty(items))
            replaceAll(items);
        else notifyDataChanged();
    }

}
