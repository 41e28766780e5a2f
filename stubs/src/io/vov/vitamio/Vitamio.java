/*
 * Stand-in for Vitamio (io.vov.vitamio), which no registry serves as a jar. Here: the players
 * hand on to android.media.MediaPlayer, which needs no native libraries, so initialising only
 * records that it was done.
 */
package io.vov.vitamio;

import android.content.Context;

/**
 * Vitamio 初始化 (stand-in)
 */
public class Vitamio {
    private static volatile boolean sInitialized;

    public static boolean isInitialized(Context context) {
        return sInitialized;
    }

    public static boolean initialize(Context context, int rawId) {
        sInitialized = true;
        return true;
    }
}
