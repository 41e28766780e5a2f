package com.ixnefen.h3y.core.event;

/**
 * 清除圈圈消息事件
 */
public class ClearCircleMsgEvent {
}
