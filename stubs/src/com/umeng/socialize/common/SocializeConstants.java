/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves as a
 * jar. Here: the app key the app sets; no service reads it.
 */
package com.umeng.socialize.common;

/**
 * 社会化组件常量
 */
public class SocializeConstants {
    public static String APPKEY;
}
