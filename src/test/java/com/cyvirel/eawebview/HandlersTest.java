/*
 * Drives the uiHandler and payHandler bridge methods through the running app. Each test calls
 * pageCalls with a handler, a method and a JSON argument, then checks the JSONObject that reply
 * returns, or checks the intent, clipboard or file that results. Before each test a MockWebServer
 * starts on a free loopback port and the app is launched and agreed. The server is shut down after
 * each test, and the download tests point the handler at it. The last test skips the page and
 * feeds a pay response through the WeChat SDK channel into WXEntryActivity.
 */
package com.cyvirel.eawebview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.RoboCookieManager;

import com.alibaba.fastjson.JSONObject;
import com.cyvirel.eawebview.pay.BasePay;
import com.cyvirel.photo.activity.SelectPhotoActivityTest;
import com.cyvirel.xinyjr.AppHost;
import com.cyvirel.xinyjr.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * B3 uiHandler and B4 payHandler as the page calls them in the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest extends AppHost {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startApp() throws Exception {
        // Port 0 lets the system pick a free port. server.url later builds URLs with whichever
        // port was chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        launch();
        agree();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void isAppAndGetAppVersionReply() throws Exception {
        pageCalls("uiHandler", "isApp", "{}");
        // In these replies, state 1 is success. The openAliPayApp test and the pay tests below
        // expect 0 and -1 for their failure cases.
        assertEquals(1, reply(0).getIntValue("state"));

        pageCalls("uiHandler", "getAppVersion", "{}");
        JSONObject version = reply(0).getJSONObject("data");
        assertEquals("1.0", version.getString("versionName"));
        // fastjson's getString turns a number into its text, so this checks the value "1" whether
        // the reply holds it as a number or a string.
        assertEquals("1", version.getString("versionCode"));
        assertEquals("Android", version.getString("deviceType"));
    }

    @Test
    public void openAliPayAppWithoutAlipayRepliesState0() throws Exception {
        pageCalls("uiHandler", "openAliPayApp", "{}");
        JSONObject reply = reply(0);
        assertEquals(0, reply.getIntValue("state"));
        // The message is compared exactly, so any change to the handler's wording breaks this
        // test.
        assertEquals("未安装支付宝客户端", reply.getString("msg"));
    }

    @Test
    public void openBrowserStartsAViewIntent() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        // Robolectric's package manager resolves nothing by default. This registers an activity
        // with a BROWSABLE, DEFAULT https VIEW filter so that such an intent has a target.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

        pageCalls("uiHandler", "openBrowser", "{\"url\":\"https://example.test/a\"}");
        // Pops the next intent started on the shadow activity. If the handler started none, this
        // is null and getAction fails with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.test/a", intent.getDataString());
    }

    @Test
    public void syncCookieFlushesTheCookies() {
        boolean[] flushed = new boolean[1];
        // Replaces the static cookie manager that ShadowCookieManager hands out, so the instance
        // the handler gets records its flush call.
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public void flush() {
                flushed[0] = true;
            }
        });
        pageCalls("uiHandler", "syncCookie", "{}");
        assertTrue(flushed[0]);
    }

    @Test
    public void downloadFileSavesTheUrlIntoTheAppFiles() throws Exception {
        // A single queued response with body "report". The URL's last segment, report.pdf, is the
        // file name the test expects under getFilesDir, and the reply's data must be its absolute
        // path.
        server.enqueue(new MockResponse().setBody("report"));
        pageCalls("uiHandler", "downloadFile", "{\"url\":\"" + server.url("/report.pdf") + "\"}");
        JSONObject reply = reply(5000);
        assertEquals(1, reply.getIntValue("state"));
        File file = new File(activity.getFilesDir(), "report.pdf");
        assertEquals(file.getAbsolutePath(), reply.getString("data"));
        assertEquals("report", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void downloadAppEndsInTheInstallIntent() throws Exception {
        SelectPhotoActivityTest.resetFileProviderRoots();
        // 50,000 zero bytes. Only byte-for-byte equality with the saved file is checked.
        byte[] apk = new byte[50_000];
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        pageCalls("uiHandler", "downloadApp", "{\"url\":\"" + server.url("/app.apk") + "\"}");
        File file = new File(activity.getCacheDir(), "app.apk");
        Intent install = null;
        // Polls for up to 5 s of real time. Each pass advances the main looper by one second so
        // posted work runs, checks for a started activity, then sleeps 20 ms. If time runs out,
        // install is still null and the asserts below throw a NullPointerException.
        for (long end = System.currentTimeMillis() + 5000; install == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent must carry the APK as a content URI, not a file URI, and the file
        // must sit in getCacheDir as app.apk.
        assertEquals("content", install.getData().getScheme());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void shareOfALinkWithoutShareToCopiesTheLink() {
        // A link share with no shareTo field is expected to end on the clipboard, not at a share
        // target.
        pageCalls("uiHandler", "share", "{\"shareObject\":\"link\",\"linkUrl\":\"https://example.test/p\"}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.test/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void payWithoutTheClientsRepliesMinusOne() throws Exception {
        pageCalls("payHandler", "aliPay", "{\"sign\":\"s\"}");
        JSONObject reply = reply(0);
        // The payHandler reports a missing client with -1, while uiHandler.openAliPayApp above
        // reports the same case with 0.
        assertEquals(-1, reply.getIntValue("state"));
        assertEquals("未安装支付宝客户端", reply.getString("msg"));

        // wxPay gets every field of a pay request, filled with placeholder values. The test
        // expects the call to stop at the client check.
        pageCalls("payHandler", "wxPay", "{\"appId\":\"a\",\"partnerId\":\"p\",\"prepayId\":\"i\",\"package\":\"k\","
                + "\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}");
        reply = reply(0);
        assertEquals(-1, reply.getIntValue("state"));
        assertEquals("未安装微信客户端", reply.getString("msg"));
    }

    @Test
    public void aWeChatPayResponseThroughWXEntryActivityReachesWeChatPay() {
        String[] result = new String[1];
        // Builds a WeChat-type pay with a listener that writes its outcome into result. The pay is
        // released after the asserts.
        BasePay pay = new BasePay.PayBuilder().activity(activity).payType(BasePay.PayType.WE_CHAT_PAY)
                .parameters(new BasePay.PayParameter()).listener(new BasePay.PayResultListener() {
                    public void onPayFinished() {
                        result[0] = "finished";
                    }

                    public void onPayError(String errorMessage) {
                        // A second onPayError would overwrite the result with "twice", so the
                        // equality check below also proves the error arrived only once.
                        result[0] = result[0] == null ? "error " + errorMessage : "twice";
                    }

                    public void onPayCanceled() {
                        result[0] = "canceled";
                    }
                }).build();

        // WeChat answers through the SDK's own channel, which starts <package>.wxapi.WXEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "signature";
        Bundle bundle = new Bundle();
        // toBundle writes errCode and errStr into the bundle that the SDK channel delivers with
        // the intent.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The SDK channel must resolve to this app's WXEntryActivity, identified by class name.
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());

        // setup runs create through resume with the SDK's intent. idle then runs whatever the
        // activity posted before the result is read.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        idle();
        // once: the entry hands each response on a single time
        assertEquals("error signature", result[0]);
        // After passing the response on, the entry activity finishes itself.
        assertTrue(entry.isFinishing());
        pay.release();
    }
}
