/*
 * Shows the list of active downloads with a native ad slot above it. onCreateView sets up the
 * action bar, binds a DownloadsAdapter to the list and registers a broadcast receiver, which
 * onDestroyView unregisters. Broadcasts with CODE 1 refresh the list, and CODE 2 hides or shows
 * the empty view based on Downloader_service.activeDownloads. When the network is up, a native ad
 * is requested; a loaded ad replaces the placeholder text, and a failed load hides the whole slot.
 */
package app.status.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.ads.NativeAdHelper;
import app.adapters.DownloadsAdapter;
import app.status.util.MediaUtils;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.buddy.videodownloader.Activity.SettingActivity;
import com.video.buddy.videodownloader.R;
import com.video.buddy.videodownloader.Service.Downloader_service;

public class ProgressFragment extends Fragment {

    public ListView listView;
    public RelativeLayout emptyViewContainer;

    /**
     * Of these three views, only facebookBannerText is visible while an ad loads; a loaded ad then
     * shows only googleAdFrame, and a failed load hides all three.
     */
    public NativeAdLayout facebookAdLayout;
    public FrameLayout googleAdFrame;
    public TextView facebookBannerText;

    /**
     * The field is static, so it is shared by every instance, and each onCreateView replaces it
     * with a new adapter.
     */
    public static DownloadsAdapter progressAdapter;
    /**
     * It is kept in a field so that onDestroyView unregisters the same instance that was
     * registered.
     */
    public BroadcastReceiver receiver;

    public ProgressFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View progressView = inflater.inflate(R.layout.progress_fragment_activity, container, false);

        facebookAdLayout = progressView.findViewById(R.id.native_banner_ad_layout_facebook);
        facebookBannerText = progressView.findViewById(R.id.text_view_facebook_native_banner);
        googleAdFrame = progressView.findViewById(R.id.frame_layout_google);

        // When online, only the placeholder text is shown and a request starts. When offline, all
        // three ad views are hidden and no request is made.
        if (MediaUtils.isNetworkAvailable(getActivity())) {
            googleAdFrame.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            facebookBannerText.setVisibility(View.VISIBLE);
            loadGoogleAd();

        } else {
            googleAdFrame.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            facebookBannerText.setVisibility(View.GONE);
        }

        setHasOptionsMenu(true);
        // The cast requires the host to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle("MY PROGRESS");

        emptyViewContainer = progressView.findViewById(R.id.pr_empty_view_container);

        progressAdapter = new DownloadsAdapter(getActivity());
        listView = (ListView) progressView.findViewById(R.id.progress_ly_listview);
        listView.setAdapter(progressAdapter);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing CODE reads as 0, which neither branch handles, so the broadcast is
                // ignored.
                int code = intent.getIntExtra("CODE", 0);
                if (code == 1) {
                    progressAdapter.notifyDataSetChanged();

                } else if (code == 2) {
                    // Any active download hides the empty view. A count of zero shows it unless it
                    // is already on screen.
                    if (Downloader_service.activeDownloads != 0) {
                        emptyViewContainer.setVisibility(View.GONE);


                    } else if (!emptyViewContainer.isShown()) {
                        emptyViewContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // This registration on the activity is undone in onDestroyView. Both must use the same
        // receiver instance.
        getActivity().registerReceiver(receiver, new IntentFilter("downloadServcAdapter_"));

        // Posted on the main thread's looper and run once after 500 ms, this shows the empty view
        // with zero active downloads even when no CODE 2 broadcast arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Downloader_service.activeDownloads == 0) {
                    emptyViewContainer.setVisibility(View.VISIBLE);
                }
            }
        }, 500);

        return progressView;
    }

    @Override
    public void onDestroyView() {
        // The receiver was registered on the activity, so it must be unregistered there too,
        // before the view goes.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * The load runs asynchronously; one of the two listeners below later swaps the placeholder for
     * the ad or hides the slot.
     */
    public void loadGoogleAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "YOUR_NATIVE_AD_UNIT_ID");
        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                // An ad that arrives after the fragment is hidden or detached is not bound.
                if (isVisible()) {

                    facebookAdLayout.setVisibility(View.GONE);
                    facebookBannerText.setVisibility(View.GONE);
                    googleAdFrame.setVisibility(View.VISIBLE);

                    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getActivity())
                            .inflate(R.layout.layout_google_native_banner, null);

                    // The calls run from the inside out: registerAssetViews with the four view
                    // ids, then bindHeadline, bindBody and bindCallToAction. Each is given the
                    // view the one before returned. A null result from the last call hides the
                    // icon view; otherwise bindIcon fills it.
                    if (NativeAdHelper.bindCallToAction(unifiedNativeAd,
                            (Button) NativeAdHelper.bindBody(unifiedNativeAd,
                            (TextView) NativeAdHelper.bindHeadline(unifiedNativeAd,
                            (TextView) NativeAdHelper.registerAssetViews(adView, R.id.appinstall_headline1, R.id.appinstall_body,
                            R.id.appinstall_call_to_action, R.id.appinstall_app_icon), adView), adView)) == null) {
                        adView.getIconView().setVisibility(View.INVISIBLE);
                    } else {
                        NativeAdHelper.bindIcon(unifiedNativeAd, (ImageView) adView.getIconView(), adView, View.VISIBLE);
                    }

                    adView.setNativeAd(unifiedNativeAd);
                    // Clearing the frame first leaves at most one ad view inside it.
                    googleAdFrame.removeAllViews();
                    googleAdFrame.addView(adView);
                }
            }
        }).withAdListener(new AdListener() {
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
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.progress_fragment_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
        try {
            // mutate gives this icon its own drawable state, so the white tint does not spread to
            // other users of the same drawable. Only a missing color resource is caught.
            Drawable drawable0 = menu.getItem(0).getIcon();
            drawable0.mutate();
            drawable0.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Opening settings does not consume the event; the superclass result is still returned.
        if (id == R.id.nav_progress_settings_main) {
            Intent i = new Intent(getActivity(), SettingActivity.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }


}
