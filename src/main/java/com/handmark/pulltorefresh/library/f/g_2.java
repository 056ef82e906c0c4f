package com.handmark.pulltorefresh.library.f;

import android.util.Log;

public class g_2 {

    final static String a = "PullToRefresh";


    /**
     * Only logs a warning under the "PullToRefresh" tag and never throws.
     */
    public static void a(String deprecated, String replacement) {
        Log.w(a, "You're using the deprecated " + deprecated + " attr, please switch over to " + replacement);
    }
}
