/*
 * Checks the page frame that the fragment and its web client give a hosted page, using the
 * fragment, web view and shadow that WebPageHost sets up. The tests push WebView callbacks by
 * hand: titles and history for the toolbar and back button, HTTP and network errors for the error
 * page, and intercepted requests for local files. Further cases cover file chooser, download and
 * special-scheme links that start other activities, and the script injected when a page finishes.
 */
package com.cyvirel.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.cyvirel.common.view.MyToast;
import com.cyvirel.offline.weboffline.entity.RequestResource;
import com.cyvirel.offline.weboffline.utils.BridgeResourceCaches;
import com.cyvirel.offline.weboffline.websource.GetInterfaceData;
import com.cyvirel.x5webview.core.Constant;
import com.cyvirel.x5webview.databinding.WebviewBaseToolbarBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * A2: the page chrome of BaseWebViewFragment and BridgeWebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewFragmentTest extends WebPageHost {

    @Test
    public void loadsTheTargetUrlWithHeadersAndUserAgent() {
        assertEquals(URL, shadow.getLastLoadedUrl());
        // The first load carries the token header and the user-agent suffix that the server side
        // of the page relies on.
        assertEquals("t1", shadow.getLastAdditionalHttpHeaders().get("token"));
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" APP/YTY"));
        // Every named handler must already be registered when the fragment starts, before the page
        // can call any of them.
        for (String name : new String[]{"historygoHandler", "topbarHandler", "payHandler", "uiHandler", "systemHandler",
                "uploadLogHandler", "notificationCenterHandler", "controlRefreshHandler", "systemComponentHandler", "imageHandler"}) {
            assertNotNull(name, fragment.mJSBridgeImpl.getBridgeHandler(name));
        }
    }

    @Test
    public void pageTitleShowsAndBackGoesBackThenFinishes() {
        WebviewBaseToolbarBinding toolbar = (WebviewBaseToolbarBinding) fragment.headerDatabinding;
        // History and titles are pushed in pairs, so each history entry has a title the toolbar
        // can restore.
        shadow.pushEntryToHistory(URL);
        shadow.getWebChromeClient().onReceivedTitle(webView, "First");
        shadow.pushEntryToHistory("https://page.test/b.html");
        shadow.getWebChromeClient().onReceivedTitle(webView, "Second");
        assertEquals("Second", toolbar.tbCenterTv.getText().toString());

        toolbar.rlLeftToolBarDefault.performClick();
        idle();
        // The first back tap goes back in the web history and brings back the earlier title, so
        // the activity must not finish yet.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals("First", toolbar.tbCenterTv.getText().toString());
        assertFalse(activity.isFinishing());

        toolbar.rlLeftToolBarDefault.performClick();
        idle();
        // With one history entry left, the same tap finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notFoundHtmlShowsTheErrorLayoutOnly() {
        WebViewClient client = shadow.getWebViewClient();
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found",
                Collections.emptyMap(), new ByteArrayInputStream(new byte[0]));
        // A 404 for an image does not count as a page error and changes nothing on screen.
        client.onReceivedHttpError(webView, request("https://page.test/img.png"), notFound);
        assertEquals(0, fragment.netErrors);
        client.onReceivedHttpError(webView, request("https://page.test/a.html"), notFound);
        // A 404 for an HTML page counts once and replaces the content through loadDataWithBaseURL.
        assertEquals(1, fragment.netErrors);
        assertNotNull(shadow.getLastLoadDataWithBaseURL());
        client.onReceivedError(webView, request("https://page.test/b.html"), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // A host-lookup failure counts as a second page error through the same path.
        assertEquals(2, fragment.netErrors);
    }

    @Test
    public void imageIdIsServedFromItsMappedFile() throws Exception {
        File file = File.createTempFile("img", ".png");
        Files.write(file.toPath(), "PNG".getBytes(StandardCharsets.UTF_8));
        Constant.mImgMappings.put("eaimg://42", file.getPath());
        // The request is answered from the file mapped to the local id, with a PNG mime type and
        // the file's own bytes.
        WebResourceResponse response = shadow.getWebViewClient().shouldInterceptRequest(webView, request("eaimg://42"));
        assertEquals("image/png", response.getMimeType());
        assertEquals('P', response.getData().read());
        // An id with no mapping returns null, which leaves the request to the WebView.
        assertNull(shadow.getWebViewClient().shouldInterceptRequest(webView, request("eaimg://unmapped")));
    }

    @Test
    public void mappedHostIsServedFromItsLocalFile() throws Exception {
        BridgeResourceCaches.INSTANCES.putResource("cdn.page.test", "/app.js", new RequestResource("text/javascript"));
        // The file is written where the cache's own path lookup points for this host and path, so
        // the client finds it.
        File file = new File(new GetInterfaceData().getFilePath("cdn.page.test", "/app.js"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "var a;".getBytes(StandardCharsets.UTF_8));
        WebResourceResponse response = shadow.getWebViewClient().shouldInterceptRequest(webView, request("https://cdn.page.test/app.js"));
        assertEquals("text/javascript", response.getMimeType());
        assertEquals('v', response.getData().read());
        // The host is known but this path was never put in the cache, so nothing is intercepted.
        assertNull(shadow.getWebViewClient().shouldInterceptRequest(webView, request("https://cdn.page.test/other.js")));
    }

    @Test
    public void fileChooserDownloadsAndPayLinksAreRouted() {
        Uri[][] chosen = new Uri[1][];
        shadow.getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The chooser's result is passed to the fragment by hand, and the picked Uri must come
        // back through the callback.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", chosen[0][0].toString());

        shadow.getDownloadListener().onDownloadStart("https://page.test/app.apk", "", "", "", 1);
        // A download is handed to another activity with the file's URL as its data.
        assertEquals("https://page.test/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here, starting an intent that no installed activity can handle throws.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The pay link is still consumed (true) when no app can take it; a toast is shown instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("系统检测未安装微信，请先安装微信", MyToast.getLastMessage());
    }

    @Test
    public void telOpensTheDialerAndStatusBarHeightIsInjected() {
        // A tel: link is consumed and opened in the dialer with the same Uri.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());

        shadow.getWebViewClient().onPageFinished(webView, URL);
        // The status bar height is set on window through a javascript: URL once the page has
        // finished.
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:window.statusBarHeight = "));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));
    }
}
