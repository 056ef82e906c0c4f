package com.weldelix.utils;

import android.view.View;

/**
 * Finds a child view by id, typed as the caller wants it.
 */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
