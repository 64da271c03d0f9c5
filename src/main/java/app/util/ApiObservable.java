package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * One request's result: RxJava 2's Single, handing out the app's Disposable. zip/concat give each
 * result in the order of the sources (Single.concat), not a combined one.
 */
public final class ApiObservable<T> {
    private final Single<T> single;

    public ApiObservable(Single<T> single) {
        this.single = single;
    }

    public ApiObservable<T> subscribeOn(Scheduler scheduler) {
        return new ApiObservable<>(single.subscribeOn(scheduler));
    }

    public ApiObservable<T> observeOn(Scheduler scheduler) {
        return new ApiObservable<>(single.observeOn(scheduler));
    }

    public ApiObservable<T> doOnSubscribe(final io.reactivex.functions.Consumer<? super Disposable> consumer) {
        return new ApiObservable<>(single.doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
            @Override public void accept(io.reactivex.disposables.Disposable d) throws Exception {
                consumer.accept(Disposable.wrap(d));
            }
        }));
    }

    public ApiObservable<T> doOnSuccess(io.reactivex.functions.Consumer<? super T> consumer) {
        return new ApiObservable<>(single.doOnSuccess(consumer));
    }

    public <R> ApiObservable<R> map(io.reactivex.functions.Function<? super T, ? extends R> mapper) {
        return new ApiObservable<>(single.map(mapper));
    }

    public void subscribe(final ResponseObserver<? super T> observer) {
        single.subscribe(new SingleObserver<T>() {
            @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {
                observer.onSubscribe(Disposable.wrap(d));
            }

            @Override public void onSuccess(T t) {
                observer.onSuccess(t);
            }

            @Override public void onError(Throwable e) {
                observer.onError(e);
            }
        });
    }

    @SafeVarargs
    public static <T> Sequence<T> zip(ApiObservable<? extends T>... sources) {
        return concat(Arrays.asList(sources));
    }

    public static <T> Sequence<T> zip(Iterable<? extends ApiObservable<? extends T>> sources) {
        return concat(sources);
    }

    public static <T> Sequence<T> concat(Iterable<? extends ApiObservable<? extends T>> sources) {
        List<Single<? extends T>> singles = new ArrayList<>();
        for (ApiObservable<? extends T> source : sources) singles.add(source.single);
        return new Sequence<>(Single.concat(singles));
    }

    /** The results of zip/concat, one onNext each: an RxJava 2 Flowable. */
    public static final class Sequence<T> {
        private final Flowable<T> flowable;

        Sequence(Flowable<T> flowable) {
            this.flowable = flowable;
        }

        public Sequence<T> subscribeOn(Scheduler scheduler) {
            return new Sequence<>(flowable.subscribeOn(scheduler));
        }

        public Sequence<T> observeOn(Scheduler scheduler) {
            return new Sequence<>(flowable.observeOn(scheduler));
        }

        public Disposable subscribe(io.reactivex.functions.Consumer<? super T> onNext,
                io.reactivex.functions.Consumer<? super Throwable> onError, io.reactivex.functions.Action onComplete,
                final io.reactivex.functions.Consumer<? super Subscription> onSubscribe) {
            return Disposable.wrap(flowable.subscribe(onNext, onError, onComplete, new Consumer<org.reactivestreams.Subscription>() {
                @Override public void accept(final org.reactivestreams.Subscription s) throws Exception {
                    onSubscribe.accept(new Subscription() {
                        @Override public void request(long n) { s.request(n); }

                        @Override public void cancel() { s.cancel(); }
                    });
                }
            }));
        }
    }
}
