package app.util;

/** RxJava 2's Action under the app's name. */
public interface Action extends io.reactivex.functions.Action {
}
