/*
 * Tests the offline web-resource interceptor from WebCacheUtils. A host and path registered in
 * BridgeResourceCaches, with a file written where GetInterfaceData.getFilePath points, is served
 * from that file. Anything unregistered gives null, which leaves the WebView to load it itself.
 * For json resources the test expects CORS headers and a background refetch from the server that
 * overwrites the cached file. buildUrl is checked for adding the token to ajax requests only.
 */
package com.cyvirel.offline.weboffline.websource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.cyvirel.offline.weboffline.entity.RequestResource;
import com.cyvirel.offline.weboffline.utils.BaseCommonControlCenter;
import com.cyvirel.offline.weboffline.utils.BridgeResourceCaches;
import com.cyvirel.offline.weboffline.utils.WebCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CommonInterceptRequestResourceTest {
    /**
     * WebCacheUtils.getInstance and BridgeResourceCaches.INSTANCES are shared instances, so each
     * test registers its own host and path.
     */
    private final InterceptRequestResource interceptor = WebCacheUtils.getInstance().getmInterceptRequestResource();
    private final GetInterfaceData data = new GetInterfaceData();

    @Test
    public void servesMappedLocalFilesOnly() throws Exception {
        BridgeResourceCaches.INSTANCES.putResource("cdn.test", "/js/app.js", new RequestResource("text/javascript"));
        write(data.getFilePath("cdn.test", "/js/app.js"), "var a = 1;");

        // The ?v=2 query does not prevent the match: the request still resolves to /js/app.js and
        // is served from the local file.
        WebResourceResponse response = interceptor.shouldInterceptRequest(null, request("https://cdn.test/js/app.js?v=2"));
        assertEquals("text/javascript", response.getMimeType());
        assertEquals("var a = 1;", read(response.getData()));
        // This variant takes a plain URL string instead of a WebResourceRequest and serves the
        // same file.
        response = interceptor.onInterceptRequestResource(null, "https://cdn.test/js/app.js");
        assertEquals("var a = 1;", read(response.getData()));

        // An unregistered path on a registered host, and a registered path on another host, both
        // return null.
        assertNull(interceptor.shouldInterceptRequest(null, request("https://cdn.test/js/other.js")));
        assertNull(interceptor.shouldInterceptRequest(null, request("https://elsewhere.test/js/app.js")));
        assertNull(interceptor.onInterceptRequestResource(null, "https://elsewhere.test/js/app.js"));
    }

    @Test
    public void servesJsonDataWithCorsThenRefreshesItFromTheServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"v\":2}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            // The host is registered with its port, in the same form as the URL the request
            // carries.
            String host = "127.0.0.1:" + server.getPort();
            // The json/json type selects the path tested here, which serves the data as
            // application/javascript with CORS headers.
            BridgeResourceCaches.INSTANCES.putResource(host, "/api/list", new RequestResource("json/json"));
            String filePath = data.getFilePath(host, "/api/list");
            write(filePath, "{\"v\":1}");

            WebResourceResponse response = interceptor.shouldInterceptRequest(null, request("http://" + host + "/api/list?page=1"));
            assertEquals("application/javascript", response.getMimeType());
            assertEquals(200, response.getStatusCode());
            assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
            assertEquals("Content-Type", response.getResponseHeaders().get("Access-Control-Allow-Headers"));
            assertEquals("{\"v\":1}", read(response.getData()));

            // The refresh request keeps the original path and query. takeRequest waits up to 5 s
            // for it.
            assertEquals("/api/list?page=1", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            // The cached file is rewritten in the background, so the test polls every 20 ms for up
            // to 5 s before the final assert.
            long deadline = System.currentTimeMillis() + 5000;
            while (!read(filePath).equals("{\"v\":2}") && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertEquals("{\"v\":2}", read(filePath));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void buildUrlAddsTheTokenToAjaxRequestsOnly() {
        // buildUrl reads the token from this shared local-info builder.
        BaseCommonControlCenter.INSTANCES.getBaseLocalInfoBuilder().setToken("t0k");
        // req=ajax in the query is what gets &token=t0k appended. The .html page URL comes back
        // unchanged.
        assertEquals("https://h.test/a?req=ajax&token=t0k", interceptor.buildUrl(null, "https://h.test/a?req=ajax"));
        assertEquals("https://h.test/a.html?x=1", interceptor.buildUrl(null, "https://h.test/a.html?x=1"));
    }

    private static void write(String path, String text) throws Exception {
        // Parent folders are created first because getFilePath can point into directories that do
        // not exist yet.
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws Exception {
        // try-with-resources closes the response stream once it has been read.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebResourceRequest request(String url) {
        // A minimal GET request. Only the URL varies, the flags are false and the headers are
        // empty.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
