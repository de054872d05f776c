/*
 * Stand-in for the maker's network library (com.ea.net), which no registry serves: an RxJava 2 Observer whose
 * onNext the caller writes; an error is only logged.
 */
package com.ea.net.response;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class EADefaultSubscriber<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("EADefaultSubscriber", "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
