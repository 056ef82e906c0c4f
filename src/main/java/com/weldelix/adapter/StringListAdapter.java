/*
 * Shows a fixed String array in a list, one row per element. item_update_info is inflated only
 * when no recycled view is offered, and the element's text is written into its tv_content view.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldelix.R;

/**
 * 字符串列表的Adapter
 */
public class StringListAdapter extends BaseAdapter {

    private String[] items;
    private Context context;
    private LayoutInflater inflater;

    public StringListAdapter(String[] items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The array must be non-null. It cannot be replaced after construction, so the row count
        // is its length.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_update_info, parent, false);
        }
        TextView tvContent = (TextView) ViewHolder.findView(convertView, R.id.tv_content);
        tvContent.setText(items[position]);
        return convertView;
    }
}
