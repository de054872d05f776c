/*
 * Stand-in for matisse's AlbumMediaAdapter (com.zhihu.android:matisse is not served by any
 * registry): only its OnPhotoCapture callback, which Capture implements.
 */
package com.zhihu.matisse.internal.ui.adapter;

public class AlbumMediaAdapter {

    public interface OnPhotoCapture {
        void capture();
    }
}
