/*
 * Hides the given ad frame with View.GONE when the ad fails to load, so a row whose native ad
 * never arrives leaves no empty space.
 */
package app.adapters;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public class AdFailureListener extends AdListener {
    public final FrameLayout container;

    public AdFailureListener(VideosAdapter adapter, FrameLayout container) {
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        container.setVisibility(View.GONE);
    }
}
