/*
 * JSBridgeImpl keys handlers by getHandlerName, passes them the shared BridgeHandlerParam in
 * register, and calls unRegister when one is replaced or all are cleared; it catches and prints
 * whatever they throw.
 */
package com.cyvirel.x5webview.core.interfaces;

import com.cyvirel.x5webview.handler.BridgeHandlerParam;

/**
 * A native handler the page calls by its name through the JS bridge.
 */
public interface BridgeHandler {
    /**
     * @param data     the message's data as JSON, e.g. {"apiName":"...","params":{...}}
     * @param function sends the reply back to the page
     */
    void handle(String data, CallBackFunction function) throws Exception;

    void register(BridgeHandlerParam param) throws Exception;

    void unRegister() throws Exception;

    String getHandlerName();
}
