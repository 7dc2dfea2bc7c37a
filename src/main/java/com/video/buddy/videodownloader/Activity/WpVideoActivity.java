/*
 * Builds the pager from intent extras in onCreate: the JSON list, start index and freeze flag land
 * in fields that the adapter reads whenever it creates a page. Each StatusVideoFragment page gets
 * the activity, the list, the flag and its index. The ad views start in a state picked by the
 * network check and change only inside loadNativeAd's callbacks. No interstitial or rating prompt
 * runs here.
 */
package com.video.buddy.videodownloader.Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ads.NativeAdHelper;
import app.status.ui.StatusVideoFragment;
import app.status.util.MediaUtils;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.video.buddy.videodownloader.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Full-screen vertical pager over a video list passed in as JSON, with a native ad strip. Back
 * handling is the default one.
 */
public class WpVideoActivity extends AppCompatActivity {

    public NativeAdLayout facebookAdLayout;
    public TextView facebookAdText;
    public FrameLayout googleAdFrame;
    /**
     * Static, shared across instances of this class; onDestroy nulls it.
     */
    public static RecyclerViewPager pagerView;
    public ImageView backButton;
    /**
     * Becomes null if the list extra is absent; getItemCount turns that into zero pages.
     */
    public ArrayList<com.video.buddy.videodownloader.Model.fileInfo> fileList = new ArrayList<>();
    /**
     * Start index from the extras, then overwritten by getItem with the index of each page it
     * builds.
     */
    public int position;
    /**
     * True without extras; false when extras exist but lack frozen_bool.
     */
    public boolean frozen = true;

    public LinearLayoutManager layoutManager;
    public FragmentStatePagerAdapter pagerAdapter;


    /**
     * One native ad request; the ad views keep onCreate's state until a callback below runs.
     */
    public void loadNativeAd() {

        String admobad = "YOUR_NATIVE_AD_UNIT_ID";

        AdLoader.Builder builder = new AdLoader.Builder(this, admobad);


        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                        facebookAdLayout.setVisibility(View.GONE);
                        facebookAdText.setVisibility(View.GONE);

                        googleAdFrame.setVisibility(View.VISIBLE);


                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.layout_google_native_banner, null);
                        // Each helper's cast return value feeds the next helper, so the calls must
                        // stay in this order.
                        TextView adHeadlineView = (TextView) NativeAdHelper.registerAssetViews(adView, R.id.appinstall_headline1, R.id.appinstall_body,
                                R.id.appinstall_call_to_action, R.id.appinstall_app_icon);
                        TextView adBodyView = (TextView) NativeAdHelper.bindHeadline(unifiedNativeAd, adHeadlineView, adView);
                        Button adCallToActionView = (Button) NativeAdHelper.bindBody(unifiedNativeAd, adBodyView,
                                adView);

                        // On null the icon becomes INVISIBLE and keeps its space; otherwise
                        // bindIcon shows it.
                        if (NativeAdHelper.bindCallToAction(unifiedNativeAd, adCallToActionView) == null) {
                            adView.getIconView().setVisibility(View.INVISIBLE);
                        } else {
                            NativeAdHelper.bindIcon(unifiedNativeAd, (ImageView) adView.getIconView(),
                                    adView, View.VISIBLE);
                        }

                        adView.setNativeAd(unifiedNativeAd);

                        // Removing old children first keeps a repeated load from stacking ad
                        // views.
                        googleAdFrame.removeAllViews();
                        googleAdFrame.addView(adView);

                    }
                });


        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed request hides all three ad views.
                        facebookAdLayout.setVisibility(View.GONE);
                        googleAdFrame.setVisibility(View.GONE);
                        facebookAdText.setVisibility(View.GONE);
                    }
                }).build();

        AdRequest adRequest = new AdRequest.Builder()

                .build();
        adLoader.loadAd(adRequest);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Required, with translucent status cleared, for the status bar color set below to
            // show; setStatusBarColor exists only from API 21.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.appStatusBar));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_wp_video);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String localPosition = bundle.getString("position");
            String stringList = bundle.getString("list_as_string");
            Type type = new TypeToken<ArrayList<com.video.buddy.videodownloader.Model.fileInfo>>() {
            }.getType();
            fileList = new Gson().fromJson(stringList, type);
            // parseInt throws NumberFormatException when the position extra is absent or
            // non-numeric.
            position = Integer.parseInt(localPosition);
            frozen = getIntent().getExtras().getBoolean("frozen_bool");
        }


        backButton = findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The header icon behaves exactly like the system back key.
                onBackPressed();


            }
        });


        pagerView = findViewById(R.id.PagerRecView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        pagerView.setTriggerOffset(0.15f);
        pagerView.setFlingFactor(0.25f);

        pagerView.setLayoutManager(layoutManager);
        // Pages read fileList and frozen when they are built, so both are set before setAdapter.
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(final int index, Fragment.SavedState prevState) {
                // Set right before setActivity, so the position passed always equals index.
                position = index;
                StatusVideoFragment fragment = new StatusVideoFragment(index);
                fragment.setActivity(WpVideoActivity.this, fileList, frozen, position);
                return fragment;
            }

            @Override
            public void onDestroyItem(int position, Fragment fragment) {

            }

            @Override
            public int getItemCount() {
                try {
                    // A null list throws and is caught as zero pages, so the pager is empty rather
                    // than crashing.
                    return fileList.size();
                } catch (Exception exception) {
                    return 0;
                }

            }
        };
        pagerView.setAdapter(pagerAdapter);
        // Runs before the freeze, since a frozen RecyclerView drops scroll requests.
        pagerView.scrollToPosition(position);

        if (frozen) {
            // A frozen layout also drops touch events, keeping the user on the start page.
            pagerView.setLayoutFrozen(true);
        }

        facebookAdLayout = findViewById(R.id.native_banner_ad_layout_facebook);
        facebookAdText = findViewById(R.id.text_view_facebook_native_banner);

        googleAdFrame = findViewById(R.id.frame_layout_google);


        // Online, only the text view shows while the request is pending; offline, all ad views are
        // hidden and nothing is requested.
        if (MediaUtils.isNetworkAvailable(this)) {
            googleAdFrame.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            facebookAdText.setVisibility(View.VISIBLE);

            loadNativeAd();
        } else {
            googleAdFrame.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            facebookAdText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static view would keep this finished screen in memory.
        pagerView = null;
    }

}
