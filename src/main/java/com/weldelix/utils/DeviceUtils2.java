package com.weldelix.utils;

import android.os.Build;

/**
 * Which phone maker's system this is, for the makers that set a dark status bar their own way.
 */
public class DeviceUtils2 {

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || (Build.DISPLAY != null && Build.DISPLAY.contains("Flyme"));
    }

    public static boolean isFlyme() {
        return isMeizu();
    }
}
