package app.util;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** The event source behind EventBus: RxJava 2's PublishSubject (final, so wrapped). */
public class EventSubject<T> {
    private final Subject<T> subject = PublishSubject.<T>create().toSerialized();

    public static <T> EventSubject<T> create() {
        return new EventSubject<>();
    }

    public void onNext(T event) {
        subject.onNext(event);
    }

    public <R> EventStream<R> ofType(Class<R> type) {
        return new EventStream<>(subject.ofType(type));
    }
}
