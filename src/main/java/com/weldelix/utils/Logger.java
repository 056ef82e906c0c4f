/*
 * Wraps android.util.Log so that each call prints only when logLevel is strictly greater than that
 * call's level.
 */
package com.weldelix.utils;

import android.util.Log;

/**
 * 用于日志输出的辅助类
 * 可以设置日志等级来关闭系统的日志输出
 */
public class Logger {

    /**
     * With the default of 6 every method prints; 5 silences verbose only, and 1 or lower silences
     * all of them, error included. The fields are public and mutable, so any caller can change the
     * threshold.
     */
    public static int logLevel = 6;
    public static int LEVEL_ERROR = 1;
    public static int LEVEL_WARN = 2;
    public static int LEVEL_INFO = 3;
    public static int LEVEL_DEBUG = 4;
    public static int LEVEL_VERBOSE = 5;

    public static void debug(String tag, String msg) {
        if (logLevel > LEVEL_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel > LEVEL_ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel > LEVEL_INFO) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (logLevel > LEVEL_VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (logLevel > LEVEL_WARN) {
            Log.w(tag, msg);
        }
    }

}
