// Stand-in for Umeng analytics (com.umeng.analytics, not served here): MobclickAgent, a plain
// stand-in. Page and event statistics go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
