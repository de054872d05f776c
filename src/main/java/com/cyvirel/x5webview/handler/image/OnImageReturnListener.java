/*
 * Callback for handing back paths of the images taken or picked.
 */
package com.cyvirel.x5webview.handler.image;

import java.util.List;

/**
 * Receives the paths of the images the user took or picked.
 */
public interface OnImageReturnListener {
    void onImageReturn(List<String> imgPaths);
}
