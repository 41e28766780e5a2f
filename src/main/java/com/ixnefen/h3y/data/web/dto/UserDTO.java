/*
 * Serializable, getter-only profile of a user. Unlike the post and message DTOs it does not extend
 * BaseEntity, so it has no visible-age helper; callers get the raw Age string and To flag and must
 * handle the empty-string case themselves. It defines no equals, so two instances compare by
 * identity.
 */
package com.ixnefen.h3y.data.web.dto;

import java.io.Serializable;

/**
 * 服务端用户信息
 */
public class UserDTO implements Serializable {

    private String UID;
    private String Account;
    /** 昵称 */
    private String Name;
    /** 当前用户给此用户的备注 */
    private String NickName;
    private String Logo;
    private String Phone;
    private String Email;
    /** 个性签名 */
    private String Autograph;
    private int Sex;
    /** 0：显示年龄，其他：隐藏年龄 */
    private int To;
    /** 出生时间（秒）, 可为空串 */
    private String Age;
    /** 是否已发送过好友请求 */
    private boolean Message;

    public String getUID() {
        return UID;
    }

    public String getAccount() {
        return Account;
    }

    public String getName() {
        return Name;
    }

    public String getNickName() {
        return NickName;
    }

    public String getLogo() {
        return Logo;
    }

    public String getPhone() {
        return Phone;
    }

    public String getEmail() {
        return Email;
    }

    public String getAutograph() {
        return Autograph;
    }

    public int getSex() {
        return Sex;
    }

    public int getTo() {
        return To;
    }

    public String getAge() {
        return Age;
    }

    public boolean isMessage() {
        return Message;
    }
}
