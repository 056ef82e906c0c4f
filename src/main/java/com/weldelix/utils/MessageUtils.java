package com.weldelix.utils;

import android.app.Application;
import android.text.Html;

/**
 * Text with HTML markup (such as font colours) from the server or built by the screens, turned
 * into styled text for a TextView.
 */
public class MessageUtils {
    /**
     * Nothing needs the application here; the call is kept for the screens that make it.
     */
    public static void init(Application application) {
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html);
    }

    public static CharSequence formatMessage(String message) {
        return fromHtml(message);
    }
}
