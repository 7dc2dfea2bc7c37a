package com.google.android.exoplayer2.trackselection;

/**
 * Stands in for ExoPlayer's TrackSelector; MediaPlayer plays the file's own tracks.
 */
public abstract class TrackSelector {
}
