package com.ixnefen.h3y.core.event;

/**
 * 好友关系建立事件：对方同意了好友请求
 */
public class SubscribedEvent {
}
