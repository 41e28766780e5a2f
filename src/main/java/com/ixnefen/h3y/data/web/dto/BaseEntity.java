/*
 * Serializable base for web DTOs that turns a birth time in seconds into an age counted in whole
 * months and formats that age for display, optionally hiding the part before the decimal point.
 * ageOf is shared with UserEO, and formatVisibleAge serves subclasses such as CCircleDTO.
 */
package com.ixnefen.h3y.data.web.dto;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * 实体基类, 提供可视化年龄的计算
 */
public class BaseEntity implements Serializable {

    /**
     * 由出生时间（秒）算出的年龄：只数整月，向下取整保留一位小数；0 表示未知，得 0
     */
    public static float ageOf(long bornSeconds) {
        // A birth time of 0 returns 0 without reading the clock.
        if (bornSeconds == 0) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        // Seconds are scaled to milliseconds for Calendar.
        born.setTimeInMillis(bornSeconds * 1000);
        // 现在时间
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // A birth time later than now throws instead of returning a negative age.
        if (born.after(now)) {
            throw new IllegalArgumentException("Birthday is before now");
        }
        // Days are ignored, so only month boundaries count. Example: birth in month index 2, now
        // month index 7 of the year 24 later: 24*12 - 2 + 7 = 293 months, 293/12 = 24.416, floored
        // to one decimal gives 24.4.
        float visiableAge = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12 - born.get(Calendar.MONTH)
                + now.get(Calendar.MONTH);
        visiableAge = visiableAge / 12;
        // 向下取整保留一位小数
        return (float) (Math.floor(visiableAge * 10) / 10);
    }

    /**
     * 获取可视化的年龄
     *
     * @param age 出生时间（秒）, 空或 "0" 表示未知
     * @param to  0：显示年龄，其他：隐藏年龄
     */
    protected static String formatVisibleAge(String age, int to) {
        float visiableAge = 0;
        // Null, empty or "0" give 0 without calling ageOf; a string that is not a whole number
        // makes Long.valueOf throw.
        if (age != null && !age.isEmpty() && !"0".equals(age)) {
            visiableAge = ageOf(Long.valueOf(age));
        }

        StringBuilder sbBorn = new StringBuilder();
        if (to == 0) {
            // Example: an age of 24.4 gives "24.4 岁+", and an unknown age gives "0.0 岁+".
            sbBorn.append(visiableAge);
            sbBorn.append(" 岁+");
        } else {
            sbBorn.append("XX.");
            String strAge = String.valueOf(visiableAge);
            // Keeps only the last character of the age text, so 24.4 becomes "XX.4 岁+".
            sbBorn.append(strAge.substring(strAge.length() - 1));
            sbBorn.append(" 岁+");
        }
        return sbBorn.toString();
    }
}
