/*
 * Shared base for the bridge handlers. It stores the parameters from register so subclasses can
 * reach the page's context, bridge and toolbar, and leaves handle and unRegister empty for
 * subclasses to override.
 */
package com.cyvirel.x5webview.handler;

import com.cyvirel.x5webview.core.interfaces.BridgeHandler;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;

/**
 * Base of the bridge handlers: keeps the parameters register hands it, and is named after its
 * class unless it says otherwise.
 */
public class DefaultHandler implements BridgeHandler {
    /**
     * Stays null until register is called, so subclasses must check it before use.
     */
    protected BridgeHandlerParam bridgeHandlerParam;

    @Override
    public void handle(String data, CallBackFunction function) throws Exception {
    }

    @Override
    public void register(BridgeHandlerParam param) throws Exception {
        this.bridgeHandlerParam = param;
    }

    @Override
    public void unRegister() throws Exception {
    }

    @Override
    public String getHandlerName() {
        // For this class the name is "DefaultHandler"; a subclass gets its own simple name unless
        // it overrides this.
        return getClass().getSimpleName();
    }
}
