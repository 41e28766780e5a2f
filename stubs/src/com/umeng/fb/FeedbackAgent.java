/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry serves as a jar.
 * Here: hands out the one default conversation, kept in memory for the process.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * 用户反馈 (stand-in: no service)
 */
public class FeedbackAgent {
    private static Conversation sDefaultConversation;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (sDefaultConversation == null)
                sDefaultConversation = new Conversation();
            return sDefaultConversation;
        }
    }
}
