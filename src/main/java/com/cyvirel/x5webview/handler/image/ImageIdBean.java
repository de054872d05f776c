/*
 * Carries the image references that the page and native code exchange.
 */
package com.cyvirel.x5webview.handler.image;

import java.util.List;

/**
 * An image as the page knows it: localId (eaimg://...), the chosen localIds, the server's id, or
 * the image data.
 */
public class ImageIdBean {
    public String localId;
    public List<String> localIds;
    public String serverId;
    public String localData;
}
