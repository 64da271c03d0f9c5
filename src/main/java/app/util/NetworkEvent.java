package app.util;

/**
 * Posted through EventRegistry when the connectivity changes.
 */
public class NetworkEvent {
    private final boolean connected;

    public NetworkEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
