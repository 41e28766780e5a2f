/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves as a
 * jar. Here: there is no push service, so starting it does nothing and no message arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * 推送 (stand-in: does nothing)
 */
public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        // No push service to bind to.
    }
}
