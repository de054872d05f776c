/*
 * Exercises the JS bridge in both directions through the fragment's bridge. A page call goes in
 * through pageSends, is routed by handler name, and its reply comes back as a script for the given
 * callback id. A native send goes out to the page with a generated callback id, and the page's
 * response under that id must reach the Java callback exactly once. Replacing a handler by name
 * and dropping a bad message queue are covered too.
 */
package com.cyvirel.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.DefaultHandler;
import com.cyvirel.x5webview.handler.location.LocationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A3: the JS bridge both ways; B10: LocationHandler answers getLocation.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends WebPageHost {

    @Test
    public void pageMessageReachesItsHandlerAndTheReplyReachesThePage() {
        fragment.mJSBridgeImpl.registerHandler(new LocationHandler(activity));
        pageSends(call("LocationHandler", "getLocation", "{}", "cb_1"));
        JSONObject reply = replyTo("cb_1");
        assertEquals(0, reply.getIntValue("state"));
        assertTrue(reply.getJSONObject("data").containsKey("latitude"));
        // openLocation does not fall through into getLocation's reply
        pageSends(call("LocationHandler", "openLocation", "{}", "cb_o"));
        assertEquals(FETCH, shadow.getLastEvaluatedJavascript());

        // a later handler under the same name replaces the earlier one
        fragment.mJSBridgeImpl.registerHandler(new DefaultHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                function.onCallBack("{\"msg\":\"second\"}");
            }

            @Override
            public String getHandlerName() {
                return "LocationHandler";
            }
        });
        pageSends(call("LocationHandler", "getLocation", "{}", "cb_2"));
        assertEquals("second", replyTo("cb_2").getString("msg"));
    }

    @Test
    public void sendReachesThePageAndItsReplyReachesTheCallback() {
        String[] reply = new String[1];
        fragment.mJSBridgeImpl.send(JSON.parseObject("{\"apiName\":\"onStartMove\"}"), data -> reply[0] = data, "refreshLoadingHandler");
        idle();
        // The send goes out only after idle(); the page-side message carries the handler name, the
        // data and a callbackId for the reply.
        JSONObject message = toPage();
        assertEquals("refreshLoadingHandler", message.getString("handlerName"));
        assertEquals("onStartMove", message.getJSONObject("data").getString("apiName"));

        // The page answers under the callbackId it was given, and the raw response string reaches
        // the Java callback unchanged.
        pageSends(response(message.getString("callbackId"), "{\"state\":0}"));
        assertEquals("{\"state\":0}", reply[0]);
        // a callback answers once; a malformed queue is dropped
        reply[0] = null;
        // The callback was removed after its first answer, so a second response under the same id
        // leaves reply[0] null.
        pageSends(response(message.getString("callbackId"), "again"));
        // A queue value that is not a JSON array of messages is dropped, so it reaches no
        // callback.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"not json\"");
        assertEquals(null, reply[0]);
    }
}
