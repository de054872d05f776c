/*
 * Writes bitmaps to public storage through ImageUtils.
 */
package com.cyvirel.eawebview.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cyvirel.photo.utils.ImageUtils;

import java.io.File;

public class ImageLoadUtils {

    /**
     * Saves the bitmap as a JPEG into the camera folder and adds it to the media store.
     */
    public static void scanFile(Bitmap bitmap, Activity activity) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdirs returns false when the folder already exists; the result is ignored and saving
        // goes on either way. Each file is named by the current time in milliseconds.
        dir.mkdirs();
        ImageUtils.getInstance().saveImageToMedia(bitmap, new File(dir, System.currentTimeMillis() + ".jpg"));
    }
}
