/*
 * Contract that UiHandler dispatches to, one implementation per apiName; each receives the context
 * holder, the parsed message and the page's callback.
 */
package com.cyvirel.x5webview.handler.ui;

import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;

/**
 * What a handler does for one apiName.
 */
public interface IUiBridgeHandlerStrategy {
    void doStrategy(BridgeHandlerParam bridgeHandlerParam, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callBackFunction);
}
