package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stands in for Google Mobile Ads' NativeAd; only its Image type is used (a native ad's icon).
 */
public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
