package com.weldelix.utils;

import android.app.Application;
import android.content.Context;
import android.text.Html;

/**
 * Text with HTML markup (such as font colours) from the server or built by the screens, turned
 * into styled text for a TextView.
 */
public class MessageUtils {
    private static Context appContext;

    /**
     * Keeps the application context.
     */
    public static void init(Application application) {
        appContext = application;
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html);
    }

    public static CharSequence formatMessage(String message) {
        return fromHtml(message);
    }
}
