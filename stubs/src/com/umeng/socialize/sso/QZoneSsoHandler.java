/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: the QQ 空间 handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * QQ 空间 handler
 */
public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
