/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry serves as a jar.
 * Here: one message of a feedback conversation and its sending status.
 */
package com.umeng.fb.model;

/**
 * 反馈消息
 */
public class Reply {
    public static final String STATUS_NOT_SENT = "not_sent";
    public static final String STATUS_SENT = "sent";

    public String content;
    public String status;

    Reply(String content, String status) {
        this.content = content;
        this.status = status;
    }
}
