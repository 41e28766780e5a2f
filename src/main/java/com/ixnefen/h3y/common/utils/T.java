/*
 * Shows toasts from any thread using the application context. The showShort and showLong overloads
 * fix the duration and resolve string resources, then hand off to show. show displays the toast at
 * once on the main thread, and from any other thread posts the same toast to a handler bound to
 * the main looper.
 */
package com.ixnefen.h3y.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixnefen.h3y.application.H3yApp;

/**
 * Toast 工具类
 * 可在任意线程调用：非主线程时切换到主线程显示
 */
public class T {

    /**
     * Bound to the main looper when the class loads, whatever thread loads it, so posted runnables
     * always run on the UI thread.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence message) {
        show(H3yApp.getContext(), message, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(H3yApp.getContext(), H3yApp.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence message) {
        show(H3yApp.getContext(), message, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        show(H3yApp.getContext(), H3yApp.getContext().getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * 自定义显示时长
     *
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void show(final Context context, final CharSequence message, final int duration) {
        // Looper.myLooper() is null on a thread without a looper, so the comparison fails and the
        // toast is posted, which is the safe path for worker threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }
}
