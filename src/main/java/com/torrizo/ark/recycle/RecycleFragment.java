/*
 * Abstract list fragment that owns a RecyclerView plus empty, loading and error views, and pages
 * data through the subclass's loadData. A refresh is posted when the view is created. requestLoad
 * checks connectivity, then either calls loadData or shows the error view and, for a first-page
 * load, tells a NoNetworkListener activity. Subclasses report results through onDataLoaded, which
 * stores hasMore, feeds the adapter and picks which status view shows. The adapter's last position
 * is a load-more row, and scrolling it into view while idle requests page state 1. A network
 * observer kept from onCreate to onDestroy refreshes when connectivity returns while the list is
 * hidden.
 */
package com.torrizo.ark.recycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrizo.ark.R;
import com.torrizo.ark.base.BaseApp;
import com.torrizo.ark.base.BaseFragment;

import app.util.NetworkUtils;
import app.util.NoNetworkListener;
import app.util.Observable;
import app.util.RecycleAdapter;
import app.util.StateMonitor;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class RecycleFragment<T> extends BaseFragment {
    /**
     * Created in onCreate, so getItemCount reports 0 before then; its last position is treated as
     * the load-more slot.
     */
    private RecycleAdapter<T> adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView errorView;
    private View loadingView;
    private long retryDelay = TimeUnit.SECONDS.toMillis(1);

    private long lastRequestId = 0;

    private Handler handler = new Handler();

    protected abstract void bindItem(View view, T item, int position);

    protected abstract int[] getItemLayoutIds();

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract RecyclerView.ItemDecoration createItemDecoration();

    /**
     * Receives 0 from refresh and 1 from the scroll listener when the load-more row comes into
     * view.
     */
    protected abstract void loadData(int state);

    /**
     * Pixel height used to center the empty, loading and error views: each gets a top margin of
     * half the space its own height leaves over.
     */
    protected abstract int getTopOffset();

    private int emptyTextRes = R.string.empty_list;
    /**
     * Last value passed to onDataLoaded; read both by the adapter's isLoadMoreEnabled and by the
     * scroll listener, so it gates every load-more request.
     */
    private boolean hasMore = false;

    public boolean hasItemDecoration() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建适配器adapter,目前默认所有的item都是一个样式但是这里多加了一个布局
        adapter = new RecycleAdapter<T>(getActivity(), getItemLayoutIds()) {
            @Override
            public int getItemViewType(int position) {
                // 因为有加载更多的体现，所以多了一个view
                if (isLoadMorePosition(position)) {
                    return TYPE_LOAD_MORE;
                }
                // 获取itemtype
                return RecycleFragment.this.getItemType(position);
            }

            @Override
            protected void bindItem(View view, T item, int position) {
                RecycleFragment.this.bindItem(view, item, position);
            }

            @Override
            protected boolean isLoadMoreEnabled() {
                return hasMore;
            }
        };

        // 注册监听
        if (isListenerEnabled()) {
            StateMonitor.addObserver(networkObserver);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除监听
        if (isListenerEnabled()) {
            StateMonitor.removeObserver(networkObserver);
        }
    }

    // 获取当前view的type
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setLastRequestId(0);
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyView = (TextView) view.findViewById(R.id.recycle_empty);
        loadingView = view.findViewById(R.id.recycle_loading);
        errorView = (TextView) view.findViewById(R.id.recycle_error);
        setupRecyclerView();

        // Posted to the front of the handler's queue so the first refresh runs once this method
        // returns, after the views and adapter are wired.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });

        // Centers the view once after its first measure; the listener removes itself and returns
        // true so the draw still proceeds. Example: offset 600 and height 100 give a top margin of
        // (600 - 100) / 2 = 250. The cast requires a FrameLayout parent.
        emptyView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                emptyView.getViewTreeObserver().removeOnPreDrawListener(this);
                int h = emptyView.getMeasuredHeight();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                lp.setMargins(0, (getTopOffset() - h) / 2, 0, 0);
                emptyView.setLayoutParams(lp);
                return true;
            }
        });

        // Same one-time centering for the loading view.
        loadingView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                loadingView.getViewTreeObserver().removeOnPreDrawListener(this);
                int h = loadingView.getMeasuredHeight();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
                lp.setMargins(0, (getTopOffset() - h) / 2, 0, 0);
                loadingView.setLayoutParams(lp);
                return true;
            }
        });

        errorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                errorView.getViewTreeObserver().removeOnPreDrawListener(this);
                int h = errorView.getMeasuredHeight();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) errorView.getLayoutParams();
                lp.setMargins(0, (getTopOffset() - h) / 2, 0, 0);
                errorView.setLayoutParams(lp);
                return true;
            }
        });

    }

    /**
     * 初始化RecyclerView
     **/
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(createLayoutManager());
        if (hasItemDecoration()) {
            recyclerView.addItemDecoration(createItemDecoration());
        }
        // The load-more layout is set before the adapter is attached to the list.
        adapter.setLoadMoreLayout(getLoadMoreLayoutId());
        recyclerView.setAdapter(adapter);
        setEmptyText(emptyTextRes);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 不处于滑动状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 有更多数据,而且最后一个item可见时加载更多
                    if (hasMore && findLastVisiblePosition(RecycleFragment.this.recyclerView.getLayoutManager()) + 1 == getItemCount()) {
                        loadData(1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    protected void notifyLoadState(int state) {
        // Only a failed first-page load (state 0) is reported, and only to an activity
        // implementing NoNetworkListener.
        if (state == 0) {
            Activity activity = getActivity();
            if (activity instanceof NoNetworkListener) {
                ((NoNetworkListener) activity).onNoNetwork();
            }
        }
    }

    /**
     * Subclasses hand each loaded page here: state 0 replaces the rows and 1 appends them; no rows
     * at all shows the empty view.
     */
    protected void onDataLoaded(int state, List<T> data, boolean hasMore) {
        this.hasMore = hasMore;
        adapter.setItems(data, state == 1);
        // A visible list makes isContentVisible true, which stops the network observer from
        // refreshing.
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // A count of 1 means only the load-more slot remains, so no data rows were shown.
        emptyView.setVisibility(getItemCount() == 1 ? View.VISIBLE : View.GONE);
    }

    // 显示错误界面
    protected void showError() {
        // Hiding the list makes isContentVisible false, so the network observer refreshes once
        // connectivity returns.
        recyclerView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    // 返回adapter的count
    protected int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public void setEmptyText(int resId) {
        // Stored so text set before the view exists is applied later by setupRecyclerView.
        emptyTextRes = resId;
        if (emptyView != null) {
            emptyView.setText(emptyTextRes);
        }
    }

    // 加载更多的布局
    protected int getLoadMoreLayoutId() {
        return R.layout.recycle_loading_more_view;
    }

    protected void setLastRequestId(long lastRequestId) {
        this.lastRequestId = lastRequestId;
    }

    public void refresh() {
        requestLoad(0);
    }

    public void requestLoad(int state) {
        // Connectivity is checked before every load, so offline a load-more request (state 1) also
        // hides the list and shows the error view.
        if (NetworkUtils.isNetworkAvailable(BaseApp.appContext)) {
            if (errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.GONE);
            }
            beginLoad(state);
        } else {
            showError();
            notifyLoadState(state);
        }
    }

    protected void beginLoad(int state) {
        hideLoadingView();
        loadData(state);
    }

    protected void hideLoadingView() {
        // With the default isLoadingViewKept of true, the loading view stays up until onDataLoaded
        // or showError hides it.
        if (!isLoadingViewKept()) loadingView.setVisibility(View.GONE);
    }

    public boolean isContentVisible() {
        return recyclerView.getVisibility() == View.VISIBLE;
    }

    public boolean isLoadingViewKept() {
        return true;
    }

    public boolean isListenerEnabled() {
        return true;
    }

    private Observable.Observer<Boolean> networkObserver = new Observable.Observer<Boolean>() {
        @Override
        public void onChanged(Boolean data) {
            // Refreshes only on a true notification while the list is hidden, such as after
            // showError; a visible list is left alone.
            if (data && !isContentVisible()) {
                refresh();
            }
        }
    };

    // 是否为加载更多位置
    private boolean isLoadMorePosition(int position) {
        // With a count of 0 every position matches, since position >= -1.
        return position >= getItemCount() - 1;
    }

    // 最后一个可见item的位置
    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so grids are covered; other managers give
        // -1.
        return layoutManager instanceof LinearLayoutManager ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : -1;
    }


}
