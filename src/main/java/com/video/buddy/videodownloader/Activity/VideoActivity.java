/*
 * Shows a full-screen pager of videos that swipes vertically and opens at the item the caller
 * chose, with a native-ad area on the same screen. onCreate reads a start index and a flag from
 * the intent and restores the video list from JSON kept in SharedPreferences. It then lets the
 * adapter build one VideoDownloadFragment per item, and each fragment gets that shared list, the
 * flag and this activity. The ad area starts with only its text view showing when the network is
 * up, and loadNativeAd settles it later. About one opening in four also shows an interstitial.
 */
package com.video.buddy.videodownloader.Activity;

import android.content.Context;
import android.content.SharedPreferences;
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
import app.ads.InterstitialAdManager;
import app.status.ui.VideoDownloadFragment;
import app.status.util.MediaUtils;
import com.video.buddy.videodownloader.Model.VideosData;
import com.video.buddy.videodownloader.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class VideoActivity extends AppCompatActivity{

    public ImageView backButton;
    /**
     * Starts as the intent's position extra, but the adapter overwrites it each time it builds a
     * page.
     */
    public int position;
    public LinearLayoutManager layoutManager;
    /**
     * Static, so one field is shared by every instance, and each onCreate puts its own pager here.
     */
    public static RecyclerViewPager pagerRecView;
    public FragmentStatePagerAdapter pagerAdapter;
    /**
     * Handed to each page as showDownloadButton. It stays false unless the intent sets
     * like_visible_bool.
     */
    public boolean likeVisible=false;
    /**
     * Replaced in onCreate by the restored list. Pages receive this same list object, not a copy.
     */
    public ArrayList<VideosData>  videos=new ArrayList<>();
    public NativeAdLayout facebookAdLayout;
    public TextView facebookBannerText;
    public FrameLayout googleAdFrame;
    /**
     * Requests one Google native ad. On success the Facebook layout and the banner text are hidden
     * and the Google frame shows a newly inflated ad view. On failure all three are hidden, so the
     * ad area collapses. Both callbacks use the three view fields, so onCreate must look those up
     * before calling this.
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

                // The helper calls form a chain: each call's return value is cast and passed into
                // the next call, so their order cannot change.
                TextView headline = (TextView) NativeAdHelper.registerAssetViews(adView, R.id.appinstall_headline1, R.id.appinstall_body, R.id.appinstall_call_to_action, R.id.appinstall_app_icon);
                TextView body = (TextView) NativeAdHelper.bindHeadline(unifiedNativeAd, headline, adView);
                Button callToAction = (Button) NativeAdHelper.bindBody(unifiedNativeAd, body, adView);

                // A null result from the call-to-action step makes the icon INVISIBLE, so its slot
                // keeps its space. Otherwise the icon is bound and shown.
                if (NativeAdHelper.bindCallToAction(unifiedNativeAd, callToAction) == null)
                    adView.getIconView().setVisibility(View.INVISIBLE);
                else
                    NativeAdHelper.bindIcon(unifiedNativeAd, (ImageView) adView.getIconView(), adView, View.VISIBLE);

                adView.setNativeAd(unifiedNativeAd);

                // Clearing the frame first means a later load replaces the ad rather than stacking
                // a second one.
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

        // The request is asynchronous, so one of the callbacks above runs later.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onBackPressed() {
        // Back, both the key and the toolbar icon, closes the screen.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flags are set before setContentView. They make the screen fullscreen, keep it
        // on while this activity is shown, and colour the status bar on API 21 and up. Any
        // exception here is printed and setup continues.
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



        setContentView(R.layout.activity_video);

        // Without extras the screen opens at index 0 with an empty list and likeVisible false.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null) {
            // The extra is a string, so "3" becomes index 3. parseInt throws on text that is not a
            // number.
            position=Integer.parseInt(bundle.getString("position"));
            likeVisible=getIntent().getExtras().getBoolean("like_visible_bool");
            Gson gson= new Gson();
            Type listType=new TypeToken<ArrayList<VideosData>>(){}.getType();
            // The list is not carried in the intent. It is read as JSON from the key MyObject, so
            // it must be stored there before this screen starts. If that yields no list,
            // getItemCount's catch reports zero pages.
            SharedPreferences sharedPreferences = getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);

            videos=gson.fromJson(sharedPreferences.getString("MyObject", ""), listType);
        }

        backButton=findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        pagerRecView=findViewById(R.id.PagerRecView);
        // Vertical orientation makes the pages swipe up and down.
        layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        pagerRecView.setTriggerOffset(0.15f);
        pagerRecView.setFlingFactor(0.25f);
        pagerRecView.setLayoutManager(layoutManager);



        pagerAdapter=new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position, Fragment.SavedState savedState) {
                // Writing the index back means position follows the most recently built page,
                // which need not be the one on screen.
                VideoActivity.this.position = position;
                VideoDownloadFragment fragmentPagerItem = new VideoDownloadFragment(position);
                fragmentPagerItem.activity = VideoActivity.this;
                fragmentPagerItem.videos = videos;
                fragmentPagerItem.showDownloadButton = likeVisible;
                return fragmentPagerItem;
            }

            @Override
            public int getItemCount() {
                int size = 0;
                try {
                    size = videos.size();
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
        // Scrolling after the adapter is attached opens the pager at the chosen item, so position
        // 2 shows the third video.
        pagerRecView.scrollToPosition(position);

        facebookAdLayout = findViewById(R.id.native_banner_ad_layout_facebook);
        facebookBannerText = findViewById(R.id.text_view_facebook_native_banner);
        googleAdFrame = findViewById(R.id.frame_layout_google);

        // When online, only the banner text shows until loadNativeAd's callbacks replace or hide
        // it. When offline, the whole ad area is hidden and no request is made.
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

        Random randomGenerator = new Random();
        // nextInt(4) gives 0 to 3 with equal chance and only 1 triggers, so roughly one opening in
        // four shows an interstitial.
        int randomInt = randomGenerator.nextInt(4);

        if (randomInt==1) {
            InterstitialAdManager.showInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();


    }
}
