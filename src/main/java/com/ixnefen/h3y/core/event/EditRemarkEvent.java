package com.ixnefen.h3y.core.event;

/**
 * 好友备注修改事件
 */
public class EditRemarkEvent {
}
