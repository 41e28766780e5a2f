/*
 * Thin wrapper over android.util.Log whose d, e and i calls log only while isDebug is true; the
 * one-argument forms use the shared "h3y" tag.
 */
package com.ixnefen.h3y.common.utils;

import android.util.Log;

/**
 * 日志工具类，可通过 isDebug 统一开关
 */
public class L {

    /**
     * 是否输出日志
     */
    private static final boolean isDebug = true;

    private static final String TAG = "h3y";

    /**
     * Because isDebug is a compile-time constant, setting it to false lets the compiler drop these
     * log calls.
     */
    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }
}
