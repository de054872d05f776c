/*
 * Handles connectivity broadcasts. Each onReceive starts an AsyncTask that checks Wi-Fi first,
 * confirming it with a ping, then mobile, and reports the raw state at once through
 * callBack.onNetworkConnectionChanged. Alongside that it posts messages to a Handler that reduces
 * repeated changes to single success and failure callbacks. isConnect, isFirstSendMsg and
 * sendConnMsg are shared between the background task and the handler and hold that state between
 * broadcasts.
 */
package com.cyvirel.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    /**
     * The host that is pinged to confirm Wi-Fi reaches the network; the uploadHost system property
     * can override it.
     */
    private String uploadHost = System.getProperty("uploadHost", "http://127.0.0.1");
    private String HTTP = "http://";
    private boolean isConnect;

    private boolean isFirstSendMsg = true;

    /**
     * Stays true until a failure has been reported; the handler flips it so that failure and
     * success callbacks alternate instead of repeating.
     */
    private boolean sendConnMsg = true;
    private NetWorkChangerUtil callBack;

    public NetworkConnectChangedReceiver(NetWorkChangerUtil callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getNetworkInfo can return null for a network type the device lacks, which is why
                // both results are null-checked below.
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                //如果当前处于wifi连接状态
                if (null != wifiNetInfo && wifiNetInfo.isConnected()) {
                    //   连接中且有网
                    if (wifiNetInfo.getState() == NetworkInfo.State.CONNECTED && isNetworkOnline()) {
                        // Wi-Fi counts as connected only when its state is CONNECTED and one ping
                        // succeeds; the ping blocks, so it runs on the AsyncTask thread.
                        isConnect = true;
                        Message sendMessage = Message.obtain();
                        sendMessage.obj = connectivityManager;
                        // 网络连接成功
                        sendMessage.what = 1;
                        handler.sendMessage(sendMessage);

                        callBack.onNetworkConnectionChanged(true, 0);
                    }
                    else {
                        isConnect = false;
                        // Only the first failure message is sent at once; later ones wait 10 s,
                        // and the handler rechecks isConnect when the message arrives, so
                        // reconnecting within that window suppresses the report.
                        if (isFirstSendMsg) {
                            isFirstSendMsg = false;
                            // 网络连接失败
                            handler.sendEmptyMessage(0);
                        }
                        else {
                            handler.sendEmptyMessageDelayed(0, 10 * 1000);
                        }
                        callBack.onNetworkConnectionChanged(false, 0);
                    }
                }
                //如果当前不处于WiFi连接状态
                else {
                    if (null != mobNetInfo && mobNetInfo.isConnected()) {
                        isConnect = true;
                        Message sendMessage = Message.obtain();
                        sendMessage.obj = connectivityManager;
                        // 网络连接成功
                        sendMessage.what = 1;
                        handler.sendMessage(sendMessage);

                        callBack.onNetworkConnectionChanged(true, -1);
                    } else if ((mobNetInfo != null && !mobNetInfo.isConnected()) && (wifiNetInfo != null && !wifiNetInfo.isConnected())) {
                        isConnect = false;
                        if (isFirstSendMsg) {
                            isFirstSendMsg = false;
                            // 网络连接失败
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessageDelayed(0, 10 * 1000);
                        }

                        callBack.onNetworkConnectionChanged(false, -1);
                    }

                }

                return null;
            }
        }.execute();


    }

    /**
     * Created together with the receiver, so messages are handled on the Looper of the thread that
     * constructed it.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Failure is reported once per outage: sendConnMsg is cleared, so further
                    // failure messages are ignored until a success sets it again.
                    if (!isConnect && sendConnMsg) {
                        sendConnMsg = false;
                        callBack.networkConnectFailed();
                    }
                    break;
                case 1:
                    // A success message that arrives while isFirstSendMsg is still true only
                    // consumes the flag, so an initial connected state is not reported; success is
                    // reported only after a failure has been, when sendConnMsg is false.
                    if (isFirstSendMsg) {
                        isFirstSendMsg = false;
                    } else {
                        ConnectivityManager connectivityManager = (ConnectivityManager) msg.obj;

                        if (isConnect && !sendConnMsg) {
                            sendConnMsg = true;
                            callBack.networkConnectSuccess(connectivityManager);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isNetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {

            Process ipProcess = runtime.exec("ping -c 1 " + uploadHost.substring(uploadHost.indexOf(HTTP) + HTTP.length(), uploadHost.length()));
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Either exception counts as offline.
        return false;
    }
}
