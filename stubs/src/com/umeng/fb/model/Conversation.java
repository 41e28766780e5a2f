/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry serves as a jar.
 * Here: the user's replies are kept in memory. There is no feedback service, so a sync sends
 * nothing (the replies stay "not_sent") and receives nothing: both callbacks get empty lists,
 * on the main thread after the call returns.
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈会话 (stand-in: no service)
 */
public class Conversation {
    private final List<Reply> mReplyList = new ArrayList<Reply>();

    public void addUserReply(String content) {
        mReplyList.add(new Reply(content, Reply.STATUS_NOT_SENT));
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
