/*
 * Runs DownloadManager against a local MockWebServer under Robolectric and records each
 * FetchCallback event as text in a shared list. The tests check a full download's bytes and event
 * order, a 404 reported as an error with no completion, and that a callback given to one download
 * is not called for the next one. Callbacks reach the test only when the main looper is idled,
 * which idleUntil does while it polls.
 */
package com.cyvirel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2core.DownloadBlock;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    /**
     * 200,000 bytes of a repeating pattern, so a truncated or reordered write fails the byte
     * comparison.
     */
    private final byte[] body = new byte[200_000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            // Example: i = 9 gives 279, which is stored as the low byte, 23.
            body[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, and url reads that port back.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadManagerWritesTheFileAndReportsItsProgress() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        File file = new File(folder.getRoot(), "app.apk");
        DownloadManager.INSTANCE.download(url("/app.apk"), file.getPath(), new Recorder());
        idleUntil(() -> events.contains("completed 100"));
        // The first event must be the start, and it must report one block.
        assertEquals("started 1", events.get(0));
        // An index above 0 puts full progress after the start event.
        assertTrue(events.toString(), events.indexOf("progress 100") > 0);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadManagerReportsA404AsAnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        DownloadManager.INSTANCE.download(url("/missing.apk"), new File(folder.getRoot(), "m.apk").getPath(), new Recorder());
        // Waits for the HTTP_ERROR event; by then no completion may have been recorded.
        idleUntil(() -> events.contains("error " + Error.HTTP_ERROR));
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.startsWith("completed")));
    }

    @Test
    public void anEarlierCallbackDoesNotHearALaterDownload() throws Exception {
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        List<String> first = new ArrayList<>();
        // This callback records only completions, so any completion it heard for the second
        // download would add a second entry.
        DownloadManager.INSTANCE.download(url("/a.apk"), new File(folder.getRoot(), "a.apk").getPath(), new DownloadManager.FetchCallback() {
            @Override
            public void onCompleted(Download download) {
                first.add(download.getFile());
            }
        });
        idleUntil(() -> !first.isEmpty());

        DownloadManager.INSTANCE.download(url("/b.pdf"), new File(folder.getRoot(), "b.pdf").getPath(), new Recorder());
        idleUntil(() -> events.contains("completed 100"));
        // Still one entry after b.pdf completes, so the first callback heard only its own
        // download.
        assertEquals(1, first.size());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, about 1,000 rounds, and idles the main looper each
        // round so posted callbacks run.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rechecks after the loop, so a condition met on the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Writes to the test instance's events list, so each test sees only the events of its own run.
     */
    private class Recorder extends DownloadManager.FetchCallback {
        @Override
        public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
            events.add("started " + totalBlocks);
        }

        @Override
        public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            events.add("progress " + download.getProgress());
        }

        @Override
        public void onCompleted(Download download) {
            events.add("completed " + download.getProgress());
        }

        @Override
        public void onError(Download download, Error error, Throwable throwable) {
            events.add("error " + error);
        }
    }
}
