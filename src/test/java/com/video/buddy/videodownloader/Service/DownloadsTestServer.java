package com.video.buddy.videodownloader.Service;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Test helper of the downloads tests: a server on 127.0.0.1 that sends the same bytes at every
 * path (the rest of them after a Range, 206), slowed to the given bytes per 100 ms; the first
 * failFirst requests get a 500; a path holding "chunked" is sent without a Content-Length.
 */
public final class DownloadsTestServer {
    public final byte[] data;
    public final MockWebServer server = new MockWebServer();
    public final AtomicInteger failFirst = new AtomicInteger();

    public DownloadsTestServer(int size, final int bytesPer100ms) throws IOException {
        data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + i / 256);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (failFirst.getAndDecrement() > 0) {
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
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    /** Runs the main looper until done is true, for at most 20 s. */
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
