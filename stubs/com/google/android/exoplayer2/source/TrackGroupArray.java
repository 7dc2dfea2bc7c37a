package com.google.android.exoplayer2.source;

/**
 * Stands in for ExoPlayer's TrackGroupArray, a type of the listener's onTracksChanged (never
 * called by the stand-in player).
 */
public final class TrackGroupArray {
}
