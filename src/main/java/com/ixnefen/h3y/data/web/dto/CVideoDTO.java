/*
 * Serializable holder of a video's thumbnail address and video address, readable through getters
 * only since the class has no setters.
 */
package com.ixnefen.h3y.data.web.dto;

import java.io.Serializable;

/**
 * 视频: image 缩略图地址, video 视频地址
 */
public class CVideoDTO implements Serializable {

    private String image;
    private String video;

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }
}
