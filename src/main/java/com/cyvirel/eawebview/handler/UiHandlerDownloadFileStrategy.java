/*
 * Bridge strategy that downloads a file named by the page. It takes the current activity from
 * ActivityManager, posts the work to the bridge's Handler, and starts the download through
 * DownloadManager. It answers the page once through callBackFunction with a JSCallbackBean
 * serialized to JSON.
 */
package com.cyvirel.eawebview.handler;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyvirel.DownloadManager;
import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.common.utils.FileUtils;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.JSCallbackBean;
import com.cyvirel.x5webview.handler.ui.IUiBridgeHandlerStrategy;
import com.tonyodev.fetch2.Download;

import java.io.File;

/**
 * Downloads the "url" parameter into the app's files folder; the page gets state 1 with the file's
 * path, or state 0 with the error.
 */
public class UiHandlerDownloadFileStrategy implements IUiBridgeHandlerStrategy {
    @Override
    public void doStrategy(BridgeHandlerParam bridgeHandlerParam, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callBackFunction) {
        // Without parsed params there is no url to read, so the call ends and the page gets no
        // reply.
        if (bridgeHandlerParserModel == null || bridgeHandlerParserModel.getParamsObj() == null) {
            return;
        }
        final Activity activity = ActivityManager.INSTANCE.getCurrentActivity();
        final String url = bridgeHandlerParserModel.getParamsObj().getString("url");
        Handler handler = bridgeHandlerParam.getHandler();
        // An absent activity or handler, or an empty url, also returns silently, with no callback
        // to the page.
        if (activity == null || handler == null || TextUtils.isEmpty(url)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The file name comes from the URL's last segment: a URL ending in
                // /docs/report.pdf?v=2 is saved as report.pdf in the activity's files folder.
                final String path = new File(activity.getFilesDir(), FileUtils.getFileName(url)).getAbsolutePath();
                DownloadManager.INSTANCE.download(url, path, new DownloadManager.FetchCallback() {
                    @Override
                    public void onCompleted(Download download) {
                        notifyToJs(1, "下载完成", path, callBackFunction);
                    }

                    @Override
                    public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                        // On error the page receives the fetch2 Error's enum name as msg, with
                        // null data.
                        notifyToJs(0, error.name(), null, callBackFunction);
                    }
                });
            }
        });
    }

    private void notifyToJs(int state, String msg, String path, CallBackFunction callBackFunction) {
        if (callBackFunction != null) {
            JSCallbackBean<String> bean = new JSCallbackBean<>();
            bean.state = state;
            bean.msg = msg;
            bean.data = path;
            // fastjson writes the bean's state, msg and data fields into the JSON string that goes
            // to the page.
            callBackFunction.onCallBack(JSON.toJSONString(bean));
        }
    }
}
