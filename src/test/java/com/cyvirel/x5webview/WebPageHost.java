/*
 * Gives Robolectric tests a running BaseWebViewFragment whose presenter targets a fixed URL and
 * adds a token header, plus helpers that act as the web page. Before each test, startPage builds
 * an activity, commits a TestFragment into its content view and drains the main looper. It then
 * keeps the fragment's WebView and that view's shadow in fields that the instance helpers share.
 * Messages reach native code through pageSends, built with call or response, and come back through
 * toPage and replyTo, which read the last script native code evaluated. The static forms take a
 * WebView argument and need none of these fields.
 */
package com.cyvirel.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.mvp.interfaces.RequiresPresenter;
import com.cyvirel.x5webview.presenter.BaseWebViewPresenter;
import com.cyvirel.x5webview.view.BaseWebViewFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

/**
 * Hosts BaseWebViewFragment in an activity and plays the page's side of the bridge: what the page
 * queues is handed to the fetch that a wvjbscheme URL starts, and what native code sends is read
 * from evaluateJavascript.
 */
public abstract class WebPageHost {
    public static final String URL = "https://page.test/index.html";
    /**
     * The exact script pageSends expects native code to evaluate after the queue URL; any other
     * text fails its assertion.
     */
    public static final String FETCH = "WebViewJavascriptBridge._fetchQueue();";

    public static class TestPresenter extends BaseWebViewPresenter {
        @Override
        public String getTargetUrl() {
            return URL;
        }

        @Override
        public Map<String, String> getHeaderMap() {
            // Starts from the base presenter's headers, so those are kept, and sets token to t1 on
            // top of them.
            Map<String, String> headers = super.getHeaderMap();
            headers.put("token", "t1");
            return headers;
        }
    }

    @RequiresPresenter(TestPresenter.class)
    public static class TestFragment extends BaseWebViewFragment<TestPresenter> {
        /**
         * Counts showNetErrorLayout calls so a test can check how often the error view was asked
         * for; the base behaviour still runs after each count.
         */
        public int netErrors;

        @Override
        public void showNetErrorLayout() {
            netErrors++;
            super.showNetErrorLayout();
        }
    }

    protected AppCompatActivity activity;
    protected TestFragment fragment;
    protected WebView webView;
    protected ShadowWebView shadow;

    @Before
    public void startPage() {
        // setup() takes the activity through create, start and resume, so the fragment manager can
        // commit straight away.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = addPage();
        webView = fragment.mWebView;
        // The shadow records what the WebView was told to load or evaluate, which the helpers
        // below read back.
        shadow = shadowOf(webView);
    }

    protected TestFragment addPage() {
        TestFragment page = new TestFragment();
        // commitNow runs the transaction at once, attaching the fragment to the activity's content
        // frame before the looper is drained.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Runs whatever the fragment posted to the main looper while starting, so the page has
        // settled before the test begins.
        idle();
        return page;
    }

    public static void idle() {
        // Runs every task already due on the main looper; delayed tasks wait until the looper's
        // clock reaches them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page queues these messages and signals the bridge; native code fetches them.
     */
    protected void pageSends(JSONObject... messages) {
        pageSends(webView, messages);
    }

    public static void pageSends(WebView page, JSONObject... messages) {
        ShadowWebView shadow = shadowOf(page);
        // The queue URL goes through the WebView client as a real navigation would, and the bridge
        // must answer by evaluating FETCH.
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        assertEquals(FETCH, shadow.getLastEvaluatedJavascript());
        // The callback receives a JavaScript string value, so the array is encoded twice: one
        // message {"a":1} becomes the text [{"a":1}] and then the quoted string "[{\"a\":1}]", as
        // evaluateJavascript would hand it back.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(JSON.toJSONString(JSON.toJSONString(messages)));
        // Lets whatever the bridge posted while handling the messages run before the test looks
        // for a reply.
        idle();
    }

    /**
     * Builds the page's answer to a native call: responseId names native code's callback and
     * responseData is passed as the given text.
     */
    protected static JSONObject response(String responseId, String responseData) {
        JSONObject message = new JSONObject();
        message.put("responseId", responseId);
        message.put("responseData", responseData);
        return message;
    }

    public static JSONObject call(String handlerName, String apiName, String params, String callbackId) {
        JSONObject data = new JSONObject();
        data.put("apiName", apiName);
        // params is parsed into an object, so it must be JSON object text, or null to leave
        // data.params null.
        data.put("params", params == null ? null : JSON.parseObject(params));
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", callbackId);
        return message;
    }

    /**
     * The last message native code handed to the page.
     */
    protected JSONObject toPage() {
        return toPage(webView);
    }

    public static JSONObject toPage(WebView page) {
        // Only the last evaluated script is visible, so a message sent before it cannot be read
        // here.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        // The script itself is the failure message, so a failing test shows what native code
        // evaluated instead.
        assertTrue(js, js.startsWith(prefix));
        // Drops the prefix and the last two characters, the closing parenthesis and semicolon:
        // from WebViewJavascriptBridge._handleMessageFromNative({"responseId":"cb"}); it parses
        // {"responseId":"cb"}.
        return JSON.parseObject(js.substring(prefix.length(), js.length() - 2));
    }

    /**
     * The reply native code sent to the page's message callbackId, parsed.
     */
    protected JSONObject replyTo(String callbackId) {
        JSONObject message = toPage();
        assertEquals(callbackId, message.getString("responseId"));
        // responseData is JSON text inside the message, so it is parsed a second time.
        return JSON.parseObject(message.getString("responseData"));
    }

    protected static WebResourceRequest request(String url) {
        // A main-frame GET with no headers for WebViewClient methods that take a
        // WebResourceRequest; only the URL varies.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
