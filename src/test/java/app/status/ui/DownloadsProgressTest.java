/*
 * Drives the app's progress tab end to end under Robolectric, with the Server from
 * DownloadsServiceTest feeding Downloader_service over local HTTP. Each test starts downloads
 * through web.start, launches MainActivity with a chosen download limit and opens the progress
 * tab. It then works the row buttons and checks the rows, the partial ".temp" file on disk, the
 * Range header the server receives and whether the service stopped itself. Static download rows
 * and the download folder are cleared around every test, and tearDown shuts down web.server, so
 * every test must assign web.
 */
package app.status.ui;

import static com.video.buddy.videodownloader.Service.DownloadsServiceTest.clearFolder;
import static com.video.buddy.videodownloader.Service.DownloadsServiceTest.clearRows;
import static com.video.buddy.videodownloader.Service.DownloadsServiceTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.R;
import com.video.buddy.videodownloader.Service.DownloadsServiceTest.Server;
import com.video.buddy.videodownloader.Service.Downloader_service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadsProgressTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File folder;
    private Server web;
    private ProgressFragment fragment;

    @Before
    public void setUp() {
        clearRows();
        // MainActivity.webViews is static and outlives any one activity, so it is emptied before
        // each test builds a new MainActivity.
        MainActivity.webViews.clear();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "All Video Downloader");
    }

    @After
    public void tearDown() throws Exception {
        web.server.shutdown();
        clearRows();
        clearFolder(folder);
    }

    // The limit is the setting BrowserFragment reads when MainActivity opens it.
    private MainActivity launch(String limit) {
        // commit() writes synchronously, so the limit is stored before the activity below is
        // created and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("downloadLimitKey", limit).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted during setup, so its first screen is in place before
        // a caller clicks anything.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private void openProgressTab(MainActivity main) {
        main.findViewById(R.id.ll_prog).performClick();
        // Lets the fragment transaction posted by the click commit; before that findFragmentById
        // would not return the ProgressFragment.
        ShadowLooper.idleMainLooper();
        fragment = (ProgressFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private View view(int row, int id) {
        // getChildAt counts only laid-out child views and returns null past the end, so row is
        // valid only once the list shows that many children; the waitFor conditions test
        // getChildCount first so the && stops before reaching here.
        return fragment.listView.getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    private byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(folder, name).toPath());
    }

    @Test
    public void progressTabListsDownloadAndPausesResumesStopsIt() throws Exception {
        web = new Server(160 * 1024, 4 * 1024);
        MainActivity main = launch("2");
        Downloader_service service = web.start(null, "/clip.mp4", "clip");
        openProgressTab(main);
        // Waiting until the label leaves "0%" means bytes have arrived, so the pause below lands
        // mid-transfer.
        waitFor(() -> fragment.listView.getChildCount() == 1 && !text(0, R.id.progresss_total_percent_downloaded).equals("0%"));
        assertEquals("clip.mp4", text(0, R.id.progresss_filename));
        int percent = ((ProgressBar) view(0, R.id.progresss_progressBar)).getProgress();
        // The label must agree with the progress bar, e.g. a bar at 37 must read "37%".
        assertEquals(percent + "%", text(0, R.id.progresss_total_percent_downloaded));
        // Downloaded so far with two decimals, the total with one, both in Mb.
        assertTrue(text(0, R.id.progresss_total_downloaded).matches("0\\.\\d\\d Mb / 0\\.2 Mb"));
        assertEquals(View.GONE, fragment.emptyViewContainer.getVisibility());

        view(0, R.id.pause_btn_progress).performClick();
        assertEquals(View.VISIBLE, view(0, R.id.play_btn_progress).getVisibility());
        // Partial data is written to "<name>.temp" in the download folder.
        File temp = new File(folder, "clip.mp4.temp");
        // The first sleep lets a write already under way finish; equal lengths 300 ms apart then
        // show writing has stopped.
        Thread.sleep(500);
        long paused = temp.length();
        Thread.sleep(300);
        assertEquals(paused, temp.length());
        // Strictly between 0 and the full body: the pause came mid-transfer, so the resume below
        // has a remainder to fetch.
        assertTrue(paused > 0 && paused < web.data.length);

        view(0, R.id.play_btn_progress).performClick();
        // The first recorded request is the original download; the resume is the second.
        web.server.takeRequest();
        // The resume asks only for the rest, starting at the temp file's length: with 40960 bytes
        // on disk the header is "bytes=40960-".
        assertEquals("bytes=" + paused + "-", web.server.takeRequest(5, TimeUnit.SECONDS).getHeader("Range"));
        waitFor(() -> temp.length() > paused);

        view(0, R.id.close_download_btn).performClick();
        // Close asks for confirmation first; only the positive button stops the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Stopping deletes the temp file and removes the row, and with no download left the
        // service stops itself.
        waitFor(() -> !temp.exists() && fragment.listView.getChildCount() == 0 && shadowOf(service).isStoppedBySelf());
        assertEquals(View.VISIBLE, fragment.emptyViewContainer.getVisibility());
    }

    @Test
    public void downloadsOverTheLimitWaitTheirTurn() throws Exception {
        web = new Server(128 * 1024, 4 * 1024);
        MainActivity main = launch("1");
        Downloader_service service = web.start(null, "/a.mp4", "a");
        // Passing the running service adds the second download to that same service.
        web.start(service, "/b.mp4", "b");
        openProgressTab(main);
        // With a limit of 1 the second download is paused at once (the toast text has its leading
        // space as shown) and its row offers the play button.
        waitFor(() -> ShadowToast.showedToast(" Download Paused") && fragment.listView.getChildCount() == 2
                && view(1, R.id.play_btn_progress).getVisibility() == View.VISIBLE);
        view(1, R.id.play_btn_progress).performClick();
        // Resuming while another download holds the only slot is refused: the toast shows and
        // downloadKeys keeps "PAUSED" at index 1.
        assertEquals("No. of Downloads Limit Reached !!!", ShadowToast.getTextOfLatestToast());
        assertEquals("PAUSED", Downloader_service.downloadKeys.get(1));

        // The service stops itself only once both are done; b resumed on its own after a freed the
        // slot, and both files must equal the served bytes.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowToast.showedToast("Download Resumed"));
        assertArrayEquals(web.data, read("a.mp4"));
        assertArrayEquals(web.data, read("b.mp4"));
        assertEquals(View.VISIBLE, fragment.emptyViewContainer.getVisibility());
    }

    @Test
    public void playRestartsDownloadTheDownloaderForgot() throws Exception {
        web = new Server(16 * 1024, 16 * 1024);
        // A download from this path fails, after which the service stops itself.
        Downloader_service failed = web.start(null, "/broken.mp4", "clip");
        waitFor(() -> shadowOf(failed).isStoppedBySelf());
        File temp = new File(folder, "clip.mp4.temp");
        // A 100-byte temp file left behind with no running download for it.
        Files.write(temp.toPath(), new byte[100]);
        openProgressTab(launch("2"));
        waitFor(() -> fragment.listView.getChildCount() == 1);
        assertEquals(View.VISIBLE, view(0, R.id.play_btn_progress).getVisibility());
        // Play on a row that no running download owns starts over: the temp file is deleted,
        // downloadUrls stays empty and a new service start carries the row's URL as its "key"
        // extra.
        view(0, R.id.play_btn_progress).performClick();
        assertFalse(temp.exists());
        assertTrue(Downloader_service.downloadUrls.isEmpty());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(web.server.url("/broken.mp4").toString(), restart.getStringExtra("key"));
    }
}
