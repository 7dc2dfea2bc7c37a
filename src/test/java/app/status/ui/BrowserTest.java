package app.status.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.view.menu.MenuBuilder;

import app.browser.BrowserTab;

import com.video.buddy.videodownloader.Activity.HistoryActiivity;
import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.Activity.OnlineVideoActivity;
import com.video.buddy.videodownloader.Activity.SettingActivity;
import com.video.buddy.videodownloader.Activity.WhatsAppActivity;
import com.video.buddy.videodownloader.R;
import com.video.buddy.videodownloader.Service.Downloader_service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    static final String DESKTOP = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1";
    Application app;
    MainActivity main;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        MainActivity.webViews = new ArrayList<>();
        MainActivity.tabIndex = 0;
        Downloader_service.downloadUrls.clear();
        BrowserFragment.detectedVideoUrl = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    BrowserFragment browser() {
        return (BrowserFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    BrowserTab tab() {
        return BrowserFragment.currentWebView;
    }

    String loaded() {
        return shadowOf(tab()).getLastLoadedUrl();
    }

    /** Types into a field and presses its Go key. */
    static void go(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    EditText homeSearch() {
        return BrowserFragment.homePageLayout.findViewById(R.id.et_home_page_seach);
    }

    /** Picks an item of the action-bar menu the way the window does. */
    void menu(int id) {
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        ShadowLooper.idleMainLooper();
    }

    void popup(int id) {
        BrowserFragment.homePageLayout.findViewById(R.id.ib_home_page_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void goLoadsInCurrentTabAndPageEventsUpdateTheBar() {
        BrowserFragment f = browser();
        go(homeSearch(), "example.com");
        assertEquals("http://example.com", loaded());
        assertEquals(View.GONE, BrowserFragment.homePageLayout.getVisibility());
        assertEquals(View.VISIBLE, f.webViewContainer.getVisibility());

        go(f.urlEditText, "funny cats");
        String search = "https://www.google.com/search?q=funny cats";
        assertEquals(search, loaded());

        BrowserTab tab = tab();
        shadowOf(tab).getWebViewClient().onPageStarted(tab, search, null);
        assertEquals(search, f.urlEditText.getText().toString());
        assertEquals(View.VISIBLE, f.pageProgress.getVisibility());
        assertEquals(R.drawable.ic_clear_2x, shadowOf(f.stopRefreshButton.getDrawable()).getCreatedFromResId());
        shadowOf(tab).getWebChromeClient().onProgressChanged(tab, 60);
        assertEquals(60, f.pageProgress.getProgress());
        f.stopRefreshButton.performClick();
        assertEquals(R.drawable.ic_reload_2x, shadowOf(f.stopRefreshButton.getDrawable()).getCreatedFromResId());
        assertEquals(0, shadowOf(tab).getReloadInvocations());

        shadowOf(tab).getWebViewClient().onPageStarted(tab, search, null);
        shadowOf(tab).getWebViewClient().onPageFinished(tab, search);
        assertEquals(View.GONE, f.pageProgress.getVisibility());
        assertEquals(R.drawable.ic_reload_2x, shadowOf(f.stopRefreshButton.getDrawable()).getCreatedFromResId());
        f.stopRefreshButton.performClick();
        assertEquals(1, shadowOf(tab).getReloadInvocations());
    }

    @Test
    public void goRulesEmptyTextNoNetworkAndUrlBuilding() {
        BrowserFragment f = browser();
        go(homeSearch(), "  ");
        assertEquals("Please put the  URL first", ShadowToast.getTextOfLatestToast());
        assertNull(loaded());

        assertEquals("https://vimeo.com/1?x=2", f.buildUrl("https://vimeo.com/1?x=2"));
        assertEquals("https://www.google.com/search?q=cute cats", f.buildUrl("cute cats"));
        homeSearch().setText("vimeo.com");
        f.goButton.performClick();
        assertEquals("http://vimeo.com", loaded());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        go(f.urlEditText, "example.org");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("http://vimeo.com", loaded());
    }

    @Test
    public void homeTilesOpenTheirSitesAndScreens() {
        int[] tiles = {R.id.ll_home_page_fb_1, R.id.ll_home_page_insta, R.id.ll_home_page_twitter,
                R.id.ll_home_page_vimeo, R.id.ll_home_page_dailymotion};
        String[] sites = {"https://m.facebook.com/", "https://www.instagram.com/", "https://mobile.twitter.com/",
                "https://vimeo.com/", "http://www.dailymotion.com/videos"};
        for (int i = 0; i < tiles.length; i++) {
            BrowserFragment.homePageLayout.findViewById(tiles[i]).performClick();
            assertEquals(sites[i], loaded());
            assertEquals(View.GONE, BrowserFragment.homePageLayout.getVisibility());
            main.onBackPressed();
            assertEquals(View.VISIBLE, BrowserFragment.homePageLayout.getVisibility());
        }
        BrowserFragment.homePageLayout.findViewById(R.id.ll_home_page_what).performClick();
        assertEquals(WhatsAppActivity.class.getName(), nextActivity());
        BrowserFragment.homePageLayout.findViewById(R.id.ll_home_page_more_videos).performClick();
        assertEquals(OnlineVideoActivity.class.getName(), nextActivity());
    }

    @Test
    public void browserMenusActOnTheTabs() {
        BrowserTab first = tab();
        go(homeSearch(), "https://example.com/b");
        shadowOf(first).pushEntryToHistory("https://example.com/a");
        shadowOf(first).pushEntryToHistory("https://example.com/b");
        first.goBack();
        menu(R.id.nav_browser_forward);
        assertEquals(1, shadowOf(first).getGoForwardInvocations());
        menu(R.id.nav_browser_forward);
        assertEquals("Already on last page", ShadowToast.getTextOfLatestToast());

        menu(R.id.nav_browser_desktop_version);
        assertEquals(DESKTOP, first.getSettings().getUserAgentString());
        menu(R.id.nav_browser_desktop_version);
        assertTrue(first.getSettings().getUserAgentString().contains("Mobile Safari"));
        assertEquals(2, shadowOf(first).getReloadInvocations());

        menu(R.id.nav_browser_Home_page);
        assertEquals(View.VISIBLE, BrowserFragment.homePageLayout.getVisibility());
        assertEquals("", browser().urlEditText.getText().toString());
        menu(R.id.nav_browser_settings);
        assertEquals(SettingActivity.class.getName(), nextActivity());
        menu(R.id.nav_browser_history);
        assertEquals(HistoryActiivity.class.getName(), nextActivity());
        menu(R.id.nav_browser_add_new_tab);
        assertEquals(2, MainActivity.webViews.size());
        assertSame(MainActivity.webViews.get(1), tab());
        assertEquals("New Tab Added", ShadowToast.getTextOfLatestToast());

        popup(R.id.nav_browser_add_new_tab);
        assertEquals(3, MainActivity.webViews.size());
        assertEquals(2, MainActivity.tabIndex);
        popup(R.id.nav_browser_desktop_version);
        assertEquals(DESKTOP, tab().getSettings().getUserAgentString());
        popup(R.id.nav_browser_settings);
        assertEquals(SettingActivity.class.getName(), nextActivity());
        popup(R.id.nav_browser_history);
        assertEquals(HistoryActiivity.class.getName(), nextActivity());
        popup(R.id.nav_browser_Home_page);
        assertEquals(View.VISIBLE, BrowserFragment.homePageLayout.getVisibility());
        popup(R.id.nav_switch_tab);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChooseTabsFragment);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        menu(R.id.nav_switch_tab);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChooseTabsFragment);
    }

    @Test
    public void homePageSettingReachesTheBrowser() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("HomePageKey", "https://www.bing.com").commit();
        assertEquals("https://www.bing.com", BrowserFragment.homePageUrl);
    }

    /** Puts a page in the current tab as if the user had opened it. */
    BrowserTab visit(String url) {
        go(browser().urlEditText, url);
        shadowOf(tab()).getWebViewClient().onPageStarted(tab(), url, null);
        shadowOf(tab()).getWebViewClient().onPageFinished(tab(), url);
        return tab();
    }

    void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void videoResourceOffersDownloadWithChosenName() {
        grantStorage();
        BrowserFragment f = browser();
        BrowserTab tab = visit("https://clips.example.com/watch/42");
        String video = "https://cdn.example.com/media/sea.waves.mp4";
        shadowOf(tab).getWebViewClient().onLoadResource(tab, video);
        assertEquals(View.VISIBLE, f.downloadButton.getVisibility());

        f.downloadButton.performClick();
        assertTrue(f.videoDownloadDialog.isShowing());
        assertEquals("sea.waves", f.downloadNameEdit.getText().toString());
        f.videoDownloadDialog.findViewById(R.id.tvDialogSubmit).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Downloader_service.class.getName(), service.getComponent().getClassName());
        assertEquals(video, service.getStringExtra("key"));
        assertEquals("sea-waves", service.getStringExtra("videoName"));
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        assertFalse(f.videoDownloadDialog.isShowing());
        assertEquals(View.GONE, f.downloadButton.getVisibility());
    }

    @Test
    public void downloadRefusalsAndPermissionPath() {
        BrowserFragment f = browser();
        BrowserTab tab = visit("https://files.example.com/");
        String movie = "https://files.example.com/movie.mp4";
        tab.getWebViewClient();
        shadowOf(tab).getDownloadListener().onDownloadStart("https://files.example.com/notes.pdf", "UA", "", "application/pdf", 10);
        assertEquals(View.GONE, f.downloadButton.getVisibility());
        shadowOf(tab).getDownloadListener().onDownloadStart(movie, "UA", "", "video/mp4", 10);
        assertEquals(View.VISIBLE, f.downloadButton.getVisibility());

        // No storage permission: the request is made and the download waits for the answer.
        f.downloadButton.performClick();
        f.downloadNameEdit.setText("");
        f.videoDownloadDialog.findViewById(R.id.tvDialogSubmit).performClick();
        assertEquals("Empty name cannot be Applied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        assertEquals("Permition Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        grantStorage();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(movie, service.getStringExtra("key"));
        assertFalse(service.hasExtra("videoName"));

        // A URL the service already holds is refused.
        Downloader_service.downloadUrls.add(movie);
        shadowOf(tab).getDownloadListener().onDownloadStart(movie, "UA", "", "video/mp4", 10);
        f.downloadButton.performClick();
        f.videoDownloadDialog.findViewById(R.id.tvDialogSubmit).performClick();
        assertEquals("This file is Already downlaoding", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
