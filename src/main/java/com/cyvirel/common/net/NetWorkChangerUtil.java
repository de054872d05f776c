/*
 * Turns connectivity changes into EventBus events. registerReceiver creates and registers one
 * shared NetworkConnectChangedReceiver for connectivity broadcasts. That receiver calls back
 * networkConnectSuccess, networkConnectFailed and onNetworkConnectionChanged, and each of these
 * posts an event on the default bus.
 */
package com.cyvirel.common.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cyvirel.common.Platform;
import com.cyvirel.common.utils.AppInstanceUtils;

import org.greenrobot.eventbus.EventBus;

public final class NetWorkChangerUtil {

    private Context context;
    /**
     * Static, so only the first registerReceiver call across all instances registers; later calls,
     * even with another context, do nothing, and the receiver keeps calling back the first
     * instance.
     */
    private static NetworkConnectChangedReceiver msgReceiver;

    public static NetWorkChangerUtil install() {
        return new NetWorkChangerUtil();
    }

    public void registerReceiver(Context context) {
        if (msgReceiver == null) {
            msgReceiver = new NetworkConnectChangedReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(msgReceiver, intentFilter);
        }
    }

    public void networkConnectSuccess(ConnectivityManager connectivityManager) {
        EventBus.getDefault().post(new NetworkStatusUpdate(true));
    }

    public void networkConnectFailed() {
        EventBus.getDefault().post(new NetworkStatusUpdate(false));
    }

    public void onNetworkConnectionChanged(boolean isConnnect, int networkType) {

        String mobile;
        if (isConnnect) {
            if (networkType >= 0) {
                // A nonnegative type is shifted by one, so 0 from the receiver's Wi-Fi path gives
                // "1". -1 from the mobile path asks Platform instead, where 3 gives "4"; any value
                // outside 0..5 gives "6", as does being disconnected.
                mobile = String.valueOf(networkType + 1);
            } else {
                int platformType = Platform.getNetWorkType(AppInstanceUtils.INSTANCE.getApplicationContext());
                if (platformType >= 0 && platformType < 6) {
                    mobile = String.valueOf(platformType + 1);
                } else {
                    mobile = "6";
                }
            }
        } else {
            mobile = "6";
        }
        EventBus.getDefault().post(new NetworkConnectionStatus(isConnnect, mobile));
    }

}
