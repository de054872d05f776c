package com.cyvirel.eawebview.handler;

/**
 * The x5 image handler with this app's chooser: ImageHandlerPictureIconDialog instead of
 * BasePhotoSelect.
 */
public class ImageHandler extends com.cyvirel.x5webview.handler.image.ImageHandler {

    private ImageHandlerPictureIconDialog pictureIconDialog;

    @Override
    public void showChooseView() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (pictureIconDialog == null) {
            pictureIconDialog = new ImageHandlerPictureIconDialog(mActivity, count);
        }
        pictureIconDialog.show();
    }
}
