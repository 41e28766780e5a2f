package com.ixnefen.h3y.core.event;

/**
 * 清除消息通知事件
 */
public class ClearNewsEvent {
}
