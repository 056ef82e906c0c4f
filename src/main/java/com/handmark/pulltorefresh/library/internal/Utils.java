/*
 * Writes one Android log warning, under the tag PullToRefresh, naming a deprecated attribute and
 * the attribute that replaces it.
 */
package com.handmark.pulltorefresh.library.internal;

import android.util.Log;

public class Utils {

    final static String LOG_TAG = "PullToRefresh";


    public static void warnDeprecation(String deprecated, String replacement) {
        Log.w(LOG_TAG, "You're using the deprecated " + deprecated + " attr, please switch over to " + replacement);
    }
}
