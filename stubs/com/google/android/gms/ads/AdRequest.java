package com.google.android.gms.ads;

/**
 * Stands in for Google Mobile Ads' AdRequest. The stand-in never fetches an ad, so a request
 * carries nothing.
 */
public class AdRequest {
    // The error code a load gets when no ad is there to show.
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
