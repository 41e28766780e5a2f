package com.ixnefen.h3y.core.event;

/**
 * 好友删除事件：好友关系被解除
 */
public class FriendRemoveEvent {
}
