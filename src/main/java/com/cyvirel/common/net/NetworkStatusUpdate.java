/*
 * Immutable event carrying a single connected flag, fixed when it is constructed and read by
 * subscribers.
 */
package com.cyvirel.common.net;

/**
 * Posted on EventBus when the network is reported up (true) or down (false).
 */
public class NetworkStatusUpdate {
    private final boolean connected;

    public NetworkStatusUpdate(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
