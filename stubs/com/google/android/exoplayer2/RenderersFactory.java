package com.google.android.exoplayer2;

/**
 * Stands in for ExoPlayer's RenderersFactory; the stand-in player renders through MediaPlayer.
 */
public interface RenderersFactory {
}
