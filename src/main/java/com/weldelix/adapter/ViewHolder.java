package com.weldelix.adapter;

import android.view.View;

/**
 * 列表条目控件查找
 */
public class ViewHolder {

    /**
     * Finds a child of a list row by id. Nothing is cached in the row's tag, because
     * ItemViewHolder keeps itself there for the same kind of rows.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View convertView, int id) {
        return (T) convertView.findViewById(id);
    }
}
