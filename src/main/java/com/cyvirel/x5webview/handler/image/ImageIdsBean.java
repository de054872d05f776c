package com.cyvirel.x5webview.handler.image;

import java.util.List;

/**
 * The server's ids of uploaded images.
 */
public class ImageIdsBean {
    public List<String> ids;
}
