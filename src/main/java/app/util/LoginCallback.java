package app.util;

/**
 * Result callbacks for LoginApi; onSubscribe passes on the request's SubscriptionHandle.
 */
public interface LoginCallback<T> {
    void onSuccess(T data);
    void onError(String error);
    void onSubscribe(SubscriptionHandle disposable);
}
