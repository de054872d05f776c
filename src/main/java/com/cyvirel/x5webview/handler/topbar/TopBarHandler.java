/*
 * Turns a page's toolbar message into one TopBarModel per item and hands each model to the screen
 * on the UI thread. The message's callback is kept per direction, so a later tap reported through
 * onTopBarItemClick answers that message.
 */
package com.cyvirel.x5webview.handler.topbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.common.handler.MainLooper;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParser;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.DefaultHandler;
import com.cyvirel.x5webview.handler.JSCallbackBean;
import com.cyvirel.x5webview.view.IBaseWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's toolbar items. params {"background": "#hex", "left"|"center"|"right": {"text",
 * "textcolor", "icon"}}: each item goes to the toolbar, and a tap on it answers that message's
 * callback with {"direction": ...}.
 */
public class TopBarHandler extends DefaultHandler {
    public static final String HANDLER_NAME = "topbarHandler";
    private static final String[] DIRECTIONS = {"left", "center", "right"};

    /**
     * Holds one callback per direction, with the same callback under every direction that one
     * message names. A later message replaces only the directions it names and never clears the
     * rest.
     */
    private final Map<String, CallBackFunction> itemCallbacks = new HashMap<>();

    @Override
    public void handle(String data, CallBackFunction function) throws Exception {
        BridgeHandlerParserModel model = BridgeHandlerParser.convert(data);
        // Unparseable data or missing params returns without answering the callback.
        if (model == null || model.getParamsObj() == null) {
            return;
        }
        JSONObject params = model.getParamsObj();
        boolean hasItem = false;
        for (String direction : DIRECTIONS) {
            JSONObject item = params.getJSONObject(direction);
            if (item != null) {
                hasItem = true;
                itemCallbacks.put(direction, function);
                TopBarModel topBarModel = item.toJavaObject(TopBarModel.class);
                topBarModel.setNativeDirection(direction);
                // The message-level background is copied into every item's model.
                topBarModel.setBackground(params.getString("background"));
                topBarModel.setTopBarCustomItem(item);
                update(topBarModel);
            }
        }
        // Example: {"background":"#ffffff"} alone names no direction, so one model with a null
        // direction carries just the background.
        if (!hasItem) {
            TopBarModel topBarModel = new TopBarModel();
            topBarModel.setBackground(params.getString("background"));
            update(topBarModel);
        }
    }

    private void update(final TopBarModel topBarModel) {
        // With no param or no screen, the model is dropped silently.
        final IBaseWebView callBack = bridgeHandlerParam != null ? bridgeHandlerParam.getTopBarUiCallBack() : null;
        if (callBack != null) {
            MainLooper.runOnUiThread(() -> callBack.onTopBarUpdate(topBarModel));
        }
    }

    /**
     * @return true when the page set an item there and was told of the tap
     */
    public boolean onTopBarItemClick(String direction) {
        // Example: a message that sets left and right stores its callback twice. Tapping right
        // answers it with {"direction":"right"}, and the same callback is answered again on each
        // later tap.
        CallBackFunction callBackFunction = itemCallbacks.get(direction);
        if (callBackFunction == null) {
            return false;
        }
        JSONObject data = new JSONObject();
        data.put("direction", direction);
        JSCallbackBean<JSONObject> bean = new JSCallbackBean<>();
        bean.data = data;
        callBackFunction.onCallBack(JSON.toJSONString(bean));
        return true;
    }

    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }
}
