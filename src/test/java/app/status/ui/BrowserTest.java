/*
 * Robolectric tests that drive MainActivity's browser the way a user would: through the address
 * fields, home-screen tiles, menus, the tab chooser, the download dialogs and the history screen.
 * They check loaded URLs, toasts, started activities and services, and stored history rows. Static
 * browser state is reset before each test, and the default time zone is shifted so local and UTC
 * dates differ, then restored afterwards. Network requests go to a local MockWebServer. Page loads
 * are simulated by calling the tab's WebViewClient directly, since Robolectric's WebView only
 * records which URL it was asked to load.
 */
package app.status.ui;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.*;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserTab;
import app.data.remote.network.parser.vimeo.LinkUtils;
import app.database.DatabaseHelper;

import com.video.buddy.videodownloader.Activity.*;
import com.video.buddy.videodownloader.Model.HistoryItem;
import com.video.buddy.videodownloader.R;
import com.video.buddy.videodownloader.Service.Downloader_service;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * DAY is one day in milliseconds. NOW is set once when the class loads, so every date in a run
     * comes from one instant.
     */
    static final long DAY = 86400000L, NOW = new Date().getTime();
    Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    MockWebServer server = new MockWebServer();
    MainActivity main;
    /**
     * Captured when the instance is made, so end can restore the zone that start changes.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void end() throws IOException {
        server.shutdown();
        TimeZone.setDefault(zone);
    }

    @Before
    public void start() throws IOException {
        // The history screen's "today" is the local day; here its date differs from UTC's.
        TimeZone.setDefault(TimeZone.getTimeZone(NOW % DAY < 11 * 3600000L ? "GMT-12:00" : "GMT+14:00"));
        // Port 0 lets the system pick a free port, which server.url then uses.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // These fields are static and would otherwise carry tabs, queued downloads and a detected
        // URL over from the previous test.
        MainActivity.webViews = new ArrayList<>();
        MainActivity.tabIndex = 0;
        Downloader_service.downloadUrls.clear();
        BrowserFragment.detectedVideoUrl = null;
        // setup drives the activity through creation to resumed and visible; idling then runs
        // anything it posted.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooper();
    }

    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    BrowserFragment browser() {
        return (BrowserFragment) shown();
    }

    static BrowserTab tab() {
        // The fragment keeps the current tab in a static field, so these helpers read that field,
        // not a fragment instance.
        return BrowserFragment.currentWebView;
    }

    static WebViewClient client() {
        return shadowOf(tab()).getWebViewClient();
    }

    static String agent() {
        return tab().getSettings().getUserAgentString();
    }

    static String loaded() {
        return shadowOf(tab()).getLastLoadedUrl();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View home(int id) {
        return BrowserFragment.homePageLayout.findViewById(id);
    }

    static int homeShown() {
        return BrowserFragment.homePageLayout.getVisibility();
    }

    static void go(EditText field, String text) {
        field.setText(text);
        // Fires the GO editor action as the keyboard does, which is what the fields react to.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /** Opens a page in the current tab from the address bar; the page reports start and finish. */
    BrowserTab visit(String url) {
        go(browser().urlEditText, url);
        // The start and finish callbacks are called by hand; finishing also writes a history row
        // through BrowserTab.
        client().onPageStarted(tab(), url, null);
        client().onPageFinished(tab(), url);
        return tab();
    }

    /** Picks an item of the action-bar menu the way the window does. */
    void menu(int id) {
        MenuBuilder menu = new MenuBuilder(main);
        // The menu is created, then prepared, just as the window does it, so items changed during
        // preparation appear as the user would see them.
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        idleMainLooper();
    }

    void popup(int id) {
        // Opens the home-screen popup and clicks through its registered listener, since the popup
        // is never shown on screen.
        home(R.id.ib_home_page_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idleMainLooper();
    }

    /**
     * popup 1 picks from the home-screen popup and any other value picks from the action-bar menu,
     * so one loop body can test both.
     */
    void pick(int popup, int id) {
        if (popup == 1) {
            popup(id);
        } else {
            menu(id);
        }
    }

    String nextActivity() {
        // Each call takes the next started intent off the queue, so a second call sees the one
        // after.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    int icon(BrowserFragment f) {
        // The drawable resource last set on the stop/refresh button, which tells the stop state
        // from the reload state.
        return shadowOf(f.stopRefreshButton.getDrawable()).getCreatedFromResId();
    }

    void grantStorage() {
        // Only write permission is granted; tests that need the permission prompt skip this call.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void goLoadsInCurrentTabAndPageEventsUpdateTheBar() {
        BrowserFragment f = browser();
        go((EditText) home(R.id.et_home_page_seach), "example.com");
        assertEquals("http://example.com", loaded());
        assertEquals(GONE, homeShown());
        assertEquals(VISIBLE, f.webViewContainer.getVisibility());

        go(f.urlEditText, "c++ & rust");
        String search = loaded();
        // Text that is not an address becomes a search. Parsing q back shows that &, + and spaces
        // survived encoding.
        assertEquals("c++ & rust", Uri.parse(search).getQueryParameter("q"));
        client().onPageStarted(tab(), search, null);
        assertEquals(search, f.urlEditText.getText().toString());
        assertEquals(VISIBLE, f.pageProgress.getVisibility());
        // While a page loads, the button shows the clear icon; clicking it stops the load and
        // switches to reload.
        assertEquals(R.drawable.ic_clear_2x, icon(f));
        shadowOf(tab()).getWebChromeClient().onProgressChanged(tab(), 60);
        assertEquals(60, f.pageProgress.getProgress());
        f.stopRefreshButton.performClick();
        assertEquals(R.drawable.ic_reload_2x, icon(f));

        client().onPageStarted(tab(), search, null);
        client().onPageFinished(tab(), search);
        assertEquals(GONE, f.pageProgress.getVisibility());
        // After the page finishes, the reload icon stays, and clicking it reloads exactly once.
        assertEquals(R.drawable.ic_reload_2x, icon(f));
        f.stopRefreshButton.performClick();
        assertEquals(1, shadowOf(tab()).getReloadInvocations());
    }

    @Test
    public void goRulesEmptyTextGoButtonAndNoNetwork() {
        BrowserFragment f = browser();
        go((EditText) home(R.id.et_home_page_seach), "  ");
        // Blank text shows this toast and loads nothing.
        assertEquals("Please put the  URL first", toast());
        assertNull(loaded());
        ((EditText) home(R.id.et_home_page_seach)).setText("vimeo.com");
        // The go button reads the home field, so vimeo.com loads.
        f.goButton.performClick();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        go(f.urlEditText, "example.org");
        assertEquals("No Internet Connection", toast());
        // With no active network the address is refused, so the last load is still vimeo.
        assertEquals("http://vimeo.com", loaded());
    }

    @Test
    public void homeTilesOpenTheirSitesAndScreens() {
        int[] tiles = {R.id.ll_home_page_fb_1, R.id.ll_home_page_insta, R.id.ll_home_page_twitter,
                R.id.ll_home_page_vimeo, R.id.ll_home_page_dailymotion};
        String[] sites = {"https://m.facebook.com/", "https://www.instagram.com/", "https://mobile.twitter.com/",
                "https://vimeo.com/", "http://www.dailymotion.com/videos"};
        for (int i = 0; i < tiles.length; i++) {
            home(tiles[i]).performClick();
            assertEquals(sites[i], loaded());
            // Back returns to the home screen, so the next tile is on view.
            main.onBackPressed();
        }
        home(R.id.ll_home_page_what).performClick();
        // The ll_home_page_what and more-videos tiles start activities instead of loading pages.
        assertEquals(WhatsAppActivity.class.getName(), nextActivity());
        home(R.id.ll_home_page_more_videos).performClick();
        assertEquals(OnlineVideoActivity.class.getName(), nextActivity());
    }

    @Test
    public void browserMenusActOnTheTabs() {
        menu(R.id.nav_browser_Home_page);
        // Choosing home on the first tab does not add another tab.
        assertEquals(1, MainActivity.webViews.size());
        BrowserTab first = visit("https://example.com/b");
        shadowOf(first).pushEntryToHistory("https://example.com/a");
        shadowOf(first).pushEntryToHistory("https://example.com/b");
        // With a previous entry and a current entry, going back leaves one forward step: the first
        // forward works, and the second reports the end.
        first.goBack();
        menu(R.id.nav_browser_forward);
        assertEquals(1, shadowOf(first).getGoForwardInvocations());
        menu(R.id.nav_browser_forward);
        assertEquals("Already on last page", toast());
        menu(R.id.nav_browser_desktop_version);
        assertTrue(agent().contains("Windows"));
        menu(R.id.nav_browser_desktop_version);
        assertTrue(agent().contains("Android"));
        // Every desktop toggle reloads the page, so two toggles give two reloads.
        assertEquals(2, shadowOf(first).getReloadInvocations());
        menu(R.id.nav_browser_Home_page);
        assertEquals(VISIBLE, homeShown());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("HomePageKey", "https://www.bing.com").commit();
        // The static home URL follows the saved preference as soon as it is committed.
        assertEquals("https://www.bing.com", BrowserFragment.homePageUrl);
        for (int popup = 0; popup < 2; popup++) {
            pick(popup, R.id.nav_browser_settings);
            assertEquals(SettingActivity.class.getName(), nextActivity());
            pick(popup, R.id.nav_browser_history);
            assertEquals(HistoryActiivity.class.getName(), nextActivity());
            pick(popup, R.id.nav_browser_add_new_tab);
            assertEquals("New Tab Added", toast());
            // A new tab goes at the end of webViews and becomes current, at index 1 and then 2.
            assertSame(MainActivity.webViews.get(popup + 1), tab());
        }
        popup(R.id.nav_browser_Home_page);
        home(R.id.ll_home_page_vimeo).performClick();
        // Opening a tile resumes the current tab.
        assertTrue(shadowOf(tab()).wasOnResumeCalled());
        popup(R.id.nav_browser_desktop_version);
        assertTrue(agent().contains("Windows"));
        popup(R.id.nav_switch_tab);
        // The switch-tab item replaces the browser with ChooseTabsFragment.
        assertTrue(shown() instanceof ChooseTabsFragment);
    }

    /** The chooser's rows as shown, top to bottom. */
    List<View> chooserRows() {
        RecyclerView list = ((ChooseTabsFragment) shown()).recyclerView;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // Child index need not follow screen position, so rows are sorted by their top edge.
        rows.sort(Comparator.comparingInt(View::getTop));
        return rows;
    }

    List<String> chooserTitles() {
        List<String> titles = new ArrayList<>();
        for (View row : chooserRows()) {
            titles.add(((TextView) row.findViewById(R.id.et_tabs_chooser_item_title)).getText().toString());
        }
        return titles;
    }

    void tapRow(int position, int viewId) {
        chooserRows().get(position).findViewById(viewId).performClick();
        idleMainLooper();
    }

    @Test
    public void tabChooserListsSelectsAndClosesTabs() {
        String a = "https://a.example.com/", c = "https://c.example.com/";
        BrowserTab tabA = visit(a);
        menu(R.id.nav_browser_add_new_tab);
        menu(R.id.nav_browser_add_new_tab);
        BrowserTab tabC = visit(c);
        shadowOf(MainActivity.webViews.get(1)).setFavicon(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        menu(R.id.nav_browser_Home_page);
        home(R.id.ib_home_page_tabs).performClick();
        idleMainLooper();
        // Newest tab first; a tab that has a favicon but no page still reads "New Tab".
        assertEquals(asList(c, "New Tab", a), chooserTitles());
        // Back from the chooser returns to the tab that was current.
        main.onBackPressed();
        idleMainLooper();
        assertSame(tabC, tab());

        menu(R.id.nav_switch_tab);
        assertEquals(asList(c, "New Tab", a), chooserTitles());
        // Row 2 is the oldest tab, A. Tapping its bar makes A current and puts its URL in the
        // address bar.
        tapRow(2, R.id.ll_tab_bar);
        assertSame(tabA, tab());
        assertEquals(a, browser().urlEditText.getText().toString());
        menu(R.id.nav_switch_tab);
        // Closing row 1 drops the blank middle tab and leaves the chooser open.
        tapRow(1, R.id.ib_tabs_chooser_close_tab);
        assertEquals("Close Tab", toast());
        assertEquals(asList(c, a), chooserTitles());
        // After these steps, tabC is the one tab kept, and it is current.
        menu(R.id.nav_choose_tabs_add_close_all_except_current);
        assertEquals(asList(tabC), MainActivity.webViews);
        assertSame(tabC, tab());
        menu(R.id.nav_switch_tab);
        menu(R.id.nav_choose_tabs_add_new_tab);
        assertEquals(VISIBLE, homeShown());
        menu(R.id.nav_switch_tab);
        // The tab just added appears above tabC as "New Tab".
        assertEquals(asList("New Tab", c), chooserTitles());
        menu(R.id.nav_choose_tabs_add_close_all);
        // Closing all tabs leaves one fresh tab and returns to the browser.
        assertEquals(1, MainActivity.webViews.size());
        assertTrue(shown() instanceof BrowserFragment);
        assertFalse(asList(tabA, tabC).contains(tab()));
    }

    void submitName(BrowserFragment f, String name) {
        // Opens the dialog, types the name and submits it; permission and toast checks are left to
        // the caller.
        f.downloadButton.performClick();
        f.downloadNameEdit.setText(name);
        f.videoDownloadDialog.findViewById(R.id.tvDialogSubmit).performClick();
    }

    @Test
    public void videoResourceOffersDownloadWithChosenName() {
        grantStorage();
        BrowserFragment f = browser();
        visit("https://clips.example.com/watch/42");
        String video = "https://cdn.example.com/media/sea.waves.mp4";
        // A loaded .mp4 resource counts as a video and shows the download button.
        client().onLoadResource(tab(), video);
        assertEquals(VISIBLE, f.downloadButton.getVisibility());
        f.downloadButton.performClick();
        assertTrue(f.videoDownloadDialog.isShowing());
        // The suggested name is the file name without its extension.
        assertEquals("sea.waves", f.downloadNameEdit.getText().toString());
        f.videoDownloadDialog.findViewById(R.id.tvDialogSubmit).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Downloader_service.class.getName(), service.getComponent().getClassName());
        assertEquals(video, service.getStringExtra("key"));
        // Dots in the chosen name become hyphens before the name reaches the service; the URL goes
        // under "key".
        assertEquals("sea-waves", service.getStringExtra("videoName"));
        assertEquals("Downloading...", toast());
        assertFalse(f.videoDownloadDialog.isShowing());
        assertEquals(GONE, f.downloadButton.getVisibility());
    }

    @Test
    public void downloadRefusalsAndPermissionPath() {
        BrowserFragment f = browser();
        BrowserTab tab = visit("https://files.example.com/");
        String movie = "https://files.example.com/movie.mp4";
        shadowOf(tab).getDownloadListener().onDownloadStart("https://files.example.com/notes.pdf", "UA", "", "application/pdf", 10);
        // A PDF download does not offer the button.
        assertEquals(GONE, f.downloadButton.getVisibility());
        // Without storage permission it is asked for; denied, nothing starts; granted, the download does.
        for (int answer : new int[]{-1, 0}) {
            shadowOf(tab).getDownloadListener().onDownloadStart(movie, "UA", "", "video/mp4", 10);
            assertEquals(VISIBLE, f.downloadButton.getVisibility());
            // A blank name gets this toast and no service, but the permission request still goes
            // out.
            submitName(f, " ");
            assertEquals("Empty name cannot be Applied", toast());
            assertNull(shadowOf(app).getNextStartedService());
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            if (answer == 0) {
                grantStorage();
            }
            // -1 is PackageManager.PERMISSION_DENIED and 0 is PERMISSION_GRANTED, one result per
            // requested permission.
            Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer, answer});
            // Delivers the answer through the activity's permission-result path, as the system
            // would.
            shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, -1, result);
            idleMainLooper();
            assertEquals(answer == 0 ? "Downloading..." : "Permition Denied", toast());
        }
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(movie, service.getStringExtra("key"));
        // Because the name was blank, the service gets only the URL, with no videoName.
        assertFalse(service.hasExtra("videoName"));

        Downloader_service.downloadUrls.add(movie);
        shadowOf(tab).getDownloadListener().onDownloadStart(movie, "UA", "", "video/mp4", 10);
        submitName(f, "movie");
        // A URL already in Downloader_service.downloadUrls is refused with this toast.
        assertEquals("This file is Already downlaoding", toast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A player config as the video site serves it (written with ' for "), naming the given files. */
    static MockResponse config(String files) {
        // For example, files "{'quality':'360p','url':'u'}" gives {"video":{"title":"Sea
        // Waves"},"request":{"files":{"progressive":[{"quality":"360p","url":"u"}]}}}.
        return new MockResponse().setBody(("{'video':{'title':'Sea Waves'},'request':{'files':{'progressive':[" + files + "]}}}").replace('\'', '"'));
    }

    static MockResponse file(int size) {
        // A body of size zero bytes, so only its length matters.
        return new MockResponse().setBody(new Buffer().write(new byte[size]));
    }

    /** The quality dialog for a config; the fetch task's request to the video site is answered locally. */
    ViewGroup qualityRows(BrowserFragment f, String config) throws IOException {
        // Runs the task's pre and post steps by hand around a direct fetchVimeoData call, so the
        // fetch runs on the test thread; a null config passes a null result.
        BrowserFragment.VimeoFetchTask task = f.new VimeoFetchTask();
        task.onPreExecute();
        task.onPostExecute(config == null ? null : LinkUtils.fetchVimeoData(config));
        idleMainLooper();
        // The first child of the dialog's content view holds one row per quality.
        return config == null ? null : (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void vimeoPageOffersQualitiesWithSizes() throws IOException {
        grantStorage();
        // AsyncTasks run inline, so tasks the dialog starts complete before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MockWebServer answers in queue order, so the config is served first and the two files
        // after it.
        server.enqueue(config("{'quality':'360p','url':'" + server.url("/360.mp4") + "'},{'quality':'720p','url':'" + server.url("/720.mp4") + "'}"));
        server.enqueue(file(524288));
        server.enqueue(file(2097152));
        BrowserFragment f = browser();
        visit("https://vimeo.com/76979871");
        assertEquals(VISIBLE, f.downloadButton.getVisibility());
        // A single-video page URL is kept as the detected URL and shows the button.
        assertEquals("https://vimeo.com/76979871", BrowserFragment.detectedVideoUrl);

        ViewGroup rows = qualityRows(f, server.url("/video/76979871/config").toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sea Waves", shadowOf(dialog).getTitle());
        assertEquals(2, rows.getChildCount());
        assertEquals("360p", text(rows.getChildAt(0), R.id.tv_pixel_quality));
        // 524288 bytes is 0.5 MiB, shown with two digits on each side of the point; 2097152 bytes
        // is 2 MiB.
        assertEquals("00.50MB", text(rows.getChildAt(0), R.id.tv_video_size));
        assertEquals("02.00MB", text(rows.getChildAt(1), R.id.tv_video_size));
        rows.getChildAt(1).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(server.url("/720.mp4").toString(), service.getStringExtra("key"));
        // The config title becomes the download's name.
        assertEquals("Sea Waves", service.getStringExtra("videoName"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vimeoRulesForOtherPagesEmptyConfigsAndFailures() throws IOException {
        server.enqueue(new MockResponse().setBody("{\"request\":{}}"));
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/video/1/config").toString();
        BrowserFragment f = browser();
        visit("https://vimeo.com/channels/staffpicks");
        // A channel page does not count as a video.
        assertEquals(GONE, f.downloadButton.getVisibility());
        // The first queued reply has no progressive files, so the dialog has no rows.
        assertEquals(0, qualityRows(f, url).getChildCount());
        try {
            // The second reply is a 404, so fetchVimeoData throws before the task sees anything.
            qualityRows(f, url);
            throw new AssertionError("a missing config must fail");
        } catch (IOException expected) {
        }
        // A null result shows the error toast.
        qualityRows(f, null);
        assertEquals("Something went wrong please Try again.", toast());
    }

    static String day(long time) {
        // Formats in the shifted default zone, which matches the history screen's local days.
        return new SimpleDateFormat("MMM dd, yyyy").format(time);
    }

    /** The history list, top to bottom: the date for a header, the title for a row. */
    List<String> rows(HistoryActiivity h) {
        List<String> shown = new ArrayList<>();
        for (HistoryItem item : h.historyItems) {
            // Header items carry the title "Date" and hold their day in getDate.
            shown.add(item.getTitle().equals("Date") ? item.getDate() : item.getTitle());
        }
        return shown;
    }

    long stored() {
        // Counts the stored rows directly, whatever the screen shows.
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(), "HistoryTable");
    }

    static void tap(HistoryActiivity h, int row, int id) {
        h.recyclerView.getChildAt(row).findViewById(id).performClick();
        idleMainLooper();
    }

    static void act(HistoryActiivity h, int id) {
        // Calls the action-mode callback just as tapping its item would.
        h.onActionItemClicked(h.actionMode, h.actionMode.getMenu().findItem(id));
    }

    @Test
    public void finishedPagesAreListedByDateAndReopenInANewTab() {
        visit("https://a.example.com/");
        visit("https://b.example.com/");
        menu(R.id.nav_browser_history);
        HistoryActiivity h = Robolectric.buildActivity(HistoryActiivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idleMainLooper();
        // One header for today, then the newest visit first.
        assertEquals(asList(day(NOW), "https://b.example.com/", "https://a.example.com/"), rows(h));
        tap(h, 1, R.id.ll_history_list_item_container);
        // Tapping a row closes history and starts MainActivity, which opens the URL in a new tab
        // next to the existing one.
        assertTrue(h.isFinishing());
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idleMainLooper();
        assertEquals(2, MainActivity.webViews.size());
        assertEquals("https://b.example.com/", loaded());
    }

    @Test
    public void historyRowDeleteClearingAndSelectionMode() {
        String[] titles = {"old1", "old2", "new1", "new2"};
        for (int i = 0; i < 4; i++) {
            ContentValues values = new ContentValues();
            values.put("title", titles[i]);
            values.put("url", "https://" + titles[i] + ".example.com/");
            // Two rows a day before NOW and two at NOW, so they fall under two date headers.
            values.put("timeInMilliSeconds", i < 2 ? NOW - DAY : NOW);
            new DatabaseHelper(app).getWritableDatabase().insert("HistoryTable", null, values);
        }
        HistoryActiivity h = Robolectric.buildActivity(HistoryActiivity.class).setup().get();
        idleMainLooper();
        // Row 1 is new2, the newest; its delete removes it from both the list and the table.
        tap(h, 1, R.id.ib_history_item_delete);
        assertEquals(asList(day(NOW), "new1", day(NOW - DAY), "old2", "old1"), rows(h));
        assertEquals(3, stored());
        // Clears only rows from today's local date; a second call finds none.
        shadowOf(h).clickMenuItem(R.id.nav_history_clear_today_history);
        assertEquals("Today's History Cleared", toast());
        assertEquals(asList(day(NOW - DAY), "old2", "old1"), rows(h));
        assertEquals(2, stored());
        shadowOf(h).clickMenuItem(R.id.nav_history_clear_today_history);
        assertEquals("No History Today", toast());

        shadowOf(h).clickMenuItem(R.id.nav_history_selection_mode);
        idleMainLooper();
        // Selection mode shows checkboxes and a count that starts at 0; deleting with nothing
        // selected only shows a warning.
        assertEquals("0 Selected", h.actionMode.getTitle());
        act(h, R.id.nav_action_completed_download_delete);
        assertEquals("Please, select some items first to delete", toast());
        assertEquals(VISIBLE, h.recyclerView.getChildAt(1).findViewById(R.id.history_item_check_box).getVisibility());
        tap(h, 1, R.id.ll_history_list_item_container);
        // In selection mode, tapping a row selects it instead of opening it.
        assertEquals("1 Selected", h.actionMode.getTitle());
        act(h, R.id.nav_action_completed_download_delete);
        assertEquals("Deleted Successfully", toast());
        // Deleting ends the action mode.
        assertNull(h.actionMode);
        assertEquals(asList(day(NOW - DAY), "old1"), rows(h));
        assertEquals(1, stored());

        // A long click also starts selection mode.
        h.recyclerView.getChildAt(1).performLongClick();
        act(h, R.id.nav_action_completed_download_select_all);
        // Select all counts both list items, header included, and a second select all clears the
        // selection.
        assertEquals("2 Selected", h.actionMode.getTitle());
        act(h, R.id.nav_action_completed_download_select_all);
        assertEquals("0 Selected", h.actionMode.getTitle());
        h.actionMode.finish();
        shadowOf(h).clickMenuItem(R.id.nav_history_clear_all_history);
        assertEquals("History Cleared", toast());
        assertEquals(0, stored());
        // With nothing stored, the empty view shows.
        assertEquals(VISIBLE, h.emptyViewContainer.getVisibility());
        shadowOf(h).clickMenuItem(R.id.nav_history_clear_all_history);
        // A second clear finds nothing to remove and reports that by toast.
        assertEquals("No History0", toast());
    }
}
