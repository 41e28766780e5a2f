/*
 * Carries one wormhole message; unlike the circle message it holds the video and its thumbnail as
 * two plain strings rather than a video object and an image list. Fields have no setters. equals
 * and hashCode use only id, so a set keeps at most one message per id.
 */
package com.ixnefen.h3y.data.web.dto;

/**
 * 虫洞消息, 以消息 id 判断相等
 */
public class WormholeNewsDTO extends BaseEntity {

    /** 消息ID（同帖子 CID） */
    private String id;
    private String logo;
    private String name;
    private String comment;
    /** 帖子内容 */
    private String info;
    private String video;
    /** 缩略图 */
    private String image;
    private long time;
    /** 3 已删除 */
    private int status;
    private int sex;
    /** 出生时间（秒） */
    private String age;
    /** 0：显示年龄，其他：隐藏年龄 */
    private int to;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getInfo() {
        return info;
    }

    public String getVideo() {
        return video;
    }

    public String getImage() {
        return image;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public int getSex() {
        return sex;
    }

    /**
     * 获取可视化的年龄
     */
    public String getVisibleAge() {
        // Delegates to the inherited formatVisibleAge with the birth-time string and display flag.
        return formatVisibleAge(age, to);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WormholeNewsDTO that = (WormholeNewsDTO) o;
        // Null ids compare equal to each other, consistent with hashCode returning 0 for them.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
