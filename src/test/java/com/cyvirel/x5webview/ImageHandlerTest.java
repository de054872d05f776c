package com.cyvirel.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.photo.activity.ShowPhotosActivity;
import com.cyvirel.photo.cache.PhotoCacheUtils;
import com.cyvirel.photo.common.BasePhotoSelect;
import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.x5webview.core.Constant;
import com.cyvirel.x5webview.handler.image.ImageHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * B5: imageHandler's calls, against a local server where they go to the network.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageHandlerTest extends WebPageHost {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        // UPLOAD_URL is static, so it is cleared to keep a later test from posting to this test's
        // port.
        ImageHandler.UPLOAD_URL = "";
        server.shutdown();
    }

    private static File png() throws Exception {
        File file = File.createTempFile("photo", ".png");
        // A real 4x4 RGB PNG, so code that decodes or reads the image has valid data.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private JSONObject awaitReply(String callbackId) throws Exception {
        // Polls for up to 250 rounds of 20 ms, about 5 seconds, until the latest script mentions
        // the id. Each round calls idle() so replies posted back to the main thread can run. It
        // only checks the latest script, and replyTo is called even if the wait runs out.
        for (int i = 0; i < 250 && !String.valueOf(shadow.getLastEvaluatedJavascript()).contains(callbackId); i++) {
            Thread.sleep(20);
            idle();
        }
        return replyTo(callbackId);
    }

    @Test
    public void uploadImagesPostsTheFilesAndRepliesWithTheFirstValue() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"url\":\"https://img.test/1.png\",\"id\":\"7\"}"));
        // Port 0 lets the system pick a free port on the loopback address; server.url then gives
        // the address to upload to.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ImageHandler.UPLOAD_URL = server.url("/upload").toString();
        File file = png();
        Constant.mImgMappings.put("eaimg://1", file.getPath());

        pageSends(call("imageHandler", "uploadImages", "{\"localId\":[\"eaimg://1\"]}", "cb_u"));
        JSONObject reply = awaitReply("cb_u");
        // The reply's data is the url field of the server's JSON, with msg "ok".
        assertEquals("https://img.test/1.png", reply.getString("data"));
        assertEquals("ok", reply.getString("msg"));
        Buffer body = server.takeRequest(5, TimeUnit.SECONDS).getBody();
        // The file goes up as a multipart part named file that carries the file's own name.
        assertTrue(body.readUtf8().contains("name=\"file\"; filename=\"" + file.getName() + "\""));
    }

    @Test
    public void uploadFailureRepliesError() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ImageHandler.UPLOAD_URL = server.url("/upload").toString();
        // The URL points at a port that no longer listens, so the upload fails to connect.
        server.shutdown();
        Constant.mImgMappings.put("eaimg://2", png().getPath());

        pageSends(call("imageHandler", "uploadImages", "{\"localId\":[\"eaimg://2\"]}", "cb_f"));
        assertEquals("error", awaitReply("cb_f").getString("msg"));
        pageSends(call("imageHandler", "uploadImages", "{\"localId\":[\"eaimg://unmapped\"]}", "cb_n"));
        // An unmapped id is read directly, with no wait, because that error reply is already there
        // when pageSends returns.
        assertEquals("error", replyTo("cb_n").getString("msg"));
    }

    @Test
    public void downloadImageRepliesWithALocalIdOfTheFile() throws Exception {
        server.enqueue(new MockResponse().setBody("IMG"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        // serverId is a full URL here, and the download goes to the mock server.
        pageSends(call("imageHandler", "downloadImage", "{\"serverId\":\"" + server.url("/a.jpg") + "\"}", "cb_d"));
        String localId = awaitReply("cb_d").getJSONObject("data").getString("localId");
        assertTrue(localId.startsWith("eaimg://"));
        // The new local id maps to a file that exists on disk.
        assertTrue(new File(Constant.mImgMappings.get(localId)).exists());
    }

    @Test
    public void getLocalImgDataRepliesWithBase64() throws Exception {
        Constant.mImgMappings.put("eaimg://3", png().getPath());
        pageSends(call("imageHandler", "getLocalImgData", "{\"localId\":\"eaimg://3\"}", "cb_b"));
        assertTrue(awaitReply("cb_b").getJSONObject("data").getString("localData").startsWith("data:image/png;base64,"));
    }

    @Test
    public void previewImageOpensShowPhotos() {
        // current "b.png" resolves to index 1, the second of the two urls.
        pageSends(call("imageHandler", "previewImage", "{\"current\":\"b.png\",\"urls\":[\"https://img.test/a.png\",\"https://img.test/b.png\"]}", "cb_p"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPhotosActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(ShowPhotosActivity.CURRENT_ITEM, -1));
        assertEquals(2, intent.getStringArrayListExtra(ShowPhotosActivity.IMG_LIST).size());
        assertEquals(0, replyTo("cb_p").getIntValue("state"));
    }

    @Test
    public void chooseImageShowsTheChooserAndATakenPhotoRepliesWithItsLocalId() throws Exception {
        // Storage is marked mounted first, since the chooser is shown only after this state is
        // checked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pageSends(call("imageHandler", "chooseImage", "{\"count\":1}", "cb_c"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BasePhotoSelect);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        File photo = png();
        // Adding the photo's path to the cache list stands in for the camera writing it; request
        // code 2011 with no data then makes the handler read that path.
        PhotoCacheUtils.getInstance().getCacheImageList().add(photo.getPath());
        fragment.onActivityResult(2011, Activity.RESULT_OK, null);
        idle();
        String localId = replyTo("cb_c").getJSONObject("data").getJSONArray("localIds").getString(0);
        assertTrue(localId.startsWith("eaimg://"));
        assertEquals(photo.getPath(), Constant.mImgMappings.get(localId));
    }

    @Test
    public void everyPickedImageComesBackToThePage() throws Exception {
        ArrayList<PhotoViewObj> picked = new ArrayList<>(Arrays.asList(new PhotoViewObj(png().getPath(), true),
                new PhotoViewObj(png().getPath(), true)));
        pageSends(call("imageHandler", "chooseImage", "{\"count\":2}", "cb_o"));
        // Request code 1089 carries the picked list under return_data; each entry gets its own id,
        // in list order.
        fragment.onActivityResult(1089, Activity.RESULT_OK, new Intent().putExtra("return_data", picked));
        JSONArray ids = replyTo("cb_o").getJSONObject("data").getJSONArray("localIds");
        assertEquals(picked.get(1).getPath(), Constant.mImgMappings.get(ids.getString(1)));
    }
}
