/*
 * A base fragment that owns a pull-to-refresh view, a loading view and a no-network view, and
 * decides when to load. requestRefresh checks the network and either shows the no-network view or
 * calls beginRefresh, which shows loading and calls the subclass's loadData. The subclass later
 * ends the cycle with updateRefreshState. Refreshes start automatically when the fragment is shown
 * and the interval has elapsed, on network reconnect events while resumed, and on pull gestures.
 * onViewCreated must run before any refresh call, because every path uses the views it looks up.
 */
package com.torrizo.ark.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torrizo.ark.R;
import com.torrizo.ark.base.BaseApp;
import com.torrizo.ark.base.BaseFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.util.EventRegistry;
import app.util.NetworkEvent;
import app.util.NetworkUtils;

public abstract class PullFragment<T extends PullToRefreshBase> extends
        BaseFragment
{
    protected TextView noNetworkView;
    public View loadingView;
    public T refreshView;
    /**
     * Minimum time between automatic refreshes in milliseconds, one minute by default.
     */
    private long refreshInterval = TimeUnit.MINUTES.toMillis(1);
    /**
     * Zero makes the interval check pass at any current time, so the first onShown always reloads.
     */
    private long lastRefreshTime = 0;
    private Field flingRunnableField = null;
    /**
     * Both are filled by initFlingReflection. endFlingMethod is reset to null on any lookup
     * failure, so users must null-check it.
     */
    private Method endFlingMethod = null;
    // Registered with the event bus while resumed; the handler is looked up by name
    private Object networkEventListener = new Object()
    {

        public void onEventMainThread(final NetworkEvent event)
        {
            onNetworkEvent(event.isConnected());
        }
    };
    /**
     * ReplaceAll reloads everything and stamps the refresh time; LoadMore appends a page.
     */
    public static enum RefreshType
    {
        ReplaceAll, LoadMore
    }

    protected void setLastRefreshTime(final long lastRefreshTime)
    {
        this.lastRefreshTime = lastRefreshTime;
    }

    public long getLastRefreshTime()
    {
        return lastRefreshTime;
    }

    public void setRefreshInterval(final long refreshInterval)
    {
        this.refreshInterval = refreshInterval;
    }

    public boolean isRefreshViewVisible()
    {
        return refreshView.getVisibility() == View.VISIBLE;
    }

    /**
     * Full refresh.
     */
    public void refresh()
    {
        requestRefresh(RefreshType.ReplaceAll);
    }

    public void showRefreshing()
    {
        refreshView.setRefreshing();
    }

    public void requestRefresh(final RefreshType refreshType)
    {
        // When shouldCheckNetwork returns false, the request goes ahead even offline.
        if (!NetworkUtils.isNetworkAvailable(BaseApp.appContext)
                && shouldCheckNetwork())
        {
            showNoNetwork();
        }
        else
        {
            if (noNetworkView.getVisibility() == View.VISIBLE)
            {
                noNetworkView.setVisibility(View.INVISIBLE);
            }
            beginRefresh(refreshType);
        }
    }
/**
 * refresh request 
 */
    public void requestRefreshDirect(final RefreshType refreshType) {
		 // Makes the same network check as requestRefresh, but hands off to the onRefreshRequested
		 // hook instead of beginRefresh. No loading view is shown and loadData is not called.
		 if (!NetworkUtils.isNetworkAvailable(BaseApp.appContext)
	                && shouldCheckNetwork())
	        {
	            showNoNetwork();
	        }
	        else
	        {
	            if (noNetworkView.getVisibility() == View.VISIBLE)
	            {
	                noNetworkView.setVisibility(View.INVISIBLE);
	            }
	            onRefreshRequested(refreshType);
	        }
		
	}

    protected void onRefreshRequested(final RefreshType refreshType)
    {

    }

    protected boolean shouldCheckNetwork()
    {
        return true;
    }

    public void onNetworkEvent(final Boolean connected)
    {
        // A disconnect does nothing; only a reconnect can trigger a full reload.
        if (connected)
        {
            if (shouldAutoRefresh())
            {
                requestRefresh(RefreshType.ReplaceAll);
            }
        }
    }

    protected boolean shouldAutoRefresh()
    {
        return true;
    }

    private void initFlingReflection()
    {
        try
        {
            // Reads the hidden AbsListView field mFlingRunnable and the endFling method of its
            // type. If the method lookup fails, flingRunnableField can stay set while
            // endFlingMethod is null.
            flingRunnableField = AbsListView.class
                    .getDeclaredField("mFlingRunnable");
            flingRunnableField.setAccessible(true);
            endFlingMethod = flingRunnableField.getType().getDeclaredMethod(
                    "endFling");
            endFlingMethod.setAccessible(true);
        }
        catch (final Exception e)
        {
            endFlingMethod = null;
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // Resetting the time before the base setup marks a recreated view as stale, so the next
        // onShown reloads it.
        setLastRefreshTime(0);
        super.onViewCreated(view, savedInstanceState);
        refreshView = (T) view.findViewById(R.id.pull_view);
        loadingView = view.findViewById(R.id.loading);
        noNetworkView = (TextView) view.findViewById(R.id.no_network);
        // Must follow the findViewById calls, since the listeners are attached to refreshView and
        // noNetworkView.
        setupListeners();
        initFlingReflection();
    }

    @Override
    public void initView(final View view)
    {
    }

    @Override
    public void onShown()
    {
        super.onShown();
        autoRefreshIfNeeded();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered only while resumed; onPause unregisters it, so reconnects during pause cause
        // no reload.
        EventRegistry.getInstance().register(networkEventListener);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EventRegistry.getInstance().unregister(networkEventListener);
    }

    protected void updateRefreshState(final RefreshType refreshType)
    {
        // Only a full reload counts as a refresh for the interval check, and it completes the
        // indicator with true.
        if (refreshType == RefreshType.ReplaceAll)
        {
            setLastRefreshTime(System.currentTimeMillis());
            finishRefresh(true);
        }
        else
        {
            finishRefresh(false);
        }
    }

    protected void autoRefreshIfNeeded()
    {
        if (isRefreshIntervalElapsed())
        {
            if (isAutoRefreshBlocked())
            {
                onRefreshSkipped();
            }
            else
            {
                doAutoRefresh();
            }
        }
    }

    public void onRefreshSkipped()
    {
    }

    public boolean isAutoRefreshBlocked()
    {
        return false;
    }

    protected boolean isRefreshIntervalElapsed()
    {
        // For example, with the default 60000 ms interval and a last refresh time of 0, any
        // current time passes.
        return System.currentTimeMillis() - getLastRefreshTime() > refreshInterval;
    }

    protected void doAutoRefresh()
    {
        refresh();
    }

    protected void beginRefresh(final RefreshType refreshType)
    {
        showLoading();
        loadData(refreshType);
    }

    protected abstract void loadData(RefreshType refreshType);

    /**
     * Writes the private field currentMode of the library's PullToRefreshBase directly. Any
     * reflection failure is swallowed, which leaves the mode unchanged.
     */
    protected void setRefreshMode(final PullToRefreshBase.Mode mode)
    {
        try
        {
            final Field field = PullToRefreshBase.class
                    .getDeclaredField("currentMode");
            field.setAccessible(true);
            field.set(refreshView, mode);
        }
        catch (final Exception e)
        {
        }
    }

    public void onRetry()
    {
    }

    protected boolean shouldReplaceOnPull()
    {
        return true;
    }

    private void setupListeners()
    {
        noNetworkView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                // onRetry runs before the reload, so a subclass can reset state before loadData is
                // called.
                onRetry();
                refresh();
            }
        });
        // OnRefreshListener2 reports pull-down and pull-up separately; each request goes through
        // BaseApp.post rather than running inside the library callback.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
        {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase refreshView)
            {
                BaseApp.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // shouldReplaceOnPull returning false routes the pull to the
                        // onRefreshRequested hook instead of loadData.
                        if (shouldReplaceOnPull())
                        {
                            requestRefresh(getRefreshTypeOnPull());
                        }
                        else
                        {
                            requestRefreshDirect(getRefreshTypeOnPull());
                        }
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase refreshView)
            {
                BaseApp.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        requestRefresh(getLoadMoreType());
                    }
                });
            }
        });
    }

    protected RefreshType getRefreshTypeOnPull()
    {
        return RefreshType.ReplaceAll;
    }

    protected RefreshType getLoadMoreType()
    {
        return RefreshType.LoadMore;
    }

    protected void showNoNetwork()
    {
        refreshView.setVisibility(View.INVISIBLE);
        noNetworkView.setVisibility(View.VISIBLE);
        finishRefresh(false);
    }

    protected void showLoading()
    {
        // The loading view appears only while the refresh view is hidden, as on a first load or
        // after showNoNetwork. isLoadingEnabled returning false always hides it.
        if (!isRefreshViewVisible())
        {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (!isLoadingEnabled())
        {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void finishRefresh(final boolean complete)
    {
        loadingView.setVisibility(View.GONE);
        // onRefreshComplete is only called when the pull view is refreshing; the loading view is
        // hidden either way.
        if (refreshView.isRefreshing())
        {
            refreshView.onRefreshComplete(complete);
        }
    }

    protected void showContent()
    {
        refreshView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
    }

    public boolean isLoadingEnabled()
    {
        return true;
    }
}
