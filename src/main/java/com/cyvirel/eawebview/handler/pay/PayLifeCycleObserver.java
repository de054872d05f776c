/*
 * Releases the BasePay set by a pay strategy when the observed lifecycle reaches ON_DESTROY.
 * setBasePay replaces any earlier instance, so only the last one set is released.
 */
package com.cyvirel.eawebview.handler.pay;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cyvirel.eawebview.pay.BasePay;

public class PayLifeCycleObserver implements LifecycleObserver {
    private BasePay mBasePay;

    public void setBasePay(BasePay basePay) {
        mBasePay = basePay;
    }

    /**
     * Does nothing if no BasePay was ever set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mBasePay != null) {
            mBasePay.release();
            Log.d("PayLifeCycleObserver", "Base pay onDestroy: ");
        }
    }
}
