/*
 * Stand-in for the maker's network library (com.ea.net), which no registry serves: downloads a URL into a file
 * over OkHttp.
 */
package com.ea.net.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Emits true once url's body is in dir/name, false when the server answers without success; a failed
     * connection or write is an error. The work runs when subscribed, on the subscribing thread. The callers'
     * fourth argument ("") is not used here.
     */
    public static Observable<Boolean> downloadFile(String url, String dir, String name, String unused) {
        return Observable.fromCallable(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    return false;
                }
                File file = new File(dir, name);
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return true;
            }
        });
    }
}
