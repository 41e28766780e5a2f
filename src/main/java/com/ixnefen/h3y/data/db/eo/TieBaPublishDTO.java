/*
 * Holds what is entered to publish a post in a circle: the target circle id, post type code,
 * title, text, local image paths and one local video path. It is a plain mutable holder with no
 * validation or derived values.
 */
package com.ixnefen.h3y.data.db.eo;

import java.util.List;

/**
 * 圈圈发帖的内容
 */
public class TieBaPublishDTO {

    /**
     * 圈圈 id
     */
    private String lid;

    /**
     * 帖子类型（PublishType 的编码）
     */
    private int type;

    private String title;

    private String content;

    /**
     * 图片的本地路径
     */
    private List<String> image;

    /**
     * 视频的本地路径
     */
    private String video;

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The list is stored and returned as given, not copied, so later changes by the caller show
     * through.
     */
    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
