package com.google.android.exoplayer2.extractor;

/**
 * Stands in for ExoPlayer's DefaultExtractorsFactory; MediaPlayer reads the container itself.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
