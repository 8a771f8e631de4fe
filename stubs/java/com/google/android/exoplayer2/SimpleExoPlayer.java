// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.SimpleExoPlayer (not available here).
// It decodes nothing: prepare() opens the media source's Uri on a background thread through the
// source's data source factory and reports STATE_READY (or onPlayerError) on the main looper. The
// position advances with the clock while ready and playing, scaled by the playback speed.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final DefaultLoadControl loadControl;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private MediaSource mediaSource;
    private ExoPlaybackException playbackError;
    /** Bumped by every prepare and by release, so a stale background open is ignored. */
    private int generation;
    private boolean released;
    private long positionMs;
    private long positionSinceMs;

    SimpleExoPlayer(Context context, DefaultLoadControl loadControl) {
        this.loadControl = loadControl;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        playbackError = null;
        positionMs = 0;
        final int thisGeneration = ++generation;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                IOException failure = null;
                try {
                    DataSource dataSource = mediaSource.getDataSourceFactory().createDataSource();
                    try {
                        dataSource.open(mediaSource.getUri());
                    } finally {
                        dataSource.close();
                    }
                } catch (IOException e) {
                    failure = e;
                } catch (RuntimeException e) {
                    failure = new IOException(e);
                }
                final IOException error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || thisGeneration != generation)
                            return;
                        if (error == null) {
                            setState(STATE_READY);
                        } else {
                            playbackError = ExoPlaybackException.createForSource(error);
                            for (EventListener listener : listeners)
                                listener.onPlayerError(playbackError);
                            setState(STATE_IDLE);
                        }
                    }
                });
            }
        }, "SimpleExoPlayer:open").start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady)
            return;
        syncPosition();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (playbackParameters == null)
            playbackParameters = PlaybackParameters.DEFAULT;
        if (this.playbackParameters.equals(playbackParameters))
            return;
        syncPosition();
        this.playbackParameters = playbackParameters;
        for (EventListener listener : listeners)
            listener.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public long getCurrentPosition() {
        syncPosition();
        return positionMs;
    }

    /** The error of the last failed prepare, or null. */
    public ExoPlaybackException getPlaybackError() {
        return playbackError;
    }

    /** Stand-in accessor (not in ExoPlayer): the source given to the last prepare, or null. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /** Stand-in accessor (not in ExoPlayer): the load control this player was made with. */
    public DefaultLoadControl getLoadControl() {
        return loadControl;
    }

    /** Stand-in accessor (not in ExoPlayer): whether release() was called. */
    public boolean isReleased() {
        return released;
    }

    /** Frees the player. Listeners are dropped without being told, as in ExoPlayer. */
    public void release() {
        syncPosition();
        released = true;
        generation++;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void setState(int state) {
        syncPosition();
        playbackState = state;
        for (EventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, state);
    }

    /** Adds the time played since the last call, at the current speed. */
    private void syncPosition() {
        long now = SystemClock.elapsedRealtime();
        if (playbackState == STATE_READY && playWhenReady && !released)
            positionMs += (long) ((now - positionSinceMs) * playbackParameters.speed);
        positionSinceMs = now;
    }
}
