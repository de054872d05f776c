/*
 * Keeps handlers by name, callbacks waiting on native sends by generated id, and the bridge script
 * read once from assets. Everything outgoing, native sends and replies alike, becomes a call to
 * the page's _handleMessageFromNative, posted to the UI thread. Incoming messages are pulled by
 * evaluating _fetchQueue and parsing the JSON array it returns. setBridgeHandlerParam must come
 * before registerHandler, because register gets whatever value is held at that moment.
 */
package com.cyvirel.x5webview.core.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.common.handler.MainLooper;
import com.cyvirel.x5webview.core.interfaces.BridgeHandler;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.core.widget.BridgeWebView;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Native side of the JS bridge. The page side (assets/WebViewJavascriptBridge.js, given to every
 * finished page) queues its messages and loads wvjbscheme://__WVJB_QUEUE_MESSAGE__;
 * BridgeWebViewClient then calls flushJsMessageQueue, which fetches the queue. A message
 * {handlerName, data, callbackId} goes to the handler registered under that name, and its reply
 * goes back as {responseId, responseData}; a {responseId, responseData} from the page answers a
 * native send.
 */
public class JSBridgeImpl {
    public static final String BRIDGE_SCRIPT = "WebViewJavascriptBridge.js";
    private static final String FETCH_QUEUE = "WebViewJavascriptBridge._fetchQueue();";
    private static final String DISPATCH = "WebViewJavascriptBridge._handleMessageFromNative(";
    /**
     * Used when the page asked for no reply, so a handler can always call its function.
     */
    private static final CallBackFunction NO_REPLY = data -> {
    };

    private final BridgeWebView mWebView;
    /**
     * Insertion-ordered, so unregisterAllHandler visits handlers in the order they were
     * registered.
     */
    private final Map<String, BridgeHandler> handlers = new LinkedHashMap<>();
    /**
     * Concurrent map, because send may run on any thread while replies are removed on the UI
     * thread.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();
    private BridgeHandlerParam bridgeHandlerParam;
    /**
     * Counter behind callback ids; nextId increments it under the lock, so ids never repeat.
     */
    private long uniqueId;
    /**
     * Read from assets on the first finished page and reused; if reading fails it stays null, and
     * each later page tries again.
     */
    private String bridgeScript;

    public JSBridgeImpl(BridgeWebView webView) {
        this.mWebView = webView;
    }

    public void setBridgeHandlerParam(BridgeHandlerParam bridgeHandlerParam) {
        this.bridgeHandlerParam = bridgeHandlerParam;
    }

    /**
     * Registers under handler.getHandlerName(); a later handler under the same name replaces the
     * earlier one, which is unregistered.
     */
    public void registerHandler(BridgeHandler handler) {
        if (handler == null) {
            return;
        }
        // put returns the handler held before under this name; it is unregistered only if it is a
        // different object, and the new one is registered either way.
        BridgeHandler old = handlers.put(handler.getHandlerName(), handler);
        try {
            if (old != null && old != handler) {
                old.unRegister();
            }
            handler.register(bridgeHandlerParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BridgeHandler getBridgeHandler(String handlerName) {
        return handlers.get(handlerName);
    }

    public void unregisterAllHandler() {
        // Loops over a copy, so an unRegister that changes the map cannot break the loop, and one
        // failure does not stop the rest.
        for (BridgeHandler handler : new ArrayList<>(handlers.values())) {
            try {
                handler.unRegister();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handlers.clear();
        // Callbacks still waiting are dropped; replies that arrive later find nothing and are
        // ignored.
        responseCallbacks.clear();
    }

    /**
     * Calls the page's handler handlerName with data; its reply reaches callback (may be null).
     */
    public void send(Object data, CallBackFunction callback, String handlerName) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        if (callback != null) {
            // Ids run java_cb_1, java_cb_2, and so on; the page sends one back as responseId.
            String callbackId = "java_cb_" + nextId();
            responseCallbacks.put(callbackId, callback);
            message.put("callbackId", callbackId);
        }
        dispatch(message);
    }

    private synchronized long nextId() {
        return ++uniqueId;
    }

    private void dispatch(JSONObject message) {
        // U+2028 and U+2029 are allowed inside JSON strings but end a line in older JavaScript, so
        // they are escaped before the text becomes script source.
        final String script = DISPATCH + message.toJSONString()
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + ");";
        // WebView calls must run on the UI thread, hence the post; the script's result is ignored.
        MainLooper.runOnUiThread(() -> mWebView.evaluateJavascript(script, null));
    }

    /**
     * Gives the finished page the bridge script.
     */
    public void onPageFinished(WebView view, String url) {
        if (bridgeScript == null) {
            bridgeScript = readAsset(view.getContext(), BRIDGE_SCRIPT);
        }
        if (bridgeScript != null) {
            view.evaluateJavascript(bridgeScript, null);
        }
    }

    /**
     * Fetches the page's queued messages and handles each.
     */
    public void flushJsMessageQueue() {
        // Called directly, not posted, so the caller must already be on the UI thread; the queue
        // comes back later to handleMessages.
        mWebView.evaluateJavascript(FETCH_QUEUE, this::handleMessages);
    }

    private void handleMessages(String value) {
        JSONArray messages;
        try {
            // evaluateJavascript hands back the script's value as JSON: here a quoted string.
            Object raw = JSON.parse(value);
            // Example: the value "[{...}]" parses to the string [{...}], which is parsed again; a
            // bare array is used as is, and a JSON null gives null.
            messages = raw instanceof String ? JSON.parseArray((String) raw) : (JSONArray) raw;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            JSONObject message = messages.getJSONObject(i);
            // A responseId means the page is answering a native send; the callback is removed, so
            // it fires at most once.
            String responseId = message.getString("responseId");
            if (!TextUtils.isEmpty(responseId)) {
                CallBackFunction callback = responseCallbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(asString(message.get("responseData")));
                }
                continue;
            }
            final String callbackId = message.getString("callbackId");
            // With no callbackId the page wants no answer; otherwise the reply is wrapped as
            // {responseId, responseData} and dispatched back.
            CallBackFunction reply = TextUtils.isEmpty(callbackId) ? NO_REPLY : data -> {
                JSONObject response = new JSONObject();
                response.put("responseId", callbackId);
                response.put("responseData", data);
                dispatch(response);
            };
            BridgeHandler handler = handlers.get(message.getString("handlerName"));
            // Messages for unknown handler names are dropped without any reply.
            if (handler == null) {
                continue;
            }
            try {
                // data always reaches the handler as a string, because asString turns objects back
                // into JSON text.
                handler.handle(asString(message.get("data")), reply);
            } catch (Exception e) {
                // A failing handler is logged and the loop goes on to the next message.
                e.printStackTrace();
            }
        }
    }

    private static String asString(Object value) {
        // Example: "abc" stays abc, {"a":1} becomes the text {"a":1}, and null stays null.
        return value == null || value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1, which marks the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure returns null, which onPageFinished treats as having no script.
            e.printStackTrace();
            return null;
        }
    }
}
