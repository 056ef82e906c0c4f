/*
 * Static helpers that parse, format and compare dates, times and durations, mostly through the
 * formatters in DateFormatType and in the device's default time zone. Parsing through the enum
 * returns null on bad input, and several helpers use that result directly, so they expect
 * well-formed strings. Many helpers reduce a time of day to minutes since midnight, or divide
 * millisecond differences into whole days. Some read string resources, either from a passed
 * Context or, for weekNames, from LibApplication's static context when the class first loads.
 */
package batu84.lib.util;

import android.content.Context;

import batu84.lib.LibApplication;
import batu84.lib.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Each constant builds its SimpleDateFormat once and reuses it for every format and parse call
     * made through that constant.
     */
    public enum DateFormatType {
        timeFormat1("yyyy-MM-dd HH:mm:ss"),
        timeFormat2("yyyy-MM-dd HH:mm"),
        dateFormat1("yyyy-MM-dd"),
        dateFormat2("yyyy-MM"),
        dateFormat3("MM月dd日");
        private final SimpleDateFormat format;

        private DateFormatType(String format) {
            this.format = new SimpleDateFormat(format);
        }

        private String format(Date date) {
            return format.format(date);
        }

        private String formatNow() {
            return format(new Date());
        }

        /**
         * Returns null instead of throwing when the text does not match the pattern.
         */
        private Date parse(String time) {
            try {
                return format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Loaded when the class initializes, which requires getContext to be non-null by then.
     */
    public static String[] weekNames = LibApplication.getContext().getResources().getStringArray(R.array.week);

    /**
     * Formats a count of seconds as hours, minutes and seconds, with each field padded to two
     * digits. For example, 3725 gives hour 1, minute (3725-3600)/60=2 and second 5, so
     * "01时02分05秒"; 75 gives "00时01分15秒".
     */
    public static String formatDurationCn(int time) {
        String result = null;
        if (time >= 60 && time < 3600) {
            int minute = time / 60;
            int second = time % 60;
            result = "00时" + (minute < 10 ? "0" + minute : "" + minute) + "分" + (second < 10 ? "0" + second : "" + second) + "秒";
        } else if (time > 3600) {
            int hour = time / 3600;
            int minute = (time - hour * 3600) / 60;
            int second = time % 60;
            result = (hour < 10 ? "0" + hour : "" + hour) + "时" + (minute < 10 ? "0" + minute : "" + minute) + "分" + (second < 10 ? "0" + second : "" + second)
                    + "秒";
        } else if (time == 3600) {
            result = "01时00分00秒";
        } else if (time < 10) {
            result = "00时00分0" + time + "秒";
        } else {
            result = "00时00分" + time + "秒";
        }
        return result;
    }

    /**
     * Rounds down to whole minutes or hours and drops the seconds. For example, 125 gives "2分钟",
     * 3725 gives "1小时2分钟" and 7200 gives "2小时"; anything under 60 returns null.
     */
    public static String formatDurationShort(int duration) {
        String result = null;
        if (duration >= 60 && duration < 3600) {
            int minute = duration / 60;
            int second = duration % 60;
            result = minute + "分钟";
        } else if (duration > 3600) {
            int hour = duration / 3600;
            int minute = (duration - hour * 3600) / 60;
            if (minute > 0) {
                return hour + "小时" + minute + "分钟";
            }
            result = hour + "小时";
        } else if (duration == 3600) {
            result = "1小时";
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Chooses the pattern by length alone: 10 for yyyy-MM-dd, 16 for yyyy-MM-dd HH:mm, 19 for
     * yyyy-MM-dd HH:mm:ss and 7 for yyyy-MM. Null or any other length returns null.
     */
    public static Date parseDate(String content) {
        if (content != null && content.length() == 10) {
            return DateFormatType.dateFormat1.parse(content);
        }
        if (content != null && content.length() == 16) {
            return DateFormatType.timeFormat2.parse(content);
        }
        if (content != null && content.length() == 19) {
            return DateFormatType.timeFormat1.parse(content);
        }
        if (content != null && content.length() == 7) {
            return DateFormatType.dateFormat2.parse(content);
        }
        return null;
    }

    /**
     * Both arguments must be "H:mm"-style strings containing a colon. They become minutes since
     * midnight; for example, "08:30" is 510. Both bounds are exclusive, so at exactly the start or
     * end minute the result is false.
     */
    public static boolean isInTimeRange(String sBeg, String sEnd) {
        Calendar currentTime = Calendar.getInstance();
        int nowTime = currentTime.get(Calendar.HOUR_OF_DAY) * 60 + currentTime.get(Calendar.MINUTE);

        int indexSeg = sBeg.indexOf(':');

        int nHrSt = Integer.parseInt(sBeg.substring(0, indexSeg));
        int nMnSt = Integer.parseInt(sBeg.substring(indexSeg + 1, sBeg.length()));
        int nStartTime = nHrSt * 60 + nMnSt;

        indexSeg = sEnd.indexOf(':');
        int nHrEd = Integer.parseInt(sEnd.substring(0, indexSeg));
        int nMnEd = Integer.parseInt(sEnd.substring(indexSeg + 1, sEnd.length()));
        int nEndTime = nHrEd * 60 + nMnEd;

        if ((nowTime > nStartTime) && (nowTime < nEndTime)) {
            return true;
        } else {
            return false;
        }

    }

    public static int compareDates(java.util.Date date1, java.util.Date date2) {
        if (date1.getTime() > date2.getTime()) {
            return 1;
        } else if (date1.getTime() < date2.getTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Maps Calendar's Sunday-first numbering to Monday=1 through Sunday=7; for example, Calendar's
     * Monday (2) becomes 1 and Sunday (1) becomes 7. Throws ParseException if the text is not
     * yyyy-MM-dd.
     */
    public static int getWeekdayIndex(String date) throws Exception {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(simpledateformat.parse(date));
        return cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY ? cal.get(Calendar.DAY_OF_WEEK) - 1 : 7;
    }

    /**
     * With dateModel 0 the month is taken as zero-based, like Calendar.MONTH, and is shifted up by
     * one; for example, 0 gives "01". Any other model pads the value as it is, so 11 gives "11".
     */
    public static String formatMonth(int oldMonth, int dateModel) {
        int newMonth = 0;
        if (dateModel == 0) {
            newMonth = oldMonth + 1;
        } else {
            newMonth = oldMonth;
        }
        return newMonth < 10 ? ("0" + newMonth) : ("" + newMonth);
    }

    /**
     * Inserts separators by position only. For example, "12345678" becomes "1234-56-78", and a
     * 14-digit string also gains " HH:mm:ss"-style separators; any other length returns null.
     */
    public static String toStandardDate(String en) {
        if (en.length() == 8) {
            return en.substring(0, 4) + "-" + en.substring(4, 6) + "-" + en.substring(6, 8);
        } else if (en.length() == 14) {
            return en.substring(0, 4) + "-" + en.substring(4, 6) + "-" + en.substring(6, 8) + " " + en.substring(8, 10) + ":" + en.substring(10, 12) + ":"
                    + en.substring(12, 14);
        }
        return null;
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * For example, 14:05 local time gives 14*60+5 = 845.
     */
    public static int getCurrentMinutes() {
        Calendar currentTime = Calendar.getInstance();
        int nowTime = currentTime.get(Calendar.HOUR_OF_DAY) * 60 + currentTime.get(Calendar.MINUTE);
        return nowTime;
    }

    public static String getCurrentMonthDay() {
        return DateFormatType.dateFormat3.formatNow();
    }

    public static String getCurrentDate() {
        return DateFormatType.dateFormat1.formatNow();
    }

    /**
     * Integer division truncates toward zero, so 36 hours gives 1, and the result is negative when
     * millis2 is earlier.
     */
    public static long daysBetweenMillis(long millis1, long millis2) {
        return (millis2 - millis1) / (1000 * 60 * 60 * 24);
    }

    /**
     * Both strings must be yyyy-MM-dd; a failed parse yields null, and the getTime call then
     * throws NullPointerException.
     */
    public static long daysBetween(String fromDate, String toDate) {
        Date date1 = DateFormatType.dateFormat1.parse(fromDate);
        Date date2 = DateFormatType.dateFormat1.parse(toDate);
        return (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
    }

    public static String[] getAvailableTimeZoneIds() {
        return TimeZone.getAvailableIDs();
    }

    /**
     * Goes through parseDate, so any of its four lengths works, including "yyyy-MM"; a February in
     * a leap year gives 29.
     */
    public static int getMaxDayOfMonth(String date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        Date outdate = parseDate(date);
        if (outdate != null) {
            c.setTime(outdate);
        }
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Expects yyyy-MM-dd HH:mm and returns the time as zero-padded "HH:mm"; for example, 9:05
     * gives "09:05".
     */
    public static String formatHourMinute(String date) {
        Calendar c = Calendar.getInstance();
        Date defaultDate = new Date();
        defaultDate = DateFormatType.timeFormat2.parse(date);
        c.setTime(defaultDate);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        StringBuilder sb = new StringBuilder();
        if (hour >= 10) {
            sb.append(hour + ":");
        } else {
            sb.append("0" + hour + ":");
        }
        if (minute >= 10) {
            sb.append(minute + "");
        } else {
            sb.append("0" + minute);
        }
        return sb.toString();
    }

    /**
     * Returns 0 when parsing fails, which is the same value as midnight.
     */
    public static int parseMinuteOfDay(String date) {
        Calendar c = Calendar.getInstance();
        Date defaultDate;
        try {
            defaultDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
            c.setTime(defaultDate);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            return (hour * 60 + minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getRawOffset() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getRawOffset();
    }

    /**
     * offsetSeconds holds milliseconds, since both Calendar fields are in milliseconds. The result
     * is the current epoch time minus the zone and DST offset; for example, under UTC+8 it is
     * 28,800,000 ms less than the current epoch time.
     */
    public static long getUtcMillis() {
        Calendar c = Calendar.getInstance();
        int offsetSeconds = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        c.add(Calendar.MILLISECOND, -offsetSeconds);
        return c.getTimeInMillis();
    }

    /**
     * Maps the weekday index 1 to 7 onto the week_*_all string resources; a parse failure is
     * swallowed, and the result is an empty string.
     */
    public static String getWeekName(String date, Context context) {
        String weekName = "";
        try {
            switch (getWeekdayIndex(date)) {
                case 1:
                    weekName = context.getResources().getString(R.string.week_22_all);
                    break;
                case 2:
                    weekName = context.getResources().getString(R.string.week_33_all);
                    break;
                case 3:
                    weekName = context.getResources().getString(R.string.week_44_all);
                    break;
                case 4:
                    weekName = context.getResources().getString(R.string.week_55_all);
                    break;
                case 5:
                    weekName = context.getResources().getString(R.string.week_66_all);
                    break;
                case 6:
                    weekName = context.getResources().getString(R.string.week_77_all);
                    break;
                case 7:
                    weekName = context.getResources().getString(R.string.week_11_all);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        return weekName;
    }

    /**
     * Keeps only the date part of a yyyy-MM-dd HH:mm:ss string and appends midnight; month and day
     * are not zero-padded, unlike in formatDate.
     */
    public static String getDayStart(String defaultDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(DateFormatType.timeFormat1.parse(defaultDate));
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " 00:00:00";
    }

    public static String getTodayStart() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " 00:00:00";
    }

    /**
     * Uses the default time zone and pads month and day to two digits, giving yyyy-MM-dd.
     */
    public static String formatDate(long mills) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mills);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            String result = year + "-" + (month > 9 ? ("" + month) : ("0" + month)) + "-" + (day > 9 ? ("" + day) : ("0" + day));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null input returns false. Non-lenient parsing rejects out-of-range fields such as month 13.
     * The formatter is built outside the try, so an invalid pattern throws
     * IllegalArgumentException.
     */
    public static boolean isValidDate(String strDate, String pattern) {
        Boolean b = false;
        DateFormat df = null;
        if (!isNull(strDate)) {
            df = new SimpleDateFormat(pattern);
            df.setLenient(false);
            try {
                df.format(df.parse(strDate));
                b = true;
            } catch (Exception e) {
                b = false;
            }
        }
        return b;

    }

    public static boolean isNull(String strDate) {
        if (strDate == null)
            return true;
        else
            return false;
    }

    /**
     * Whole seconds, with milliseconds truncated; an unmatched string makes parse return null and
     * getTime throw NullPointerException.
     */
    public static long toEpochSeconds(String datetime) {
        long mills = DateFormatType.timeFormat1.parse(datetime).getTime();
        return mills / 1000;
    }

    // Parses "yyyy-MM-dd HH:mm:ss" and subtracts the given offset in hours
    public static long parseDateTimeWithOffset(String dateTime, float offsetHours) {
        long mills;
        try {
            // The offset is turned into milliseconds and truncated to int; for example, 8 hours
            // gives 28,800,000 and 5.5 hours gives 19,800,000. Any failure returns 0.
            mills = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime() - (int) (offsetHours * 3600000F);
        } catch (Exception e) {
            e.printStackTrace();
            mills = 0;
        }
        return mills;
    }

    /**
     * Same offset arithmetic as above, but with a caller-chosen pattern; a bad pattern or text
     * also returns 0.
     */
    public static long parseWithOffset(String dateTime, float offsetHours, String pattern) {
        long mills;
        try {
            mills = new SimpleDateFormat(pattern).parse(dateTime).getTime() - (int) (offsetHours * 3600000F);
        } catch (Exception e) {
            e.printStackTrace();
            mills = 0;
        }
        return mills;
    }

    public static long parseDateTimeMinusHours(String dateTime, int hours) {
        long mills;
        try {
            // hours * 3600000 is int arithmetic, so the magnitude of hours must stay at 596 or
            // below to avoid wrapping.
            mills = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime() - hours * 3600000;
        } catch (Exception e) {
            e.printStackTrace();
            mills = 0;
        }
        return mills;
    }

    /**
     * Adds the hours in int arithmetic, with the same limit of 596, and returns null when the
     * input is not yyyy-MM-dd HH:mm:ss.
     */
    public static String addHours(String dateTime, int hours) {
        try {
            Date date = DateFormatType.timeFormat1.parse(dateTime);
            return DateFormatType.timeFormat1.format(new Date(date.getTime() + hours * 3600000));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
