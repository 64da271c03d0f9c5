package app.util;

/** RxJava 2's Function under the app's name. */
public interface Function<T, R> extends io.reactivex.functions.Function<T, R> {
}
