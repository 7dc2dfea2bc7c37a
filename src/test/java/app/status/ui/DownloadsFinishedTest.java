/*
 * Robolectric tests open MainActivity's finished-downloads tab and check how FinishedFragment
 * lists, searches, opens, shares, renames, deletes and bulk-selects the files in the download
 * folder. setUp resets static state on MainActivity and FinishedFragment, points external storage
 * and MediaUtils.downloadDir at a fresh folder, and tearDown clears that folder. Each test writes
 * files with file(), calls openFinishedTab(), and then works on rows found by their displayed
 * name. The helpers idle the main looper so queued UI work finishes before anything is asserted.
 */
package app.status.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.status.util.MediaUtils;

import com.google.gson.Gson;
import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.Activity.WpSavedImageActivity;
import com.video.buddy.videodownloader.Activity.WpSavedVideoActivity;
import com.video.buddy.videodownloader.Model.fileInfo;
import com.video.buddy.videodownloader.R;
import com.video.buddy.videodownloader.Service.DownloadsServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadsFinishedTest {
    /**
     * Both storage permissions, in the order the fragment is expected to request them; the tests
     * deny or grant them on the application shadow.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private FinishedFragment fragment;

    @Before
    public void setUp() {
        // Static fields outlive a single test in the same class loader, so the web views,
        // selection mode, selected items and count are reset before each test.
        MainActivity.webViews.clear();
        FinishedFragment.isSelectionMode = false;
        FinishedFragment.selectedItems.clear();
        FinishedFragment.selectedCount = 0;
        // as on a device, Download lies under the storage that FileProvider's external-path names
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider caches its path roots per authority in this static map; clearing it makes
        // the roots be read again against the storage directory set just above.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "All Video Downloader");
        folder.mkdirs();
        // The fragment reads its files from MediaUtils.downloadDir, so every file the tests write
        // here can appear as a row.
        MediaUtils.downloadDir = folder;
    }

    @After
    public void tearDown() {
        DownloadsServiceTest.clearFolder(folder);
    }

    /**
     * Writes size zero bytes; the size drives the row's size label, e.g. 1572864 bytes is 1.5 ×
     * 1048576 and shows as "1.50MB".
     */
    private File file(String name, int size) throws Exception {
        return Files.write(new File(folder, name).toPath(), new byte[size]).toFile();
    }

    private void openFinishedTab() {
        // setup() takes the activity through create, start and resume; the clicks and idles let
        // the fragment transaction commit before the fragment is looked up in fragment_container.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ll_download).performClick();
        ShadowLooper.idleMainLooper();
        fragment = (FinishedFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private RecyclerView list() {
        // Idling first lets adapter updates from a search, rename or delete be laid out before
        // children are counted.
        ShadowLooper.idleMainLooper();
        return fragment.getView().findViewById(R.id.rv_downlaods_completed);
    }

    /**
     * Scans only the laid-out children and matches on the file-name text; returns null when no row
     * shows that name.
     */
    private View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.list_item_completed_tv_download_file_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void menu(String name, int item) {
        // The popup's listener is taken from its shadow and called with the chosen item, standing
        // in for a tap on the menu entry.
        row(name).findViewById(R.id.list_item_completed_item_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private void confirm() {
        // button1 is the dialog's positive button; idling afterwards lets the rename or delete
        // refresh the list.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent open(String name) {
        row(name).performClick();
        // Returns the next activity intent recorded on the application shadow, or null if the
        // click started none.
        return shadowOf(app).getNextStartedActivity();
    }

    private String action(int item) {
        fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(item));
        // Returns the action mode's title, or null once the fragment has ended and cleared the
        // action mode.
        return fragment.actionMode == null ? null : fragment.actionMode.getTitle().toString();
    }

    @Test
    public void finishedTabAsksStorageThenListsSearchesOpensSharesRenamesAndDeletes() throws Exception {
        // Denied at first so that opening the tab has to ask for storage.
        shadowOf(app).denyPermissions(STORAGE);
        File video = file("Beach clip.mp4", 1572864);
        // Registers a 65000 ms duration for the video, which the row shows as "01:05" (65 s is 1
        // min 5 s).
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        File image = file("Photo.jpg", 524288);
        // The text file is written but must not be listed, so only two rows appear.
        file("notes.txt", 10);
        openFinishedTab();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // Request code 1001 with -1 (PERMISSION_DENIED) results; the fragment toasts and lists
        // nothing.
        fragment.onRequestPermissionsResult(1001, STORAGE, new int[]{-1, -1});
        assertEquals("Permittion denied downlaods cannot be loaded", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getChildCount());
        shadowOf(app).grantPermissions(STORAGE);
        // 0 is PERMISSION_GRANTED, after which the folder is loaded.
        fragment.onRequestPermissionsResult(1001, STORAGE, new int[]{0, 0});

        assertEquals(2, list().getChildCount());
        assertEquals("1.50MB", text(row("Beach clip.mp4"), R.id.list_item_completed_tv_total_size));
        assertEquals("01:05", text(row("Beach clip.mp4"), R.id.list_item_completed_tv_video_length));
        assertEquals(View.VISIBLE, row("Beach clip.mp4").findViewById(R.id.cv_time).getVisibility());
        // The duration badge stays in the layout but is hidden for images.
        assertEquals(View.INVISIBLE, row("Photo.jpg").findViewById(R.id.cv_time).getVisibility());

        // "PHO" matches "Photo.jpg", so the filter ignores case; an empty query brings both rows
        // back.
        fragment.searchView.setQuery("PHO", false);
        assertEquals(1, list().getChildCount());
        assertEquals("Photo.jpg", text(list().getChildAt(0), R.id.list_item_completed_tv_download_file_name));
        fragment.searchView.setQuery("", false);
        assertEquals(2, list().getChildCount());

        Intent viewer = open("Beach clip.mp4");
        assertEquals(WpSavedVideoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("0", viewer.getStringExtra("position"));
        assertTrue(viewer.getBooleanExtra("frozen_bool", false));
        // The viewer gets the list as Gson JSON of fileInfo; the video's path is checked in the
        // last entry.
        fileInfo[] items = new Gson().fromJson(viewer.getStringExtra("list_as_string"), fileInfo[].class);
        assertEquals(video.getAbsolutePath(), items[items.length - 1].filePath);
        assertEquals(WpSavedImageActivity.class.getName(), open("Photo.jpg").getComponent().getClassName());

        menu("Beach clip.mp4", R.id.share_file);
        // Sharing starts a chooser whose EXTRA_INTENT wraps the ACTION_SEND, with a stream URI
        // from the app's FileProvider authority.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals("com.video.buddy.videodownloader.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        menu("Beach clip.mp4", R.id.rename_file);
        EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The rename dialog's EditText is filled with the name without its extension.
        assertEquals("Beach clip", name.getText().toString());
        name.setText("Sunset.v2");
        confirm();
        assertFalse(video.exists());
        // "Sunset.v2" becomes "Sunset-v2.mp4": the dot is replaced by a hyphen and the old
        // extension is kept.
        assertNotNull(row("Sunset-v2.mp4"));
        // Renaming onto an existing name must fail with a toast and leave the 7-byte file
        // unchanged.
        File taken = file("Taken.mp4", 7);
        menu("Sunset-v2.mp4", R.id.rename_file);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Taken");
        confirm();
        assertEquals("Renaming Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(7, taken.length());

        // Delete asks for confirmation; afterwards the file is gone and one row remains.
        menu("Photo.jpg", R.id.delete_file);
        confirm();
        assertFalse(image.exists());
        assertEquals(1, list().getChildCount());
    }

    @Test
    @Config(shadows = DownloadsFinishedTest.CountingRetriever.class)
    public void finishedTabAsksOnceAndFollowsTheFolderOnResume() throws Exception {
        // The counter is static, so it is zeroed before this test counts releases.
        CountingRetriever.released = 0;
        shadowOf(app).denyPermissions(STORAGE);
        openFinishedTab();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        controller.pause().resume();
        // The same request object means resuming while still denied does not ask again.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());

        shadowOf(app).grantPermissions(STORAGE);
        controller.pause().resume();
        // Granted but with an empty folder, the empty view shows.
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        File clip = file("clip.mp4", 100);
        controller.pause().resume();
        assertEquals(1, list().getChildCount());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        // Listing the one video row released exactly one retriever.
        assertEquals(1, CountingRetriever.released);
        clip.delete();
        // Each resume re-reads the folder, so the deleted file's row disappears.
        controller.pause().resume();
        assertEquals(0, list().getChildCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    /** Counts the retrievers released. */
    @Implements(MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    public void selectionModeTogglesRowsSelectsAllAndDeletes() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        File a = file("a.mp4", 100);
        File b = file("b.jpg", 100);
        openFinishedTab();

        // A long click starts action mode with nothing selected; plain clicks then toggle a row's
        // check box and the count.
        row("a.mp4").performLongClick();
        assertEquals("0 Selected", fragment.actionMode.getTitle().toString());
        CheckBox box = row("a.mp4").findViewById(R.id.list_item_completed_check_box);
        row("a.mp4").performClick();
        assertTrue(box.isChecked());
        assertEquals("1 Selected", fragment.actionMode.getTitle().toString());
        row("a.mp4").performClick();
        assertFalse(box.isChecked());

        // Deleting with nothing selected keeps action mode open and toasts.
        assertEquals("0 Selected", action(R.id.nav_action_completed_download_delete));
        assertEquals("Please Select items first to delete", ShadowToast.getTextOfLatestToast());
        // Select-all toggles: the first call selects both rows, the second clears them, the third
        // selects both again.
        assertEquals("2 Selected", action(R.id.nav_action_completed_download_select_all));
        assertTrue(((CheckBox) row("b.jpg").findViewById(R.id.list_item_completed_check_box)).isChecked());
        assertEquals("0 Selected", action(R.id.nav_action_completed_download_select_all));
        action(R.id.nav_action_completed_download_select_all);
        action(R.id.nav_action_completed_download_delete);
        confirm();
        assertFalse(a.exists() || b.exists());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // After a confirmed delete the fragment ends action mode and sets actionMode to null.
        assertNull(fragment.actionMode);
        assertEquals(0, list().getChildCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }
}
