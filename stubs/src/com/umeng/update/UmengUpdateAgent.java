/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves as a jar.
 * Here: there is no update service to ask, so every check answers "no update" (status 1) to
 * the listener, on the main thread after the call returns, as the real check does. There is
 * therefore never a dialog to pop up or a package to download.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 版本更新 (stand-in: always "no update")
 */
public class UmengUpdateAgent {
    /**
     * Status 1: the service has no newer version.
     */
    private static final int STATUS_NO_UPDATE = 1;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static UmengUpdateListener sUpdateListener;

    public static void setAppkey(String appkey) {
        // No service to identify the app to.
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        // Without an update there is never a dialog to pop up.
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        // The answer does not depend on the network here.
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    public static void update(Context context) {
        reportNoUpdate();
    }

    public static void forceUpdate(Context context) {
        reportNoUpdate();
    }

    public static void startDownload(Context context, UpdateResponse updateInfo) {
        // Only reachable after status 0, which this stand-in never reports: nothing to download.
    }

    private static void reportNoUpdate() {
        // The listener set at the time of the check gets the answer.
        final UmengUpdateListener listener = sUpdateListener;
        if (listener == null)
            return;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
