/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): the served 6.1.4 jar lacks the
 * members the app calls. Here: there is no analytics service; events are only written to the
 * log, page sessions and online config are not tracked.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * 统计 (stand-in: events go to the log)
 */
public class MobclickAgent {
    private static final String TAG = MobclickAgent.class.getSimpleName();

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent: " + eventId);
    }

    public static void onResume(Context context) {
        // No session to start.
    }

    public static void onPause(Context context) {
        // No session to end.
    }

    public static void openActivityDurationTrack(boolean open) {
        // Durations are not tracked.
    }

    public static void updateOnlineConfig(Context context) {
        // No online config service to fetch from.
    }
}
