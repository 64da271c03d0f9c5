package app.util;

/** Receives one request's result: RxJava 2's SingleObserver with the app's Disposable. */
public interface ResponseObserver<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(Throwable e);
}
