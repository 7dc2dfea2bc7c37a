package com.video.buddy.videodownloader.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.status.ui.BrowserFragment;
import app.status.util.MediaUtils;
import com.video.buddy.videodownloader.R;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Runnable> tasks = new ArrayList<>();
    private File statuses, saved;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        MediaUtils.statusDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/";
        MediaUtils.downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "All Video Downloader");
        MediaUtils.downloadPath = MediaUtils.downloadDir.getAbsolutePath();
        MediaUtils.imageFiles = new ArrayList<>();
        MediaUtils.videoFiles = new ArrayList<>();
        MediaUtils.folderFiles = new ArrayList<>();
        MediaUtils.fileHandler = new Handler(Looper.getMainLooper());
        MediaUtils.folderHandler = new Handler(Looper.getMainLooper());
        statuses = new File(MediaUtils.statusDir);
        saved = MediaUtils.downloadDir;
    }

    private File jpg(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private File mp4(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[2500]);
        return f;
    }

    // Runs the queued AsyncTasks and the main looper until both are quiet.
    private void settle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            if (tasks.isEmpty()) {
                return;
            }
            while (!tasks.isEmpty()) {
                tasks.remove(0).run();
            }
        }
    }

    @Test
    public void whatsAppTileOpensStatusTabsListingStatusesAndSavedFiles() throws Exception {
        jpg(statuses, "a.jpg");
        jpg(statuses, "b.jpg");
        mp4(statuses, "c.mp4");
        mp4(saved, "old.mp4");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        BrowserFragment.homePageLayout.findViewById(R.id.ll_home_page_what).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WhatsAppActivity.class.getName(), next.getComponent().getClassName());

        WhatsAppActivity screen = Robolectric.buildActivity(WhatsAppActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView images = screen.findViewById(R.id.image_recycler_view);
        System.out.println("before scan: " + images.getVisibility() + " tasks " + tasks.size());
        settle();
        System.out.println("after scan: " + images.getVisibility() + " count " + images.getChildCount());
        RecyclerView videos = screen.findViewById(R.id.video_recycler_view);
        System.out.println("videos: " + videos.getVisibility() + " count " + videos.getChildCount());
        screen.tabLayout.getTabAt(2).select();
        settle();
        RecyclerView savedGrid = screen.findViewById(R.id.saved_status_recycler_view);
        System.out.println("saved: " + savedGrid.getVisibility() + " count " + savedGrid.getChildCount());
    }
}
