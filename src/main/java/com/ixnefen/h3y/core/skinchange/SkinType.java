/*
 * Lists the available skins, each with its package file name, preview drawable and theme label;
 * DEFAULT has no file.
 */
package com.ixnefen.h3y.core.skinchange;

import com.ixnefen.android.h3y.R;

/**
 * 皮肤类型：皮肤包下载地址、预览图、主题描述
 * DEFAULT 使用应用自带的资源，不需要下载
 */
public enum SkinType {
    DEFAULT(null, R.drawable.skin_default, "默认"),
    GRASS("skin_grass.apk", R.drawable.skin_grass, "青草"),
    Donuts("skin_donuts.apk", R.drawable.skin_donuts, "甜甜圈");

    /**
     * 皮肤包下载根地址的默认值, 可由系统属性 h3y.skin 另行指定 (每次取地址时读)
     */
    private static final String SKIN_URL_PREFIX = "http://203.0.113.38/CfApi/skin/";

    /**
     * 皮肤包文件名
     */
    private String apkName;
    private int bgResId;
    private String themeDesc;

    SkinType(String apkName, int bgResId, String themeDesc) {
        this.apkName = apkName;
        this.bgResId = bgResId;
        this.themeDesc = themeDesc;
    }

    /**
     * 皮肤包下载地址，DEFAULT 为 null
     */
    public String getApkHttpUrl() {
        // The system property h3y.skin is read on every call and is joined directly to the file
        // name, so its value must end with a slash. GRASS gives that prefix followed by
        // skin_grass.apk.
        return apkName == null ? null : System.getProperty("h3y.skin", SKIN_URL_PREFIX) + apkName;
    }

    public int getBgResId() {
        return bgResId;
    }

    public String getThemeDesc() {
        return themeDesc;
    }
}
