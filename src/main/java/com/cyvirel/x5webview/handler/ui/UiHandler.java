/*
 * Routes a page's UI message by apiName; subclasses can override createUiHandlerStrategy to answer
 * more apiNames.
 */
package com.cyvirel.x5webview.handler.ui;

import android.text.TextUtils;

import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParser;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.DefaultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's UI calls: each apiName gets its strategy from createUiHandlerStrategy, made once.
 */
public class UiHandler extends DefaultHandler {
    public static final String HANDLER_NAME = "uiHandler";
    public static final String DIALOG_WITH_ONE_BUTTON = "showDialogWithOneButton";

    /**
     * Holds the strategy of the most recently dispatched message.
     */
    public IUiBridgeHandlerStrategy uiHandlerStrategy;
    /**
     * An unknown apiName is stored as null, which get cannot tell apart from absent, so it is
     * looked up again on each call.
     */
    public Map<String, IUiBridgeHandlerStrategy> uiHandlerCache = new HashMap<>();

    public IUiBridgeHandlerStrategy createUiHandlerStrategy(String operateType) {
        if (TextUtils.equals(operateType, DIALOG_WITH_ONE_BUTTON)) {
            return new UiHandlerDialogWithOneButtonStrategy();
        }
        return null;
    }

    @Override
    public void handle(String data, CallBackFunction function) throws Exception {
        BridgeHandlerParserModel model = BridgeHandlerParser.convert(data);
        // A message without an apiName, or one that arrives while no handler param is set, is
        // dropped without answering the callback.
        if (model == null || TextUtils.isEmpty(model.getApiName()) || bridgeHandlerParam == null) {
            return;
        }
        String apiName = model.getApiName();
        uiHandlerStrategy = uiHandlerCache.get(apiName);
        if (uiHandlerStrategy == null) {
            uiHandlerStrategy = createUiHandlerStrategy(apiName);
            uiHandlerCache.put(apiName, uiHandlerStrategy);
        }
        // An apiName that no strategy knows also leaves the callback unanswered.
        if (uiHandlerStrategy != null) {
            uiHandlerStrategy.doStrategy(bridgeHandlerParam, model, function);
        }
    }

    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }
}
