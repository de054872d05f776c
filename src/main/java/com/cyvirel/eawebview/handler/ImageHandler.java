/*
 * Replaces the photo chooser of the x5 image handler with this app's dialog, using the inherited
 * mActivity and count.
 */
package com.cyvirel.eawebview.handler;

/**
 * The x5 image handler with this app's chooser: ImageHandlerPictureIconDialog instead of
 * BasePhotoSelect.
 */
public class ImageHandler extends com.cyvirel.x5webview.handler.image.ImageHandler {

    @Override
    public void showChooseView() {
        // A dialog cannot be shown on an absent or finishing activity, so the request is dropped.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // A new chooser each time, so the album allows the count of this call.
        new ImageHandlerPictureIconDialog(mActivity, count).show();
    }
}
