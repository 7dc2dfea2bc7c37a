package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Stands in for ExoPlayer's AdaptiveTrackSelection; MediaPlayer plays the file's own tracks.
 */
public final class AdaptiveTrackSelection implements TrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        /**
         * The bandwidth meter is ignored, and nothing adapts.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
