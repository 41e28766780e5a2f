/*
 * Plays audio through a single Vitamio MediaPlayer shared across the app, and uses the same player
 * to read audio durations. getInstance lazily builds the singleton with the application context.
 * play stops whatever is playing, resets the player, sets the new source and starts playback once
 * asynchronous preparation finishes, then resets again on completion. updateDuration prepares a
 * source on a pool thread only to report its duration, so it interrupts any playback. The public
 * methods lock on the instance, but the prepared and completion callbacks run later, outside that
 * lock.
 */
package com.ixnefen.h3y.core.audio;

import android.content.Context;

import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.ThreadManager;
import com.ixnefen.h3y.common.utils.L;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Description:语音播放操作
 */
public class AudioCore {
    public static final String TAG = AudioCore.class.getSimpleName();
    /**
     * Created once under mLockObj and kept for the life of the process, holding the application
     * context.
     */
    private static AudioCore mInstance;
    private static Object mLockObj = new Object();
    private Context mContext;
    private MediaPlayer mPlayer;

    private AudioCore(Context context) {
        this.mContext = context;
        if (mPlayer == null) {
            mPlayer = new MediaPlayer(context);
        }
    }

    public static AudioCore getInstance() {
        // Every call takes the lock, even after the instance exists, so two threads cannot both
        // build a player.
        synchronized (mLockObj) {
            if (mInstance == null) {
                mInstance = new AudioCore(H3yApp.getContext());
            }
        }
        return mInstance;
    }

    /**
     * 关闭播放，这个只关闭当前播放的.
     */
    public synchronized void stop() {
        // Stops only a playing player; one that is idle or still preparing is left as it is, and
        // play resets it right after.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    public synchronized void play(String fileUri) {
        stop();
        if (!StringUtils.isEmpty(fileUri)) {
            try {
                // Reset returns the player to idle, so setDataSource is accepted after earlier
                // playback or an earlier error.
                mPlayer.reset();
                mPlayer.setDataSource(fileUri);
                mPlayer.prepareAsync();
                // Playback starts in this callback, so play returns before any sound begins and
                // preparation errors are not reported here.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Resetting after completion releases the source, so a later stop() finds
                        // nothing playing.
                        mPlayer.reset();
                    }
                });
            } catch (IOException e) {
                L.e(TAG, "音频播放错误：" + e.getMessage());
                mPlayer.reset();
            }
        }
    }

    /**
     * Like play, but the listener's playCompletion fires both on normal completion and when
     * setting the source throws; an empty fileUri produces no callback at all.
     */
    public synchronized void play(final String fileUri, final OnAudioCallBack listener) {
        stop();
        if (!StringUtils.isEmpty(fileUri)) {
            try {
                mPlayer.reset();
                mPlayer.setDataSource(fileUri);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mPlayer.reset();
                        if (listener != null) {
                            listener.playCompletion();
                        }
                    }
                });
            } catch (IOException e) {
                L.e(TAG, "音频播放错误：" + e.getMessage());
                mPlayer.reset();
                // The error path reports the same completion as a normal end, so a caller cannot
                // tell the two apart.
                if (listener != null) {
                    listener.playCompletion();
                }
            }
        }
    }

    /**
     * 获取音频文件的时间
     */
    public synchronized void updateDuration(final String fileUri, final OnAudioCallBack listener) {
        // The work runs on a pool thread and holds the same lock as play while it uses mPlayer. It
        // shares mPlayer with play, so calling it stops the current playback and replaces the data
        // source.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AudioCore.this) {
                // An empty fileUri does nothing, and the listener is never called.
                if (!StringUtils.isEmpty(fileUri)) {
                    // stop is synchronized on the same monitor already held here, which is allowed
                    // because Java monitors are reentrant.
                    stop();
                    try {
                        mPlayer.reset();
                        mPlayer.setDataSource(fileUri);
                        // This prepared listener never calls start, so the player stays prepared
                        // and silent until the next reset.
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                if (listener != null) {
                                    // Duration is read only once preparation finishes; without a
                                    // listener nothing is read or logged.
                                    long duration = mPlayer.getDuration();
                                    L.i(TAG, "获取音频的时长为：" + duration);
                                    listener.durationGeted(duration);
                                }
                            }
                        });
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mPlayer.reset();
                            }
                        });
                        mPlayer.prepareAsync();
                    } catch (IOException e) {
                        // On failure the listener gets no callback, so a caller waiting for a
                        // duration receives nothing.
                        L.e(TAG, "获取音频时长异常：" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                }
            }
        });
    }

    /**
     * 播放状态回调接口
     */
    public interface OnAudioCallBack {
        //播放完成
        void playCompletion();

        //获取播放时长
        void durationGeted(long duration);
    }
}
