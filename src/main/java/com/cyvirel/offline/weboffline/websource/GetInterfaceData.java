/*
 * Maps requested URLs to their local files under the app's files folder and refreshes interface
 * data in the background with OkHttp. getCutPath produces the cache key and getFilePath the file
 * location. getInterfaceData overwrites that file when the server answers with success.
 */
package com.cyvirel.offline.weboffline.websource;

import android.net.Uri;

import com.cyvirel.common.utils.AppInstanceUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the local copies of a host's resources lie (files/weboffline/HOST/PATH), and the refresh of
 * interface data from the server.
 */
public class GetInterfaceData {
    /**
     * One shared client, so all refreshes reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * The path without prefix where it starts with it: the key of the resource in BridgeResourceCaches.
     */
    public String getCutPath(String path, String prefix) {
        if (path == null) {
            return "";
        }
        // Example: path /app/api/list with prefix /app gives /api/list; a non-matching or null
        // prefix leaves the path unchanged.
        return prefix != null && path.startsWith(prefix) ? path.substring(prefix.length()) : path;
    }

    public String getFilePath(String host, String path) {
        // Requires AppInstanceUtils.INSTANCE to be set first. A leading slash in path still stays
        // inside the host folder, because File(parent, child) joins the two.
        File root = new File(AppInstanceUtils.INSTANCE.getFilesDir(), "weboffline");
        return new File(new File(root, host), path).getAbsolutePath();
    }

    /**
     * Fetches uri in the background and, when the server answers with success, puts the body in filePath
     * for the next request.
     */
    public void getInterfaceData(String filePath, Uri uri) {
        // enqueue returns at once; the callbacks run on an OkHttp thread, so the file is written
        // off the caller's thread.
        CLIENT.newCall(new Request.Builder().url(uri.toString()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("webVieCache refresh failed: " + uri + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // An unsuccessful response returns before any file is touched, so an older
                    // copy stays in place.
                    if (!response.isSuccessful()) {
                        Logger.d("webVieCache refresh failed: " + uri + " " + response.code());
                        return;
                    }
                    File file = new File(filePath);
                    // Creates the host and path folders on the first refresh.
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } finally {
                    // Closing the response in finally releases the connection on every path,
                    // including the early return.
                    response.close();
                }
            }
        });
    }
}
