package com.ixnefen.h3y.core.event;

/**
 * 清除未读消息事件：某个会话的未读数已清零
 */
public class ClearMsgUnReadEvent {
}
