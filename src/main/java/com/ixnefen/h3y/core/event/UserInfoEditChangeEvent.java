/*
 * Tells receivers which user information field changed by carrying one UserInfoEditType value,
 * fixed at construction and read through its getter.
 */
package com.ixnefen.h3y.core.event;

import com.ixnefen.h3y.common.enums.UserInfoEditType;

/**
 * 用户信息修改事件：携带被修改的信息类型
 */
public class UserInfoEditChangeEvent {

    private UserInfoEditType userInfoEditType;

    public UserInfoEditChangeEvent(UserInfoEditType userInfoEditType) {
        this.userInfoEditType = userInfoEditType;
    }

    public UserInfoEditType getUserInfoEditType() {
        return userInfoEditType;
    }
}
