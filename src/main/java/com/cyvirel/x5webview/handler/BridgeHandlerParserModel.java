/*
 * Holds one parsed bridge call, its api name and raw params, and converts the params into a typed
 * bean on request.
 */
package com.cyvirel.x5webview.handler;

import com.alibaba.fastjson.JSONObject;

public class BridgeHandlerParserModel {
    private final String apiName;
    private final JSONObject paramsObj;

    public BridgeHandlerParserModel(String apiName, JSONObject paramsObj) {
        this.apiName = apiName;
        this.paramsObj = paramsObj;
    }

    public String getApiName() {
        return apiName;
    }

    public JSONObject getParamsObj() {
        return paramsObj;
    }

    /**
     * @return the params as clazz, or null when there are none or they don't fit
     */
    public <T> T convertParamsObj(Class<T> clazz) {
        // With no params object there is nothing to convert.
        if (paramsObj == null) {
            return null;
        }
        try {
            // Maps JSON keys onto clazz by field name; if that fails, the exception is printed and
            // null is returned below.
            return paramsObj.toJavaObject(clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
