/*
 * Routes "payHandler" bridge calls, by their apiName, to a payment strategy that is created on
 * first use and reused afterwards. handle parses the raw data and checks both apiName and the
 * inherited bridgeHandlerParam. It then takes the strategy from uiHandlerCache, or builds one with
 * createUiHandlerStrategy and stores it. Finally it runs the strategy with the parsed model and
 * the JS callback.
 */
package com.cyvirel.eawebview.handler.pay;

import android.text.TextUtils;

import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParser;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.DefaultHandler;
import com.cyvirel.x5webview.handler.ui.IUiBridgeHandlerStrategy;

import java.util.HashMap;
import java.util.Map;

public class PayHandler extends DefaultHandler{
    public final static String HANDLER_NAME = "payHandler";

    public final String ALI_PAY = "aliPay";
    public final String WX_PAY = "wxPay";

    public IUiBridgeHandlerStrategy uiHandlerStrategy;
    public Map<String, IUiBridgeHandlerStrategy> uiHandlerCache = new HashMap<>();

    /**
     * Only "aliPay" and "wxPay" produce a strategy; any other name, including null, gives null.
     */
    public IUiBridgeHandlerStrategy createUiHandlerStrategy(String apiName) {
        if (TextUtils.equals(apiName, ALI_PAY)) {
            return new PayHandlerAliStrategy();
        }else if (TextUtils.equals(apiName, WX_PAY)) {
            return new PayHandlerWXStrategy();
        }

        return null;
    }

    @Override
    public void handle(String data, CallBackFunction function) throws Exception {
        BridgeHandlerParserModel bridgeHandlerParserModel = BridgeHandlerParser.convert(data);
        if (bridgeHandlerParserModel == null) {
            return;
        }
        String apiName = bridgeHandlerParserModel.getApiName();
        if (TextUtils.isEmpty(apiName)) {
            return;
        }
        // bridgeHandlerParam comes from DefaultHandler and has to be set before handle is called,
        // otherwise the request is dropped.
        if (bridgeHandlerParam == null) {
            return;
        }

        // An unknown apiName stores null in the cache, so it fails this check on every later call
        // and goes through createUiHandlerStrategy again.
        if (uiHandlerCache.containsKey(apiName) && uiHandlerCache.get(apiName) != null) {
            uiHandlerStrategy = uiHandlerCache.get(apiName);
        } else {
            uiHandlerStrategy = createUiHandlerStrategy(apiName);
            uiHandlerCache.put(apiName, uiHandlerStrategy);
        }
        // When no strategy matches, nothing is sent back to the page.
        if (uiHandlerStrategy != null) {
            uiHandlerStrategy.doStrategy(bridgeHandlerParam, bridgeHandlerParserModel, function);
        }
    }

    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }
}
