package com.ixnefen.h3y.core.event;

/**
 * 消息发送事件：本地发出一条聊天消息后通知会话列表刷新
 */
public class MsgSendEvent {
}
