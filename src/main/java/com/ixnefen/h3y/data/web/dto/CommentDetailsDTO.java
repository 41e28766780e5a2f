/*
 * Public-field holder for one comment on a post. Point is a boxed Integer and may be null, so
 * unboxing it into an int throws, unlike the primitive dz and sex; getVisibleAge passes age and to
 * to the inherited formatter.
 */
package com.ixnefen.h3y.data.web.dto;

import java.util.List;

/**
 * 虫洞帖子评论
 */
public class CommentDetailsDTO extends BaseEntity {

    /** 评论ID */
    public String ID;
    /** 帖子ID */
    public String CID;
    public String UID;
    public String FullName;
    public String LOGO;
    public String Comment;
    /** 出生时间（秒） */
    public String age;
    /** 被回复者的昵称 */
    public String reply;
    public long Time;
    public List<String> Image;
    /** 点赞数 */
    public Integer Point;
    /** PraiseState 2 已赞 1 未赞 */
    public int dz;
    public int sex;
    /** 0：显示年龄，其他：隐藏年龄 */
    public int to;

    /**
     * 获取可视化的年龄
     */
    public String getVisibleAge() {
        return formatVisibleAge(age, to);
    }
}
