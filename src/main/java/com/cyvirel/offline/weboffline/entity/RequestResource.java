/*
 * Immutable value: the mime type is fixed at construction and read back when the local file is
 * served.
 */
package com.cyvirel.offline.weboffline.entity;

/**
 * A resource kept on the device for a path of a host: the mime type it is served with. "json/json" marks
 * interface data that is served from its file and refreshed from the server on each request.
 */
public class RequestResource {
    private final String mimeType;

    public RequestResource(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
