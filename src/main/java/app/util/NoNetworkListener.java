package app.util;

/**
 * Implemented by an activity that wants to know when a list refresh failed for lack of network.
 */
public interface NoNetworkListener {
    void onNoNetwork();
}
