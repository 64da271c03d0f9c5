/*
 * A thread-safe observer list. Add and remove run under the instance lock; notifyChanged copies
 * the list under the lock, then calls each observer outside it on the caller's thread.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that observers are told about when it changes.
 */
public class Observable<T> {

    public interface Observer<T> {
        void onChanged(T data);
    }

    private final List<Observer<T>> observers = new ArrayList<>();

    public synchronized void addObserver(Observer<T> observer) {
        // Duplicates, judged by equals, are ignored, so each observer is called at most once per
        // notification.
        if (!observers.contains(observer)) observers.add(observer);
    }

    public synchronized void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public void notifyChanged(T data) {
        List<Observer<T>> copy;
        synchronized (this) {
            // The copy lets an observer remove itself, or add others, from inside onChanged.
            copy = new ArrayList<>(observers);
        }
        for (Observer<T> observer : copy) observer.onChanged(data);
    }
}
