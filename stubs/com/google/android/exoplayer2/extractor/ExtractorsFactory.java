package com.google.android.exoplayer2.extractor;

/**
 * Stands in for ExoPlayer's ExtractorsFactory; MediaPlayer reads the container itself.
 */
public interface ExtractorsFactory {
}
