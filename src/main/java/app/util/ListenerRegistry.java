/*
 * Lets callers subscribe and unsubscribe StateListener instances to receive state changes.
 */
package app.util;

/**
 * describe: 监听器注册
 *
 */

public interface ListenerRegistry {
    void addListener(StateListener listener);
    void removeListener(StateListener listener);
}
