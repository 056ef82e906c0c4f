/*
 * Compares yyyy-MM-dd date strings by day: each is parsed to local midnight and measured with
 * batu84's daysBetweenMillis helper. Missing or short inputs fall back to today in isBeforeDate
 * and isSameDay, while isTodayInRange returns false for them. A ParseException is printed and
 * gives false.
 */
package com.weldelix.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static boolean isBeforeDate(String from, String to){
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Only strings of 11 or more characters are cut; a null, empty or exactly 10-character
        // date is replaced by today, and parse ignores the extra 11th character.
        if (!org.apache.commons.lang3.StringUtils.isNotEmpty(from) || from.length() < 11){
            from = format.format(new Date(System.currentTimeMillis()));
        } else {
            from = from.substring(0, 11);
        }
        try {
            // An empty upper bound gives true before anything is parsed.
            if (org.apache.commons.lang3.StringUtils.isEmpty(to)) return true;
            Date toDate = format.parse(to);
            Date fromDate = format.parse(from);
            long d = batu84.lib.util.DateUtils.daysBetweenMillis(toDate.getTime(), fromDate.getTime());
            // Any non-zero day difference, in either direction, gives true; the same day gives
            // false.
            if (d == 0) return false;
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isTodayInRange(String from, String to) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(from) || org.apache.commons.lang3.StringUtils.isEmpty(to)) return false;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date(System.currentTimeMillis()));
        try {
            // Formatting and then parsing today drops the time of day, so it is compared at
            // midnight like both bounds.
            Date t = format.parse(today);
            Date f = format.parse(from);
            Date T = format.parse(to);
            long minus1 = batu84.lib.util.DateUtils.daysBetweenMillis(t.getTime(), f.getTime());
            long minus2 = batu84.lib.util.DateUtils.daysBetweenMillis(t.getTime(), T.getTime());
            // Both ends are inclusive: today equal to either bound gives a difference of 0, which
            // passes both tests.
            if (minus1 <= 0 && minus2 >= 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSameDay(String date1, long date2){
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (!org.apache.commons.lang3.StringUtils.isNotEmpty(date1) || date1.length() < 11){
            date1 = format.format(new Date(System.currentTimeMillis()));
        } else {
            date1 = date1.substring(0, 11);
        }
        try {
            Date date = format.parse(date1);
            // date2 is passed as raw milliseconds, so its time of day is not stripped the way
            // date1's is.
            long minus = batu84.lib.util.DateUtils.daysBetweenMillis(date2, date.getTime());
            if (minus == 0) return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

}
