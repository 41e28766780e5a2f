/*
 * Stand-in for the Umeng online config SDK (com.umeng.onlineconfig), which no registry serves as
 * a jar. Here: there is no online config service, so an update fetches nothing and no
 * parameter is ever there (an empty value, as the SDK gives for a missing one).
 */
package com.umeng.onlineconfig;

import android.content.Context;

/**
 * 在线参数 (stand-in: no service)
 */
public class OnlineConfigAgent {
    private static final OnlineConfigAgent sInstance = new OnlineConfigAgent();

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        // Nothing is fetched, so there is nothing to log.
    }

    public void updateOnlineConfig(Context context, String appkey, String channel) {
        // No online config service to fetch from.
    }

    /**
     * @return the parameter's value; empty when there is none
     */
    public String getConfigParams(Context context, String key) {
        return "";
    }
}
