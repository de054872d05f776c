/*
 * Immutable event: both fields are final and set at construction, so every subscriber reads
 * exactly the values the poster supplied.
 */
package com.cyvirel.common.net;

/**
 * Posted on EventBus on every connectivity change, with the network type as a string code.
 */
public class NetworkConnectionStatus {
    private final boolean connected;
    private final String mobile;

    public NetworkConnectionStatus(boolean connected, String mobile) {
        this.connected = connected;
        this.mobile = mobile;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getMobile() {
        return mobile;
    }
}
