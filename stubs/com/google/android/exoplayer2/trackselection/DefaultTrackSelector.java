package com.google.android.exoplayer2.trackselection;

/**
 * Stands in for ExoPlayer's DefaultTrackSelector; MediaPlayer plays the file's own tracks.
 */
public class DefaultTrackSelector extends TrackSelector {

    /**
     * The factory is ignored.
     */
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
