/*
 * Exercises the app's date and number helpers through fixed dates, through dates built relative to
 * the current day, and through sample amounts, so each expectation shows one rule that booking and
 * ticket screens depend on.
 */
package com.weldelix.utils;

import android.content.Context;

import com.weldelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The date and number rules that booking and tickets rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateAndNumberRulesTest {

    /**
     * Builds a yyyy-MM-dd string for today moved by offset days; Calendar.add rolls over month and
     * year ends, so the range tests hold on any run date.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    @Test
    public void todayIsInARangeOnlyBetweenItsEnds() {
        assertTrue(DateUtils.isTodayInRange(day(-1), day(1)));
        // A range whose two ends are both today must count, so both ends are inclusive.
        assertTrue(DateUtils.isTodayInRange(day(0), day(0)));
        assertFalse(DateUtils.isTodayInRange(day(1), day(3)));
        assertFalse(DateUtils.isTodayInRange(day(-3), day(-1)));
        assertFalse(DateUtils.isTodayInRange("", day(1)));
    }

    @Test
    public void aDateIsOtherThanTodayUnlessItIsToday() {
        assertFalse(DateUtils.isBeforeDate(null, day(0)));
        assertTrue(DateUtils.isBeforeDate(null, day(2)));
        assertTrue(DateUtils.isBeforeDate(day(0) + " 08:00:00", ""));
        assertTrue(DateUtils.isSameDay(day(0) + " 08:00:00", System.currentTimeMillis()));
    }

    @Test
    public void daysWeekdaysAndDurations() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // From the 1st to the 15th is 14 days, so only one of the two ends is counted.
        assertEquals(14, batu84.lib.util.DateUtils.daysBetween("2026-12-01", "2026-12-15"));
        // 2026-12-15 is a Tuesday, 2026-12-20 a Sunday
        assertEquals(2, batu84.lib.util.DateUtils.getWeekdayIndex("2026-12-15"));
        assertEquals(context.getString(R.string.week_33_all), batu84.lib.util.DateUtils.getWeekName("2026-12-15", context));
        assertEquals(context.getString(R.string.week_11_all), batu84.lib.util.DateUtils.getWeekName("2026-12-20", context));
        // Text that is not a date is expected to give an empty name rather than throw.
        assertEquals("", batu84.lib.util.DateUtils.getWeekName("tomorrow", context));
        // 3725 seconds is 1 h 2 min 5 s; the short form drops the seconds, and 59 seconds, under a
        // minute, is expected to give null.
        assertEquals("1小时2分钟", batu84.lib.util.DateUtils.formatDurationShort(3725));
        assertNull(batu84.lib.util.DateUtils.formatDurationShort(59));
        // The Chinese form keeps the seconds and pads each part to two digits.
        assertEquals("01时02分05秒", batu84.lib.util.DateUtils.formatDurationCn(3725));
        assertNull(batu84.lib.util.DateUtils.parseDate("2026-12-1"));
    }

    @Test
    public void pricesKeepOneDecimal() {
        // An int gains ".0", 12.46 rounds to 12.5, and a String argument is expected back
        // unchanged.
        assertEquals("3.0", NumberFormatUtils.formatOneDecimal(3));
        assertEquals("12.5", NumberFormatUtils.formatOneDecimal(12.46));
        assertEquals("7", NumberFormatUtils.formatOneDecimal("7"));
        // 2.345 at scale 2 gives 2.35, so a half rounds up; empty input stays empty.
        assertEquals("2.35", NumberFormatUtils.setScale2("2.345", 2));
        assertEquals("", NumberFormatUtils.setScale2("", 2));
    }
}
