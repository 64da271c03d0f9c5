package app.util;

/**
 * Result callbacks for LoginApi; onSubscribe passes on the request's Disposable.
 */
public interface LoginCallback<T> {
    void onSuccess(T data);
    void onError(String error);
    void onSubscribe(Disposable disposable);
}
