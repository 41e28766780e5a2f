/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry serves as a jar.
 * Here: there is no feedback service, so the user's replies are dropped and a sync sends and
 * receives nothing: both callbacks get empty lists, on the main thread after the call returns.
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;

/**
 * 反馈会话 (stand-in: no service)
 */
public class Conversation {
    public void addUserReply(String content) {
    }

    public void sync(final SyncListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(new ArrayList<Reply>());
                listener.onReceiveDevReply(new ArrayList<Reply>());
            }
        });
    }
}
