/*
 * Builder-style entry point for camera capture: captureStrategy stores the strategy and returns
 * this for chaining, and forCapture builds a Capture for Matisse's activity, keeps it for
 * getCapture, and starts the camera.
 */
package com.zhihu.matisse;

import android.app.Activity;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class CaptureCreator {
    private final Matisse mMatisse;
    private CaptureStrategy mCaptureStrategy;
    private Capture mCapture;

    public CaptureCreator(Matisse matisse) {
        mMatisse = matisse;
    }

    public CaptureCreator captureStrategy(CaptureStrategy captureStrategy) {
        mCaptureStrategy = captureStrategy;
        return this;
    }

    public void forCapture(int requestCode) {
        Activity activity = mMatisse.getActivity();
        // With no activity, nothing is built and getCapture keeps returning its previous value.
        if (activity == null) {
            return;
        }
        // If captureStrategy was never called, mCaptureStrategy is null and this constructor
        // throws.
        Capture capture = new Capture(activity, requestCode, mCaptureStrategy);
        setCapture(capture);
        capture.capture();
    }

    public void setCapture(Capture capture) {
        mCapture = capture;
    }

    public Capture getCapture() {
        return mCapture;
    }
}
