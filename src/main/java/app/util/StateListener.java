package app.util;

/**
 * describe: 监听器状态回调
 */

public interface StateListener {
    /**
     * index names the tab; reselected is true when the current tab is selected again.
     */
    void onStateChanged(int index, boolean reselected);
}
