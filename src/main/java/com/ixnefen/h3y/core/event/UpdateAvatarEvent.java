/*
 * Carries the chosen avatar's location as a string, set once in the constructor.
 */
package com.ixnefen.h3y.core.event;

/**
 * 头像更新事件：选定了新的头像图片
 */
public class UpdateAvatarEvent {

    private String avatarUrl;

    public UpdateAvatarEvent(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
