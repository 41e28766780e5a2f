/*
 * Holds the logged-in user, their password and five unread counters for friend requests, community
 * pushes, and wormhole and circle messages. The user, the password and the first three counters
 * have plain getters and setters. The wormhole and circle counts have no setter in this class and
 * can only be read or reset to zero through it.
 */
package com.ixnefen.h3y.core.auth.model;

import com.ixnefen.h3y.data.db.eo.UserEO;

/**
 * 当前登录信息
 * 由 AuthCore 以 JSON 形式保存在 SharedPreferences 中
 */
public class AuthInfo {

    /**
     * 登录用户
     */
    private UserEO user;

    /**
     * 登录密码（明文，用于 XMPP 登录和重新登录）
     */
    private String password;

    /**
     * 首页好友请求的未读数量
     */
    private long chatSubscribe;

    /**
     * 搜索好友页好友请求的未读数量
     */
    private long searchSubscribe;

    /**
     * 社区推送消息的未读数量
     */
    private long communityMsgCount;

    /**
     * 虫洞未读消息数量
     */
    private long wormholeMessage;

    /**
     * 圈圈未读消息数量
     */
    private long circleMessage;

    public UserEO getUser() {
        return user;
    }

    public void setUser(UserEO user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getChatSubscribe() {
        return chatSubscribe;
    }

    public void setChatSubscribe(long chatSubscribe) {
        this.chatSubscribe = chatSubscribe;
    }

    public long getSearchSubscribe() {
        return searchSubscribe;
    }

    public void setSearchSubscribe(long searchSubscribe) {
        this.searchSubscribe = searchSubscribe;
    }

    public long getCommunityMsgCount() {
        return communityMsgCount;
    }

    public void setCommunityMsgCount(long communityMsgCount) {
        this.communityMsgCount = communityMsgCount;
    }

    public long getWormholeMessage() {
        return wormholeMessage;
    }

    public void clearWormholeMessage() {
        this.wormholeMessage = 0;
    }

    public long getCircleMessage() {
        return circleMessage;
    }

    public void clearCircleMessage() {
        this.circleMessage = 0;
    }
}
