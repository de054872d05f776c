/*
 * Sends a list of files as form parts in one asynchronous POST through a shared OkHttp client.
 */
package com.cyvirel.x5webview.handler.image;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Uploads images as one multipart/form-data POST.
 */
public class UploadImageUtil {
    /**
     * One client is shared by all uploads, so its connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Each file goes as a part named fieldName; callback gets the server's answer.
     */
    public static void uploadImage(String url, List<File> files, String fieldName, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // The type is guessed from the file extension, with application/octet-stream when it
            // is unknown.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            body.addFormDataPart(fieldName, file.getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        }
        // enqueue returns at once; OkHttp invokes callback later on its own worker thread, not the
        // UI thread.
        CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
