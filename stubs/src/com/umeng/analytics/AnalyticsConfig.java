/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): the served 6.1.4 jar lacks the
 * members the app calls. Here: there is no analytics service, so the app key is not needed.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * 统计配置 (stand-in: no service)
 */
public class AnalyticsConfig {

    public static void setAppkey(Context context, String appkey) {
        // No analytics service to identify the app to.
    }
}
