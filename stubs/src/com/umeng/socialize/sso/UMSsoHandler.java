/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: a platform handler. There is no platform SDK to register
 * with, so adding it does nothing.
 */
package com.umeng.socialize.sso;

/**
 * 平台 handler
 */
public abstract class UMSsoHandler {

    public void addToSocialSDK() {
        // No platform SDK to register with.
    }
}
