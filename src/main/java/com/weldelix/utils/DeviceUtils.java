/*
 * Static helpers for streams, pixel conversion, date and timestamp strings, device identity,
 * connectivity, running services, encoding and phone-maker checks. Most date helpers build a new
 * SimpleDateFormat on each call and convert between "yyyy-MM-dd HH:mm:ss" text and epoch seconds;
 * offsetTimestamp chains parseTimestampSeconds and formatTimestampSeconds. The only shared state
 * is the static deviceId cache that getDeviceId fills.
 */
package com.weldelix.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {
    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams; any exception,
     * including IOException, is rethrown wrapped in a RuntimeException.
     */
    public static void copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while (true) {
                if (!((bytesRead = input.read(buffer, 0, buffer.length)) != -1))
                    break;
                output.write(buffer, 0, bytesRead);
            }
            input.close();
            output.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int dpToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates, for example 10.7 dp at density 2.0 gives 21.4, which becomes 21 px.
        return (int) (dip * scale);
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isValidDateTime(String str) {
        boolean flag = false;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over; any exception gives false.
            formatter.setLenient(false);
            formatter.parse(str);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static int pxToDp(Context context, float px) {
        final float mScale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest value, for example 21 px at density 2.0 gives 10.5 +
        // 0.5, which becomes 11 dp.
        return (int) (px / mScale + 0.5f);
    }

    public static int getWeekDayIndex(String string) throws Exception {
        int week = 0;
        String formatString = "yyyy-MM-dd";
        SimpleDateFormat format  = new SimpleDateFormat(formatString);
        Date date = format.parse(string);
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        week = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 through Saturday as 7, so this maps Sunday to 0, Monday to
        // 1 and so on up to Saturday as 6.
        week = week == 1 ? 0 : calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return week;
    }

    /**
     * Copies through a Java serialization round trip, so the list and every element must be
     * Serializable, or writeObject throws NotSerializableException.
     */
    public static <T> List<T> deepCopyList(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in =new ObjectInputStream(byteIn);
        return (List<T>)in.readObject();
    }

    public static String base64Encode(String origin) {
        // The bytes come from the platform default charset, and NO_WRAP keeps the output on a
        // single line.
        String base64 = new String(Base64.encode(origin.getBytes(), Base64.NO_WRAP));
        return base64;
    }

    /**
     * 获当前日期+时间
     */
    public static String getCurrentDateTime() {
        // The pattern has two spaces between the date and the time.
        return formatCurrentTime("yyyy-MM-dd  HH:mm:ss");
    }

    /**
     * 格式化当前日期+时间
     */
    public static String formatCurrentTime(String format) {
        Date curDate = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        String dateString = formatter.format(curDate);
        return dateString;
    }

    /**
     * Cache of the last ID read; without READ_PHONE_STATE permission getDeviceId returns it
     * unchanged, so it stays null until one read succeeds.
     */
    public static String deviceId;

    public static String getDeviceId(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            // When the telephony ID is null or empty, the Android ID from settings is used in its
            // place.
            if (cz.msebera.android.httpclient.util.TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return deviceId;
        }
        return deviceId;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimestampSeconds(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (time == null || time.equals("")) {
            return null;
        } else {
            Long timestamp = Long.valueOf(time);
            // The input is epoch seconds, scaled by 1000 to the milliseconds Date expects; null or
            // empty input returns null.
            String date = sdr.format(new Date(timestamp * 1000L));
            return date;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimestampMinutes(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Unlike formatTimestampSeconds there is no empty check, so null or non-numeric text
        // throws NumberFormatException.
        Long timestamp = Long.valueOf(time);
        String date = sdr.format(new Date(timestamp * 1000L));
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    public static String parseTimestampSeconds(String date) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = null;
        try {
            Date d = sdr.parse(date);
            // Keeping the first 10 digits turns a 13-digit millisecond value into seconds, for
            // example 1234567890123 becomes "1234567890"; a parse failure leaves null.
            timestamp = String.valueOf(d.getTime()).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    @SuppressLint("SimpleDateFormat")
    public static String offsetTimestamp(String time, int seconds) {
        String after = null;
        if (time == null || time.equals("")) {
            return null;
        } else {
            // A date that fails to parse gives null here, and Long.valueOf(null) throws
            // NumberFormatException.
            Long ts = Long.valueOf(parseTimestampSeconds(time));
            // seconds is subtracted, so a positive value moves the time earlier, for example 1000
            // with 60 gives 940.
            after = formatTimestampSeconds((ts - seconds) + "");
        }
        return after;
    }

    @SuppressLint("SimpleDateFormat")
    public static long secondsSince(String start) {
        String end = getCurrentDateTime();
        long diff = 0;
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = sdr.parse(end);
            Date d2 = sdr.parse(start);
            // If either string fails to parse, diff stays 0 and the method returns 0.
            diff = d1.getTime() - d2.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer division truncates toward zero and drops the leftover milliseconds.
        diff = diff / 1000;
        return diff;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null) {
            return network.isConnected();
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, String serviceClass) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
        if (!(list.size() > 0)) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            // Compares the fully qualified class name exactly against each running service the
            // system reports.
            if (list.get(i).service.getClassName().toString().equals(serviceClass) == true) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWithinDefaultPeriod() {
        // Both bounds are empty, so isTodayInRange takes its first early return.
        return DateUtils.isTodayInRange("", "");
    }

    public static String nullToEmpty(String s) {
        // Null becomes an empty string; anything else is returned unchanged.
        return s == null || s.equals("") ? "" : s;
    }

    public static Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when parsing fails.
        return date;
    }

    public static String urlEncode(String words) {
        if (words == null || words.equals("")) {
            Logger.error("URLDecoded error", words);
            return "";
        }
        try {
            // The text is re-encoded with the platform default charset, read back as UTF-8, and
            // then percent-encoded, for example "a b&c" becomes "a+b%26c". Null, empty or failing
            // input logs an error and gives an empty string.
            words = new String(words.getBytes(),"UTF-8");
            words = URLEncoder.encode(words,"UTF-8");
        } catch (Exception e){
            Logger.error("URLDecoded error", words);
            return "";
        }

        return words;
    }

    // Which phone maker's system this is, for the makers that set a dark status bar their own way.

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        // Meizu is detected either by the manufacturer or by a Build.DISPLAY string that contains
        // "Flyme".
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || (Build.DISPLAY != null && Build.DISPLAY.contains("Flyme"));
    }

    public static boolean isFlyme() {
        // Same check as isMeizu.
        return isMeizu();
    }
}
