/*
 * A process-wide event bus built on reflection. register scans the subscriber's class chain for
 * one-argument methods named onEventMainThread. post runs delivery directly when already on the
 * main looper, otherwise it queues delivery through BaseApp.post. deliver calls every stored
 * method whose parameter type accepts the event, so a method declared for a supertype also
 * receives subclass events.
 */
package app.util;

import android.os.Looper;

import com.torrizo.ark.base.BaseApp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events, on the main thread, to the registered objects' onEventMainThread(X)
 * methods whose parameter type matches the event.
 */
public class EventRegistry {
    private static final EventRegistry instance = new EventRegistry();

    /**
     * Insertion order sets delivery order. Subscribers are held strongly until unregister, and
     * registering the same object again replaces its method list.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    public static EventRegistry getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        // The walk stops before Object. getDeclaredMethods also returns private methods, which is
        // why setAccessible is called on each match.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("onEventMainThread") && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            BaseApp.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (this) {
            // Delivery works on a snapshot, and the methods are invoked outside the lock. A
            // subscriber can therefore register or unregister during delivery without a
            // ConcurrentModificationException.
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> target : targets) {
            for (Method m : target.getValue()) {
                if (m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(target.getKey(), event);
                    } catch (Exception e) {
                        // Any failure inside a subscriber is rethrown unchecked on the main
                        // thread, and the remaining subscribers do not receive this event.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
