/*
 * Ties the photo dialog to PhotoUtils: taking a photo or picking from the album is handed to a
 * helper built with the given max. The helper's list is cleared each time the dialog is shown. The
 * context must be an Activity, since the constructor casts it.
 */
package com.cyvirel.eawebview.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cyvirel.eawebview.dialog.PictureIconDialog;
import com.cyvirel.photo.utils.PhotoUtils;

public class ImageHandlerPictureIconDialog extends PictureIconDialog {

    private PhotoUtils photoHelper;

    public ImageHandlerPictureIconDialog(@NonNull Context context, int max) {
        super(context);
        photoHelper = new PhotoUtils((Activity) context, max, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIconListener(new ClickIconListener() {
            @Override
            public void onClickTakePhoto() {
                photoHelper.takePhoto();
            }

            @Override
            public void onClickSelectPhoto() {
                photoHelper.pickAlbum();
            }

        });
    }

    @Override
    public void show() {
        super.show();
        photoHelper.clearList();
    }
}
