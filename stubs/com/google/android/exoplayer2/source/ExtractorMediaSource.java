package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stands in for ExoPlayer's ExtractorMediaSource: a progressive media file (a file path or an
 * http(s) URL). It carries its Uri and data source factory to the stand-in player, which hands
 * them on to MediaPlayer.
 */
public final class ExtractorMediaSource implements MediaSource {
    public final Uri uri;
    public final DataSource.Factory dataSourceFactory;

    /**
     * The extractors factory, event handler and event listener are ignored, so no load events are
     * ever reported.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public interface EventListener {
    }
}
