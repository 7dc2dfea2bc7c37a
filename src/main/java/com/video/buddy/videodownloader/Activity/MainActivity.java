/*
 * Hosts the in-app browser: a BrowserFragment in fragment_container and a bottom bar of four tabs
 * whose click listeners switch the content. On start it opens a new browser tab. With shared text,
 * the tab gets the first http or https link found and is placed after a 3000 ms delay under a
 * progress dialog; otherwise it opens at once with an optional url extra. Back first returns to
 * the browser fragment, then steps back through web pages, and from the home page leads to
 * ExitActivity, showing an interstitial first when online. The static webViews list and
 * BrowserFragment.currentWebView are paused when the activity pauses.
 */
package com.video.buddy.videodownloader.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.data.remote.network.parser.vimeo.LinkUtils;
import app.browser.BrowserTab;

import app.ads.InterstitialAdManager;
import app.navigation.FinishedTabClickListener;
import app.navigation.HomeTabClickListener;
import app.navigation.OnlineTabClickListener;
import app.navigation.ProgressTabClickListener;
import app.status.ui.BrowserFragment;
import app.status.util.MediaUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.buddy.videodownloader.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the open tabs outlive this activity instance; onPause pauses each of them.
     */
    public static ArrayList<BrowserTab> webViews = new ArrayList<>();
    public static int tabIndex;
    public LinearLayout homeTab;
    public LinearLayout videoTab;
    public LinearLayout progressTab;
    public LinearLayout downloadTab;
    public ImageView homeIcon;
    public ImageView videoIcon;
    public ImageView progressIcon;
    public ImageView downloadedIcon;
    public TextView homeText;
    public TextView progressText;
    public TextView downloadText;
    public InterstitialAd interstitialAd;
    public String host;

    @Override
    public void onBackPressed() {
        // The current content of fragment_container decides which of three back actions runs.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (!(fragment instanceof BrowserFragment)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, new BrowserFragment(), null);
            fragmentTransaction.commit();
            try {

                // Highlights the home tab and greys out progress and finished, to match the
                // browser fragment just put back.
                homeIcon.setImageResource(R.drawable.ic_home_selected_2x);
                progressIcon.setImageResource(R.drawable.ic_progress_unselected_2x);
                downloadedIcon.setImageResource(R.drawable.ic_finished_unselected_2x);
                homeText.setTextColor(Color.parseColor("#067EFE"));
                progressText.setTextColor(Color.parseColor("#7E8EAF"));
                downloadText.setTextColor(Color.parseColor("#7E8EAF"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // In this case back only swaps the fragment; it does not also step back in the web
            // view.
            return;
        } else {

            // With no home page layout yet, back does nothing.
            if (BrowserFragment.homePageLayout != null) {
                if (BrowserFragment.homePageLayout.getVisibility() == View.VISIBLE) {
                    if (MediaUtils.isNetworkAvailable(this)) {
                        MediaUtils.showProgressDialog(MainActivity.this);
                        // A new interstitial is made on each such back press, and the progress
                        // dialog stays up until it loads or fails.
                        interstitialAd = new InterstitialAd(MainActivity.this);
                        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        interstitialAd.setAdListener(new AdListener() {

                            public void onAdFailedToLoad(int errorCode) {
                                MediaUtils.dismissProgressDialog();

                                startActivity(new Intent(MainActivity.this, ExitActivity.class));
                                finish();
                            }

                            public void onAdLeftApplication() {
                            }

                            // Closing the shown ad is what leads on to ExitActivity; the dialog
                            // was already dismissed in onAdLoaded.
                            public void onAdClosed() {
                                startActivity(new Intent(MainActivity.this, ExitActivity.class));
                                finish();
                            }

                            public void onAdLoaded() {
                                MediaUtils.dismissProgressDialog();
                                interstitialAd.show();
                            }

                            public void onAdClicked() {
                            }

                            public void onAdOpened() {
                            }
                        });

                    } else {
                        // Offline, the activity goes straight to ExitActivity with no ad.
                        startActivity(new Intent(MainActivity.this, ExitActivity.class));
                        finish();
                    }

                } else {

                    // On a web page, back goes to the previous page, or to the home layout when
                    // there is no page history. With no current web view, nothing happens.
                    if (BrowserFragment.currentWebView != null) {
                        if (!BrowserFragment.currentWebView.canGoBack()) {
                            ((BrowserFragment) fragment).showHomeLayout();
                        } else {
                            ((BrowserFragment) fragment).goBack();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int colorcode = ContextCompat.getColor(MainActivity.this, R.color.appStatusBar);
                window.setStatusBarColor(colorcode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any exception in this block, such as new URL rejecting the matched text, is swallowed.
        // No fragment is placed then, but the tab bar below is still set up.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                // Shared text may have words around its link; only the link is opened. Text
                // without a link opens a plain new tab.
                Matcher link = Pattern.compile("(?i)https?://\\S+").matcher(sharedText == null ? "" : sharedText);

                // Only the first match is used, and it ends at the first whitespace, so words
                // after the link are dropped.
                if (link.find()) {
                    String sharedLink = link.group();
                    URL url = new URL(sharedLink);
                    host = url.getHost();
                    if (host.startsWith("www.")) {
                        host = host.substring(4);
                    }
                    MediaUtils.showProgressDialog(MainActivity.this);
                    // The tab opens 3000 ms later under the progress dialog. sharedText holds a
                    // link that has already parsed as a URL, so it is non-empty and the dialog is
                    // always dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!(TextUtils.isEmpty(sharedText))) {
                                BrowserFragment fragment = new BrowserFragment();
                                Bundle bundle = new Bundle();
                                // Only shared text sets "openWith". A plain launch passes just
                                // "addNewTab" and the "url" extra when there is one.
                                bundle.putBoolean("addNewTab", true);
                                // The new tab is given only the matched link, not the whole shared
                                // text.
                                bundle.putString("url", sharedLink);
                                bundle.putBoolean("openWith", true);
                                fragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.fragment_container, fragment, null);
                                // The user may have left or turned the screen within the 3000 ms.
                                fragmentTransaction.commitAllowingStateLoss();
                                MediaUtils.dismissProgressDialog();
                            }

                        }
                    }, 3000);

                } else {
                    // Also reached when EXTRA_TEXT is missing, since null text is matched as an
                    // empty string.
                    BrowserFragment fragment = new BrowserFragment();
                    String url = intent.getStringExtra("url");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("addNewTab", true);
                    // The url extra is optional; without it the new tab receives only addNewTab.
                    if (url != null) bundle.putString("url", url);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment, null);
                    fragmentTransaction.commit();
                }
            }

        } catch (Exception e) {
        }
        homeTab = findViewById(R.id.ll_home);
        videoTab = findViewById(R.id.ll_video);
        progressTab = findViewById(R.id.ll_prog);
        downloadTab = findViewById(R.id.ll_download);
        homeIcon = findViewById(R.id.mhome);
        videoIcon = findViewById(R.id.mVideo);
        progressIcon = findViewById(R.id.dprog);
        downloadedIcon = findViewById(R.id.downloaded);
        homeText = findViewById(R.id.txt_home);
        TextView videoText = findViewById(R.id.txt_video);
        progressText = findViewById(R.id.txt_progress);
        downloadText = findViewById(R.id.txt_download);
        // When LinkUtils reports pending URLs, the home tab is drawn as selected; otherwise the
        // icons and colours from the layout stay.
        if(LinkUtils.pendingUrlCount>0){
            homeIcon.setImageResource(R.drawable.ic_home_selected_2x);
            videoIcon.setImageResource(R.drawable.ic_home_unselected_2x);
            progressIcon.setImageResource(R.drawable.ic_progress_unselected_2x);
            downloadedIcon.setImageResource(R.drawable.ic_finished_unselected_2x);
            homeText.setTextColor(Color.parseColor("#067EFE"));
            progressText.setTextColor(Color.parseColor("#7E8EAF"));
            downloadText.setTextColor(Color.parseColor("#7E8EAF"));
        }

        homeTab.setOnClickListener(new HomeTabClickListener(MainActivity.this));
        videoTab.setOnClickListener(new OnlineTabClickListener(MainActivity.this));
        progressTab.setOnClickListener(new ProgressTabClickListener(MainActivity.this));
        downloadTab.setOnClickListener(new FinishedTabClickListener(MainActivity.this));
        // An interstitial is loaded through InterstitialAdManager at start, separately from the
        // one the back handler loads.
        InterstitialAdManager.loadInterstitial(MainActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses every stored tab and then the current web view, each guarded against a null or
        // empty value first.
        if (webViews != null && webViews.size() > 0) {
            for (int webView = 0; webView < webViews.size(); webView++) {
                webViews.get(webView).onPause();
            }
        }
        if (BrowserFragment.currentWebView != null)
            BrowserFragment.currentWebView.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
