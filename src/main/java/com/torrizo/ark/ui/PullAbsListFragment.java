/*
 * A base fragment that binds a pull-to-refresh AbsListView to a BaseListAdapter and feeds it
 * pages. Subclasses load data in loadData and hand the result to applyData: ReplaceAll swaps in
 * the whole list, and LoadMore appends only the items not already present. More pages are
 * requested when the last item becomes visible, or when scrolling comes within prefetchThreshold
 * items of the end. Each case switches the pull mode to PULL_FROM_END and starts a refresh, which
 * PullFragment turns into a LoadMore request. applyData then resets the mode to PULL_FROM_START,
 * so a later pull gesture is a full refresh again.
 */
package com.torrizo.ark.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torrizo.ark.R;

import java.util.List;

import app.util.BaseListAdapter;
import app.util.CollectionUtils;

public abstract class PullAbsListFragment<T, V extends AbsListView> extends
        PullFragment<PullToRefreshAdapterViewBase<V>> implements
        AdapterView.OnItemClickListener
{
    /**
     * Null until onCreate runs. getItem, clearItems, removeItem and the data setters therefore
     * require onCreate first; getItemCount alone guards against null.
     */
    private BaseListAdapter<T> adapter;
    /**
     * Bound to the Looper of the thread that constructs the fragment; it is used to post the first
     * refresh.
     */
    private Handler handler = new Handler();
    private TextView emptyView;
    /**
     * Gates both the last-item trigger and the prefetch trigger. Only setHasMore changes it, so
     * paging stays off until a subclass reports more pages.
     */
    private boolean hasMore = false;
    private int emptyTextRes = R.string.empty_list;
    /**
     * Number of items left below the visible ones at which a prefetch fires; zero or less disables
     * prefetching.
     */
    private int prefetchThreshold = 0;
    private View.OnClickListener emptyClickListener;

    /**
     * Override to reuse an adapter that already exists; returning null makes onCreate build one
     * that delegates to getItemType and bindItem.
     */
    protected BaseListAdapter getExistingAdapter()
    {
        return null;
    }

    /**
     * Stored as well as applied, so a value set before the view exists is picked up later by
     * initEmptyView.
     */
    public void setEmptyTextRes(final int emptyTextRes)
    {
        this.emptyTextRes = emptyTextRes;
        if (emptyView != null)
        {
            emptyView.setText(this.emptyTextRes);
        }
    }

    public void setHasMore(final boolean hasMore)
    {
        if (this.hasMore != hasMore)
        {
            this.hasMore = hasMore;
        }
    }

    protected BaseListAdapter<T> getAdapter()
    {
        return adapter;
    }

    public T getItem(final int position)
    {
        return adapter.getItem(position);
    }

    /**
     * Clear all items in the list.
     */
    public void clearItems()
    {
        adapter.clear();
    }

    public void notifyDataChanged()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final BaseListAdapter existingAdapter = getExistingAdapter();
        if (existingAdapter != null)
        {
            adapter = existingAdapter;
        }
        else
        {
            // The anonymous adapter routes its view types and binding back to this fragment, so
            // subclasses never subclass the adapter.
            adapter = new BaseListAdapter<T>(getActivity(),
                    getItemLayoutIds())
            {

                @Override
                public int getItemViewType(final int position)
                {
                    return PullAbsListFragment.this.getItemType(position);
                }

                @Override
                protected void bindView(final View view, final T item,
                        final int position)
                {
                    PullAbsListFragment.this.bindItem(view, item, position);
                }
            };
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupListView();
        // Posted rather than called directly, so the first refresh runs after this and any
        // subclass onViewCreated finish. PullGridFragment, for example, sets the column count
        // after super returns.
        handler.postAtFrontOfQueue(new Runnable()
        {

            @Override
            public void run()
            {
                refresh();
            }
        });
    }

    public int getItemType(final int position)
    {
        return 0;
    }

    /**
     * Called when an item in the list is selected by user.
     */
    protected abstract void onItemSelected(T item, int position);

    public abstract void bindItem(View view, T item, int position);

    public abstract int[] getItemLayoutIds();

    @Override
    protected boolean shouldAutoRefresh()
    {
        // A network reconnect only triggers a reload while the list has no items.
        return isEmpty();
    }

    protected int getItemCount()
    {
        return adapter == null ? 0 : adapter.getCount();
    }

    protected boolean isEmpty()
    {
        return getItemCount() == 0;
    }

    protected void setEmptyView(final View view)
    {
        // Requires refreshView, which is only set in PullFragment.onViewCreated.
        refreshView.getRefreshableView().setEmptyView(view);
    }

    /**
     * Remove an item from the list.
     */
    protected void removeItem(final T item)
    {
        adapter.remove(item);
    }

    protected void replaceAll(final List<? extends T> items)
    {
        applyData(items, RefreshType.ReplaceAll);
    }

    /**
     * Called by subclasses when a load finishes. updateRefreshState runs first so the loading view
     * and pull indicator close, and ReplaceAll also stamps the refresh time. The mode reset at the
     * end undoes any PULL_FROM_END set by the paging triggers.
     */
    protected void applyData(final List<? extends T> items,
            final RefreshType refreshType)
    {
        updateRefreshState(refreshType);
        switch (refreshType)
        {
            case ReplaceAll:
                setData(items);
                break;
            case LoadMore:
                appendItems(items);
                break;
        }
        setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    protected void appendItems(final List<? extends T> items)
    {
        // An empty or null page skips the adapter and its footer and goes only to the onEmptyData
        // hook; hasMore is left as it was.
        if (!CollectionUtils.isEmpty(items))
        {
            adapter.setFooterVisible(false);
            addUniqueItems(items);
            notifyDataChanged();
        }
        else
        {
            onEmptyData();
        }
    }

    protected void onEmptyData()
    {
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id)
    {
        onItemSelected((T) parent.getAdapter().getItem(position), position);
    }

    public boolean canLoadMore()
    {
        return true;
    }

    @Override
    protected void doAutoRefresh()
    {
        // With a visible list, showing the pull indicator lets the pull view's own refresh
        // listener issue the request, so the user sees the spinner. Otherwise the request goes
        // straight through requestRefresh with its network check.
        if (canLoadMore() && isRefreshViewVisible())
        {
            showRefreshing();
        }
        else
        {
            requestRefresh(RefreshType.ReplaceAll);
        }
    }

    protected void setupListView()
    {
        final PullToRefreshAdapterViewBase<V> pullView = this.refreshView;
        final AbsListView lv = pullView.getRefreshableView();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        pullView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {

            @Override
            public void onLastItemVisible()
            {
                // Switching to PULL_FROM_END before setRefreshing makes the library report a
                // pull-up, which PullFragment maps to a LoadMore request.
                if (hasMore)
                {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    refreshView.setRefreshing();
                }
            }
        });
        pullView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(final AbsListView view,
                    final int scrollState)
            {
                onScrollStateChange(scrollState);
            }

            @Override
            public void onScroll(final AbsListView view,
                    final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount)
            {
                if (shouldLoadMore(firstVisibleItem, visibleItemCount,
                        totalItemCount))
                {
                    setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    // The false argument starts the refresh without scrolling the list to show the
                    // loading indicator, so a prefetch does not jump the list.
                    refreshView.setRefreshing(false);
                }
                PullAbsListFragment.this.onScrolled(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        });
        // The empty view is created, wired and attached before its text is applied;
        // setEmptyTextRes reaches it through the emptyView field set in initEmptyView.
        final View view = createEmptyView();
        initEmptyView(view);
        setEmptyView(view);
        setEmptyTextRes(this.emptyTextRes);
    }

    private boolean shouldLoadMore(final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount)
    {
        // Prefetch only when the threshold is positive, more pages exist and refreshView.isRefreshing() is
        // false.
        return prefetchThreshold > 0
                && hasMore && !refreshView.isRefreshing()
                && isAtThreshold(firstVisibleItem, visibleItemCount,
                        totalItemCount);
    }

    private boolean isAtThreshold(final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount)
    {
        // Fires at an exact distance from the end. With threshold 10, 50 items, first visible 30
        // and 10 visible, 50 - 40 = 10 triggers; at 29 or 31 it does not. The count check at the
        // return requires more items than the threshold.
        final boolean isPositionInLast = totalItemCount
                - (firstVisibleItem + visibleItemCount) == prefetchThreshold;
        return totalItemCount > prefetchThreshold && isPositionInLast;
    }

    protected void onScrolled(final AbsListView view,
            final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount)
    {
    }

    protected void onScrollStateChange(final int scrollState)
    {
    }

    protected View createEmptyView()
    {
        return CollectionUtils.inflate(getActivity(), R.layout.empty);
    }

    protected void initEmptyView(final View view)
    {
        // A layout without a TextView whose id is R.id.empty leaves emptyView null, so the text
        // and click listener are skipped.
        emptyView = (TextView) view.findViewById(R.id.empty);
        if (emptyView != null)
        {
            emptyView.setText(emptyTextRes);
            if (emptyClickListener != null)
            {
                emptyView.setOnClickListener(emptyClickListener);
            }
        }
    }

    protected void setData(final List<? extends T> items)
    {
        adapter.setItems(items);
        showContent();
        // showContent makes the pull view visible again after showNoNetwork hid it; the inner list
        // is made visible as well.
        refreshView.getRefreshableView().setVisibility(View.VISIBLE);
    }

    /**
     * Check if 2 items are the same by subclass. Used in
     * {@link #addUniqueItems(List)}
     * 
     * @return <code>true</code> if they are the same.
     */
    protected boolean isSameItem(final T item1, final T item2)
    {
        // item1 must not be null, since equals is called on it.
        return item1.equals(item2);
    }

    /**
     * Each incoming item is compared against the adapter's current contents, and the count is
     * re-read every time. Duplicates within the incoming page are therefore dropped too, once the
     * first copy has been added. The cost grows with the incoming size times the list size.
     */
    protected void addUniqueItems(final List<? extends T> items)
    {
        for (final T item : items)
        {
            boolean isExisting = false;
            final int size = getItemCount();
            for (int i = 0; i < size; i++)
            {
                if (isSameItem(item, getItem(i)))
                {
                    isExisting = true;
                    break;
                }
            }
            if (!isExisting)
            {
                adapter.add(item);
            }
        }
    }

    /**
     * Read by PullGridFragment to set the grid's number of columns.
     */
    protected abstract int getColumnCount();

    @Override
    protected boolean isRefreshIntervalElapsed()
    {
        // An empty list always counts as stale, so onShown reloads it regardless of the interval.
        return isEmpty() || super.isRefreshIntervalElapsed();
    }
}
