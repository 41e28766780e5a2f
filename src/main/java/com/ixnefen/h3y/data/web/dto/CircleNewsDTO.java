/*
 * Carries one circle message, exposing its fields through getters only, so values can be set only
 * inside the class or by reflection. Identity is the message id alone: equals and hashCode both
 * use only id, so collections treat two messages with the same id as one regardless of content or
 * status.
 */
package com.ixnefen.h3y.data.web.dto;

import java.util.List;

/**
 * 圈子消息, 以消息 id 判断相等
 */
public class CircleNewsDTO extends BaseEntity {

    /** 消息ID */
    private String id;
    /** 帖子ID */
    private String pid;
    private String logo;
    private String name;
    /** 回复内容 */
    private String content;
    /** 帖子内容 */
    private String info;
    private long time;
    /** 3 回复已删除 */
    private int status;
    private int sex;
    private CVideoDTO video;
    private List<String> image;
    /** 出生时间（秒） */
    private String age;
    /** 0：显示年龄，其他：隐藏年龄 */
    private int to;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getInfo() {
        return info;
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

    public CVideoDTO getVideo() {
        return video;
    }

    public List<String> getImage() {
        return image;
    }

    /**
     * 获取可视化的年龄
     */
    public String getVisibleAge() {
        // Hands the raw birth-time string and the show/hide flag to the inherited
        // formatVisibleAge; this class does no age arithmetic itself.
        return formatVisibleAge(age, to);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass comparison rather than instanceof, so a subclass instance with the same id is
        // never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CircleNewsDTO that = (CircleNewsDTO) o;
        // Two messages whose id is null count as equal, which matches hashCode returning 0 for
        // both.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
