/*
 * Keeps one shared interstitial ad in a static field: loadInterstitial creates and requests it,
 * and showInterstitial displays it only once it reports loaded. The listener starts a new load
 * each time an ad is closed, so the field holds a fresh ad after every showing.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
    public static InterstitialAd interstitialAd;

    /**
     * Each call builds a new InterstitialAd and overwrites the static field, so an earlier ad that
     * is still unshown is dropped. The listener captures the context so it can reload later.
     */
    public static void loadInterstitial(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Prepare the next ad once this one is closed
                loadInterstitial(context);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                String message = "faild---" + errorCode;

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                //ad loaded
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                //ad opened
            }
        });

    }

    /**
     * Does nothing if loadInterstitial has never run, or if the current ad is still loading or
     * failed. Calls made before the ad is ready are ignored, not queued.
     */
    public static void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }
}
