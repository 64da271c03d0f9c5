/*
 * Adds a presenter to BaseWebFragment. The presenter is created and attached once the view exists
 * and is detached in onDestroy. A failed load shows the no-network view.
 */
package com.torteto.novel.fragment;

import android.os.Bundle;
import android.view.View;

import app.util.BaseContract;

public abstract class BaseMVPWebFragment<P extends BaseContract.BasePresenter> extends BaseWebFragment implements BaseContract.BaseView {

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
    public void onLoadFailed() {
        showNoNetwork();
    }
}
