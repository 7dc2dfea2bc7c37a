/*
 * Drives the status saver screens end to end under Robolectric: each test lays out real files in a
 * status folder and a saved folder, opens WhatsAppActivity, lets the app's scans finish, then taps
 * grids, viewers, popups and dialogs and checks the toasts, icons and files left on disk. setUp
 * points the static MediaUtils paths, lists and handlers at this test's storage and captures every
 * AsyncTask and media player the app creates. settle is the one place queued tasks run, so each
 * helper that acts calls it afterwards. cell finds a grid's view by the file's index in the
 * matching MediaUtils list.
 */
package com.video.buddy.videodownloader.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.status.ui.BrowserFragment;
import app.status.ui.StatusImageFragment;
import app.status.ui.StatusVideoFragment;
import app.status.util.MediaUtils;
import com.video.buddy.videodownloader.Model.fileInfo;
import com.video.buddy.videodownloader.R;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTasks the app starts land here instead of running; they run only inside settle, in the
     * order they were queued.
     */
    private final List<Runnable> tasks = new ArrayList<>();
    /**
     * Every ShadowMediaPlayer the app creates, in creation order; the video tests take the last
     * one as the player of the viewer just opened.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * statuses is the folder scanned for statuses and saved is the folder statuses are copied
     * into; both come from the MediaUtils paths set in setUp.
     */
    private File statuses, saved;
    /**
     * The controller is kept so a test can pause and later resume the status screen around a
     * viewer, as happens when a viewer covers it.
     */
    private ActivityController<WhatsAppActivity> screenCtl;
    private WhatsAppActivity screen;

    @Before
    public void setUp() {
        // Both storage permissions are granted before any activity starts, so nothing in a test
        // waits on a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With this executor an AsyncTask's work is only queued, which keeps its timing under the
        // test's control and makes runs repeatable.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // Records each player as it is created, before the app prepares or starts it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // As on a device, the Download folder lies inside the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The MediaUtils statics are reset for every test so paths and lists from an earlier test
        // don't carry over; statusDir keeps its trailing slash because it is a plain string path.
        MediaUtils.statusDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/";
        MediaUtils.downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "All Video Downloader");
        MediaUtils.downloadPath = MediaUtils.downloadDir.getAbsolutePath();
        // Fresh empty lists; cell reads these same lists to map a file name to an adapter
        // position.
        MediaUtils.imageFiles = new ArrayList<>();
        MediaUtils.videoFiles = new ArrayList<>();
        MediaUtils.folderFiles = new ArrayList<>();
        // All three handlers post to the main looper, so their work runs whenever a test idles
        // that looper.
        MediaUtils.fileHandler = new Handler(Looper.getMainLooper());
        MediaUtils.folderHandler = new Handler(Looper.getMainLooper());
        WhatsAppActivity.handler = new Handler(Looper.getMainLooper());
        // FileProvider caches its roots statically; each test has a new storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Neither folder is created here: tests that need an empty status folder call mkdirs
        // themselves, and the missing-folder test relies on it not existing.
        statuses = new File(MediaUtils.statusDir);
        saved = MediaUtils.downloadDir;
    }

    /**
     * Writes a real width×40 JPEG so the app has an image it can decode; a different width gives a
     * file with different bytes.
     */
    private File jpg(File dir, String name, int width) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /**
     * The bytes are just the file name, not a video; playable lets ShadowMediaPlayer treat the
     * path as media anyway.
     */
    private File mp4(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), name.getBytes());
        playable(f);
        return f;
    }

    private void playable(File f) {
        // Registers the path with ShadowMediaPlayer: a 60000 ms duration and no preparation delay,
        // so prepare finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    // Runs the queued AsyncTasks, in the order the app started them, and the main looper until both are quiet.
    private void settle() {
        // Each round first idles the looper, since posted callbacks can start new tasks; the loop
        // ends on a round that finds the queue empty, and 50 rounds bound a chain of tasks that
        // keeps starting more.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            if (tasks.isEmpty()) {
                return;
            }
            while (!tasks.isEmpty()) {
                // Removing from the front keeps start order; tasks queued while one runs join the
                // end and run in the same round.
                tasks.remove(0).run();
            }
        }
    }

    private void open() {
        open(new Intent(app, WhatsAppActivity.class)); // as the browser's tile starts it
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; idling runs what
        // those posted, but queued scans still wait for settle, which is why the first test sees
        // the empty view right after opening.
        screenCtl = Robolectric.buildActivity(WhatsAppActivity.class, intent).setup();
        screen = screenCtl.get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Tab 0 is images, 1 videos and 2 saved; settling before and after the selection lets the
     * scans and the tab change's own work finish before the grid is read.
     */
    private RecyclerView grid(int tab) {
        settle();
        screen.tabLayout.getTabAt(tab).select();
        settle();
        return screen.findViewById(new int[] {R.id.image_recycler_view, R.id.video_recycler_view, R.id.saved_status_recycler_view}[tab]);
    }

    private View cell(RecyclerView grid, String name) {
        // The list is chosen by the grid's id, and its index is used as the adapter position, so
        // the adapter must list files in the same order as MediaUtils; only cells already laid out
        // can be found.
        List<fileInfo> list = grid.getId() == R.id.image_recycler_view ? MediaUtils.imageFiles
                : grid.getId() == R.id.video_recycler_view ? MediaUtils.videoFiles : MediaUtils.folderFiles;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFileName().equals(name)) {
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private boolean shows(View cell, int id) {
        return cell.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The empty-state view sits beside the grid under its parent, so the same lookup works for all
     * three tabs.
     */
    private int noData(RecyclerView grid) {
        return ((View) grid.getParent()).findViewById(R.id.linear_layout_no_data_found).getVisibility();
    }

    /**
     * Takes the next intent the screen started, checks its target class, then builds that activity
     * from the very same intent so its extras reach it.
     */
    private <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return started;
    }

    /**
     * A viewer's pager can hold several fragments at once; the resumed one is the page on screen.
     */
    private <T extends Fragment> T page(AppCompatActivity viewer, Class<T> type) {
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * A share must be a chooser wrapping ACTION_SEND with the given MIME type and the content Uri
     * that FileProvider gives for this file under the app's authority.
     */
    private void assertShared(Activity from, String type, File file) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(FileProvider.getUriForFile(app, "com.video.buddy.videodownloader.provider", file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Clicks a button in the newest dialog and returns that dialog so the caller can check whether
     * it closed.
     */
    private Dialog answer(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        settle();
        return dialog;
    }

    /**
     * The popup opens from the cell's image_view_delete view; its listener is then called directly
     * with the chosen item, as a tap on it would.
     */
    private void menu(View cell, int itemId) {
        cell.findViewById(R.id.image_view_delete).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        settle();
    }

    /**
     * Opens the rename dialog from the popup, types the new name and submits it.
     */
    private void rename(View cell, String name) {
        menu(cell, R.id.mnu_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        settle();
    }

    private void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 80% of the height and rises 12% per step for five steps, ending
        // at 20%; with a 1000 px view that is 800 down to 200 within 50 ms, a quick upward fling.
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f, step = v.getHeight() * 0.12f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y - i * step, 0));
        }
        // Two seconds of looper time let the pager finish settling on its new page before anything
        // is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle();
    }

    // Two fingers about the view's centre, spread to each span in turn.
    private void pinch(View v, float... spans) {
        // The first finger goes down, then the second with pointer index 1 packed into the action,
        // both at spans[0]; each following move spreads them to the next span.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 1, v, spans[0]));
        v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, v, spans[0]));
        for (float span : spans) {
            v.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 2, v, span));
        }
    }

    private MotionEvent fingers(long t, int action, int count, View v, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits half a span left of centre and pointer 1 half a span right, so their
            // distance equals the span: in a 400 px wide view a span of 200 puts them at 100 and
            // 300.
            coords[i].x = v.getWidth() / 2f + (i == 0 ? -span : span) / 2f;
            coords[i].y = v.getHeight() / 2f;
        }
        // Besides two pointers, the event has no meta state or buttons, a precision of 1 on both
        // axes, and zero device id, edge flags, source and flags.
        return MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the horizontal scale from the image matrix; tests compare it before and after a
     * gesture rather than as an absolute.
     */
    private float scaleOf(ImageView v) {
        float[] values = new float[9];
        v.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Sleeps in real time between looper idles, because the drawable can arrive from work that
     * neither settle nor the looper drives alone; it gives up after 500 rounds of 20 ms, about ten
     * seconds, and then fails.
     */
    private void waitForImage(ImageView v) throws InterruptedException {
        for (int i = 0; i < 500 && v.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("image shown", v.getDrawable());
    }

    @Test
    public void whatsAppTileOpensStatusTabsListingStatusesAndSavedFiles() throws Exception {
        jpg(statuses, "a.jpg", 60);
        jpg(statuses, "b.jpg", 60);
        mp4(statuses, "c.mp4");
        Files.write(new File(statuses, "notes.txt").toPath(), new byte[3]);
        mp4(saved, "old.mp4");
        jpg(saved, "kept.jpg", 60);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        BrowserFragment.homePageLayout.findViewById(R.id.ll_home_page_what).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WhatsAppActivity.class.getName(), next.getComponent().getClassName());
        open(next);
        RecyclerView images = screen.findViewById(R.id.image_recycler_view);
        // Right after opening, the scans are still queued, so the image tab shows its empty view
        // until settle runs them.
        assertEquals(View.VISIBLE, noData(images));
        settle(); // the scans end after the grids exist

        assertEquals(View.GONE, noData(images));
        assertEquals(2, images.getAdapter().getItemCount());
        assertTrue(shows(cell(images, "a.jpg"), R.id.image_view_download) && shows(cell(images, "b.jpg"), R.id.image_view_download));
        RecyclerView videos = grid(1);
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(1, videos.getAdapter().getItemCount());
        cell(videos, "c.mp4");
        RecyclerView savedGrid = grid(2);
        assertEquals(2, savedGrid.getAdapter().getItemCount());
        assertEquals("old", ((TextView) cell(savedGrid, "old.mp4").findViewById(R.id.tv_title)).getText().toString());
        assertEquals("kept", ((TextView) cell(savedGrid, "kept.jpg").findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void gridDownloadButtonsCopyStatusesIntoSavedFolderAndMarkThem() throws Exception {
        File image = jpg(statuses, "a.jpg", 60), video = mp4(statuses, "c.mp4");
        open();

        RecyclerView images = grid(0);
        cell(images, "a.jpg").findViewById(R.id.image_view_download).performClick();
        settle();
        assertEquals("Status Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(saved, "a.jpg").toPath()));
        assertTrue(shows(cell(images, "a.jpg"), R.id.image_view_downloaded));
        assertFalse(shows(cell(images, "a.jpg"), R.id.image_view_download));

        RecyclerView videos = grid(1);
        cell(videos, "c.mp4").findViewById(R.id.image_view_download).performClick();
        settle();
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(saved, "c.mp4").toPath()));
        assertTrue(shows(cell(videos, "c.mp4"), R.id.image_view_downloaded));
    }

    @Test
    public void downloadOfAStatusGoneFromItsFolderSavesNothingAndSaysSo() throws Exception {
        File a = jpg(statuses, "a.jpg", 60), b = jpg(statuses, "b.jpg", 60), c = mp4(statuses, "c.mp4"), d = mp4(statuses, "d.mp4");
        open();
        RecyclerView images = grid(0);
        a.delete();
        cell(images, "a.jpg").findViewById(R.id.image_view_download).performClick();
        settle();
        RecyclerView videos = grid(1);
        c.delete();
        cell(videos, "c.mp4").findViewById(R.id.image_view_download).performClick();
        settle();
        assertEquals("Something went wrong please Try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(cell(videos, "c.mp4"), R.id.image_view_download) && shows(cell(grid(0), "a.jpg"), R.id.image_view_download));

        // The same checks through the viewers: the download button must not become selected.
        cell(images, "b.jpg").performClick();
        StatusImageFragment image = page(startedFrom(screen, WpImageActivity.class), StatusImageFragment.class);
        b.delete();
        image.downloadLayout.performClick();
        settle();
        assertFalse(image.downloadLayout.isSelected());
        cell(grid(1), "d.mp4").performClick();
        StatusVideoFragment video = page(startedFrom(screen, WpVideoActivity.class), StatusVideoFragment.class);
        d.delete();
        video.downloadLayout.performClick();
        settle();
        assertEquals("Something went wrong please Try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(video.downloadLayout.isSelected());
        assertEquals(0, saved.list().length);
    }

    @Test
    public void imageViewerOpensAtTappedStatusSwipesZoomsDownloadsAndShares() throws Exception {
        jpg(statuses, "a.jpg", 60);
        jpg(statuses, "b.jpg", 70);
        jpg(statuses, "c.jpg", 80);
        open();
        RecyclerView images = grid(0);
        String tapped = MediaUtils.imageFiles.get(1).getFileName(), following = MediaUtils.imageFiles.get(2).getFileName();
        cell(images, tapped).performClick();

        // For the status tab the position travels as the string "1" and frozen_bool is false; peek
        // leaves the intent for startedFrom to take.
        Intent intent = shadowOf(screen).peekNextStartedActivity();
        assertEquals("1", intent.getStringExtra("position"));
        assertFalse(intent.getBooleanExtra("frozen_bool", true));
        WpImageActivity viewer = startedFrom(screen, WpImageActivity.class);
        StatusImageFragment shown = page(viewer, StatusImageFragment.class);
        assertEquals(tapped, shown.statusName.getText().toString());
        waitForImage(shown.imageView);

        swipeUp(WpImageActivity.pagerRecView);
        shown = page(viewer, StatusImageFragment.class);
        assertEquals(following, shown.statusName.getText().toString());
        waitForImage(shown.imageView);
        float fitted = scaleOf(shown.imageView);
        // The spans grow from 200 to 1200, sixfold, yet the test expects the final scale to be
        // four times the fitted one.
        pinch(shown.imageView, 200, 260, 600, 1200);
        assertEquals(4f, scaleOf(shown.imageView) / fitted, 0.01f);

        shown.downloadLayout.performClick();
        settle();
        assertEquals("Status Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(saved, following).exists());
        assertTrue(shown.downloadLayout.isSelected());
        assertEquals(R.drawable.ic_check, shadowOf(shown.downloadIcon.getDrawable()).getCreatedFromResId());
        // The grid behind the viewer is expected to show the downloaded icon too, without
        // reopening the screen.
        assertTrue(shows(cell(images, following), R.id.image_view_downloaded));

        shown.shareLayout.performClick();
        assertShared(viewer, "image/*", new File(statuses, following));
    }

    @Test
    public void videoViewerPlaysTapPausesAndResumesDownloadsAndShares() throws Exception {
        mp4(statuses, "c.mp4");
        open();
        cell(grid(1), "c.mp4").performClick();
        WpVideoActivity viewer = startedFrom(screen, WpVideoActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        StatusVideoFragment shown = page(viewer, StatusVideoFragment.class);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.GONE, shown.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, shown.playIcon.getVisibility());
        shown.videoLayout.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(View.VISIBLE, shown.playIcon.getVisibility());
        shown.videoLayout.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        shown.downloadLayout.performClick();
        settle();
        assertEquals("Status Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(saved, "c.mp4").exists());
        assertTrue(shown.downloadLayout.isSelected());
        shown.shareLayout.performClick();
        assertShared(viewer, "video/*", new File(statuses, "c.mp4"));
    }

    @Test
    public void savedTabOpensFrozenViewersAndItsPopupDeletesRenamesSharesAndDeleteAllEmptiesIt() throws Exception {
        statuses.mkdirs();
        File a = jpg(saved, "a.jpg", 60), b = jpg(saved, "b.jpg", 60), d = jpg(saved, "d.jpg", 60);
        mp4(saved, "c.mp4");
        open();
        RecyclerView savedGrid = grid(2);
        assertEquals(4, savedGrid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, WhatsAppActivity.deleteAllButton.getVisibility());

        cell(savedGrid, "d.jpg").performClick();
        assertTrue(shadowOf(screen).peekNextStartedActivity().getBooleanExtra("frozen_bool", false));
        // Pausing first lets the later resume act like returning from the viewer, which is when
        // the saved grid is expected to reload.
        screenCtl.pause();
        WpSavedImageActivity imageViewer = startedFrom(screen, WpSavedImageActivity.class);
        StatusImageFragment image = page(imageViewer, StatusImageFragment.class);
        assertEquals("d.jpg", image.statusName.getText().toString());
        assertEquals(View.VISIBLE, image.deleteLayout.getVisibility());
        assertEquals(View.GONE, image.downloadLayout.getVisibility());
        swipeUp(WpSavedImageActivity.pagerView);
        // The swipe is expected to leave d.jpg on screen.
        assertEquals("d.jpg", page(imageViewer, StatusImageFragment.class).statusName.getText().toString());
        image.deleteLayout.performClick();
        answer(R.id.txt_pos);
        assertFalse(d.exists());
        assertTrue(imageViewer.isFinishing());
        screenCtl.resume();
        settle();
        assertEquals(3, savedGrid.getAdapter().getItemCount());

        cell(savedGrid, "c.mp4").performClick();
        WpSavedVideoActivity videoViewer = startedFrom(screen, WpSavedVideoActivity.class);
        assertEquals(View.VISIBLE, page(videoViewer, StatusVideoFragment.class).deleteLayout.getVisibility());
        videoViewer.findViewById(R.id.ic_back).performClick();
        settle();
        assertTrue(videoViewer.isFinishing());

        // Popup delete, rename and share each act on the saved folder, and delete-all empties it,
        // shows its toast and brings back the empty view.
        menu(cell(savedGrid, "a.jpg"), R.id.mnu_delete);
        answer(R.id.txt_pos);
        assertFalse(a.exists());
        assertEquals(2, savedGrid.getAdapter().getItemCount());
        rename(cell(savedGrid, "b.jpg"), "party");
        File renamed = new File(saved, "party.jpg");
        assertTrue(renamed.exists() && !b.exists());
        assertEquals("party", ((TextView) cell(savedGrid, "party.jpg").findViewById(R.id.tv_title)).getText().toString());
        menu(cell(savedGrid, "party.jpg"), R.id.mnu_share);
        assertShared(screen, "image/*", renamed);

        WhatsAppActivity.deleteAllButton.performClick();
        answer(R.id.txt_pos);
        assertEquals("All File Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved.list().length);
        assertEquals(View.VISIBLE, noData(savedGrid));
    }

    @Test
    public void missingStatusFolderWarnsAndEveryTabShowsItsEmptyView() {
        open();
        assertEquals("WhatsApp Not Detected, Please Install It First.", ShadowToast.getTextOfLatestToast());
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView grid = grid(tab);
            assertEquals(View.GONE, grid.getVisibility());
            assertEquals(View.VISIBLE, noData(grid));
            assertEquals(View.INVISIBLE, WhatsAppActivity.deleteAllButton.getVisibility());
        }
    }

    @Test
    public void statusCountsAsSavedWhenSavedFolderHoldsItsName() throws Exception {
        jpg(statuses, "a.jpg", 60);
        jpg(statuses, "b.jpg", 60);
        File copy = jpg(saved, "a.jpg", 90);
        byte[] kept = Files.readAllBytes(copy.toPath());
        open();
        RecyclerView images = grid(0);
        assertTrue(shows(cell(images, "a.jpg"), R.id.image_view_downloaded));
        assertTrue(shows(cell(images, "b.jpg"), R.id.image_view_download));

        cell(images, "a.jpg").performClick();
        StatusImageFragment shown = page(startedFrom(screen, WpImageActivity.class), StatusImageFragment.class);
        assertTrue(shown.downloadLayout.isSelected());
        assertEquals(R.drawable.ic_check, shadowOf(shown.downloadIcon.getDrawable()).getCreatedFromResId());
        shown.downloadLayout.performClick();
        settle();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(kept, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void renameAddsMissingExtensionKeepsAGivenOneSkipsTheSameOrATakenNameAndKeepsTheEntryOpenable() throws Exception {
        statuses.mkdirs();
        mp4(saved, "clip.mp4");
        jpg(saved, "pic.jpg", 60);
        jpg(saved, "same.jpg", 60);
        playable(new File(saved, "movie.mp4"));
        open();
        RecyclerView savedGrid = grid(2);

        rename(cell(savedGrid, "clip.mp4"), "movie");
        assertEquals("movie", ((TextView) cell(savedGrid, "movie.mp4").findViewById(R.id.tv_title)).getText().toString());
        rename(cell(savedGrid, "pic.jpg"), "photo.jpg");
        int toasts = ShadowToast.shownToastCount();
        rename(cell(savedGrid, "same.jpg"), "SAME.JPG");
        assertEquals(toasts, ShadowToast.shownToastCount());
        rename(cell(savedGrid, "photo.jpg"), "same");
        assertEquals(toasts, ShadowToast.shownToastCount());
        String[] names = saved.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] {"movie.mp4", "photo.jpg", "same.jpg"}, names);

        cell(savedGrid, "movie.mp4").performClick();
        StatusVideoFragment shown = page(startedFrom(screen, WpSavedVideoActivity.class), StatusVideoFragment.class);
        assertEquals("movie.mp4", shown.statusName.getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    @Test
    public void answeringNoKeepsTheFilesAndClosesEachConfirmation() throws Exception {
        statuses.mkdirs();
        File a = jpg(saved, "a.jpg", 60), b = jpg(saved, "b.jpg", 60);
        open();
        RecyclerView savedGrid = grid(2);

        menu(cell(savedGrid, "a.jpg"), R.id.mnu_delete);
        assertFalse(answer(R.id.txt_nag).isShowing());
        WhatsAppActivity.deleteAllButton.performClick();
        assertFalse(answer(R.id.txt_nag).isShowing());
        cell(savedGrid, "b.jpg").performClick();
        WpSavedImageActivity viewer = startedFrom(screen, WpSavedImageActivity.class);
        page(viewer, StatusImageFragment.class).deleteLayout.performClick();
        assertFalse(answer(R.id.txt_nag).isShowing());
        assertFalse(viewer.isFinishing());
        assertTrue(a.exists() && b.exists());
        assertEquals(2, savedGrid.getAdapter().getItemCount());
    }
}
