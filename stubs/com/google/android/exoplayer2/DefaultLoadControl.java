package com.google.android.exoplayer2;

/**
 * Stands in for ExoPlayer's DefaultLoadControl; MediaPlayer does its own buffering.
 */
public class DefaultLoadControl implements LoadControl {
}
