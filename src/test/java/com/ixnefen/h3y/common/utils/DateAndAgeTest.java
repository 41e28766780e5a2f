/*
 * Checks DateUtils.createTimeFormate labels relative to the current clock, and UserEO.getAge as
 * whole months turned into years with one decimal.
 */
package com.ixnefen.h3y.common.utils;

import com.ixnefen.h3y.data.db.eo.UserEO;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * Time labels of the feeds and chat list, and the age (in years, whole months) profiles show
 */
public class DateAndAgeTest {

    @Test
    public void timeLabels() {
        long now = System.currentTimeMillis();
        // Both 30 s in the past and 5 min in the future give the same "刚刚" label.
        assertEquals("刚刚", DateUtils.createTimeFormate(now - 30 * 1000L));
        assertEquals("刚刚", DateUtils.createTimeFormate(now + 5 * 60 * 1000L));
        // One second past 5 minutes still gives "5分钟前".
        assertEquals("5分钟前", DateUtils.createTimeFormate(now - 5 * 60 * 1000L - 1000L));

        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);
        c.set(Calendar.MONTH, Calendar.MARCH);
        c.set(Calendar.DAY_OF_MONTH, 7);
        // The expected year comes from the same Calendar, so the check does not depend on the year
        // the test runs in. Month and day are zero-padded.
        assertEquals(String.format("%d-03-07", c.get(Calendar.YEAR)), DateUtils.createTimeFormate(c.getTimeInMillis()));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 9);
        yesterday.set(Calendar.MINUTE, 5);
        // Yesterday's label uses a two-digit 24-hour time after "昨天".
        assertEquals("昨天 09:05", DateUtils.createTimeFormate(yesterday.getTimeInMillis()));
    }

    @Test
    public void ageInWholeMonthsFlooredToOneDecimal() {
        UserEO user = new UserEO();
        // A new UserEO with no born time gives age 0.
        assertEquals(0f, user.getAge(), 0f);

        // born 14 years and 8 months ago: 176 months = 14.666.. years, shown as 14.6
        Calendar born = Calendar.getInstance();
        born.add(Calendar.MONTH, -(14 * 12 + 8));
        // Born time is stored in seconds, hence the division of milliseconds by 1000.
        user.setBornTime(born.getTimeInMillis() / 1000);
        assertEquals(14.6f, user.getAge(), 0.0001f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void bornInTheFutureIsRefused() {
        UserEO user = new UserEO();
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, 1);
        user.setBornTime(born.getTimeInMillis() / 1000);
        // The expected exception may be thrown by setBornTime or by getAge; either satisfies the
        // test.
        user.getAge();
    }
}
