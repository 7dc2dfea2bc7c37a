/*
 * Ad listener for SettingActivity that collapses the ad space when loading fails. It hides both
 * the activity's adContainer field and the container passed to the constructor. Other ad events
 * keep AdListener's default behavior.
 */
package app.navigation;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.video.buddy.videodownloader.Activity.SettingActivity;

public class SettingsAdListener extends AdListener{
    public final SettingActivity activity;
    public final FrameLayout adContainer;

    public SettingsAdListener(SettingActivity a, FrameLayout adContainer) {
        this.activity = a;
        this.adContainer = adContainer;

    }
    // Hides the ad areas when no ad could be loaded
    @Override
    public void onAdFailedToLoad(int errorCode) {
       activity.adContainer.setVisibility(View.GONE);
       this.adContainer.setVisibility(View.GONE);
    }
}
