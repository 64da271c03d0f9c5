/*
 * Base activity that runs initLayout and then initData during onCreate, and collects RxJava
 * disposables so they are all disposed when the activity is destroyed.
 */
package com.torteto.novel.reader.base;

import android.os.Bundle;

import com.torteto.novel.activity.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseReaderActivity extends BaseActivity {

    protected CompositeDisposable disposables;

    protected void addDisposable(Disposable disposable) {
        // The container is created lazily on the first add, so it stays null when nothing was
        // added; onDestroy checks for that case.
        if (disposables == null)
            disposables = new CompositeDisposable();
        disposables.add(disposable);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initLayout always finishes before initData starts.
        initLayout();
        initData();
    }

    protected void initData() {

    }

    protected abstract void initLayout();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null)
            disposables.dispose();
    }
}
