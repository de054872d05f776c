/*
 * A Handler that holds its target weakly and passes each message, together with the target, to the
 * subclass. Messages are dropped once the target has been garbage-collected.
 */
package com.cyvirel.eawebview.pay;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用的handler
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private WeakReference<T> mReference;

    public WeakReferenceHandler(T referencedObject) {
        mReference = new WeakReference <>(referencedObject);
    }

    @Override
    public void handleMessage(Message msg) {
        T referencedObject = mReference.get();
        if (referencedObject == null) {
            return;
        }
        handleMessage(mReference.get(), msg);
    }

    protected abstract void handleMessage(T referencedObject, Message msg);

}
