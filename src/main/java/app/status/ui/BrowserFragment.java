/*
 * Runs an in-app browser screen whose tabs live in the shared static list MainActivity.webViews,
 * with the shown tab held in the static currentWebView and drawn inside webViewContainer, or
 * hidden behind a home page of search box and site shortcuts. The tab calls back into this
 * fragment through WebViewCallBacks as pages start, progress, finish, load resources or offer
 * downloads. Those callbacks look for video URLs, store one in the static detectedVideoUrl and
 * reveal a shaking download button. The button leads to a file-name dialog or, for numeric Vimeo
 * pages, a quality picker, and then to startDownload, which asks for storage permission first when
 * needed. onCreateView binds every view the other methods use, so it must run before any callback
 * or menu action.
 */
package app.status.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ads.NativeAdHelper;
import app.data.remote.network.parser.vimeo.LinkUtils;
import app.ads.InterstitialAdManager;
import app.browser.BrowserTab;
import app.status.util.MediaUtils;
import app.status.util.VideoLinksFetchTask;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.buddy.videodownloader.Activity.HistoryActiivity;
import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.Activity.OnlineVideoActivity;
import com.video.buddy.videodownloader.Activity.SettingActivity;
import com.video.buddy.videodownloader.Activity.SplashAc;
import com.video.buddy.videodownloader.Activity.WhatsAppActivity;
import com.video.buddy.videodownloader.Api.WebViewCallBacks;
import com.video.buddy.videodownloader.Model.VimeoDownloadFileData;
import com.video.buddy.videodownloader.Model.VimeoDownloadFileSubData;
import com.video.buddy.videodownloader.R;
import com.video.buddy.videodownloader.Service.Downloader_service;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class BrowserFragment extends Fragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, WebViewCallBacks {
    /**
     * Static so other classes can reach the home page; it is rebound to the new layout each time
     * onCreateView runs.
     */
    public static LinearLayout homePageLayout;
    /**
     * Cleared together with detectedVideoUrl wherever the download button is hidden in this class.
     */
    public static boolean videoFound = false;
    /**
     * Parsed from the "downloadLimitKey" preference (default "2") in onCreateView, so the initial
     * 1 only holds until a view is created; a non-numeric stored value makes Integer.parseInt
     * throw NumberFormatException there.
     */
    public static int downloadLimit = 1;
    /**
     * Read from "HomePageKey" in onCreateView and kept current by onSharedPreferenceChanged.
     */
    public static String homePageUrl = "https://www.google.com";
    /**
     * The URL the download button acts on. Set by downLoadListenerCalled, onLoadResourceCalled,
     * pageLoadingFinished and the checkForVideo callback; cleared when a page starts loading, when
     * the home page is shown, by startDownload and when VimeoFetchTask finishes.
     */
    public static String detectedVideoUrl;
    /**
     * The tab currently shown; it is also an element of MainActivity.webViews, and
     * MainActivity.tabIndex normally points at it.
     */
    public static BrowserTab currentWebView;
    public View searchBarView;
    public EditText downloadNameEdit;
    public ImageButton stopRefreshButton;
    /**
     * Set only when startDownload finds the storage permission missing, so
     * onRequestPermissionsResult can replay that download once the user grants it.
     */
    public String pendingDownloadUrl = null;
    public String pendingDownloadName = "";
    public ImageView goButton;
    public Context hostContext;
    public FrameLayout webViewContainer;
    public ProgressBar pageProgress;
    public FrameLayout adBigContainer;
    public Space adSpace;
    public Dialog videoDownloadDialog;
    public RelativeLayout downloadButton;
    public EditText urlEditText;
    /**
     * Set true by pageLoadingFinished and when a tab is re-attached in onCreateView, false by
     * pageLoadingStarted.
     */
    public boolean pageLoaded = false;
    /**
     * True between pageLoadingStarted and pageLoadingFinished; updateProgress shows the stop icon
     * only while it is set.
     */
    public boolean isLoading = false;
    /**
     * The last native ad received; it is destroyed when a newer ad replaces it and in onDestroy.
     */
    public UnifiedNativeAd nativeAd;
    public FrameLayout adPlaceholder;
    public TextView spaceLabel;
    public Dialog youtubeDialog;
    /**
     * The page URL last given to checkForVideo, compared case-insensitively so repeated resource
     * callbacks for the same page start no new lookups.
     */
    public String lastVideoPageUrl = null;
    public MenuItem switchTabItem;

    /**
     * Offers the same actions as the options menu in a popup anchored to the home page's menu
     * icon; the listener is attached after show(), which is fine because clicks can only arrive
     * later.
     */
    public void showBrowserMenu(View view) {
        PopupMenu popup = new PopupMenu(hostContext, view);
        popup.getMenuInflater().inflate(R.menu.browser_options_menu2, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            // Leaves the page for the home layout: pausing the tab stops its work
                            // while hidden, and loadUrl resumes it when a page is opened again.
                            case R.id.nav_browser_Home_page:
                                if (currentWebView != null) {
                                    currentWebView.onPause();
                                    // The button is shown only while a video URL is detected, so
                                    // hiding it also drops that URL and the stale video cannot be
                                    // downloaded from the home page.
                                    if (downloadButton.isShown()) {
                                        videoFound = false;
                                        downloadButton.setVisibility(View.GONE);
                                        detectedVideoUrl = null;
                                    }
                                    webViewContainer.setVisibility(View.GONE);
                                    homePageLayout.setVisibility(View.VISIBLE);
                                    setupHomePage();
                                    urlEditText.setText("");
                                } else {
                                    Toast
                                            .makeText(hostContext, "Something went Wrong Reload the page", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                break;

                            case R.id.nav_browser_forward:
                                if (currentWebView != null && currentWebView.canGoForward()) {
                                    currentWebView.goForward();
                                } else {
                                    Toast.makeText(hostContext, "Already on last page", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            // Opens a fresh tab: the old tab's view is detached but stays in
                            // MainActivity.webViews, the new one is appended, and tabIndex becomes
                            // its position, the last index.
                            case R.id.nav_browser_add_new_tab:
                                try {
                                    Toast.makeText(getActivity(), "New Tab Added", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                webViewContainer.removeView(currentWebView);

                                currentWebView = createWebView();
                                MainActivity.webViews.add(currentWebView);
                                MainActivity.tabIndex = MainActivity.webViews.indexOf(currentWebView);
                                // Index 0 makes the tab the container's first child, under any
                                // other children that are drawn later.
                                webViewContainer.addView(currentWebView, 0);
                                currentWebView.requestFocus();

                                webViewContainer.setVisibility(View.GONE);
                                homePageLayout.setVisibility(View.VISIBLE);
                                setupHomePage();
                                // Rebuilds the options menu so onPrepareOptionsMenu redraws the
                                // tab-count icon for the new list size.
                                getActivity().invalidateOptionsMenu();
                                break;

                            // Swaps this fragment for the tab chooser in R.id.fragment_container.
                            case R.id.nav_switch_tab:
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment_container, new ChooseTabsFragment(), null);
                                transaction.commit();
                                break;

                            // Toggles between two user-agent strings; the checked state follows
                            // the toggle, and onPrepareOptionsMenu re-checks it when the tab
                            // already carries the first string.
                            case R.id.nav_browser_desktop_version:
                                if (!menuItem.isChecked()) {
                                    menuItem.setChecked(true);
                                    currentWebView.getSettings()
                                            .setUserAgentString(
                                                    "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1");
                                    // Reload so the page is fetched again with the new user agent.
                                    currentWebView.reload();
                                } else {
                                    menuItem.setChecked(false);
                                    currentWebView.getSettings()
                                            .setUserAgentString(
                                                    "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
                                    currentWebView.reload();
                                }
                                break;

                            case R.id.nav_browser_settings:
                                startActivity(new Intent(getActivity(), SettingActivity.class));
                                break;

                            case R.id.nav_browser_history:
                                startActivity(new Intent(hostContext, HistoryActiivity.class));
                                break;
                        }
                        return true;
                    }
                });
    }

    public String buildUrl(String str) {
        String url = str;
        if (!str.startsWith("http://") && !str.startsWith("https://")) {
            url = "http://" + str;
        }
        if (Patterns.WEB_URL.matcher(url).matches()) {
            return url;
        }
        return NativeAdHelper.appendQuery("https://www.google.com/search?q=", str);
    }

    /**
     * Runs a video-link lookup at most once per distinct page URL; the URL is recorded even when
     * it holds no "video", so a page without one is not checked again on every resource.
     */
    public void checkForVideo(String s) {
        if ((lastVideoPageUrl == null || !lastVideoPageUrl.equalsIgnoreCase(s))) {
            this.lastVideoPageUrl = s;
            // Only page URLs containing "video" start a VideoLinksFetchTask; a null URL is
            // recorded but never looked up.
            if ((s != null && s.contains("video"))) {
                this.getActivity();
                VideoLinksFetchTask.LinkCallback callback = new VideoLinksFetchTask.LinkCallback() {
                    @Override
                    public void onLinksNotFound() {
                    }

                    @Override
                    public void onLinksFetched(HashMap<String, String> linksMap, String s) {

                        if ((linksMap != null) && (!linksMap.isEmpty())) {
                            String dn = linksMap.get("Download");
                            if (!dn.contains("proxy")) {
                                BrowserFragment.detectedVideoUrl = dn;
                                try {
                                    // The shake animation draws attention to the button that has
                                    // just appeared; a missing animation resource is only logged.
                                    downloadButton.setVisibility(View.VISIBLE);
                                    Animation shake = AnimationUtils.loadAnimation(BrowserFragment.this.getActivity(), R.anim.shake);
                                    downloadButton.startAnimation(shake);
                                } catch (Resources.NotFoundException ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }
                    }
                };
                // The lookup runs asynchronously; its callback, not this method, updates
                // detectedVideoUrl and the button.
                new VideoLinksFetchTask(s, false, callback).execute();
            }

        }
    }

    /**
     * Requires currentWebView to be non-null and the views from onCreateView to be bound.
     */
    public void loadUrl(String url) {
        // The home page pauses the tab, so it is resumed when a page is opened from there.
        currentWebView.onResume();
        currentWebView.loadUrl(url);
        currentWebView.requestFocus();
        urlEditText.setText(url);
        pageProgress.setVisibility(View.VISIBLE);
        // Starts the bar at 10 so it is visibly filling before the first updateProgress call
        // arrives.
        pageProgress.setProgress(10);
        homePageLayout.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
        ((AppCompatActivity) BrowserFragment.this.getActivity()).getSupportActionBar().show();
    }

    @Override
    public void downLoadListenerCalled(String url, String userAgent, long contentLength) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType != null && mimeType.contains("video")) {
            detectedVideoUrl = url;
            downloadButton.setVisibility(View.VISIBLE);
            Animation shake = AnimationUtils.loadAnimation(BrowserFragment.this.getActivity(), R.anim.shake);
            downloadButton.startAnimation(shake);
        }
    }

    /**
     * Each tab gets this fragment as its callback target, so its page events reach the methods
     * below.
     */
    public BrowserTab createWebView() {
        return new BrowserTab(getActivity(), this);
    }

    /**
     * Prepares the home page: the progress bar and action bar are hidden, the tab icon shows the
     * tab count, and every listener is re-attached. Re-attaching on each call replaces the
     * previous listeners instead of adding more, because setOnClickListener and
     * setOnEditorActionListener keep only one listener.
     */
    public void setupHomePage() {
        pageProgress.setVisibility(View.GONE);
        ((AppCompatActivity) BrowserFragment.this.getActivity()).getSupportActionBar().hide();
        ImageView tabs = (ImageView) homePageLayout.findViewById(R.id.ib_home_page_tabs);

        // Counts 0 to 9 each have their own icon and 10 or more share the "9plus" icon, e.g. 12
        // tabs show ic_tab_9plus; with no list yet the icon is left as it was.
        if (MainActivity.webViews != null) {
            switch (MainActivity.webViews.size()) {
                case 0:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_blank_black_24dp, tabs);
                    break;
                case 1:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_1, tabs);
                    break;
                case 2:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_2, tabs);
                    break;
                case 3:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_3, tabs);
                    break;
                case 4:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_4, tabs);
                    break;
                case 5:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_5, tabs);
                    break;
                case 6:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_6, tabs);
                    break;
                case 7:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_7, tabs);
                    break;
                case 8:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_8, tabs);
                    break;
                case 9:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_9, tabs);
                    break;

                default:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_9plus, tabs);
                    break;
            }
        }

        tabs.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentTransaction transaction = BrowserFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, new ChooseTabsFragment(), null);
                        transaction.commit();
                    }
                });
        ((ImageView) homePageLayout.findViewById(R.id.ib_home_page_settings))
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(getActivity(), SettingActivity.class));
                            }
                        });
        ((ImageView) homePageLayout.findViewById(R.id.ib_home_page_menu))
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showBrowserMenu(view);
                            }
                        });
        // The home search field is emptied each time the home page is set up, so the previous
        // query never lingers.
        EditText editText = (EditText) homePageLayout.findViewById(R.id.et_home_page_seach);
        editText.setText("");
        editText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        // Other actions return false so the default handling still runs.
                        if (actionId != EditorInfo.IME_ACTION_GO) {
                            return false;
                        }
                        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; a null
                        // network info means no active network, and the URL is never loaded then.
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) hostContext.getSystemService("connectivity")).getActiveNetworkInfo();
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                            Toast.makeText(hostContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                            Toast.makeText(hostContext, "Please put the  URL first", Toast.LENGTH_SHORT).show();
                        } else {
                            String trim = editText.getText().toString().trim();
                            loadUrl(buildUrl(trim));
                            if (!webViewContainer.isShown()) {
                                webViewContainer.setVisibility(View.VISIBLE);
                            }
                            if (homePageLayout.isShown()) {
                                homePageLayout.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                currentWebView.requestFocus();
                            }
                        }
                        // The keyboard is hidden and focus cleared on every GO, including the
                        // error cases, and true marks the action as handled.
                        hideKeyboard(editText);
                        editText.clearFocus();
                        return true;
                    }
                });
        goButton = (ImageView) homePageLayout.findViewById(R.id.iv_go);
        // Repeats the GO handling of the search field for a tap on the go icon.
        goButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkInfo activeNetworkInfo =
                                ((ConnectivityManager) hostContext.getSystemService("connectivity"))
                                        .getActiveNetworkInfo();
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                            Toast.makeText(hostContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                            Toast.makeText(hostContext, "Please put the  URL first", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            String trim = editText.getText().toString().trim();

                            loadUrl(buildUrl(trim));
                            if (!webViewContainer.isShown()) {
                                webViewContainer.setVisibility(View.VISIBLE);
                            }
                            if (homePageLayout.isShown()) {
                                homePageLayout.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                currentWebView.requestFocus();
                            }
                        }
                        hideKeyboard(editText);
                        editText.clearFocus();
                    }
                });
        // Clears the action-bar URL field so it shows no address while the home page is up.
        urlEditText.setText("");
        homePageLayout
                .findViewById(R.id.ll_home_page_fb_1)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // buildUrl returns this address unchanged because it already has a
                                // scheme and matches the web URL pattern.
                                loadUrl(buildUrl("https://m.facebook.com/"));
                            }
                        });
        homePageLayout
                .findViewById(R.id.ll_home_page_what)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens a separate activity instead of loading a page in the tab.
                                startActivity(new Intent(getActivity(), WhatsAppActivity.class));
                            }
                        });
        homePageLayout
                .findViewById(R.id.ll_home_page_insta)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The shortcut addresses below already have schemes, so they go
                                // straight to loadUrl without buildUrl.
                                loadUrl("https://www.instagram.com/");
                            }
                        });
        homePageLayout
                .findViewById(R.id.ll_home_page_twitter)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadUrl("https://mobile.twitter.com/");
                            }
                        });
        homePageLayout
                .findViewById(R.id.ll_home_page_vimeo)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadUrl("https://vimeo.com/");
                            }
                        });
        homePageLayout
                .findViewById(R.id.ll_home_page_dailymotion)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadUrl("http://www.dailymotion.com/videos");
                            }
                        });
        homePageLayout
                .findViewById(R.id.ll_home_page_more_videos)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(hostContext, OnlineVideoActivity.class));
                            }
                        });
    }

    /**
     * Builds the dialog that toggleYoutubeDialog shows when a youtube.com page starts loading; it
     * is not cancelable, so back and outside taps leave it up and only the cancel row or a toggle
     * closes it. onCreateView calls this once per view.
     */
    public void setupYoutubeDialog() {
        // The full app theme with a transparent window background lets the dialog layout draw over
        // the page.
        youtubeDialog = new Dialog(hostContext, R.style.AppTheme);
        youtubeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View inflate = LayoutInflater.from(hostContext).inflate(R.layout.dialog_youtube, null);
        youtubeDialog.setContentView(inflate);
        youtubeDialog.setCancelable(false);
        ((LinearLayout) inflate.findViewById(R.id.tvDialogCancel))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        youtubeDialog.dismiss();
                    }
                });
    }

    /**
     * Requires currentWebView to be non-null; callers decide whether there is history to go back
     * to.
     */
    public void goBack() {
        currentWebView.goBack();
    }

    /**
     * Inflates the browser menu and tints the first two item icons white; it needs at least two
     * items, each with an icon.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.browser_options_menu, menu);

        super.onCreateOptionsMenu(menu, menuInflater);
        try {
            Drawable drawable = menu.getItem(0).getIcon();
            // mutate() gives this menu its own drawable, so the white filter does not reach other
            // users of the same icon resource.
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            Drawable drawable2 = menu.getItem(1).getIcon();
            drawable2.mutate();
            drawable2.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the browser screen: reads preferences, installs the search bar in the action bar,
     * creates the dialogs, chooses or creates the tab to show based on MainActivity.webViews and
     * the arguments, wires the download button, and starts a native ad load. Tabs are shared
     * statically, so this often re-attaches an existing tab.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String string = defaultSharedPreferences.getString("downloadLimitKey", "2");
        if (string != null) {
            downloadLimit = Integer.parseInt(string);
        }
        homePageUrl = defaultSharedPreferences.getString("HomePageKey", "https://www.google.com");
        // Paired with the unregister in onDestroy, which stops later preference changes from
        // reaching a destroyed fragment.
        defaultSharedPreferences.registerOnSharedPreferenceChangeListener(this);

        View inflate = layoutInflater.inflate(R.layout.fragment_browse, viewGroup, false);
        Bundle extras = getArguments();

        setHasOptionsMenu(true);
        // The action bar is restyled here with no title or home icon, and the search bar becomes
        // its only content.
        ActionBar ac = ((AppCompatActivity) BrowserFragment.this.getActivity()).getSupportActionBar();
        ac.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_hdr));
        ac.setDisplayShowHomeEnabled(false);
        ac.setDisplayShowTitleEnabled(false);

        searchBarView = LayoutInflater.from(getActivity()).inflate(R.layout.search_layout_in_action_bar, null);

        ac.setCustomView(searchBarView);
        ac.setDisplayShowCustomEnabled(true);
        // From here hostContext is the activity; the dialogs and toasts below depend on it.
        hostContext = getActivity();
        urlEditText = searchBarView.findViewById(R.id.et_url_to_load);
        webViewContainer = inflate.findViewById(R.id.web_view_container);
        pageProgress = inflate.findViewById(R.id.pb_page_loading);
        stopRefreshButton = searchBarView.findViewById(R.id.ib_browse_search_stop_refresh_clear);
        downloadButton = inflate.findViewById(R.id.download_btn);
        homePageLayout = inflate.findViewById(R.id.layout_browser_home_page);

        // One name dialog is built per view and reused; showDownloadDialog shows it after the
        // download button fills downloadNameEdit.
        videoDownloadDialog = new Dialog(hostContext, R.style.AppTheme);
        videoDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View vdInflate = ((Activity) hostContext).getLayoutInflater().inflate(R.layout.dialog_video_download, null);
        videoDownloadDialog.setContentView(vdInflate);
        videoDownloadDialog.setCancelable(false);

        downloadNameEdit = vdInflate.findViewById(R.id.down_edit);
        ((LinearLayout) vdInflate.findViewById(R.id.tvDialogSubmit)).setOnClickListener(new ApplyNameClickListener(this));
        ((LinearLayout) vdInflate.findViewById(R.id.tvDialogCancel)).setOnClickListener(new CancelClickListener(this));

        // The YouTube dialog must exist before any page-start callback calls toggleYoutubeDialog.
        setupYoutubeDialog();
        stopRefreshButton.setOnClickListener(new ReloadClickListener(this));
        urlEditText.setOnEditorActionListener(new UrlSubmitListener(this));
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        TextView facebookBannerView = inflate.findViewById(R.id.text_view_facebook_banner);

        RelativeLayout facebookLayout = inflate.findViewById(R.id.relative_layout_facebook);
        LinearLayout facebookMainLayout = inflate.findViewById(R.id.liner_layout_main_facebook);
        RelativeLayout googleLayout = inflate.findViewById(R.id.relative_layout_google);
        LinearLayout googleMainLayout = inflate.findViewById(R.id.liner_layout_main_google);

        // Launched with both "openWith" and "addNewTab" true, a new tab is created and either
        // loads the given "url" or shows the home page.
        if (extras != null && extras.getBoolean("openWith", false) && extras.containsKey("addNewTab") && extras.getBoolean("addNewTab", false)) {
            webViewContainer.removeView(currentWebView);

            currentWebView = createWebView();
            MainActivity.webViews.add(currentWebView);
            MainActivity.tabIndex = MainActivity.webViews.indexOf(currentWebView);
            webViewContainer.addView(currentWebView, 0);
            currentWebView.requestFocus();

            if (extras.containsKey("url")) {
                currentWebView.loadUrl(extras.getString("url"));
            } else {
                webViewContainer.setVisibility(View.GONE);
                homePageLayout.setVisibility(View.VISIBLE);
                setupHomePage();
            }
        }

        // First launch: the shared list is created with one tab, which is shown with the home
        // page.
        if (MainActivity.webViews == null) {
            MainActivity.webViews = new ArrayList<>();

            MainActivity.webViews.add(createWebView());

            currentWebView = MainActivity.webViews.get(0);
            webViewContainer.addView(currentWebView, 0);

            webViewContainer.setVisibility(View.GONE);
            homePageLayout.setVisibility(View.VISIBLE);
            setupHomePage();
        } else if (MainActivity.webViews.size() == 0) {
            webViewContainer.removeView(currentWebView);

            currentWebView = createWebView();
            MainActivity.webViews.add(currentWebView);
            MainActivity.tabIndex = MainActivity.webViews.indexOf(currentWebView);
            webViewContainer.addView(currentWebView, 0);

            webViewContainer.setVisibility(View.GONE);
            homePageLayout.setVisibility(View.VISIBLE);
            setupHomePage();
        } else {
            // "addNewTab" without "openWith" also creates a new tab; tabIndex then points at it,
            // so the lookup below picks it.
            if (extras != null && !extras.getBoolean("openWith", false) && extras.containsKey("addNewTab") && extras.getBoolean("addNewTab", false)) {
                webViewContainer.removeView(currentWebView);

                currentWebView = createWebView();
                MainActivity.webViews.add(currentWebView);
                MainActivity.tabIndex = MainActivity.webViews.indexOf(currentWebView);
                webViewContainer.addView(currentWebView, 0);
                currentWebView.requestFocus();

                if (extras.containsKey("url")) {
                    currentWebView.loadUrl(extras.getString("url"));
                } else {
                    webViewContainer.setVisibility(View.GONE);
                    homePageLayout.setVisibility(View.VISIBLE);
                    setupHomePage();
                }


            }

            // The shown tab is whichever tabIndex points to; the chooser fragment can change that
            // index between views.
            currentWebView = MainActivity.webViews.get(MainActivity.tabIndex);


            // A view can have only one parent, and the tab may still be attached to a container
            // from an earlier fragment view, so it is detached before being added here.
            if (currentWebView.getParent() != null) {
                ((ViewGroup) currentWebView.getParent()).removeView(currentWebView);
            }

            // A re-attached tab is treated as already loaded: the reload icon shows and the flags
            // match a finished page.
            stopRefreshButton.setImageResource(R.drawable.ic_reload_2x);
            isLoading = false;
            pageLoaded = true;
            webViewContainer.addView(currentWebView, 0);

            // An empty original URL changes nothing, "about:blank" means the tab never left the
            // home page, and any other URL is copied into the URL bar. A tab that never loaded
            // (null) shows the home page only when no arguments were given.
            if (currentWebView.getOriginalUrl() != null) {
                if (currentWebView.getOriginalUrl().isEmpty()) {

                } else if (currentWebView.getOriginalUrl().equals("about:blank")) {
                    webViewContainer.setVisibility(View.GONE);
                    homePageLayout.setVisibility(View.VISIBLE);
                    setupHomePage();

                } else {
                    urlEditText.setText(currentWebView.getUrl());

                }
            } else if (extras == null) {
                webViewContainer.setVisibility(View.GONE);
                homePageLayout.setVisibility(View.VISIBLE);
                setupHomePage();
            }
        }


        // a pending request opens the URL passed under "key" once
        if (LinkUtils.pendingUrlCount > 0) {
            // getArguments() must be non-null whenever pendingUrlCount is positive. The count is
            // reset before loading, so the URL opens on this view only.
            String key = BrowserFragment.this.getArguments().getString("key");
            LinkUtils.pendingUrlCount = 0;
            if ((key != null)) {
                loadUrl(buildUrl(key));
                if (!webViewContainer.isShown()) {
                    webViewContainer.setVisibility(View.VISIBLE);
                }
                if (homePageLayout.isShown()) {
                    homePageLayout.setVisibility(View.GONE);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();

                    currentWebView.requestFocus();
                }
            }
        }


        // The download button acts on detectedVideoUrl: it checks the network first, then picks
        // the name dialog or the Vimeo quality lookup by the URL.
        downloadButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) hostContext.getSystemService("connectivity")).getActiveNetworkInfo();
                        if ((activeNetworkInfo == null || !activeNetworkInfo.isConnected())) {
                            Toast.makeText(hostContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        } else if ((detectedVideoUrl != null)) {
                            String s = detectedVideoUrl.substring(detectedVideoUrl.lastIndexOf("/") + 1);
                            if (!detectedVideoUrl.contains("vimeo.com")) {
                                // Non-Vimeo URLs prefill the name dialog with the guessed file
                                // name minus its extension, e.g. ".../clip.mp4" gives "clip.mp4"
                                // and then "clip".
                                String guessedFileName = URLUtil.guessFileName(detectedVideoUrl, null, MimeTypeMap.getFileExtensionFromUrl(detectedVideoUrl));

                                String baseName = guessedFileName.subSequence(0, guessedFileName.lastIndexOf(".")).toString();
                                downloadNameEdit.setText(baseName);

                                showDownloadDialog();
                            } else if (!s.matches("\\d+")) {
                            } else {
                                // Only Vimeo URLs ending in digits reach the config lookup; other
                                // Vimeo URLs make the button do nothing.
                                new VimeoFetchTask().execute(new String[]{detectedVideoUrl});
                            }

                        } else {
                            // A shown button with no stored URL only produces this toast.
                            Toast.makeText(hostContext, "Something went Wrong Try again", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        // Registers this fragment with the tab; onDestroy later compares the tab's browserFragment
        // with this to tell whether a newer fragment has taken it.
        currentWebView.setCurruntInstanceOfBrowserFragment(this);

        adBigContainer = inflate.findViewById(R.id.lytTempBig);

        adSpace = inflate.findViewById(R.id.space);

        adPlaceholder = inflate.findViewById(R.id.fl_adplaceholder);


        NativeAdLayout nativeAdLayout = inflate.findViewById(R.id.native_ad_container);

        spaceLabel = inflate.findViewById(R.id.tvSpace);

        ViewGroup.LayoutParams params = adSpace.getLayoutParams();
        // The reserved ad area is a fifth of the screen height recorded by SplashAc, e.g. 1920 px
        // gives 384 px.
        params.height = SplashAc.screenHeight / 5;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        adSpace.setLayoutParams(params);

        // Ads are requested only with a network; without one the whole ad container is hidden.
        if (MediaUtils.isNetworkAvailable((Activity) hostContext)) {
            adBigContainer.setVisibility(View.VISIBLE);
            AdLoader adLoader = new AdLoader.Builder(hostContext, "YOUR_NATIVE_AD_UNIT_ID")
                    .forUnifiedNativeAd(ad -> {
                        // Each newly loaded ad replaces the previous one, which is destroyed first
                        // so only one is held.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;

                        // The ad can arrive after the fragment is detached, and then it is kept
                        // but not bound to any view.
                        if ((getActivity() != null) && isAdded()) {
                            if (adPlaceholder.getVisibility() == View.GONE) {
                                adPlaceholder.setVisibility(View.VISIBLE);
                                adBigContainer.setVisibility(View.VISIBLE);
                            }

                            UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView)
                                    getLayoutInflater().inflate(R.layout.ads_native_google, null);

                            nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
                            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));

                            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));

                            MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
                            ViewGroup.LayoutParams mediaParams = mediaView.getLayoutParams();
                            // The media view gets the same fifth of the screen height as the
                            // reserved space.
                            mediaParams.height = (SplashAc.screenHeight / 5);
                            mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            mediaView.setLayoutParams(mediaParams);

                            nativeAdView.setMediaView(mediaView);
                            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));

                            // A missing icon is removed from the layout (GONE), while a missing
                            // body or call to action is made INVISIBLE and keeps its space.
                            if (ad.getIcon() == null) {
                                nativeAdView.getIconView().setVisibility(View.GONE);
                            } else {
                                NativeAdHelper.bindIcon(
                                        ad,
                                        (ImageView) nativeAdView.getIconView(),
                                        nativeAdView,
                                        View.VISIBLE);
                            }

                            ((TextView) nativeAdView.getHeadlineView()).setText(ad.getHeadline());

                            if (ad.getBody() == null) {
                                nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                            } else {
                                nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                                ((TextView) nativeAdView.getBodyView()).setText(ad.getBody());
                            }

                            if (ad.getCallToAction() == null) {
                                nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                            } else {
                                nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                                ((Button) nativeAdView.getCallToActionView()).setText(ad.getCallToAction());
                            }

                            // setNativeAd is called after all asset views are filled in, and only
                            // then is the ad view placed in the placeholder.
                            nativeAdView.setNativeAd(ad);

                            // Clearing the placeholder first keeps a single ad view when a later
                            // ad replaces an earlier one.
                            adPlaceholder.removeAllViews();
                            adPlaceholder.addView(nativeAdView);

                            if (spaceLabel != null) {
                                // The placeholder label is hidden once a real ad is shown.
                                spaceLabel.setVisibility(View.GONE);
                            }
                        }
                    })
                    .withAdListener(new AdFailureListener(this))
                    .build();

            adLoader.loadAd(
                    new AdRequest.Builder()
                            .build());

        } else {
            adBigContainer.setVisibility(View.GONE);

        }

        return inflate;
    }

    @Override
    public void onDestroy() {
        // Clears the static state so a later instance does not act on this fragment's tab or
        // detected URL.
        // A newer instance may already have taken the tab (its view is created before this one
        // is destroyed), and then the tab is left to it.
        if (currentWebView != null && currentWebView.browserFragment == this) {
            currentWebView = null;
        }
        // The download state is static, so it is reset here to keep a later view from showing a
        // stale button.
        videoFound = false;
        downloadButton.setVisibility(View.GONE);
        detectedVideoUrl = null;
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
        // The last ad is destroyed with the fragment; the load listener already destroyed any
        // earlier one.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Called for each resource the tab loads. The checks use the page's URL for the facebook.com
     * user agent and both page and resource URLs to route Vimeo and Dailymotion pages away from
     * the extension-based check below.
     */
    @Override
    public void onLoadResourceCalled(WebView webView, String url) {
        String mimeType = null;

        if (webView.getUrl().toString().contains("facebook.com")) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
        }
        if (webView.getUrl().toString().contains("vimeo.com") || webView.getUrl().toString().contains("dailymotion") || url.contains("vimeo.com") || url.contains("dailymotion")) {
            // Only Dailymotion resources whose URL contains "video" trigger a lookup; Vimeo
            // resources do nothing here because Vimeo pages are detected in pageLoadingFinished.
            if ((url.contains("dailymotion") && url.contains("video"))) {
                // A null user agent makes WebSettings fall back to its default string.
                webView.getSettings().setUserAgentString(null);
                if (!url.contains("proxy-001") && !url.contains("s.update") && !url.contains("sb.scorecardresearch")
                        && (!url.startsWith("https://youtu.be/") || !url.contains("youtube.com"))) {

                    // The lookup is keyed on the page URL, not the resource URL, so checkForVideo
                    // runs once per page however many resources match.
                    checkForVideo(webView.getUrl());

                }
            }
        } else {
            // Other sites are handled like downLoadListenerCalled: a resource whose extension maps
            // to a video MIME type becomes the download target.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            System.out.println("MIME TYPe = " + mimeType);
            if (mimeType != null && mimeType.contains("video")) {
                detectedVideoUrl = url;
                downloadButton.setVisibility(View.VISIBLE);
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                downloadButton.startAnimation(shake);
            }
        }
    }

    /**
     * Handles the action-bar menu; the actions match showBrowserMenu, except that Home does
     * nothing while the tab is still on "about:blank".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {

            case R.id.nav_browser_Home_page:
                if (currentWebView != null) {
                    try {
                        // A tab still on "about:blank" is already behind the home page, so the
                        // item returns true and nothing changes.
                        if (!"about:blank".equals(currentWebView.getOriginalUrl())) {
                            currentWebView.onPause();
                            if (downloadButton.isShown()) {
                                videoFound = false;
                                downloadButton.setVisibility(View.GONE);
                                detectedVideoUrl = null;
                            }
                            webViewContainer.setVisibility(View.GONE);
                            homePageLayout.setVisibility(View.VISIBLE);
                            setupHomePage();

                            urlEditText.setText("");
                            break;
                        } else {
                            return true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // after an exception this falls through and opens a new tab
                } else {
                    Toast
                            .makeText(hostContext, "Something went Wrong Reload the page", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

            case R.id.nav_browser_add_new_tab:
                try {
                    Toast.makeText(getActivity(), "New Tab Added", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same new-tab sequence as in showBrowserMenu: old view detached but kept in the
                // list, new tab appended and made current.
                webViewContainer.removeView(currentWebView);

                currentWebView = createWebView();
                MainActivity.webViews.add(currentWebView);
                MainActivity.tabIndex = MainActivity.webViews.indexOf(currentWebView);
                webViewContainer.addView(currentWebView, 0);
                currentWebView.requestFocus();

                webViewContainer.setVisibility(View.GONE);
                homePageLayout.setVisibility(View.VISIBLE);
                setupHomePage();
                getActivity().invalidateOptionsMenu();
                break;

            case R.id.nav_browser_forward:
                if (currentWebView != null && currentWebView.canGoForward()) {
                    currentWebView.goForward();

                } else {
                    Toast.makeText(hostContext, "Already on last page", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.nav_switch_tab:
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new ChooseTabsFragment(), null);
                transaction.commit();
                break;

            case R.id.nav_browser_desktop_version:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    currentWebView.getSettings()
                            .setUserAgentString(
                                    "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1");
                    currentWebView.reload();
                } else {
                    menuItem.setChecked(false);
                    currentWebView.getSettings()
                            .setUserAgentString(
                                    "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
                    currentWebView.reload();
                }
                break;
            case R.id.nav_browser_settings:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.nav_browser_history:
                startActivity(new Intent(hostContext, HistoryActiivity.class));
                break;
        }
        // Handled items also end here, so the result is whatever the superclass returns.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Pauses the current tab and then each tab in the shared list, which covers tabs not attached
     * to this view.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (currentWebView != null) {
            currentWebView.onPause();
        }
        if (MainActivity.webViews != null && MainActivity.webViews.size() > 0) {
            for (int i = 0; i < MainActivity.webViews.size(); i++) {
                MainActivity.webViews.get(i).onPause();
            }
        }
    }

    /**
     * Checks the desktop item when the tab already uses that user agent, makes overflow icons
     * visible, and redraws the tab-count icon.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (currentWebView != null && "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1".equals(currentWebView.getSettings().getUserAgentString())) {
            menu.findItem(R.id.nav_browser_desktop_version).setChecked(true);
        }
        // setOptionalIconsVisible is not public on MenuBuilder, so it is called by reflection; any
        // failure leaves the menu without icons and is ignored.
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method declaredMethod = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(menu, true);
            } catch (Exception e) {

            }


        }
        switchTabItem = menu.findItem(R.id.nav_switch_tab);

        if (MainActivity.webViews != null) {

            // Same count-to-icon mapping as setupHomePage: 0 to 9 have their own icons and 10 or
            // more show "9plus".
            switch (MainActivity.webViews.size()) {
                case 0:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_blank_black_24dp, switchTabItem);
                    break;
                case 1:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_1, switchTabItem);
                    break;
                case 2:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_2, switchTabItem);
                    break;
                case 3:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_3, switchTabItem);
                    break;
                case 4:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_4, switchTabItem);
                    break;
                case 5:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_5, switchTabItem);
                    break;
                case 6:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_6, switchTabItem);
                    break;
                case 7:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_7, switchTabItem);
                    break;
                case 8:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_8, switchTabItem);
                    break;
                case 9:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_9, switchTabItem);
                    break;

                default:
                    NativeAdHelper.setTabIcon(this, R.drawable.ic_tab_9plus, switchTabItem);
                    break;
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1000 is the request code used in startDownload.
        if (requestCode == 1000) {
            // Only the first result is tested; for the request in startDownload that is
            // READ_EXTERNAL_STORAGE, the first permission listed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingDownloadUrl != null) {
                    // The name chosen before the request goes with it; an empty one sends no
                    // "videoName" extra.
                    startDownload(pendingDownloadUrl, pendingDownloadName);
                }
            } else {
                // A denied request only shows a toast; the pending URL and name stay set until the
                // next failed check in startDownload overwrites them.
                Toast.makeText(hostContext, "Permition Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the current tab is resumed; other tabs paused in onPause stay paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (currentWebView != null) {
            currentWebView.onResume();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the home page key is followed here; "downloadLimitKey" is read once in
        // onCreateView.
        if (key.equals("HomePageKey")) {
            homePageUrl = sharedPreferences.getString("HomePageKey", homePageUrl);
        }
    }

    /**
     * Shows the home page over the tab without pausing it or clearing the download state.
     */
    public void showHomeLayout() {
        homePageLayout.setVisibility(View.VISIBLE);
        webViewContainer.setVisibility(View.GONE);
        setupHomePage();
    }

    @Override
    public void pageLoadingFinished(WebView webView, String url) {

        BrowserTab browserTab = currentWebView;
        if (webView.getUrl().contains("facebook.com")) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
        }

        // Events from a tab other than currentWebView never change the download target.
        if ((browserTab != null && webView.equals(browserTab) && webView.getUrl().contains("vimeo.com/")) && webView.getUrl().substring(webView.getUrl().lastIndexOf("/") + 1).matches("\\d+")) {
            // Both inner branches store the URL and show and shake the button; they differ only in
            // how the previous value is tested.
            if (detectedVideoUrl == null || detectedVideoUrl != url) {
                if ((detectedVideoUrl != null && detectedVideoUrl != url)) {
                    detectedVideoUrl = url;
                    downloadButton.setVisibility(View.VISIBLE);
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    downloadButton.startAnimation(shake);

                } else {
                    detectedVideoUrl = url;
                    downloadButton.setVisibility(View.VISIBLE);
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    downloadButton.startAnimation(shake);

                }
            }
        }

        isLoading = false;
        // The button returns to the reload icon, and ReloadClickListener can use pageLoaded and
        // isLoading to choose between reload and stop.
        stopRefreshButton.setImageResource(R.drawable.ic_reload_2x);
        pageLoaded = true;
        urlEditText.setText(url);
        if (pageProgress.isShown()) {
            pageProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when a page starts loading: it resets the loading state and drops any detected video,
     * because the download button belongs to the page that was showing.
     */
    @Override
    public void pageLoadingStarted(WebView webView, String url, Bitmap bitmap) {
        // The view's current URL is tested, not the url argument; each such start toggles the
        // dialog, so a second one while it is up dismisses it.
        if (webView.getUrl().contains("youtube.com")) {
            toggleYoutubeDialog();
        }
        if (webView.getUrl().contains("facebook.com")) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
        }
        isLoading = true;
        stopRefreshButton.setImageResource(R.drawable.ic_clear_2x);
        pageLoaded = false;
        pageProgress.setVisibility(View.VISIBLE);
        // Progress restarts at 0; updateProgress then raises it as the tab reports.
        pageProgress.setProgress(0);
        urlEditText.setText(url);
        // The detected URL is cleared only while the button is shown, since the button is visible
        // exactly while a URL is stored.
        if (downloadButton.isShown()) {
            videoFound = false;
            downloadButton.setVisibility(View.GONE);
            detectedVideoUrl = null;
        }
    }

    public final void showDownloadDialog() {
        // Showing a dialog after its activity window has gone throws BadTokenException, which is
        // swallowed so the tap just does nothing.
        try {
            if ((videoDownloadDialog != null)) {
                videoDownloadDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {

        }
    }

    /**
     * Shows the YouTube dialog when hidden and dismisses it when shown; before setupYoutubeDialog
     * it does nothing.
     */
    public void toggleYoutubeDialog() {
        if ((youtubeDialog != null)) {
            if (youtubeDialog.isShowing()) {
                youtubeDialog.dismiss();
            } else {
                youtubeDialog.show();
            }
        }
    }

    @Override
    public void updateProgress(int progress) {
        // Progress can also arrive after loading ends, and then the icon is left alone.
        if (isLoading) {
            stopRefreshButton.setImageResource(R.drawable.ic_clear_2x);
        }
        pageProgress.setProgress(progress);
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view that is not attached has no window token, and then the keyboard is left as it is.
        if (editText.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Starts the download service for a URL, or stores the request and asks for storage
     * permission. videoName must be non-null; an empty one sends no name extra. Whichever path
     * runs, the detected URL is cleared and the button hidden, so a later grant relies on
     * pendingDownloadUrl.
     */
    public void startDownload(String url, String videoName) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            boolean notDownloading = true;
            // A URL already in the service's list only gets a toast and is not started again;
            // TextUtils.equals also treats two nulls as equal.
            ArrayList<String> arrayList = Downloader_service.downloadUrls;
            if (arrayList != null) {
                for (Object obj : arrayList) {
                    if (TextUtils.equals((String) obj, url)) {
                        Toast.makeText(hostContext, "This file is Already downlaoding", Toast.LENGTH_SHORT).show();
                        notDownloading = false;
                        break;
                    }
                }
            }
            if (notDownloading) {
                Intent intent = new Intent(getActivity(), Downloader_service.class);
                if (!videoName.isEmpty()) {
                    intent.putExtra("videoName", videoName);
                }
                // The service receives the URL under "key" and the optional name under
                // "videoName".
                intent.putExtra("key", url);
                getActivity().startService(intent);
                Toast.makeText(hostContext, "Downloading...", Toast.LENGTH_SHORT).show();
                InterstitialAdManager.showInterstitial();
            }
        } else {
            pendingDownloadUrl = url;
            pendingDownloadName = videoName;
            // After an earlier denial the user first sees a rationale dialog;
            // PermissionRequestListener and DismissClickListener handle its buttons.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("Write Permittion required");
                dialogBuilder.setMessage("To write downlaoded Video in storage we need write permittions");
                PermissionRequestListener okListener = new PermissionRequestListener(this);
                dialogBuilder.setPositiveButton("ok", okListener);
                DismissClickListener cancelListener = new DismissClickListener(this);
                dialogBuilder.setNegativeButton("cancel", cancelListener);
                dialogBuilder.create().show();
            } else {
                // Requests both storage permissions with code 1000, which
                // onRequestPermissionsResult matches.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            }
        }
        // Runs on both paths, so the button hides even while the permission answer is pending.
        detectedVideoUrl = null;
        videoFound = false;
        downloadButton.setVisibility(View.GONE);
    }

    /**
     * Fetches a Vimeo video's player config off the main thread and shows one row per available
     * quality. onPreExecute shows a blocking progress dialog, doInBackground fetches the data, and
     * onPostExecute dismisses the dialog and builds the picker.
     */
    public class VimeoFetchTask extends AsyncTask {
        public ProgressDialog progressDialog;

        VimeoFetchTask() {
        }

        @Override
        public Object doInBackground(Object... objArr) {
            // The single argument is the detected Vimeo page URL; only its last path segment is
            // used.
            String[] urls = (String[]) objArr;
            String videoId = urls[0].substring(urls[0].lastIndexOf("/") + 1);

            String configUrl = "https://player.vimeo.com/video/" +
                    videoId +
                    "/config";
            VimeoDownloadFileData vimeoDownloadFileData = null;
            try {
                vimeoDownloadFileData = LinkUtils.fetchVimeoData(configUrl);
                return vimeoDownloadFileData;
            } catch (IOException e) {
                e.printStackTrace();
                return vimeoDownloadFileData;
            }
        }

        @Override
        public void onPostExecute(Object obj) {
            VimeoDownloadFileData data = (VimeoDownloadFileData) obj;
            // The progress dialog created in onPreExecute is always dismissed first, whether or
            // not data came back.
            progressDialog.dismiss();
            if (data != null) {
                final Dialog dialog = new Dialog(BrowserFragment.this.getActivity());
                String videoTitle = data.getFileanme();
                dialog.setTitle(videoTitle);
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(BrowserFragment.this.getActivity()).inflate(R.layout.vimeo_alert_dialogue_layout, null);
                dialog.setContentView(viewGroup);
                for (int i = 0; i < data.getVimeoDownloadFileSubDataList().size(); i++) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(BrowserFragment.this.getActivity()).inflate(R.layout.vimeo_dialogue_list_item, null);
                    VimeoDownloadFileSubData vimeoDownloadFileSubData = (VimeoDownloadFileSubData) data.getVimeoDownloadFileSubDataList().get(i);
                    // Each row starts its own size lookup; until it finishes, the row shows the
                    // placeholder text set below.
                    new VideoSizeTask(this, linearLayout).execute(new String[]{vimeoDownloadFileSubData.getUrl()});
                    ((TextView) linearLayout.findViewById(R.id.tv_pixel_quality)).setText(vimeoDownloadFileSubData.getResolution());
                    ((TextView) linearLayout.findViewById(R.id.tv_video_size)).setText("fetching file size..");
                    // The whole row handles the tap with the chosen quality, title and dialog, and
                    // the inner download icon is made non-clickable so it does not take that tap.
                    linearLayout.setOnClickListener(new VimeoQualityClickListener(BrowserFragment.this, vimeoDownloadFileSubData, videoTitle, dialog));
                    linearLayout.findViewById(R.id.ib_download_video).setClickable(false);
                    viewGroup.addView(linearLayout);
                }
                dialog.show();
                // Full width, with height fitted to the rows. This must be set after show(), when
                // the window exists.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                Toast.makeText(BrowserFragment.this.hostContext, "Something went wrong please Try again.", Toast.LENGTH_SHORT).show();
            }
            // The download target is cleared on success and failure alike, so the button has to be
            // found again for another download.
            BrowserFragment.detectedVideoUrl = null;
            BrowserFragment.videoFound = false;
            downloadButton.setVisibility(View.GONE);
            super.onPostExecute(data);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Built on the main thread before the fetch; it is not cancelable, so it stays until
            // onPostExecute dismisses it.
            this.progressDialog = new ProgressDialog(BrowserFragment.this.getActivity());
            this.progressDialog.setMessage("Processing...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }
}
