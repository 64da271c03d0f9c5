package app.util;

import io.reactivex.disposables.Disposable;

/**
 * Result callbacks for LoginApi; onSubscribe passes on the request's Disposable.
 */
public interface LoginCallback<T> {
    void onSuccess(T data);
    void onError(String error);
    void onSubscribe(Disposable disposable);
}
