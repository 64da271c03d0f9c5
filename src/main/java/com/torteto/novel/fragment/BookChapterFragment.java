/*
 * Shows a book's chapter list with a sort header that flips the order in place. Arguments read in
 * onCreateView give the book id, whether the screen was opened from the reader, and the current
 * chapter position. When the screen was not opened from the reader, they also give the collect
 * state and the book. loadData asks the presenter for the list, which comes back through
 * showDownloadList. Clicks hand the chapter index to the host BookChapterActivity, the sort toggle
 * reverses the shown rows without reloading, and the fast-scroll thumb is restyled through
 * reflection.
 */
package com.torteto.novel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torteto.novel.R;
import com.torteto.novel.activity.BookChapterActivity;
import com.torteto.novel.model.bean.CollBookBean;
import com.torrizo.ark.ui.PullFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.BatchDownloadContract;
import app.util.BookViewBinder;
import app.util.ChapterItem;
import app.util.ChapterListPresenter;
import app.util.DensityUtils;

/**
 * 书籍章节
 */
public class BookChapterFragment extends PullListMVPFragment<ChapterListPresenter, Object>
        implements BatchDownloadContract.BatchDownloadView {

    public static final String TAG = BookChapterFragment.class.getSimpleName();

    private String bookId;
    private boolean fromReaderPage;
    /**
     * Row of the current chapter in the displayed order, or -1 when none is given; the sort toggle
     * mirrors it when the list is reversed.
     */
    private int currentChapterPos = -1;
    private boolean ascending = true; // 排序，默认正序

    private boolean isCollected; // 是否已经收藏
    private CollBookBean collBook;

    private RelativeLayout sortLayout;
    private TextView totalTipsText;
    private RelativeLayout sortBg;
    private TextView sortChapterText;
    private ImageView sortChapterIcon;
    private ImageView sortIcon;
    private TextView sortTipsText;

    @Override
    protected void onItemSelected(Object item, int position) {
        onChapterSelected((ChapterItem) item, position);
    }

    @Override
    public void bindItem(View itemView, Object data, int position) {
        bindChapterItem(itemView, (ChapterItem) data, position);
    }

    @Override
    protected ChapterListPresenter createPresenter() {
        return createChapterPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRefreshInterval(Integer.MAX_VALUE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default and bookId stays null, which is what
        // loadData then passes on.
        if (bundle != null) {
            // 由阅读界面跳转至此
            fromReaderPage = bundle.getBoolean("from_reader_page", false);
            bookId = bundle.getString("bookId");
            if (fromReaderPage) {
                // From the reader, the position defaults to 0 and the collect state and book are
                // not read; otherwise the position defaults to -1.
                currentChapterPos = bundle.getInt("book_current_chapter_pos", 0);
            } else {
                currentChapterPos = bundle.getInt("book_current_chapter_pos", -1);
                isCollected = bundle.getBoolean("book_is_collected", false);
                collBook = bundle.getParcelable("book_coll_book");
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int[] getItemLayoutIds() {
        return new int[]{
                R.layout.item_book_chapter
        };
    }

    /**
     * 绑定每个Item布局
     *
     * @param itemView Item布局
     * @param item     章节实体类
     * @param position 每章位置
     */
    protected void bindChapterItem(View itemView, final ChapterItem item, int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host is BookChapterActivity; any other host throws a
                // ClassCastException on click.
                // Passes the item's own chapter index, not the row position, so the chosen chapter
                // does not depend on the sort order.
                ((BookChapterActivity) getActivity()).onChapterPicked(item.getChapterIndex(), fromReaderPage, isCollected, collBook);
            }
        });
        // The binder gets both the row position and currentChapterPos, which the sort toggle keeps
        // in the displayed order.
        BookViewBinder.bindChapterItem(itemView, item, position, currentChapterPos);
    }

    protected void onChapterSelected(ChapterItem item, int position) {

    }

    @Override
    protected void loadData(PullFragment.RefreshType type) {
        // The refresh type is ignored; each load fetches the whole list for bookId.
        presenter.loadChapterList(bookId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_chapter;
    }

    protected ChapterListPresenter createChapterPresenter() {
        return new ChapterListPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.getRefreshableView().setFastScrollEnabled(true);
        refreshView.getRefreshableView().setFastScrollAlwaysVisible(true);
        // Runs after fast scroll is switched on; if mFastScroll is still null, getClass throws and
        // the catch below leaves the default thumb.
        hookFastScroll();
    }

    // 通过反射替换快速滚动条的滑块图片
    private void hookFastScroll() {
        try {
            // Reads private AbsListView fields by name; if either name is missing on the running
            // platform, the exception is caught and the default thumb stays.
            Field field = AbsListView.class.getDeclaredField("mFastScroll");
            field.setAccessible(true);
            Object fastScrollObj = field.get(refreshView.getRefreshableView());

            Class<?> fastScrollClass = fastScrollObj.getClass();
            Field thumbField = fastScrollClass.getDeclaredField("mThumbImage");
            thumbField.setAccessible(true);
            ImageView thumbImage = (ImageView) thumbField.get(fastScrollObj);
            thumbImage.setImageResource(R.drawable.fast_scroller_drawable);
            thumbImage.setMinimumWidth(DensityUtils.dp2px(25.0F));
            thumbImage.setMinimumHeight(DensityUtils.dp2px(55.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean shouldCheckNetwork() {
        return false;
    }

    @Override
    public void showDownloadList(List<ChapterItem> list) {
        replaceAll(list);
        updateSortHeader(list.size());
    }

    private void updateSortHeader(int count) {
        // An empty list leaves the sort header hidden, as initView set it.
        if (count > 0) {
            if (fromReaderPage) {
                // Scrolls to row currentChapterPos + 1, so a current position of 4 selects row 5;
                // this runs on every header update, including after each sort toggle.
                refreshView.getRefreshableView().setSelection(currentChapterPos + 1);
            }
            sortLayout.setVisibility(View.VISIBLE);
            totalTipsText.setText(String.format(getString(R.string.total_chapter), count));
            if (ascending) {
                // For 120 chapters in ascending order, the sort text gets 1 then 120 as its
                // arguments; in descending order it gets 120 then 1.
                sortChapterText.setText(String.format(getString(R.string.sort_format), 1, count));
                sortChapterIcon.setImageResource(R.drawable.chapter_up_arrow);
            } else {
                sortChapterText.setText(String.format(getString(R.string.sort_format), count, 1));
                sortChapterIcon.setImageResource(R.drawable.chapter_down_arrow);
            }
            sortTipsText.setText(ascending ? R.string.sort_up : R.string.sort_down);
            sortIcon.setImageResource(ascending ? R.drawable.up_arrow : R.drawable.down_arrow);
        }
    }

    @Override
    public void initView(View view) {
        this.sortLayout = (RelativeLayout) view.findViewById(R.id.chapter_sort_rl);
        this.totalTipsText = (TextView) view.findViewById(R.id.sort_total_tips_tv);
        this.sortBg = (RelativeLayout) view.findViewById(R.id.sort_bg);
        this.sortChapterText = (TextView) view.findViewById(R.id.sort_chapter_tv);
        this.sortChapterIcon = (ImageView) view.findViewById(R.id.sort_chapter_iv);
        this.sortIcon = (ImageView) view.findViewById(R.id.sort_icon_iv);
        this.sortTipsText = (TextView) view.findViewById(R.id.sort_tips_tv);
        // Stays hidden until a non-empty list arrives through updateSortHeader.
        this.sortLayout.setVisibility(View.GONE);
        this.sortBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ascending = !ascending;
                // Mirrors the current row into the reversed order: with 10 rows, position 3
                // becomes 10 - 3 - 1 = 6, and -1 becomes 10.
                currentChapterPos = getItemCount() - currentChapterPos - 1;
                // A copy is reversed and then swapped in through replaceAll, so the adapter's list
                // is not changed during the reversal.
                List<Object> items = new ArrayList<Object>(getAdapter().getItems());
                Collections.reverse(items);
                replaceAll(items);
                updateSortHeader(items.size());
            }
        });
    }
}
