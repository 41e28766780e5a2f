package com.ixnefen.h3y.core.event;

/**
 * 清除虫洞消息事件
 */
public class ClearWormholeMsgEvent {
}
