/*
 * Binds a presenter to an activity. initData, which the parent's onCreate calls, builds the
 * presenter through createPresenter and attaches this view, and onDestroy detaches it.
 */
package com.torteto.novel.reader.base;

import app.util.BaseContract;

public abstract class BaseMVPActivity<T extends BaseContract.BasePresenter> extends BaseReaderActivity implements BaseContract.BaseView {

    protected T presenter;

    @Override
    protected void initData() {
        attachPresenter(createPresenter());
    }

    private void attachPresenter(T presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    protected abstract T createPresenter();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initData having run, so a subclass that overrides initData must call super or
        // presenter stays null here.
        presenter.detachView();
    }

    @Override
    public void complete() {

    }

}
