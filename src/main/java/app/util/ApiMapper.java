package app.util;

/** The mapper passed to ApiObservable.map: a Function under a second name. */
public interface ApiMapper<T, R> extends Function<T, R> {
}
