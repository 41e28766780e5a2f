/*
 * Static helpers for null-tolerant object handling: closing several streams in one call, comparing
 * two objects first by identity and then by equals, and substituting defaults for null values or
 * their string form.
 */
package com.ixnefen.h3y.common.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * 对象相关的处理  如二次封装的，用于处理对象的相关操作以及对象间的相互操作
 */

public class UtilsObject {
    private static final String TAG = UtilsObject.class.getSimpleName();

    ///释放读数据流的资源
    public static void releaseStream(Closeable... targetIO) {
        // Closes in argument order and skips nulls, so callers can pass streams that never opened;
        // a failed close is logged and the remaining streams are still closed.
        for (Closeable item : targetIO) {
            if (item == null) {
                continue;
            }
            try {
                item.close();
            } catch (IOException e) {
                Log.e(TAG, "关闭流对象Failed:" + item.toString());
                e.printStackTrace();
            }
        }
    }

    /*
    比较对象内容是否相等：
    1：根据对象的地址比较两个对象
    2：依次判断两个对象存在空对象
    3：根据equals方法比较对象内容
     */
    public static boolean isEqual(Object rawObj, Object compareObj) {
        boolean result = false;
        // Two nulls are equal by identity; exactly one null gives false without calling equals.
        if (rawObj == compareObj) {
            Log.e(TAG, "地址一致");
            result = true;
        } else if (rawObj != null && compareObj != null) {
            result = rawObj.equals(compareObj);
        } else {
            Log.e(TAG, "比较对象包含空对象");
        }
        return result;
    }

    // 判断后将目标提供为默认值
    public static <T> T defaultIfNull(T object, T defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        return object;
    }

    // 目标对象为空时，将其转化设置为null串
    public static String toString(Object target, String nullStr) {
        return target != null ? target.toString() : nullStr;
    }
}
