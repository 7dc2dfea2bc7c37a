/*
 * Shows a full-screen pager of StatusImageFragment pages that swipes vertically. The pages come
 * from a list of fileInfo entries passed in the intent as JSON, and the pager starts at the chosen
 * index. One flag, which defaults to true, is handed to each page as isSaved and, when set, also
 * freezes the pager so it stays on the start page. The ad area follows the same native-ad flow as
 * VideoActivity, but no interstitial is shown.
 */
package com.video.buddy.videodownloader.Activity;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.ads.NativeAdHelper;
import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import app.status.ui.StatusImageFragment;
import app.status.util.MediaUtils;
import com.video.buddy.videodownloader.Model.fileInfo;
import com.video.buddy.videodownloader.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WpImageActivity extends AppCompatActivity{

    public ImageView backButton;
    public int position;
    public LinearLayoutManager layoutManager;
    /**
     * Static, so a single field is shared by every instance. onCreate assigns it and onDestroy
     * clears it.
     */
    public static RecyclerViewPager pagerRecView;
    public FragmentStatePagerAdapter pagerAdapter;
    /**
     * Defaults to true, so a start without extras leaves the pager frozen and gives every page
     * isSaved true.
     */
    public boolean frozen=true;
    /**
     * Replaced in onCreate by the decoded list. Pages receive this same object, not a copy.
     */
    public ArrayList<fileInfo>  files=new ArrayList<>();
    public NativeAdLayout facebookAdLayout;
    public TextView facebookBannerText;
    public FrameLayout googleAdFrame;
    /**
     * Same flow as in VideoActivity. Success hides the Facebook layout and banner text and fills
     * the Google frame with a new ad view. Failure hides all three.
     */
    public void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                UnifiedNativeAdView adView;

                facebookAdLayout.setVisibility(View.GONE);

                facebookBannerText.setVisibility(View.GONE);

                googleAdFrame.setVisibility(View.VISIBLE);

                adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.layout_google_native_banner, null);

                // Each helper call's result is cast and passed to the next call, so the sequence
                // cannot be reordered.
                TextView headline = (TextView) NativeAdHelper.registerAssetViews(adView, R.id.appinstall_headline1, R.id.appinstall_body, R.id.appinstall_call_to_action, R.id.appinstall_app_icon);
                TextView body = (TextView) NativeAdHelper.bindHeadline(unifiedNativeAd, headline, adView);
                Button callToAction = (Button) NativeAdHelper.bindBody(unifiedNativeAd, body, adView);

                // A null result from the call-to-action step leaves the icon INVISIBLE. Otherwise
                // the icon is bound and made visible.
                if (NativeAdHelper.bindCallToAction(unifiedNativeAd, callToAction) == null)
                    adView.getIconView().setVisibility(View.INVISIBLE);
                else
                    NativeAdHelper.bindIcon(unifiedNativeAd, (ImageView) adView.getIconView(), adView, View.VISIBLE);

                adView.setNativeAd(unifiedNativeAd);

                // Clearing the frame first keeps a single ad view in it.
                googleAdFrame.removeAllViews();
                googleAdFrame.addView(adView);

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                facebookAdLayout.setVisibility(View.GONE);

                googleAdFrame.setVisibility(View.GONE);

                facebookBannerText.setVisibility(View.GONE);

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onBackPressed() {
        // Back, from the key or the icon, always takes the default back behaviour.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView: fullscreen, screen kept on, and on API 21 and up a coloured
        // status bar. Exceptions are printed and setup continues.
        try {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.appStatusBar));
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        setContentView(R.layout.activity_wp_image);

        Bundle bundle= getIntent().getExtras();
        if (bundle!=null) {
            String positionString=bundle.getString("position");
            // Unlike VideoActivity, the list travels inside the intent as a JSON string under
            // list_as_string. If that key is missing, Gson is given null and yields no list, and
            // getItemCount then reports zero pages.
            String listString=bundle.getString("list_as_string");
            Gson gson=new Gson();
            Type listType=new TypeToken<ArrayList<fileInfo>>(){}.getType();
            files=gson.fromJson(listString,listType);

            // "4" becomes index 4, the fifth file. parseInt throws on text that is not a number.
            position=Integer.parseInt(positionString);
            // If the bundle exists but frozen_bool is absent, getBoolean returns false, which is
            // the opposite of the field's default of true.
            frozen=getIntent().getExtras().getBoolean("frozen_bool");
        }

        backButton=findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        pagerRecView=findViewById(R.id.PagerRecView);
        layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        pagerRecView.setTriggerOffset(0.15f);
        pagerRecView.setFlingFactor(0.25f);
        pagerRecView.setLayoutManager(layoutManager);



        pagerAdapter=new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position, Fragment.SavedState savedState) {
                // The index written back follows the most recently built page, which need not be
                // the visible one.
                WpImageActivity.this.position = position;
                StatusImageFragment fragmentPagerItem = new StatusImageFragment(position);
                fragmentPagerItem.activity = WpImageActivity.this;
                // Every page gets the whole shared list plus its own index.
                fragmentPagerItem.fileList = files;
                // The same flag that freezes the pager puts each fragment into saved mode.
                fragmentPagerItem.isSaved = frozen;
                return fragmentPagerItem;
            }

            @Override
            public int getItemCount() {
                int size = 0;
                try {
                    size = files.size();
                } catch (Exception e) {
                    // no list loaded, size stays 0
                }
                return size;
            }

            // Left empty, so nothing is released when a page is dropped.
            @Override
            public void onDestroyItem(int position, Fragment fragment) {
            }
        };
        pagerRecView.setAdapter(pagerAdapter);
        // The scroll comes before the freeze. setLayoutFrozen stops later scrolling and layout
        // passes, so freezing first could leave the pager off the chosen page.
        pagerRecView.scrollToPosition(position);
        if (frozen){
            pagerRecView.setLayoutFrozen(true);
        }

        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics );


        facebookAdLayout = findViewById(R.id.native_banner_ad_layout_facebook);
        facebookBannerText = findViewById(R.id.text_view_facebook_native_banner);
        googleAdFrame = findViewById(R.id.frame_layout_google);

        // When online, only the banner text shows until a load callback settles the area. When
        // offline, everything is hidden and no request is made.
        if (MediaUtils.isNetworkAvailable(this)) {
            googleAdFrame.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            facebookBannerText.setVisibility(View.VISIBLE);
            loadNativeAd();
        }else {
            googleAdFrame.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            facebookBannerText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static view would keep this finished screen in memory.
        pagerRecView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
