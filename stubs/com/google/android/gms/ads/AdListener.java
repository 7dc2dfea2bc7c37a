package com.google.android.gms.ads;

/**
 * Stands in for Google Mobile Ads' AdListener: every callback has an empty body, so subclasses
 * override the ones they need and may call super.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
