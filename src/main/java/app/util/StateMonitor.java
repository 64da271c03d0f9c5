package app.util;

/**
 * Network state: observers get true when the connection comes back and false when it is lost.
 */
public class StateMonitor {
    private static final Observable<Boolean> networkState = new Observable<>();

    public static void addObserver(Observable.Observer<Boolean> observer) {
        networkState.addObserver(observer);
    }

    public static void removeObserver(Observable.Observer<Boolean> observer) {
        networkState.removeObserver(observer);
    }

    public static void notifyChanged(boolean connected) {
        networkState.notifyChanged(connected);
    }
}
