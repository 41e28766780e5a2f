/*
 * Stand-in for Vitamio (io.vov.vitamio), which no registry serves as a jar. Here: a player that
 * hands every call on to android.media.MediaPlayer, with Vitamio's constructor, listener types
 * and long duration.
 */
package io.vov.vitamio;

import android.content.Context;

import java.io.IOException;

/**
 * 媒体播放 (hands on to android.media.MediaPlayer)
 */
public class MediaPlayer {
    private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();

    /**
     * The context is ignored here, while Vitamio's own player uses it to find and load its native
     * libraries.
     */
    public MediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void prepare() throws IOException {
        mPlayer.prepare();
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void reset() {
        mPlayer.reset();
    }

    public void release() {
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(MediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(MediaPlayer.this);
            }
        });
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
}
