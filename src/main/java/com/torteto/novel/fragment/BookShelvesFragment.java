/*
 * Shows the user's shelf books as single rows or as grid rows of three, followed by recommendation
 * modules, and lets the user select and delete books in an edit mode. The presenter delivers books
 * and non-book items through applyBooks. That method rebuilds the adapter list, remembers both
 * kinds of item and, when asked, resets selectionMap so every book starts unselected. Edit state
 * lives in editMode, allSelected and selectionMap, and is mirrored in the bottom bar, the delete
 * and select-all buttons, and the host activity's edit button and tab bar. Deleting goes out
 * through presenter.removeFromShelf and comes back through onDeleteResult. A login change and each
 * resume after the first reload the shelf.
 */
package com.torteto.novel.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torteto.novel.R;
import com.torteto.novel.activity.HomepageActivity;
import com.torteto.novel.event.ChangeLoginEvent;
import com.torteto.novel.model.bean.BookHistoryBean;
import com.torteto.novel.model.bean.CollBookBean;
import com.torteto.novel.model.bean.RecommendListBean;
import com.torrizo.ark.ui.PullFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppPrefs;
import app.util.BookHistoryEditContract;
import app.util.BookRackPresenter;
import app.util.BookViewBinder;
import app.util.CollectionUtils;
import app.util.EventBus;
import app.util.IntentNavigator;
import app.util.LoadingDialog;
import app.util.RecommendBinder;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BookShelvesFragment extends BaseRecommendFragment<BookHistoryEditContract.BookHistoryEditPresenter, Object> implements BookHistoryEditContract.BookHistoryEditView {

    public static final String TAG = BookShelvesFragment.class.getSimpleName();

    /**
     * Bottom padding given to the list in edit mode so the bottom bar does not cover the last
     * rows; 50 is used until initView delivers the bar's measured height.
     */
    private int bottomPadding = 50;
    private Button deleteButton;
    private Button selectAllButton;
    /**
     * Books chosen by the last delete request, kept so onDeleteResult knows which books to remove
     * once the presenter answers.
     */
    private List<BookHistoryBean> selectedBooks;
    private LoadingDialog deleteDialog;
    private LinearLayout bottomBar;
    private boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Maps each shown book to whether it is selected. Only applyBooks with needReset rebuilds it
     * and only a successful delete removes keys, so its size also decides whether the host's edit
     * button is shown.
     */
    private Map<BookHistoryBean, Boolean> selectionMap = new HashMap<>();
    /**
     * Non-book items that follow the books, kept so list/grid switches and edit-mode reloads can
     * rebuild the adapter without asking the presenter.
     */
    private List<Object> displayItems = new ArrayList<>();
    private List<BookHistoryBean> books = new ArrayList<>();
    private boolean showList = true;
    /**
     * Lets onResume skip its reload on the first resume only.
     */
    private boolean firstLoad = true;
    /**
     * Subscription to login changes, disposed in onDestroy.
     */
    private Disposable changeLoginSubscription;

    @Override
    protected BookHistoryEditContract.BookHistoryEditPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The largest possible interval, set before super.onCreate runs; reloads here are driven
        // by onResume and the login event below.
        setRefreshInterval(Integer.MAX_VALUE);
        super.onCreate(savedInstanceState);
        showList = AppPrefs.getBoolean("shelves_show_list", true);
        firstLoad = true;

        // On a login change, edit state is dropped without a redraw and the shelf is reloaded.
        // Because editMode is now false, loadData asks the presenter rather than replaying the
        // cached books.
        changeLoginSubscription = EventBus.getInstance().observe(ChangeLoginEvent.class).subscribe(new Consumer<ChangeLoginEvent>() {
            @Override
            public void accept(ChangeLoginEvent event) throws Exception {
                resetEditState();
                loadData(PullFragment.RefreshType.ReplaceAll);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (changeLoginSubscription != null) {
            changeLoginSubscription.dispose();
        }
    }

    @Override
    protected int getViewTypeOf(Object item) {
        // 12 for a single book row; 13 for anything else, grid rows (lists of books) included.
        return item instanceof BookHistoryBean ? 12 : 13;
    }

    @Override
    protected void bindItemView(View convertView, Object item, int pos) {
        if (item instanceof BookHistoryBean) {
            BookHistoryBean bookHistoryBean = (BookHistoryBean) item;
            BookViewBinder.bindBookItem(convertView, bookHistoryBean);
            updateSelectIcon(convertView, bookHistoryBean, R.id.select_icon, false);
        } else if (item instanceof List) {
            final List<BookHistoryBean> list = (List<BookHistoryBean>) item;
            BookViewBinder.bindBookGrid(convertView, list, new BookClickListener() {
                @Override
                public void onBookClick(BookHistoryBean bookHistoryBean) {
                    onItemSelected(bookHistoryBean, 0);
                }
            });

            // Only as many cells as the row holds get a select icon, so a last row of 1 or 2 books
            // leaves the remaining cells untouched.
            if (list.size() == 1) {
                updateSelectIcon(convertView.findViewById(R.id.grid_1), list.get(0), R.id.grid_select_icon, true);
            } else if (list.size() == 2) {
                updateSelectIcon(convertView.findViewById(R.id.grid_1), list.get(0), R.id.grid_select_icon, true);
                updateSelectIcon(convertView.findViewById(R.id.grid_2), list.get(1), R.id.grid_select_icon, true);
            } else if (list.size() == 3) {
                updateSelectIcon(convertView.findViewById(R.id.grid_1), list.get(0), R.id.grid_select_icon, true);
                updateSelectIcon(convertView.findViewById(R.id.grid_2), list.get(1), R.id.grid_select_icon, true);
                updateSelectIcon(convertView.findViewById(R.id.grid_3), list.get(2), R.id.grid_select_icon, true);
            }
        }
    }

    @Override
    protected int[] getExtraItemLayouts() {
        return new int[]{R.layout.item_book_shelves, R.layout.grid_book_shelf};
    }

    /**
     * Sets a book's select icon from edit state: hidden outside edit mode, otherwise the selected
     * or unselected drawable, with grid cells also shading unselected books. A book missing from
     * selectionMap ends edit mode instead and leaves the icon as it is.
     */
    private void updateSelectIcon(View bookView, BookHistoryBean bean, int selectIconId, boolean grid) {
        ImageView selectIcon = (ImageView) bookView.findViewById(selectIconId);
        if (!selectionMap.containsKey(bean)) {
            exitEditMode();
        } else if (editMode) {
            selectIcon.setVisibility(View.VISIBLE);
            if (selectionMap.get(bean)) {
                selectIcon.setImageResource(R.drawable.icon_book_select);
                if (grid) {
                    bookView.findViewById(R.id.grid_book_shade_view).setVisibility(View.GONE);
                }
            } else {
                selectIcon.setImageResource(R.drawable.icon_book_un_select);
                if (grid) {
                    bookView.findViewById(R.id.grid_book_shade_view).setVisibility(View.VISIBLE);
                }
            }
        } else {
            selectIcon.setVisibility(View.GONE);
            if (grid) {
                bookView.findViewById(R.id.grid_book_shade_view).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onItemSelected(Object obj, int pos) {
        if (obj instanceof BookHistoryBean) {
            BookHistoryBean bean = (BookHistoryBean) obj;
            if (editMode) {
                // Flips the book's selection, then recounts the delete button and redraws so the
                // icon changes.
                selectionMap.put(bean, !selectionMap.get(bean));
                refreshDeleteButton();
                notifyDataChanged();
            } else {
                CollBookBean collBookBean = new CollBookBean();
                collBookBean.set_id(bean.getBid());
                collBookBean.setAuthor(bean.getZuozhe());
                collBookBean.setTitle(bean.getBookname());
                collBookBean.setCover(bean.getAvatar());
                // Opens the reader at the book's idx minus one, so a book with idx 5 is opened at
                // 4.
                IntentNavigator.openReaderSimple(getActivity(), true, collBookBean, bean.getIdx() - 1);
            }
        }
    }

    @Override
    protected void loadData(PullFragment.RefreshType type) {
        // In edit mode the cached books and non-book items are replayed without a presenter call,
        // and selections are kept because needReset is false. Copies are passed because applyBooks
        // clears this.books and displayItems before adding from its arguments, which would leave
        // them empty if the same lists were passed.
        if (editMode) {
            List<BookHistoryBean> tempBooks = new ArrayList<>();
            tempBooks.addAll(books);
            List<Object> tempItems = new ArrayList<>();
            tempItems.addAll(displayItems);
            applyBooks(tempItems,tempBooks,false);
        } else {
            // The presenter answers through applyBooks.
            presenter.loadBookRack();
        }
    }

    @Override
    protected boolean shouldCheckNetwork() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_shelves;
    }

    @Override
    public void initView(View view) {
        bottomBar = (LinearLayout) view.findViewById(R.id.shelves_down_bar);
        selectAllButton = (Button) view.findViewById(R.id.shelves_select_all);
        deleteButton = (Button) view.findViewById(R.id.shelves_delete);

        // Starts with a zero count and the unselected look until a book is selected.
        deleteButton.setSelected(false);
        deleteButton.setText(getString(R.string.shelves_delete, 0));
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, then selects or clears every book to match it.
                toggleSelectAll();
                applySelectAll();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });

        // Posted so the height is read after the bar has been laid out; until then bottomPadding
        // keeps its default.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                bottomPadding = bottomBar.getHeight();
            }
        });
    }

    /**
     * Flips between list and grid and stores the choice under the key onCreate reads. The rows are
     * then rebuilt from copies of the cached books and items, without resetting selections.
     */
    public void toggleListMode() {
        showList = !showList;
        AppPrefs.putBoolean("shelves_show_list", showList);
        List<BookHistoryBean> tempBooks = new ArrayList<>();
        tempBooks.addAll(books);
        List<Object> tempItems = new ArrayList<>();
        tempItems.addAll(displayItems);
        applyBooks(tempItems, tempBooks, false);
    }

    public void toggleEditMode() {
        // Every selection is cleared before the mode flips, so entering or leaving edit mode
        // starts with nothing selected. Then the host's edit button shows the cancel or edit
        // label, the bottom bar and padding follow, and the tab bar hides while editing.
        deselectAllItems();
        flipEditMode();
        ((HomepageActivity) getActivity()).getHomeFragment().editButton.setText(isEditMode() ? R.string.cancel_tips : R.string.edit_tips);
        updateEditLayout();
        ((HomepageActivity) getActivity()).setTabBarHidden(isEditMode());
    }

    private void flipEditMode() {
        editMode = !editMode;
    }

    private boolean isEditMode() {
        return editMode;
    }

    private void toggleSelectAll() {
        allSelected = !allSelected;
    }

    /**
     * Sets every entry to the flag's value; refreshDeleteButton then recomputes allSelected from
     * the map and the list redraws.
     */
    private void applySelectAll() {
        if (allSelected) {
            selectAllItems();
        } else {
            deselectAllItems();
        }
        refreshDeleteButton();
        notifyDataChanged();
    }

    /**
     * Does nothing when no book is selected. Otherwise it collects the selected books and shows
     * the loading dialog, built on first use and reused afterwards, then asks the presenter to
     * remove them.
     */
    private void deleteSelected() {
        if (!selectionMap.isEmpty()) {
            selectedBooks = new ArrayList<>();
            for (Map.Entry<BookHistoryBean, Boolean> entry : selectionMap.entrySet()) {
                if (entry.getValue()) {
                    selectedBooks.add(entry.getKey());
                }
            }
            if (!selectedBooks.isEmpty()) {
                if (deleteDialog == null) {
                    deleteDialog = new LoadingDialog.Builder(getActivity())
                            .setTitleText(getString(R.string.delete_tips))
                            .build();
                }
                deleteDialog.setLoadingVisible(true);
                presenter.removeFromShelf(selectedBooks);
            }
        }
    }

    @Override
    public void onDeleteResult(boolean isSuccess) {
        // In list mode each book is removed from the adapter directly. In grid mode the rows must
        // be regrouped, so the remaining books are replayed through applyBooks with needReset,
        // which also refills selectionMap with every remaining book unselected.
        if (isSuccess) {
            for (BookHistoryBean bookHistoryBean : selectedBooks) {
                if (showList) {
                    removeItem(bookHistoryBean);
                }
                selectionMap.remove(bookHistoryBean);
                books.remove(bookHistoryBean);
            }
            if (!showList){
                List<BookHistoryBean> tempBooks = new ArrayList<>();
                tempBooks.addAll(books);
                List<Object> tempItems = new ArrayList<>();
                tempItems.addAll(displayItems);
                applyBooks(tempItems, tempBooks, true);
            }
            finishDelete();
        } else {
            // On failure the dialog closes and the selection stays as it was, so the user can try
            // again.
            deleteDialog.dismiss();
            ToastUtils.show(R.string.delete_collect_fail);
        }
    }

    /**
     * Updates the buttons after a delete; when no books remain it also leaves edit mode and brings
     * the tab bar back. The dialog is dismissed last.
     */
    private void finishDelete() {
        refreshDeleteButton();
        if (selectionMap.isEmpty()) {
            exitEditMode();
            ((HomepageActivity) getActivity()).setTabBarHidden(isEditMode());
        }
        deleteDialog.dismiss();
    }


    /**
     * While editing, shows the bottom bar and pads the list by its height; otherwise hides the bar
     * and drops the padding. Then refreshes the button labels and the list.
     */
    private void updateEditLayout() {
        if (editMode) {
            bottomBar.setVisibility(View.VISIBLE);
            refreshView.getRefreshableView().setPadding(0, 0, 0, bottomPadding);
        } else {
            bottomBar.setVisibility(View.GONE);
            refreshView.getRefreshableView().setPadding(0, 0, 0, 0);
        }
        refreshDeleteButton();
        notifyDataChanged();
    }

    private void selectAllItems() {
        for (Map.Entry<BookHistoryBean, Boolean> entry : selectionMap.entrySet()) {
            entry.setValue(true);
        }
    }

    private void deselectAllItems() {
        for (Map.Entry<BookHistoryBean, Boolean> entry : selectionMap.entrySet()) {
            entry.setValue(false);
        }
    }

    /**
     * Counts selected books for the delete label and derives allSelected from the count. With 3
     * books and 2 selected, 2 < 3, so the select-all label shows; with all 3 selected the label
     * switches to un-select all. An empty map counts as all selected, since 0 < 0 is false. The
     * delete button looks selected only when at least one book is.
     */
    private void refreshDeleteButton() {
        int totalSelected = 0;
        for (Map.Entry<BookHistoryBean, Boolean> entry : selectionMap.entrySet()) {
            if (entry.getValue()) {
                totalSelected++;
            }
        }
        deleteButton.setText(getString(R.string.shelves_delete, totalSelected));

        if (totalSelected < selectionMap.size()) {
            allSelected = false;
            selectAllButton.setText(R.string.shelves_select_all);
        } else {
            allSelected = true;
            selectAllButton.setText(R.string.shelves_un_select_all);
        }

        deleteButton.setSelected(totalSelected != 0);
    }

    /**
     * Leaves edit mode and redraws the list so the select icons disappear.
     */
    private void exitEditMode() {
        resetEditState();
        notifyDataChanged();
    }

    /**
     * Drops edit mode and returns every edit control to its idle state, including hiding the
     * host's edit button. It does not redraw the list; callers redraw or reload afterwards.
     */
    private void resetEditState() {
        editMode = false;
        allSelected = false;
        ((HomepageActivity) getActivity()).getHomeFragment().editButton.setVisibility(View.GONE);
        ((HomepageActivity) getActivity()).getHomeFragment().editButton.setText(R.string.edit_tips);
        bottomBar.setVisibility(View.GONE);
        deleteButton.setText(getString(R.string.shelves_delete, 0));
        deleteButton.setSelected(false);
        refreshView.getRefreshableView().setPadding(0, 0, 0, 0);
    }

    /**
     * Presenter factory used by createPresenter.
     */
    protected BookHistoryEditContract.BookHistoryEditPresenter newPresenter() {
        return new BookRackPresenter();
    }

    @Override
    public void applyBooks(List<Object> items, List<BookHistoryBean> books, boolean needReset) {
        this.books.clear();
        this.books.addAll(books);
        List<Object> tempItems = new ArrayList<>();
        if (showList) {
            tempItems.addAll(books);
        } else {
            // grid mode: group the books into rows of three
            List<BookHistoryBean> subBooks = new ArrayList<>();
            for (int i = 0; i < books.size(); i++) {
                BookHistoryBean book = books.get(i);
                subBooks.add(book);
                if ((i + 1) % 3 == 0) {
                    tempItems.add(subBooks);
                    subBooks = new ArrayList<>();
                }
            }
            if (subBooks.size() > 0) {
                tempItems.add(subBooks);
            }
        }
        tempItems.addAll(items);
        replaceAll(tempItems);
        // Cleared only after items has already been copied into the adapter list, then refilled
        // from items.
        displayItems.clear();
        if (needReset) {
            selectionMap.clear();
            for (BookHistoryBean book : books) {
                selectionMap.put(book, false);
            }
        }
        displayItems.addAll(items);
        updateEditButtonVisibility();
    }

    @Override
    public boolean isAutoRefreshBlocked() {
        return true;
    }

    @Override
    public void onRefreshSkipped() {
        loadData(PullFragment.RefreshType.ReplaceAll);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume is skipped. Each later one reloads the shelf, or in edit mode replays
        // the cached books.
        if (firstLoad) {
            firstLoad = false;
        } else {
            onRefreshSkipped();
        }
    }

    @Override
    public void onItemAction(String titleId, int page, int position) {
        presenter.loadRecommendChange("0", titleId, page, position);
    }

    /**
     * Leaves edit mode with nothing selected and hides the host's edit button. Because editMode is
     * set to false before the label is chosen, the label is always the edit one. HomeFragment
     * calls this when the user moves to the history tab during an edit.
     */
    public void cancelEdit() {
        deselectAllItems();
        editMode = false;
        ((HomepageActivity) getActivity()).getHomeFragment().editButton.setText(isEditMode() ? R.string.cancel_tips : R.string.edit_tips);
        ((HomepageActivity) getActivity()).getHomeFragment().editButton.setVisibility(View.GONE);
        updateEditLayout();
        ((HomepageActivity) getActivity()).setTabBarHidden(isEditMode());
    }

    /**
     * Shows the host's edit button only while selectionMap holds at least one book.
     */
    public void updateEditButtonVisibility() {
        if (!selectionMap.isEmpty()) {
            ((HomepageActivity) getActivity()).getHomeFragment().editButton.setVisibility(View.VISIBLE);
        } else {
            ((HomepageActivity) getActivity()).getHomeFragment().editButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void showRecommend(int pos, RecommendListBean listBean) {
        // Clears the in-progress mark for the module at pos before merging, whether or not the
        // merge yields items.
        clearChangeInProgress(pos);
        List<Object> items = RecommendBinder.mergeStyleItems(listBean, getAdapter().getItems(), pos);
        if (!CollectionUtils.isEmpty(items)) {
            replaceAll(items);
            // The swapped module also replaces the kept non-book items, so a later rebuild
            // (list/grid switch, edit-mode reload) does not bring the old module back.
            displayItems.clear();
            for (Object item : items) {
                if (!(item instanceof BookHistoryBean) && !(item instanceof List)) {
                    displayItems.add(item);
                }
            }
        } else {
            notifyDataChanged();
        }
    }

    /**
     * Callback for a tap on a grid cell.
     */
    public interface BookClickListener {
        void onBookClick(BookHistoryBean bookHistoryBean);
    }
}
