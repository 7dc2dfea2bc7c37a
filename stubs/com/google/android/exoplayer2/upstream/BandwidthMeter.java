package com.google.android.exoplayer2.upstream;

/**
 * Stands in for ExoPlayer's BandwidthMeter; the stand-in player measures nothing.
 */
public interface BandwidthMeter {
}
