package com.ixnefen.h3y.core.event;

/**
 * 收到社区推送消息事件
 */
public class CommunityRecvEvent {
}
