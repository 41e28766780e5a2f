package com.ixnefen.h3y.core.event;

/**
 * 换肤事件：当前皮肤已切换
 */
public class SkinChangeEvent {
}
