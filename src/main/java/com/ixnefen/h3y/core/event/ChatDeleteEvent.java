package com.ixnefen.h3y.core.event;

/**
 * 会话删除事件：某个会话已从列表中删除
 */
public class ChatDeleteEvent {
}
