/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry serves as a jar.
 * Here: one message of a feedback conversation, with only its sending status.
 */
package com.umeng.fb.model;

/**
 * 反馈消息
 */
public class Reply {
    public String status;
}
