// Stand-in for com.ext.app.common.LogUtil (not served here): a debug log.
package com.ext.app.common;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
