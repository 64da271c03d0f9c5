package app.util;

import io.reactivex.Observable;

/** The events of one type from EventBus: an RxJava 2 Observable. */
public class EventStream<T> {
    private final Observable<T> observable;

    EventStream(Observable<T> observable) {
        this.observable = observable;
    }

    public Disposable subscribe(io.reactivex.functions.Consumer<? super T> consumer) {
        return Disposable.wrap(observable.subscribe(consumer));
    }
}
