/*
 * Names which profile field an edit targets, or ALL of them.
 */
package com.ixnefen.h3y.common.enums;

/**
 * 用户资料编辑类型
 */
public enum UserInfoEditType {

    ALL,
    AVATAR,
    NICKNAME,
    SEX,
    SIGN;
}
