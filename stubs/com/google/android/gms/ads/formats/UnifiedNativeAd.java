package com.google.android.gms.ads.formats;

/**
 * Stands in for Google Mobile Ads' UnifiedNativeAd. The ad stand-in never fills, so no instance
 * is ever made; the type and its loaded-listener let the callers compile.
 */
public abstract class UnifiedNativeAd extends NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
