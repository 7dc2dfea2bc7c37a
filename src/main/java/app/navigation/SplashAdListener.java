/*
 * Drives the splash screen from interstitial ad events. A successful or failed load clears
 * SplashAc's waitingForAd flag, and a closed ad or a failed load moves on to MainActivity through
 * proceed.
 */
package app.navigation;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.Activity.SplashAc;

public class SplashAdListener extends AdListener{
    public final SplashAc activity;

    public SplashAdListener(SplashAc a) {
        this.activity = a;

    }

    @Override
    public void onAdClosed() {
        proceed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.waitingForAd = false;
        proceed();
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
        // Only clears the flag; navigation waits until the ad is closed.
        activity.waitingForAd = false;
    }
    // Opens the main screen and closes the splash screen
    private void proceed() {
        // finish removes the splash screen from the back stack, so pressing back in MainActivity
        // does not return to it.
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
