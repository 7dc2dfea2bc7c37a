package com.google.android.exoplayer2;

/**
 * Stands in for ExoPlayer's LoadControl; MediaPlayer does its own buffering.
 */
public interface LoadControl {
}
