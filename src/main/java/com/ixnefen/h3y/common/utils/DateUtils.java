/*
 * Turns a millisecond timestamp into a relative Chinese time label by comparing it with the
 * current time. Gaps under an hour are decided by the raw difference, and longer ones by calendar
 * boundaries at local midnight today and yesterday.
 */
package com.ixnefen.h3y.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具类
 */
public class DateUtils {

    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;

    /**
     * 根据时间（毫秒）生成显示的时间标签：
     * 一分钟内（含未来时间）"刚刚"；一小时内"N分钟前"；今天内"N小时前"；昨天"昨天 HH:mm"；
     * 今年内"MM-dd HH:mm"；更早"yyyy-MM-dd"
     *
     * @param timeMillis 时间戳（毫秒）
     */
    public static String createTimeFormate(long timeMillis) {
        long now = System.currentTimeMillis();
        long diff = now - timeMillis;
        if (diff < ONE_MINUTE) {
            return "刚刚";
        }
        if (diff < ONE_HOUR) {
            return diff / ONE_MINUTE + "分钟前";
        }

        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Clones today and steps back one day, so yesterday starts at its own midnight, with month
        // and year rollover handled by Calendar.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        Date date = new Date(timeMillis);
        if (!target.before(today)) {
            // Example: at 10:30, a time of 08:10 is today and 2h20m old, so diff / ONE_HOUR gives
            // 2 and the label is "2小时前".
            return diff / ONE_HOUR + "小时前";
        } else if (!target.before(yesterday)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        } else if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
    }
}
