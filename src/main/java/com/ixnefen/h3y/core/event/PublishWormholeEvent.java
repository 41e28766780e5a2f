package com.ixnefen.h3y.core.event;

/**
 * 虫洞帖子发布成功事件
 */
public class PublishWormholeEvent {
}
