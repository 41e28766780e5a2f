/*
 * Wraps one static Vitamio MediaPlayer, built with the application context, to read an audio
 * file's duration or to play it. getDuration and playAudio both reset that same player before
 * loading a new source, so starting one discards whatever the other was doing, and stopPlayAudio
 * stops and resets it. Results arrive asynchronously after prepareAsync finishes: the duration
 * through AudioDurationCallBackListener, and the end of playback through the caller's
 * OnCompletionListener.
 */
package com.ixnefen.h3y.common.utils;

import com.ixnefen.h3y.application.H3yApp;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class AudioDurationHelper {

    private static final String TAG = AudioDurationHelper.class.getSimpleName();
    private static MediaPlayer mPlayer = new MediaPlayer(H3yApp.getContext());

    /**
     * Blank paths return at once with no callback; otherwise the duration is reported from
     * onPrepared, and the player is then stopped and reset so it is ready for the next use.
     */
    public static void getDuration(final String filePath, final AudioDurationCallBackListener listener) {
        if (StringUtils.isBlank(filePath))
            return;
        try {
            mPlayer.reset();
            mPlayer.setDataSource(filePath);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (listener != null)
                        listener.durationCallBack(filePath, mPlayer.getDuration());
                    L.e(TAG, "成功获取时长");
                    mPlayer.stop();
                    mPlayer.reset();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the player if it is null and resets it otherwise. If setDataSource throws
     * IOException, the listener still gets onCompletion, so callers waiting for playback to end
     * can move on.
     */
    public static void playAudio(String _mFilePath, MediaPlayer.OnCompletionListener listener) {
        if (mPlayer == null)
            mPlayer = new MediaPlayer(H3yApp.getContext());
        else
            mPlayer.reset();

        try {
            mPlayer.setDataSource(_mFilePath);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            mPlayer.setOnCompletionListener(listener);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onCompletion(mPlayer);
        }
    }

    public static void stopPlayAudio() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.reset();
        }
    }

    public interface AudioDurationCallBackListener {
        void durationCallBack(String filePath, long duration);
    }
}
