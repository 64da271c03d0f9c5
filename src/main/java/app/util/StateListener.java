package app.util;

/**
 * describe: 监听器状态回调
 */

public interface StateListener {
    /**
     * index names the entry whose state changed; isOpen gives its new state.
     */
    void onStateChanged(int index, boolean isOpen);
}
