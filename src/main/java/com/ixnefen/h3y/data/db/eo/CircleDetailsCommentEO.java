package com.ixnefen.h3y.data.db.eo;

import com.ixnefen.h3y.data.web.dto.BaseEntity;

import java.util.Calendar;
import java.util.Date;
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
        float visiableAge = 0;
        if ("0".equals(age)) {
            visiableAge = 0;
        } else {
            Calendar born = Calendar.getInstance();
            // The age holds a birth time in epoch seconds; a non-numeric value makes Long.valueOf
            // throw NumberFormatException.
            born.setTimeInMillis(Long.valueOf(age) * 1000);
            // 现在时间
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            // A birth time later than the current time throws.
            if (born.after(now)) {
                throw new IllegalArgumentException("Birthday is before now");
            }
            // Counts whole months and ignores the day. Born March 2000 and now January 2024 gives
            // 24*12 - 2 + 0 = 286 months, 23.83 years, floored to 23.8.
            visiableAge = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12 - born.get(Calendar.MONTH)
                    + now.get(Calendar.MONTH);
            visiableAge = visiableAge / 12;
            // 向下取整保留一位小数
            visiableAge = (float) (Math.floor(visiableAge * 10) / 10);
        }

        StringBuilder sbBorn = new StringBuilder();
        if (to == 0) {
            sbBorn.append(visiableAge);
            sbBorn.append(" 岁+");
        } else {
            // A hidden age shows only the last digit, e.g. 23.8 becomes "XX.8 岁+".
            sbBorn.append("XX.");
            String strAge = String.valueOf(visiableAge);
            sbBorn.append(strAge.substring(strAge.length() - 1));
            sbBorn.append(" 岁+");
        }

        return sbBorn.toString();
    }

}
