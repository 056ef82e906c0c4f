package com.weldelix.adapter;

import android.view.View;

import com.weldelix.utils.ViewUtils;

/**
 * 列表条目控件查找
 */
public class ViewHolder {

    /**
     * The same lookup as ViewUtils.findView. Nothing is cached in the row's tag, because
     * ItemViewHolder keeps itself there for the same kind of rows.
     */
    public static <T extends View> T findView(View convertView, int id) {
        return ViewUtils.findView(convertView, id);
    }
}
