/*
 * Reads image metadata without decoding pixels. getSampleSize reads only the stored width and
 * height to pick a downsampling factor against one target size. getDegree reads the EXIF
 * orientation tag and maps it to a rotation in degrees. The two methods share no state and can be
 * called in any order.
 */
package com.cyvirel.photo.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap的处理类
 */
public class BitmapHelper {

    /**
     * 获得缩放的比例
     *
     * @param imagePath     图片路径
     * @param reqWidth      预设定的宽度
     * @return int 比例，如等于2代表缩小为1/2，大小为原始的1/4
     */
    public static int getSampleSize(String imagePath, int reqWidth) {
        int wRatio = 1;
        int hRatio = 1;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // 设置inJustDecodeBounds为true后，decodeFile并不分配空间，但可计算出原始图片的长度和宽度
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, ops);
        // reqWidth is applied to both width and height and must be non-zero, or the division
        // throws. Example: a 4000x3000 image with reqWidth 1000 gives 4 and 3, so 4 is returned; a
        // 600x400 image gives 0 and 0, both raised to 1.
        wRatio = ops.outWidth / reqWidth;
        hRatio = ops.outHeight / reqWidth;

        // 比例为0时按1处理，取宽高比例中较大的一个
        if (wRatio == 0)
            wRatio = 1;
        if (hRatio == 0)
            hRatio = 1;
        return wRatio > hRatio ? wRatio : hRatio;
    }

    /**
     * 判断拍摄角度
     *
     * @param path
     * @return int 图片被旋转的角度
     */
    public static int getDegree(String path) {
        int degree = 0;
        ExifInterface exifInterface = null;

        // If the file cannot be opened, the exception is dropped, exifInterface stays null and the
        // method returns 0.
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
        }

        if (exifInterface != null) {
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90: // 数值是6
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180: // 数值是3
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270: // 数值是8
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        }
        return degree;
    }

}
