/*
 * Checks the app from launch onward. Agree stays disabled until both boxes are checked, and then
 * it shows the web page with its URL, header and user agent. The two links start PrivacyActivity
 * with their extra_type, and Exit finishes the activity. An HTTP 404 swaps the error view into the
 * fragment's content, and a tap restores the page and reloads it. The page's chooseImage call
 * opens the app's chooser, whose Take photo starts the camera and replies with an eaimg local id.
 * Every test starts with AppHost's launch, and the page tests agree first.
 */
package com.cyvirel.xinyjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvirel.eawebview.WebViewPresenter;
import com.cyvirel.eawebview.handler.ImageHandlerPictureIconDialog;
import com.cyvirel.photo.activity.SelectPhotoActivityTest;
import com.cyvirel.photo.cache.PhotoCacheUtils;
import com.cyvirel.x5webview.databinding.WebviewBaseFragmentBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * A1 the app's start, A2 its error view, B5 the app's image chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppHost {

    @Test
    public void agreeIsEnabledByBothBoxesAndShowsTheWebPage() {
        launch();
        assertTrue(privacyDialog.isShowing());
        View agreeButton = privacyDialog.findViewById(R.id.btn_agree);
        assertFalse(agreeButton.isEnabled());
        ((CheckBox) privacyDialog.findViewById(R.id.cb_agreement)).setChecked(true);
        assertFalse(agreeButton.isEnabled());
        ((CheckBox) privacyDialog.findViewById(R.id.cb_privacy)).setChecked(true);
        assertTrue(agreeButton.isEnabled());

        agree();
        assertFalse(privacyDialog.isShowing());
        ShadowWebView page = shadowOf(webView);
        assertEquals(WebViewPresenter.URL, page.getLastLoadedUrl());
        assertEquals("V1", page.getLastAdditionalHttpHeaders().get("customSwitchDeploy"));
        // Only the ending is fixed; what comes before it depends on the WebView's default user
        // agent.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" APP/YTY"));
    }

    @Test
    public void exitFinishesAndTheLinksOpenPrivacyActivity() {
        launch();
        privacyDialog.findViewById(R.id.tv_privacy).performClick();
        // getNextStartedActivity takes the oldest started intent not yet read, so each link's
        // intent is checked in turn.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("privacy", intent.getStringExtra("extra_type"));
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        // PrivacyActivity's content is a scroll container whose first child holds the text, two
        // levels below the content frame.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(privacy.getString(R.string.app_privacy_text), ((TextView) scroll.getChildAt(0)).getText().toString());

        privacyDialog.findViewById(R.id.tv_agreement).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("agreement", intent.getStringExtra("extra_type"));
        // Opening a link leaves the dialog showing.
        assertTrue(privacyDialog.isShowing());

        privacyDialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNotFoundPageShowsTheErrorViewAndATapReloads() {
        launch();
        agree();
        // The proxy answers getUrl with WebViewPresenter.URL plus /a.html and null to every other
        // call; a null returned from a boolean method such as isForMainFrame throws
        // NullPointerException.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse(WebViewPresenter.URL + "/a.html") : null);
        // A 404 for that sub-URL, with an empty body, goes through the client as the WebView would
        // report it.
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, request, new WebResourceResponse(
                "text/html", "utf-8", 404, "Not Found", Collections.emptyMap(), new ByteArrayInputStream(new byte[0])));
        ViewGroup content = ((WebviewBaseFragmentBinding) fragment.rootDataBinding).customContent;
        // The error view takes the page's place as customContent's first child.
        TextView errorView = (TextView) content.getChildAt(0);
        assertEquals(activity.getString(R.string.app_load_error), errorView.getText().toString());

        // Loads another URL first, so the last check proves the tap loaded WebViewPresenter.URL
        // again rather than leaving the old value.
        webView.loadUrl("about:blank");
        errorView.performClick();
        // After the tap the page's own root is back in customContent's first slot.
        assertSame(fragment.contentDatabinding.getRoot(), content.getChildAt(0));
        assertEquals(WebViewPresenter.URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void chooseImageShowsTheAppChooserAndTakePhotoRepliesWithALocalId() throws Exception {
        // Set before launch so the photo code sees mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SelectPhotoActivityTest.resetFileProviderRoots();
        launch();
        agree();
        // The page asks imageHandler for chooseImage with count "1", a string, and waits on
        // callback cb.
        pageCalls("imageHandler", "chooseImage", "{\"count\":\"1\"}");
        // The cast fails the test if a dialog other than the chooser was shown last.
        ImageHandlerPictureIconDialog chooser = (ImageHandlerPictureIconDialog) ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tv_take_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera writes the photo, then the result comes back through the activity.
        String path = PhotoCacheUtils.getInstance().getCacheImageList().get(0);
        // The photo's file is the first path in the photo cache list; writing one byte makes it
        // exist before the result arrives.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{1});
        }
        // No data intent comes back, so the app has to find the photo by the path it chose.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Timeout 0: the reply must already be posted to the main looper by the time one idle pass
        // runs after the result.
        JSONObject reply = reply(0);
        // Only the eaimg scheme of the first local id is fixed.
        assertTrue(reply.getJSONObject("data").getJSONArray("localIds").getString(0).startsWith("eaimg://"));
    }
}
