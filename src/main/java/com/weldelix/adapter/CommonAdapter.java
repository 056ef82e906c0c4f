/*
 * Base for list adapters backed by a List, where a subclass only supplies bindView. getView gets a
 * recycled or newly inflated ItemViewHolder for the fixed item layout, passes it to bindView with
 * the element at that position, and returns the holder's root view. The count, the item and the id
 * come straight from the list, and the position doubles as the id.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    Context context;
    List<T> dataSource;
    private int itemLayoutResId = -1;

    public CommonAdapter(Context context, int itemLayoutResId, List<T> dataSource) {
        checkParams(context, itemLayoutResId, dataSource);

        this.context = context;
        this.itemLayoutResId = itemLayoutResId;
        this.dataSource = dataSource;
    }

    /**
     * Rejects a null context, a null list or a negative layout id at construction; a layout id of
     * 0 passes the check.
     */
    private void checkParams(Context context, int itemLayoutResId, List<T> dataSource) {
        if (context == null || itemLayoutResId < 0 || dataSource == null) {
            throw new RuntimeException("context == null || itemLayoutResId < 0 || dataSource == null, please check your params");
        }
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public T getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = ItemViewHolder.get(context, convertView, parent, itemLayoutResId);
        bindView(holder, position, getItem(position));
        return holder.getItemView();
    }

    protected abstract void bindView(ItemViewHolder holder, int position, T item);

}
