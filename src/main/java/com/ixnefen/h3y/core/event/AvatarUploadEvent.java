package com.ixnefen.h3y.core.event;

/**
 * 头像上传完成事件
 */
public class AvatarUploadEvent {
}
