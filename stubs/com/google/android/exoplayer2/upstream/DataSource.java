package com.google.android.exoplayer2.upstream;

/**
 * Stands in for ExoPlayer's DataSource; only its Factory type is used.
 */
public interface DataSource {

    interface Factory {
    }
}
