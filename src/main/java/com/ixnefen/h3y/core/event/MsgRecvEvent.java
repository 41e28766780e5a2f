/*
 * Wraps the received MsgEO in a public field that receivers read directly and may also reassign.
 */
package com.ixnefen.h3y.core.event;

import com.ixnefen.h3y.data.db.eo.MsgEO;

/**
 * 消息接收事件：收到一条聊天消息
 */
public class MsgRecvEvent {

    public MsgEO msgEO;

    public MsgRecvEvent(MsgEO msgEO) {
        this.msgEO = msgEO;
    }
}
