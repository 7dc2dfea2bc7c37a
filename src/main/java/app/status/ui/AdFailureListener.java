/*
 * When a banner ad fails to load, hides both the ad container and its placeholder on the browser
 * fragment with GONE, so neither keeps any layout space.
 */
package app.status.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class AdFailureListener extends AdListener {
    public final BrowserFragment fragment;

    public AdFailureListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        fragment.adBigContainer.setVisibility(View.GONE);
        fragment.adPlaceholder.setVisibility(View.GONE);
    }
}
