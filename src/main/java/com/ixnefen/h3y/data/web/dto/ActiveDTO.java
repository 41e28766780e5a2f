/*
 * Read-only holder of a link url and an image address; only getters are declared.
 */
package com.ixnefen.h3y.data.web.dto;

/**
 * 圈子活动（广告）图片, url 已带 "?"
 */
public class ActiveDTO {

    private String url;
    private String image;

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
