package com.video.buddy.videodownloader.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsServiceTest {
    private File folder;
    private Server web;

    @Before
    public void setUp() {
        clearRows();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "All Video Downloader");
    }

    @After
    public void tearDown() throws Exception {
        web.server.shutdown();
        clearRows();
        clearFolder(folder);
    }

    @Test
    public void serviceDownloadsUrlIntoAppFolderWithNotificationAndProgress() throws Exception {
        web = new Server(96 * 1024, 4 * 1024);
        Downloader_service service = web.start(null, "/media/clip.mp4", "My/clip");
        assertEquals("downloadServiceID", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertEquals("My_clip.mp4", Downloader_service.fileNames.get(0));
        assertEquals(1, Downloader_service.activeDownloads);

        final String[] seen = {""};
        waitFor(() -> {
            if (!Downloader_service.progressValues.isEmpty() && Downloader_service.progressValues.get(0) > 0) {
                seen[0] = Downloader_service.progressValues.get(0) + "% " + Downloader_service.statusTexts.get(0);
            }
            return Downloader_service.downloadIds.isEmpty();
        });
        assertTrue(seen[0], seen[0].matches("\\d+% 0\\.\\d\\d Mb / 0\\.1 Mb"));
        assertArrayEquals(web.data, Files.readAllBytes(new File(folder, "My_clip.mp4").toPath()));
        assertFalse(new File(folder, "My_clip.mp4.temp").exists());
        assertEquals(0, Downloader_service.activeDownloads);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // an intent without the url starts nothing
        service.onStartCommand(new Intent(RuntimeEnvironment.getApplication(), Downloader_service.class), 0, 2);
        assertTrue(Downloader_service.downloadUrls.isEmpty());
        assertEquals(0, Downloader_service.activeDownloads);
    }

    @Test
    public void unsizedAndFailedDownloadsKeepPercentAndCountRight() throws Exception {
        web = new Server(64 * 1024, 4 * 1024);
        // the slow one goes first: starting the service idles the main looper, where a fast 500 would end it
        Downloader_service service = web.start(null, "/chunked/clip.mp4", "clip");
        web.start(service, "/broken.mp4", null);
        assertEquals(2, Downloader_service.activeDownloads);

        final int[] lowest = {0};
        waitFor(() -> {
            for (int value : Downloader_service.progressValues) {
                lowest[0] = Math.min(lowest[0], value);
            }
            return Downloader_service.activeDownloads == 0;
        });
        assertEquals(0, lowest[0]);
        // the failed row stays for a restart, the finished one leaves
        assertEquals(1, Downloader_service.downloadUrls.size());
        assertTrue(Downloader_service.downloadUrls.get(0).endsWith("/broken.mp4"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertArrayEquals(web.data, Files.readAllBytes(new File(folder, "clip.mp4").toPath()));
    }

    /**
     * For the downloads tests: a server on 127.0.0.1 sending the same bytes at every path
     * (the rest after a Range, with 206) at bytesPer100ms; a path holding "broken" gets a 500, one
     * holding "chunked" goes without a Content-Length.
     */
    public static final class Server extends Dispatcher {
        public final byte[] data;
        public final MockWebServer server = new MockWebServer();
        private final int bytesPer100ms;

        public Server(int size, int bytesPer100ms) throws Exception {
            data = new byte[size];
            for (int i = 0; i < size; i++) {
                data[i] = (byte) (i * 31 + i / 256);
            }
            this.bytesPer100ms = bytesPer100ms;
            server.setDispatcher(this);
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if (request.getPath().contains("broken")) {
                return new MockResponse().setResponseCode(500);
            }
            String range = request.getHeader("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            Buffer body = new Buffer().write(data, from, data.length - from);
            MockResponse response = new MockResponse().setResponseCode(range == null ? 200 : 206);
            if (request.getPath().contains("chunked")) {
                response.setChunkedBody(body, 4096);
            } else {
                response.setBody(body);
            }
            return response.throttleBody(bytesPer100ms, 100, TimeUnit.MILLISECONDS);
        }

        /** Starts the service on path (or hands it one more), as startService would. */
        public Downloader_service start(Downloader_service service, String path, String name) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Downloader_service.class)
                    .putExtra("key", server.url(path).toString());
            if (name != null) {
                intent.putExtra("videoName", name);
            }
            if (service == null) {
                return Robolectric.buildService(Downloader_service.class, intent).create().startCommand(0, 1).get();
            }
            service.onStartCommand(intent, 0, 2);
            return service;
        }
    }

    /** Runs the main looper until done is true, in at most 400 rounds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Leaves no file for later tests that list a stale MediaUtils.downloadDir. */
    public static void clearFolder(File folder) {
        for (File file : folder.listFiles()) {
            file.delete();
        }
    }

    /** Empties the service's static rows. */
    public static void clearRows() {
        Downloader_service.ongoingFlags.clear();
        Downloader_service.downloadIds.clear();
        Downloader_service.fileNames.clear();
        Downloader_service.progressValues.clear();
        Downloader_service.downloadKeys.clear();
        Downloader_service.statusTexts.clear();
        Downloader_service.downloadUrls.clear();
        Downloader_service.activeDownloads = 0;
    }
}
