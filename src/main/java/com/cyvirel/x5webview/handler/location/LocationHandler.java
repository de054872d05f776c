/*
 * Answers the page's location bridge calls. handle parses the raw parameter string into an apiName
 * and a params object, then sends "getLocation" and "openLocation" to their own methods. Any other
 * name is ignored. getLocation replies once through the given callback with a serialized
 * JSCallbackBean.
 */
package com.cyvirel.x5webview.handler.location;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParser;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.DefaultHandler;
import com.cyvirel.x5webview.handler.JSCallbackBean;

public class LocationHandler extends DefaultHandler{
    private static final String GET_LOCATION = "getLocation";
    private static final String OPEN_LOCATION = "openLocation";
    private Activity mActivity;

    public LocationHandler(Activity activity){
        mActivity = activity;
    }

    @Override
    public void handle(String param, CallBackFunction function) throws Exception {
        // A null model or a null apiName ends the call before any callback is invoked, so the page
        // receives no reply in either case.
        BridgeHandlerParserModel model = BridgeHandlerParser.convert(param);
        if(model==null) return;

        String apiName = model.getApiName();
        JSONObject  paramsObj   = model.getParamsObj();
        if(apiName==null) {
            return;
        }
        switch (apiName) {
            case OPEN_LOCATION:
                openLocation(paramsObj, function);
                break;
            case GET_LOCATION:
                getLocation(paramsObj, function);
                break;
            // Unrecognised apiName values fall through here and send no reply.
            default:
        }
    }

    private void getLocation(JSONObject params, CallBackFunction callBackFunction) {
        // The reply's data is a LocationBean whose latitude, longitude, speed and accuracy are
        // each an empty string. The whole bean is serialized with fastjson and passed to the
        // callback once.
        JSCallbackBean jsCallbackBean = new JSCallbackBean();
        LocationBean locationBean = new LocationBean();
        locationBean.latitude = "";//纬度
        locationBean.longitude = ""; //经度
        locationBean.speed = "";  //速度
        locationBean.accuracy = "";//位置精度
        jsCallbackBean.data = locationBean;

        callBackFunction.onCallBack(JSON.toJSONString(jsCallbackBean));

    }

    private void openLocation(JSONObject params, CallBackFunction callBackFunction) {
        //打开位置

    }
}
