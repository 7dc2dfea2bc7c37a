package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stands in for ExoPlayer's DefaultDataSourceFactory: carries the user agent the stand-in player
 * sends with http(s) requests.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    public final String userAgent;

    /**
     * The context is ignored, and only userAgent is kept.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
