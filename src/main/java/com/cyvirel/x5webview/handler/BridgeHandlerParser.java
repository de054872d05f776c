/*
 * Turns a handler's raw string into a model of its api name and params object, and returns null
 * rather than throwing on bad input.
 */
package com.cyvirel.x5webview.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads a handler's data {"apiName": "...", "params": {...}}.
 */
public class BridgeHandlerParser {
    /**
     * @return null when data is empty or not a JSON object
     */
    public static BridgeHandlerParserModel convert(String data) {
        // Both null and empty text count as empty.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject object = JSON.parseObject(data);
            if (object == null) {
                return null;
            }
            // A missing key gives null for that part, so callers must check apiName and params.
            return new BridgeHandlerParserModel(object.getString("apiName"), object.getJSONObject("params"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
