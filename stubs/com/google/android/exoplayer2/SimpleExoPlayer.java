package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for ExoPlayer 2.11's SimpleExoPlayer: a plain player that hands on to
 * android.media.MediaPlayer. prepare() sets the source's Uri (a file path or an http(s) URL) and
 * prepares it; listeners get onPlayerStateChanged with STATE_BUFFERING while it prepares,
 * STATE_READY when prepared, STATE_ENDED on completion and STATE_IDLE on an error, always posted
 * to the main thread.
 */
public class SimpleExoPlayer implements Player {
    // What getDuration() gives while the length is not known (ExoPlayer's C.TIME_UNSET).
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private boolean prepared;
    private int playbackState = STATE_IDLE;

    // Puts the picture on the PlayerView's surface once it exists, and takes it off when it goes.
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            updateDisplay();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void prepare(MediaSource mediaSource) {
        // Any MediaSource other than ExtractorMediaSource throws ClassCastException here, while
        // ExoPlayer accepts every MediaSource.
        ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) {
                    mp.start();
                }
                setPlaybackState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaybackState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // This error path and the catch below only move the state to STATE_IDLE. ExoPlayer
                // would also call onPlayerError, which these listeners never get.
                prepared = false;
                setPlaybackState(STATE_IDLE);
                return true;
            }
        });
        updateDisplay();
        setPlaybackState(STATE_BUFFERING);
        try {
            Uri uri = source.uri;
            if (uri.getScheme() == null) {
                // a bare file path
                mediaPlayer.setDataSource(uri.toString());
            } else {
                Map<String, String> headers = new HashMap<>();
                if (source.dataSourceFactory instanceof DefaultDataSourceFactory) {
                    headers.put("User-Agent", ((DefaultDataSourceFactory) source.dataSourceFactory).userAgent);
                }
                mediaPlayer.setDataSource(context, uri, headers);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // like ExoPlayer, a source that cannot be opened is reported, not thrown
            setPlaybackState(STATE_IDLE);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        int duration = prepared ? mediaPlayer.getDuration() : -1;
        return duration < 0 ? TIME_UNSET : duration;
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    // Called by PlayerView.setPlayer with its surface's holder, or null to let go of it.
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(surfaceCallback);
        }
        updateDisplay();
    }

    private void updateDisplay() {
        if (mediaPlayer == null) {
            return;
        }
        Surface surface = surfaceHolder == null ? null : surfaceHolder.getSurface();
        if (surface != null && surface.isValid()) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = playbackState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    // Only onPlayerStateChanged is ever sent, so onTracksChanged never fires here,
                    // while ExoPlayer calls it once the source is prepared.
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
