package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stands in for ExoPlayer's DefaultRenderersFactory; the stand-in player renders through
 * MediaPlayer, so it holds nothing.
 */
public class DefaultRenderersFactory implements RenderersFactory {

    /**
     * The context is ignored, and no renderers are built.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
