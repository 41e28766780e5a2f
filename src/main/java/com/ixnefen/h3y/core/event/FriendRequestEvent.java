package com.ixnefen.h3y.core.event;

/**
 * 好友请求事件：收到新的好友请求
 */
public class FriendRequestEvent {
}
