/*
 * Sends analytics events to the Umeng MobclickAgent, with or without a label, and drops every
 * event while IApplication.isDebugMode is true.
 */
package com.weldelix.utils;

import android.content.Context;

import com.weldelix.IApplication;
import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {

    /**
     * @param key 在统计平台定义的事件ID
     */
    public static void trackEvent(Context context, String key) {
        if (!IApplication.isDebugMode) {
            MobclickAgent.onEvent(context, key);
        }
    }

    /**
     * @param key 在统计平台定义的事件ID
     * @param label   自定义的字符串
     */
    public static void trackEventWithLabel(Context context, String key, String label) {
        // The label goes with the same event ID, so the platform can split one event's counts by
        // label.
        if (!IApplication.isDebugMode) {
            MobclickAgent.onEvent(context, key, label);
        }
    }

}
