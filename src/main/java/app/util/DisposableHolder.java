package app.util;

import io.reactivex.disposables.CompositeDisposable;

/** Holds disposables and disposes them together: RxJava 2's CompositeDisposable (final, so wrapped). */
public class DisposableHolder implements Disposable {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean add(io.reactivex.disposables.Disposable disposable) {
        return disposables.add(disposable);
    }

    @Override public void dispose() {
        disposables.dispose();
    }

    @Override public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
