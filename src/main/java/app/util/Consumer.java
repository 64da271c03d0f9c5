package app.util;

/** RxJava 2's Consumer under the app's name. */
public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
}
