/*
 * Immutable holder of the Uri that SubsamplingScaleImageView opens through the content resolver;
 * created only through the uri factory.
 */
package com.cyvirel.photo.widget.subscaleview;

import android.net.Uri;

/**
 * Where SubsamplingScaleImageView reads its image from.
 */
public final class ImageSource {

    private final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri);
    }

    public Uri getUri() {
        return uri;
    }
}
