/*
 * Process-wide event bus: one lazily created instance holds a publish subject; post pushes any
 * object to current subscribers, and observe returns a stream filtered to one class.
 */
package app.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class EventBus {
    private static volatile EventBus instance;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    private EventBus() {
    }

    /**
     * Serialized, so onNext calls from different threads do not overlap.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();


    public void post(Object object) {

        subject.onNext(object);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return subject.ofType(type);
    }
}
