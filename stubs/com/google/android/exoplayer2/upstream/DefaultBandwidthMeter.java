package com.google.android.exoplayer2.upstream;

/**
 * Stands in for ExoPlayer's DefaultBandwidthMeter; the stand-in player measures nothing.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter {
}
