/*
 * Carries the ids of uploaded images in a single string.
 */
package com.cyvirel.x5webview.handler.image;

/**
 * The server's ids of uploaded images.
 */
public class ImageIdsBean {
    public String ids;
}
