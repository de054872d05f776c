/*
 * Robolectric tests for the share grid that YDShareUtils.showSharePoster opens, for the bitmap
 * helpers in WechatShareManager and for WebViewSetting.initWebView. Native graphics mode makes
 * bitmaps really encode and decode. The poster tests show the dialog on a plain AppCompatActivity
 * and look it up in the framework FragmentManager under the empty tag. They drive taps on the grid
 * or the dialog root, and replies collects each string the share callback sends. The bitmap tests
 * build their images in memory, so sizes and colours are known exactly.
 */
package com.cyvirel.eawebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvirel.eawebview.share.WechatShareManager;
import com.cyvirel.eawebview.share.YDShareUtils;
import com.cyvirel.eawebview.share.dialog.EAShareGridDialog;
import com.cyvirel.permission.PermissionTestSupport;
import com.cyvirel.xinyjr.AppHost;
import com.cyvirel.xinyjr.R;
import com.cyvirel.xinyjr.WebViewSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * C3 the share grid, C4 WechatShareManager, C9 WebViewSetting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Test
    public void sharePosterShowsFourItemsCopiesTheLinkAndCancelRepliesState0() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Map<String, String> map = new HashMap<>();
        map.put("linkUrl", "https://example.test/poster");
        List<String> replies = new ArrayList<>();
        new YDShareUtils(activity).showSharePoster(map, replies::add);
        AppHost.idle();
        // The dialog sits in the framework FragmentManager, not the support one, under the empty
        // tag.
        EAShareGridDialog dialog = (EAShareGridDialog) activity.getFragmentManager().findFragmentByTag("");
        RecyclerView grid = dialog.getView().findViewById(R.id.recyler_view);
        // RecyclerView creates its children only during layout. It is therefore measured at
        // exactly 800 wide and at most 800 high, then laid out, before the child count is read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 800, 800);
        assertEquals(4, grid.getChildCount());
        // Index 2 is the third cell. Its label is asserted so that any change to the item order
        // shows up here.
        View copyLink = grid.getChildAt(2);
        assertEquals("复制链接", ((TextView) copyLink.findViewById(R.id.name)).getText().toString());

        // The tap asks for the share permissions first (PermissionActivity), then copies.
        copyLink.performClick();
        // The permissions are granted after the tap, so the PermissionActivity that the tap
        // started finds them allowed when startedPermissionActivity handles it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionTestSupport.startedPermissionActivity(app);
        AppHost.idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.test/poster", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Exactly one reply, {"state":0}, is expected, and afterwards the dialog has been removed.
        assertEquals(Collections.singletonList("{\"state\":0}"), replies);
        assertNull(activity.getFragmentManager().findFragmentByTag(""));

        // Cleared so that the second round's single reply is checked on its own.
        replies.clear();
        new YDShareUtils(activity).showSharePoster(map, replies::add);
        AppHost.idle();
        dialog = (EAShareGridDialog) activity.getFragmentManager().findFragmentByTag("");
        ((ViewGroup) dialog.getView()).getChildAt(2).performClick();
        AppHost.idle();
        assertEquals(Collections.singletonList("{\"state\":0}"), replies);
        assertNull(activity.getFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void shareGridRestoredAfterProcessDeathCloses() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new YDShareUtils(controller.get()).showSharePoster(new HashMap<>(), reply -> { });
        AppHost.idle();
        Bundle state = new Bundle();
        // The saved bundle holds the fragment state that the new activity re-creates the dialog
        // from.
        controller.saveInstanceState(state);
        // process death: the static params are gone when the system re-creates the dialog
        Field params = EAShareGridDialog.class.getDeclaredField("mShareDialogParams");
        params.setAccessible(true);
        // The field is static, so null is passed as the target. Setting it to null leaves the
        // re-created dialog without its params.
        params.set(null, null);

        // setup(state) rebuilds the activity and its fragments from the bundle. The dialog is
        // expected to remove itself instead of staying shown.
        Activity restored = Robolectric.buildActivity(AppCompatActivity.class).setup(state).get();
        AppHost.idle();
        assertNull(restored.getFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void compressBitmapStepsTheQualityDownUntilItFits() {
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Seed 1 makes the noise the same on every run. The 0xFF000000 mask keeps every pixel
        // opaque. Random colours compress poorly, which keeps the JPEG large.
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        ByteArrayOutputStream atNinety = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.JPEG, 90, atNinety);
        // The limit is half the quality-90 size in whole KB. For example, a 60,000-byte JPEG gives
        // 60000/1024 = 58, and 58/2 = 29 KB. compressBitmap must then get below 29*1024 = 29,696
        // bytes, which quality 90 cannot reach.
        int limitKb = atNinety.size() / 1024 / 2;

        byte[] jpeg = WechatShareManager.compressBitmap(noise, limitKb);
        // The length must exceed one byte and fit the limit. The width check shows the result
        // still decodes at 300 pixels wide, so only the quality was reduced.
        assertTrue(jpeg.length > 1 && jpeg.length <= limitKb * 1024);
        assertEquals(300, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void base64ToBitmapDecodesAPngDataUri() {
        Bitmap red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 on one line with no newlines inside the data URI.
        String uri = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        Bitmap[] decoded = new Bitmap[1];
        // result is read straight after the call, so the test expects the callback for a data URI
        // to run before base64ToBitmap returns.
        WechatShareManager.getInstance().base64ToBitmap(null, uri, bitmap -> decoded[0] = bitmap);
        assertEquals(3, decoded[0].getWidth());
        assertEquals(2, decoded[0].getHeight());
        // PNG is lossless, so pixel (1,1) comes back exactly Color.RED.
        assertEquals(Color.RED, decoded[0].getPixel(1, 1));
    }

    @Test
    public void initWebViewTurnsJavaScriptOnAndFixesTheTextZoom() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // Set to 150 first, so that reading 100 afterwards proves initWebView reset it.
        webView.getSettings().setTextZoom(150);
        WebViewSetting.Companion.initWebView(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(100, webView.getSettings().getTextZoom());
    }
}
