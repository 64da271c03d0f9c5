/*
 * Base for pull-list fragments driven by a presenter: the presenter is created and attached once
 * the view exists and detached in onDestroy.
 */
package com.torteto.novel.fragment;

import android.os.Bundle;
import android.view.View;

import com.torrizo.ark.ui.PullListFragment;

import app.util.BaseContract;

public abstract class PullListMVPFragment<P extends BaseContract.BasePresenter,T>
        extends PullListFragment<T> implements BaseContract.View  {
    protected P presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
    }

    protected abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onNetworkError() {
        showNoNetwork();
    }

    /**
     * An empty result shows the same no-network view as a network error.
     */
    @Override
    public void showEmpty() {
        showNoNetwork();
    }
}
