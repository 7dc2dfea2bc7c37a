package com.video.buddy.videodownloader.Service;

import static com.video.buddy.videodownloader.Service.DownloadsTestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadsServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadsTestServer web;

    @Before
    public void setUp() {
        DownloadsTestServer.clearRows();
    }

    @After
    public void tearDown() throws Exception {
        web.server.shutdown();
    }

    private Downloader_service start(Downloader_service service, String path, String name) {
        Intent intent = new Intent(app, Downloader_service.class).putExtra("key", web.url(path));
        if (name != null) {
            intent.putExtra("videoName", name);
        }
        if (service == null) {
            return Robolectric.buildService(Downloader_service.class, intent).create().startCommand(0, 1).get();
        }
        service.onStartCommand(intent, 0, 2);
        return service;
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void serviceDownloadsUrlIntoAppFolderWithNotificationAndProgress() throws Exception {
        web = new DownloadsTestServer(96 * 1024, 8 * 1024);
        Downloader_service service = start(null, "/media/clip.mp4", "My/clip");

        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("downloadServiceID", foreground.getChannelId());
        assertEquals("1 file(s) downloading...", notificationText());
        assertEquals("My_clip.mp4", Downloader_service.fileNames.get(0));
        assertEquals(1, Downloader_service.activeDownloads);

        final int[] seen = {0};
        final String[] status = {null};
        waitFor(() -> {
            if (!Downloader_service.progressValues.isEmpty() && Downloader_service.progressValues.get(0) > 0) {
                seen[0] = Downloader_service.progressValues.get(0);
                status[0] = Downloader_service.statusTexts.get(0);
            }
            return Downloader_service.downloadIds.isEmpty();
        });
        assertTrue(seen[0] > 0 && seen[0] <= 100);
        assertTrue(status[0], status[0].matches("0\\.\\d\\d Mb / 0\\.1 Mb"));

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "All Video Downloader");
        assertArrayEquals(web.data, Files.readAllBytes(new File(folder, "My_clip.mp4").toPath()));
        assertFalse(new File(folder, "My_clip.mp4.temp").exists());
        assertTrue(Downloader_service.fileNames.isEmpty() && Downloader_service.downloadUrls.isEmpty());
        assertEquals(0, Downloader_service.activeDownloads);
        assertEquals("0 file(s) downloading...", notificationText());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void unsizedAndFailedDownloadsKeepPercentAndCountRight() throws Exception {
        web = new DownloadsTestServer(64 * 1024, 8 * 1024);
        web.failFirst.set(1);
        Downloader_service service = start(null, "/broken.mp4", null);
        start(service, "/chunked/clip.mp4", "clip");
        assertEquals(2, Downloader_service.activeDownloads);

        final int[] lowest = {0};
        waitFor(() -> {
            for (int value : Downloader_service.progressValues) {
                lowest[0] = Math.min(lowest[0], value);
            }
            return Downloader_service.activeDownloads == 0;
        });
        assertEquals(0, lowest[0]);
        // the failed row stays for a restart; the finished one leaves
        assertEquals(1, Downloader_service.downloadUrls.size());
        assertTrue(Downloader_service.downloadUrls.get(0).endsWith("/broken.mp4"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "All Video Downloader");
        assertArrayEquals(web.data, Files.readAllBytes(new File(folder, "clip.mp4").toPath()));
    }
}
