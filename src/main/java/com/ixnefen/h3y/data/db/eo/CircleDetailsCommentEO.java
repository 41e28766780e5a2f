package com.ixnefen.h3y.data.db.eo;

import com.ixnefen.h3y.data.web.dto.BaseEntity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 帖子评论EO
 */
public class CircleDetailsCommentEO extends BaseEntity {

    /**
     * 返回身份ID
     */
    public String uid;
    /**
     * 返回用户昵称
     */
    public String name;
    /**
     * 返回用户年龄
     */
    public String age;
    /**
     * 返回性别类型
     */
    public int sex;
    /**
     * 返回用户头像
     */
    public String logo;
    /**
     * 返回用户评论
     */
    public String content;
    /**
     * 评论ID
     */
    public String id;
    public long time;
    public String reply;
    /**
     * 返回点赞数量
     */
    public long point_number;
    /**
     * 判断是否有点赞
     */
    public int whetherPoint;
    /**
     * 返回的图片
     */
    public List<String> image;
    /**
     * 0：显示年龄，其他：隐藏年龄
     */
    public int to;

    /**
     * 获取可视化的年龄
     */
    public String getVisibleAge() {
        // A null or empty age is written back to the field as "0", and "0" means the age is
        // unknown and shows as 0.0.
        age = StringUtils.isEmpty(age) ? "0" : age;
        // The age holds a birth time in epoch seconds; a non-numeric value makes Long.valueOf
        // throw NumberFormatException, and a birth time later than now throws. A hidden age
        // shows only the last digit, e.g. 23.8 becomes "XX.8 岁+".
        return formatVisibleAge(age, to);
    }

}
