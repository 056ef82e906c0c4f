/*
 * Feeds a list with one row per MessageModel, filling title, content and date text and marking
 * each row read or unread. getView inflates message_list_item only when no reusable view is
 * offered, then overwrites the row from the model at that position.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.MessageModel;

import java.util.List;

/**
 * My message的适配器类
 */

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and held by reference, so callers may change it directly; the list sees changes once
     * refreshed.
     */
    public List<MessageModel> messages;


    public MessageAdapter(Context context, List<MessageModel> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_list_item, parent, false);
        }

        ImageView tv = (ImageView) ViewHolder.findView(convertView, R.id.bus_message_listitem_icon);
        TextView title = (TextView) ViewHolder.findView(convertView, R.id.bus_message_listitem_title);
        TextView content = (TextView) ViewHolder.findView(convertView, R.id.bus_message_listitem_content);
        TextView date = (TextView) ViewHolder.findView(convertView, R.id.bus_message_listitem_date);

        MessageModel message = messages.get(position);
        // Read flag from getA4: "0" picks the unread icon and the depart_time_text title color,
        // "1" the read icon and light_black.
        String read = message.getA4();
        title.setText(message.getA6());
        content.setText(message.getA7());
        date.setText(message.getA5());

        // Comparing from the literal keeps a null flag from throwing; a flag other than "0" or "1"
        // leaves the icon and color as the reused view already had them.
        if ("0".equals(read)) {
            tv.setImageResource(R.drawable.message_not_read);
            title.setTextColor(context.getResources().getColor(R.color.depart_time_text));
        } else if ("1".equals(read)) {
            title.setTextColor(context.getResources().getColor(R.color.light_black));
            tv.setImageResource(R.drawable.message_have_read);
        }

        return convertView;
    }
}
