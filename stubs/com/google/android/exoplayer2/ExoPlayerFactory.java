package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Stands in for ExoPlayer 2.11's ExoPlayerFactory: makes the MediaPlayer-backed SimpleExoPlayer.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * Only context is used here, while ExoPlayer builds the player from every argument.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
                                                    TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer(context);
    }
}
