/*
 * Fills a native ad view through a chain of calls. registerAssetViews marks the headline, body,
 * call-to-action and icon views on the ad view and returns the headline view. Each bind step then
 * sets one asset and returns the view or image that the next step fills, so the caller passes each
 * result into the next call. bindIcon reads ad.getIcon() directly, so it is only for ads whose
 * icon is present. The last three methods serve the browser and share no state with the ad steps.
 */
package app.ads;

import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.status.ui.BrowserFragment;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Steps shared by the screens that show a native ad, called in order: register the asset views,
 * then fill headline, body, call to action and icon. Each step returns what the next one fills.
 * Also holds two small helpers of the browser.
 */
public class NativeAdHelper {

    /**
     * Each id is looked up inside adView itself, so the asset views must be descendants of the ad
     * view.
     */
    public static View registerAssetViews(UnifiedNativeAdView adView, int headlineId, int bodyId, int ctaId, int iconId) {
        adView.setHeadlineView(adView.findViewById(headlineId));
        adView.setBodyView(adView.findViewById(bodyId));
        adView.setCallToActionView(adView.findViewById(ctaId));
        adView.setIconView(adView.findViewById(iconId));
        return adView.getHeadlineView();
    }

    public static View bindHeadline(UnifiedNativeAd ad, TextView headline, UnifiedNativeAdView adView) {
        headline.setText(ad.getHeadline());
        return adView.getBodyView();
    }

    public static View bindBody(UnifiedNativeAd ad, TextView body, UnifiedNativeAdView adView) {
        body.setText(ad.getBody());
        return adView.getCallToActionView();
    }

    /**
     * Returns the ad's icon, which is null when the ad has none.
     */
    public static NativeAd.Image bindCallToAction(UnifiedNativeAd ad, Button callToAction) {
        callToAction.setText(ad.getCallToAction());
        return ad.getIcon();
    }

    public static void bindIcon(UnifiedNativeAd ad, ImageView icon, UnifiedNativeAdView adView, int visibility) {
        icon.setImageDrawable(ad.getIcon().getDrawable());
        adView.getIconView().setVisibility(visibility);
    }

    /**
     * Uri.encode percent-encodes the text, so spaces and symbols such as & or + cannot break the
     * query; for example "a b" becomes "a%20b".
     */
    public static String appendQuery(String prefix, String text) {
        return prefix + Uri.encode(text);
    }

    /**
     * Both overloads load the drawable through the fragment's resources, so the fragment must be
     * attached when they are called.
     */
    public static void setTabIcon(BrowserFragment fragment, int drawableRes, ImageView view) {
        view.setImageDrawable(fragment.getResources().getDrawable(drawableRes));
    }

    public static void setTabIcon(BrowserFragment fragment, int drawableRes, MenuItem item) {
        item.setIcon(fragment.getResources().getDrawable(drawableRes));
    }
}
