package app.util;

/**
 * RxJava 2's Disposable under the app's name. wrap() hands an RxJava one out as this type.
 */
public interface Disposable extends io.reactivex.disposables.Disposable {

    static Disposable wrap(final io.reactivex.disposables.Disposable d) {
        return new Disposable() {
            @Override public void dispose() { d.dispose(); }
            @Override public boolean isDisposed() { return d.isDisposed(); }
        };
    }
}
