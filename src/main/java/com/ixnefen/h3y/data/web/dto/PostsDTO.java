/*
 * Holds one post with its media, counters, praise state and the users who praised it. Equality and
 * hashCode use only CID, which has no setter, so the counter and praise setters can update a post
 * in place without changing how sets and maps find it. A refreshed copy with the same CID equals
 * the old one, so List.indexOf can locate the old entry for replacement.
 */
package com.ixnefen.h3y.data.web.dto;

import java.util.List;

/**
 * 虫洞帖子, 以 CID 判断相等
 */
public class PostsDTO extends BaseEntity {

    private String CID;
    private String UID;
    private String FullName;
    private String Logo;
    /** 帖子内容 */
    private String NEWS;
    private String Video;
    /** 视频缩略图 */
    private String Video_img;
    private List<String> Image;
    /**
     * Boxed, so it stays null until set; unboxing getTime() into a long while it is null throws
     * NullPointerException.
     */
    private Long Time;
    /** 点赞数 */
    private int Point;
    /** 评论数 */
    private int Comment;
    private int preview_number;
    /** PraiseState 2 已赞 1 未赞 */
    private int dz;
    private int sex;
    /** 点赞用户 */
    private List<WormUserDTO> PointUserLogo;
    /** 作者出生时间（秒） */
    private String age;
    /** 0：显示年龄，其他：隐藏年龄 */
    private int to;

    public String getCID() {
        return CID;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getFullName() {
        return FullName;
    }

    public String getLogo() {
        return Logo;
    }

    public String getNEWS() {
        return NEWS;
    }

    public void setNEWS(String NEWS) {
        this.NEWS = NEWS;
    }

    public String getVideo() {
        return Video;
    }

    public void setVideo(String Video) {
        this.Video = Video;
    }

    public String getVideo_img() {
        return Video_img;
    }

    public List<String> getImage() {
        return Image;
    }

    /**
     * Stores the list reference passed in, so later changes the caller makes to that list show
     * through getImage().
     */
    public void setImage(List<String> Image) {
        this.Image = Image;
    }

    public Long getTime() {
        return Time;
    }

    public void setTime(Long Time) {
        this.Time = Time;
    }

    public int getPoint() {
        return Point;
    }

    public void setPoint(int Point) {
        this.Point = Point;
    }

    public int getComment() {
        return Comment;
    }

    public void setComment(int Comment) {
        this.Comment = Comment;
    }

    public int getPreview_number() {
        return preview_number;
    }

    public void setPreview_number(int preview_number) {
        this.preview_number = preview_number;
    }

    public int getDz() {
        return dz;
    }

    public void setDz(int dz) {
        this.dz = dz;
    }

    public int getSex() {
        return sex;
    }

    public List<WormUserDTO> getPointUserLogo() {
        return PointUserLogo;
    }

    public void setPointUserLogo(List<WormUserDTO> PointUserLogo) {
        this.PointUserLogo = PointUserLogo;
    }

    /**
     * 获取可视化的年龄
     */
    public String getVisibleAge() {
        // Delegates to the inherited formatVisibleAge with the author's birth-time string and
        // display flag.
        return formatVisibleAge(age, to);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check keeps subclass instances unequal even when their CID matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostsDTO that = (PostsDTO) o;
        // A null CID equals only another null CID, matching hashCode's 0 for null.
        return CID != null ? CID.equals(that.CID) : that.CID == null;
    }

    @Override
    public int hashCode() {
        return CID != null ? CID.hashCode() : 0;
    }
}
