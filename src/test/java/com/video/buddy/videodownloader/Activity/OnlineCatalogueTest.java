/*
 * Exercises the Online screen against a local CatalogueServer that serves categories and videos
 * from a temporary folder, with APIClient.BASE_URL pointed at it. setUp resets the app's static
 * state, writes the catalogue files and starts the server. openOnline goes from MainActivity's
 * Online tab to OnlineVideoActivity, and tap opens a card in VideoActivity, whose pages are
 * VideoDownloadFragment instances. The tests check paging, search filtering, playback through
 * ShadowMediaPlayer, saving into MediaUtils.downloadDir, sharing through FileProvider, and
 * behaviour when the server stops or the network is gone; replies come on other threads, so they
 * poll with waitFor while advancing the main looper.
 */
package com.video.buddy.videodownloader.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.adapters.VideosAdapter;
import app.status.ui.BrowserFragment;
import app.status.ui.OnlineStatusFragment;
import app.status.ui.VideoDownloadFragment;
import app.status.util.MediaUtils;
import catalogue.CatalogueServer;

import com.video.buddy.videodownloader.Api.APIClient;
import com.video.buddy.videodownloader.Model.VideosData;
import com.video.buddy.videodownloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OnlineCatalogueTest {
    /**
     * The All category's own titles; together with NATURE they are the nine videos the All tab
     * pages through.
     */
    private static final String[] ALL = {"Beach Walk", "City Lights", "Desert Road", "Mountain Air", "Sunrise"};
    private static final String[] NATURE = {"Forest", "Rain", "River", "Waves"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of every MediaPlayer created after tap installs its listener, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private CatalogueServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These statics keep their values from one test to the next, so each is reset before any
        // activity is built.
        MainActivity.webViews.clear();
        MainActivity.tabIndex = 0;
        BrowserFragment.currentWebView = null;
        BrowserFragment.homePageLayout = null;
        // As on a device, Download lies in the external storage the FileProvider shares from.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots it read first, i.e. an earlier test's temporary storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Downloads are saved here, and saved() builds the expected paths from the same folder.
        MediaUtils.downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "All Video Downloader");
        MediaUtils.downloadPath = MediaUtils.downloadDir.getAbsolutePath();
        // Reset so every test starts with the same hint count.
        MediaUtils.handHintsLeft = 3;

        // The catalogue: page size 6; "All" (Index Number 1, asked as 0 = every category), "Nature" and an empty "Sea".
        data = tmp.newFolder("catalogue");
        Files.write(new File(data, "catalogue.properties").toPath(), "pageSize=6\n".getBytes());
        category("all", "All", 1, ALL);
        category("nature", "Nature", 2, NATURE);
        category("sea", "Sea", 3);
        server = new CatalogueServer();
        // Started on port 0; the port it actually listens on is read back with getPort, both for
        // the base URL and for restarting on the same port.
        server.start(0, data);
        APIClient.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes one category folder: a properties file with its name and index, and one ".mp4" per
     * title whose bytes are "video " plus the title, which served() rebuilds for comparison. No
     * titles, as for Sea, gives an empty category.
     */
    private void category(String folder, String name, int index, String... titles) throws Exception {
        File dir = new File(data, folder);
        dir.mkdirs();
        Files.write(new File(dir, "category.properties").toPath(), ("name=" + name + "\nindex=" + index + "\n").getBytes());
        for (String title : titles) {
            Files.write(new File(dir, title + ".mp4").toPath(), ("video " + title).getBytes());
        }
    }

    // Runs the main looper (10 ms of clock a round) until done holds; network replies come on other threads.
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Ten seconds of wall time; on timeout the assertion message names what was awaited.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // The short real sleep gives the server and client threads time to deliver between
            // looper rounds.
            Thread.sleep(5);
        }
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    // The app's start: MainActivity, its Online tab, the screen that tab opens.
    private OnlineVideoActivity openOnline() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        main.findViewById(R.id.ll_video).performClick();
        // The click only records the intent and launches nothing, so the test builds
        // OnlineVideoActivity from that intent itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        OnlineVideoActivity online = Robolectric.buildActivity(OnlineVideoActivity.class, next).setup().get();
        // Three tabs means the category list has arrived from the server.
        waitFor("category tabs", () -> online.tabLayout.getTabCount() == 3);
        return online;
    }

    private static OnlineStatusFragment page(OnlineVideoActivity online, int indexNumber) {
        for (Fragment f : online.getSupportFragmentManager().getFragments()) {
            // position holds the category's index number (1 All, 2 Nature, 3 Sea), not the tab's
            // place; null comes back when no such fragment exists.
            if (f instanceof OnlineStatusFragment && ((OnlineStatusFragment) f).position == indexNumber) {
                return (OnlineStatusFragment) f;
            }
        }
        return null;
    }

    private static Set<String> titles(OnlineStatusFragment page) {
        Set<String> titles = new HashSet<>();
        // A set, so the checks ignore order and duplicates.
        for (VideosData video : page.adapter.items) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    private static Set<String> set(String... titles) {
        return new HashSet<>(Arrays.asList(titles));
    }

    /**
     * Union of both arguments, e.g. set(ALL, "Forest") is the six titles on the first All page.
     */
    private static Set<String> set(String[] a, String... b) {
        Set<String> s = set(a);
        s.addAll(Arrays.asList(b));
        return s;
    }

    // The All tab's grid with its first page.
    private static OnlineStatusFragment firstPage(OnlineVideoActivity online) throws Exception {
        OnlineStatusFragment all = page(online, 1);
        // Six items is one full page.
        waitFor("first page", () -> all.adapter.getItemCount() == 6);
        // Lets the grid lay out its rows so tap can find view holders for them.
        idle(100);
        return all;
    }

    // Taps the grid's card at position; the video page it opens.
    private VideoActivity tap(OnlineVideoActivity online, OnlineStatusFragment grid, int position) {
        // Installed before the click, since the player is created while the video page is built
        // below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // findViewHolderForAdapterPosition returns null for rows not laid out, so position must be
        // on screen.
        grid.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view_main).performClick();
        Intent next = shadowOf(online).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        idle(100);
        return video;
    }

    // The page of the video at position, when it is on screen (resumed).
    private static VideoDownloadFragment resumed(VideoActivity video, int position) {
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            // Neighbouring pages may be created too; only the resumed one is on screen.
            if (f instanceof VideoDownloadFragment && f.isResumed() && ((VideoDownloadFragment) f).position == position) {
                return (VideoDownloadFragment) f;
            }
        }
        return null;
    }

    private File saved(String title) {
        return new File(MediaUtils.downloadDir, title + ".mp4");
    }

    private static void playable(String source) {
        // Registers the source with a duration of 2000 ms and no preparation delay; the tests'
        // idle times are measured against that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new MediaInfo(2000, 0));
    }

    @Test
    public void onlineTabShowsCategoryTabsWithPagedGridsAndSearch() throws Exception {
        OnlineVideoActivity online = openOnline();
        assertEquals("All", online.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Nature", online.tabLayout.getTabAt(1).getText().toString());
        OnlineStatusFragment all = page(online, 1);
        OnlineStatusFragment nature = page(online, 2);
        // Nature's four videos fit in one page of six.
        waitFor("first pages", () -> all.adapter.getItemCount() == 6 && nature.adapter.getItemCount() == 4);
        assertEquals(set(ALL, "Forest"), titles(all));
        assertEquals(set(NATURE), titles(nature));
        // Half a second more with no scroll must not load a second page.
        idle(500);
        assertEquals(6, all.adapter.getItemCount());

        // Scrolled to the end, the grid shows the spinner and appends page 2; after it, no more.
        all.recyclerView.scrollBy(0, 5000);
        // The spinner shows as soon as the scroll reaches the end, before page 2 arrives.
        assertEquals(View.VISIBLE, all.loadMoreLayout.getVisibility());
        // Page 2 brings the remaining three: 6 + 3 = 9, every video in the catalogue.
        waitFor("page 2", () -> all.adapter.getItemCount() == 9);
        assertEquals(set(ALL, NATURE), titles(all));
        assertEquals(View.GONE, all.loadMoreLayout.getVisibility());
        // All nine are loaded, so another scroll to the end must not show the spinner.
        all.recyclerView.scrollBy(0, 5000);
        idle(500);
        assertEquals(View.GONE, all.loadMoreLayout.getVisibility());

        // Search filters every page by title, ignoring case; clearing it shows all again.
        OnlineVideoActivity.searchEditText.setText("RI");
        // "RI" matches sunRIse and RIver and none of the other seven titles; each grid filters its
        // own items.
        waitFor("search", () -> titles(all).equals(set("Sunrise", "River")) && titles(nature).equals(set("River")));
        OnlineVideoActivity.searchEditText.setText("");
        // Clearing restores the unfiltered lists: 9 on All, 4 on Nature.
        waitFor("search cleared", () -> all.adapter.getItemCount() == 9 && nature.adapter.getItemCount() == 4);
        // A null constraint keeps every item too.
        all.adapter.createFilter().filter(null);
        // Filter results are published later on the main thread, hence the wait instead of an
        // immediate check.
        waitFor("null filter", () -> all.adapter.items != null);
        idle(100);
        assertEquals(9, all.adapter.getItemCount());
    }

    @Test
    public void emptyCategoryShowsNoDataAndDestroyedPageLeavesSearch() throws Exception {
        OnlineVideoActivity online = openOnline();
        OnlineStatusFragment all = firstPage(online);
        // The adapter is kept so it can be checked after its fragment's view is gone.
        VideosAdapter grid = all.adapter;
        // On the Sea tab the All tab's view is destroyed.
        online.viewPager.setCurrentItem(2, false);
        OnlineStatusFragment sea = page(online, 3);
        // totalRecords being set means Sea's empty reply has arrived.
        waitFor("empty page", () -> sea.totalRecords != null);
        idle(100);
        // An empty category shows the no-data layout.
        assertEquals(View.VISIBLE, sea.noDataLayout.getVisibility());

        // A search filters the pages on show, no longer the destroyed view's grid.
        OnlineStatusFragment nature = page(online, 2);
        OnlineVideoActivity.searchEditText.setText("RI");
        waitFor("search", () -> titles(nature).equals(set("River")));
        // Filtering runs off the main thread; the pause and idle let any filter sent to the old
        // grid finish before the check.
        Thread.sleep(200);
        idle(100);
        // Still the first page's six, unfiltered: the search did not reach the destroyed view's
        // adapter.
        assertEquals(6, grid.items.size());
    }

    @Test
    public void tappedCardStreamsPausesAdvancesToSavedFileAndBackCloses() throws Exception {
        OnlineVideoActivity online = openOnline();
        OnlineStatusFragment all = firstPage(online);
        VideosData tapped = all.adapter.items.get(0);
        VideosData next = all.adapter.items.get(1);
        playable(tapped.getVideo());
        // The next video is saved: only its file can play.
        File file = saved(next.getTitle());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "saved".getBytes());
        // Only the tapped video's URL and this file path are registered, so the next page plays
        // only if it uses the file.
        playable(file.getAbsolutePath());

        VideoActivity video = tap(online, all, 0);
        VideoDownloadFragment page = resumed(video, 0);
        assertEquals(tapped.getTitle(), page.statusName.getText().toString());
        ShadowMediaPlayer player = players.get(0);
        // The first player created streams the tapped video from its URL.
        assertEquals(DataSource.toDataSource(tapped.getVideo()), player.getDataSource());
        idle(500);
        assertEquals(State.STARTED, player.getState());
        int progress = page.videoProgress.getProgress();
        // Progress has moved after 500 ms of playback.
        assertTrue(progress > 0);

        // A tap pauses (the play icon shows, the progress stands), another resumes.
        page.videoLayout.performClick();
        assertEquals(State.PAUSED, player.getState());
        assertEquals(View.VISIBLE, page.playButton.getVisibility());
        idle(500);
        // While paused the progress stays put even as the clock advances.
        assertEquals(progress, page.videoProgress.getProgress());
        page.videoLayout.performClick();
        assertEquals(State.STARTED, player.getState());
        assertEquals(View.GONE, page.playButton.getVisibility());

        // The end shows the hint, then the pager moves on to the next video, played from its file.
        idle(1600);
        // With the 2000 ms duration, the 100 ms idle in tap plus 500 ms before the pause plus
        // these 1600 ms come to 2200 ms, past the end.
        assertEquals(State.PLAYBACK_COMPLETED, player.getState());
        assertEquals(View.VISIBLE, page.handUpImage.getVisibility());
        waitFor("next page", () -> resumed(video, 1) != null);
        VideoDownloadFragment nextPage = resumed(video, 1);
        assertEquals(next.getTitle(), nextPage.statusName.getText().toString());
        // A selected download button marks the video as already saved.
        assertTrue(nextPage.downloadLayout.isSelected());
        idle(100);
        DataSource fromFile = DataSource.toDataSource(file.getAbsolutePath());
        // Some player, not necessarily the second one created, is playing the saved file.
        assertTrue(players.stream().anyMatch(p -> fromFile.equals(p.getDataSource()) && p.getState() == State.STARTED));

        video.findViewById(R.id.ic_back).performClick();
        assertTrue(video.isFinishing());
    }

    private VideoDownloadFragment openVideoPage() throws Exception {
        OnlineVideoActivity online = openOnline();
        OnlineStatusFragment all = firstPage(online);
        // Registered before tap so the first page's player can start.
        playable(all.adapter.items.get(0).getVideo());
        return resumed(tap(online, all, 0), 0);
    }

    private static byte[] served(String title) {
        // The bytes category() wrote for a title, i.e. what the server sends.
        return ("video " + title).getBytes();
    }

    // The chooser the page started sends the file through the app's FileProvider.
    private void assertShares(VideoDownloadFragment page, File file) throws Exception {
        // The first activity started since the page opened must be the chooser.
        Intent chooser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The expected URI uses the same provider authority; the sCache reset in setUp makes both
        // sides resolve against this test's storage.
        assertEquals(FileProvider.getUriForFile(app, "com.video.buddy.videodownloader.provider", file),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadSavesVideoUnderProgressDialogAndShareSendsIt() throws Exception {
        VideoDownloadFragment page = openVideoPage();
        String title = page.statusName.getText().toString();
        assertFalse(page.downloadLayout.isSelected());

        page.downloadLayout.performClick();
        // The progress dialog shows while the download runs and closes when it ends.
        assertTrue(page.downloadDialog.isShowing());
        waitFor("download", () -> !page.downloadDialog.isShowing());
        File file = saved(title);
        // The saved bytes must equal exactly what the server stores for this title.
        assertArrayEquals(served(title), Files.readAllBytes(file.toPath()));
        assertTrue(page.downloadLayout.isSelected());
        assertEquals("Download Successfully", ShadowToast.getTextOfLatestToast());
        // Tapping again on a saved video only toasts: no dialog and no new download.
        page.downloadLayout.performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertFalse(page.downloadDialog.isShowing());

        page.shareLayout.performClick();
        // A saved file is shared at once, after a toast.
        assertEquals("Share File", ShadowToast.getTextOfLatestToast());
        assertShares(page, file);
    }

    @Test
    public void cancelStopsDownloadAndDeletesFileAndShareDownloadsFirst() throws Exception {
        VideoDownloadFragment page = openVideoPage();
        String title = page.statusName.getText().toString();
        File file = saved(title);
        // A client that has sent only part of a request holds the stand-in server (one dispatcher
        // thread), so the download waits for its reply as on a slow network.
        try (Socket stall = new Socket("127.0.0.1", server.getPort())) {
            // Half a request line leaves the server waiting for the rest of it.
            stall.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes());
            Thread.sleep(300);
            page.downloadLayout.performClick();
            assertTrue(page.downloadDialog.isShowing());
            // The target file is created when the download starts, before any bytes come.
            assertTrue(file.exists());
            page.downloadDialog.findViewById(R.id.tvDialogCancel).performClick();
            assertFalse(page.downloadDialog.isShowing());
            // Cancel closes the dialog and deletes the partial file at once.
            assertFalse(file.exists());
        }
        // Once the socket closes the server reaches the download's request; this wait shows that a
        // late reply writes nothing back.
        Thread.sleep(300);
        idle(100);
        assertFalse(file.exists());
        // No ".tmp" file is left beside it either, the button stays unselected and no toast
        // appears.
        assertFalse(new File(file + ".tmp").exists());
        assertFalse(page.downloadLayout.isSelected());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Share of a video not saved yet downloads it first, then sends it.
        page.shareLayout.performClick();
        // With no saved file, share opens the download dialog first.
        assertTrue(page.downloadDialog.isShowing());
        waitFor("download for share", () -> !page.downloadDialog.isShowing());
        assertArrayEquals(served(title), Files.readAllBytes(file.toPath()));
        // When the download is done, the chooser sends the new file.
        assertShares(page, file);
    }

    @Test
    public void failedDownloadClosesDialogAndLeavesNoFile() throws Exception {
        VideoDownloadFragment page = openVideoPage();
        String title = page.statusName.getText().toString();
        int port = server.getPort();
        // Stopped so that every download attempt fails.
        server.stop();
        page.downloadLayout.performClick();
        assertTrue(page.downloadDialog.isShowing());
        // The downloader tries 6 times, 2 s apart, before it reports the failure.
        Thread.sleep(10000);
        // The sleep covers most of the retries, leaving waitFor's 10 s for the last ones and the
        // failure report.
        waitFor("download failed", () -> !page.downloadDialog.isShowing());
        // A failed download leaves no file behind.
        assertFalse(saved(title).exists());

        server = new CatalogueServer();
        // Same port, so APIClient.BASE_URL still points at it.
        server.start(port, data);
        page.downloadLayout.performClick();
        waitFor("download", () -> !page.downloadDialog.isShowing());
        // After the failure the same button works again and saves the full video.
        assertArrayEquals(served(title), Files.readAllBytes(saved(title).toPath()));
    }

    @Test
    public void unknownTokenGetsNewTokenAndPagingGoesOn() throws Exception {
        OnlineStatusFragment all = firstPage(openOnline());
        // The token issued with the first page, checked below to have changed.
        String token = all.token;
        // The server restarts on the same port and knows none of the tokens it gave before.
        int port = server.getPort();
        server.stop();
        // While it is down, page 2 fails: the spinner goes and a later scroll asks again.
        all.recyclerView.scrollBy(0, 5000);
        // The failed load hides the spinner again.
        waitFor("page 2 failed", () -> all.loadMoreLayout.getVisibility() == View.GONE);
        // Scrolling back up first makes the next scroll down reach the end afresh and ask again.
        all.recyclerView.scrollBy(0, -5000);
        server = new CatalogueServer();
        server.start(port, data);

        all.recyclerView.scrollBy(0, 5000);
        waitFor("page 2 with a new token", () -> all.adapter.getItemCount() == 9);
        // The restarted server does not know the old token, so the grid now holds a new one and
        // page 2 still adds the remaining three videos.
        assertNotEquals(token, all.token);
        assertEquals(set(ALL, NATURE), titles(all));
        assertEquals(View.GONE, all.loadMoreLayout.getVisibility());
    }

    @Test
    public void offlineDownloadAndShareShowNoInternetDialogAndSaveNothing() throws Exception {
        VideoDownloadFragment page = openVideoPage();
        File file = saved(page.statusName.getText().toString());
        // With no active network the app's connectivity check reports the device offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (View button : new View[]{page.downloadLayout, page.shareLayout}) {
            button.performClick();
            // Each button shows the no-internet dialog instead of starting a download.
            assertTrue(MediaUtils.noInternetDialog.isShowing());
            assertFalse(page.downloadDialog.isShowing());
            assertFalse(file.exists());
            // Closed each time, so the next button's check sees a new show.
            MediaUtils.noInternetDialog.findViewById(R.id.tvDialogSubmit).performClick();
            assertFalse(MediaUtils.noInternetDialog.isShowing());
        }
    }
}
