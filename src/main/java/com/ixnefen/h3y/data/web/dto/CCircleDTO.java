/*
 * One circle post from the web API: author, content, counters, media, the circle it belongs to,
 * and the author's birth time and age-visibility flag. getVisibleAge passes the birth time and
 * flag to BaseEntity.formatVisibleAge to build the age text. Equality and hash code use id only,
 * with exact class matching.
 */
package com.ixnefen.h3y.data.web.dto;

import java.util.List;

/**
 * 圈子帖子, 以 id 判断相等
 */
public class CCircleDTO extends BaseEntity {

    private String id;
    /** 圈子ID */
    private String lid;
    /** 作者ID */
    private String uid;
    private String name;
    private String logo;
    private String title;
    private String content;
    private int sex;
    /** CircleType 0 文字 1 图片 2 视频 */
    private int type;
    /** 1 置顶 */
    private int top;
    private int comment_number;
    private int point_number;
    private int preview_number;
    private long time;
    private List<String> image;
    private CVideoDTO video;
    /** 所在圈子 */
    private CCircleClassficationDTO from;
    /** 作者出生时间（秒） */
    private String age;
    /** 0：显示年龄，其他：隐藏年龄 */
    private int to;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public int getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTop() {
        return top;
    }

    public int getComment_number() {
        return comment_number;
    }

    public void setComment_number(int comment_number) {
        this.comment_number = comment_number;
    }

    public int getPoint_number() {
        return point_number;
    }

    public void setPoint_number(int point_number) {
        this.point_number = point_number;
    }

    public int getPreview_number() {
        return preview_number;
    }

    public void setPreview_number(int preview_number) {
        this.preview_number = preview_number;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The list is returned as stored, not copied.
     */
    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public CVideoDTO getVideo() {
        return video;
    }

    public void setVideo(CVideoDTO video) {
        this.video = video;
    }

    public CCircleClassficationDTO getFrom() {
        return from;
    }

    /**
     * 获取可视化的年龄
     */
    public String getVisibleAge() {
        // Example: an age of "0" or null gives "0.0 岁+" when to is 0 and "XX.0 岁+" otherwise; a
        // non-numeric or future birth time throws.
        return formatVisibleAge(age, to);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison, so a subclass instance never equals this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CCircleDTO that = (CCircleDTO) o;
        // Two posts whose id is null count as equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
