package com.google.android.exoplayer2.trackselection;

/**
 * Stands in for ExoPlayer's TrackSelectionArray, a type of the listener's onTracksChanged (never
 * called by the stand-in player).
 */
public final class TrackSelectionArray {
}
