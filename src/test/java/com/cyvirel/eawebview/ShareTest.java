package com.cyvirel.eawebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.webkit.WebView;

import com.cyvirel.eawebview.share.WechatShareManager;
import com.cyvirel.xinyjr.WebViewSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Test
    public void compressBitmapStepsTheQualityDownUntilItFits() {
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        ByteArrayOutputStream atNinety = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.JPEG, 90, atNinety);
        int limitKb = atNinety.size() / 1024 / 2;

        byte[] jpeg = WechatShareManager.compressBitmap(noise, limitKb);
        assertTrue(jpeg.length > 1 && jpeg.length <= limitKb * 1024);
        assertEquals(300, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void base64ToBitmapDecodesAPngDataUri() {
        Bitmap red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        String uri = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        Bitmap[] decoded = new Bitmap[1];
        WechatShareManager.getInstance().base64ToBitmap(null, uri, bitmap -> decoded[0] = bitmap);
        assertEquals(3, decoded[0].getWidth());
        assertEquals(2, decoded[0].getHeight());
        assertEquals(Color.RED, decoded[0].getPixel(1, 1));
    }

    @Test
    public void initWebViewTurnsJavaScriptOnAndFixesTheTextZoom() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.getSettings().setTextZoom(150);
        WebViewSetting.Companion.initWebView(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(100, webView.getSettings().getTextZoom());
    }
}
