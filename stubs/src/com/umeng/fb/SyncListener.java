/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry serves as a jar.
 * Here: the callback of Conversation.sync.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * 会话同步回调
 */
public interface SyncListener {
    void onReceiveDevReply(List<Reply> replyList);

    void onSendUserReply(List<Reply> replyList);
}
