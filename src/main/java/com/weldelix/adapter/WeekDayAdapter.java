/*
 * Feeds a calendar header grid with one TextView per weekday name. It takes the names and their
 * count straight from the supplied list and reuses views the grid hands back.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 日历的星期头部
 */
public class WeekDayAdapter extends BaseAdapter {

    private List<String> weekNames;

    private Context context;

    public WeekDayAdapter(List<String> weekNames, Context context) {
        this.weekNames = weekNames;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, not copied, so changes its owner makes to it show up
        // here.
        return weekNames.size();
    }

    @Override
    public Object getItem(int position) {
        return weekNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One centred weekday name per cell, built in code.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView weekView;
        // Styling is set only on new views. A recycled convertView is cast to TextView, so it must
        // be one built here, and only its text changes.
        if (convertView == null) {
            weekView = new TextView(context);
            weekView.setGravity(Gravity.CENTER);
            weekView.setTextSize(13);
            weekView.setTextColor(Color.parseColor("#999999"));
            weekView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            weekView = (TextView) convertView;
        }
        weekView.setText(weekNames.get(position));
        return weekView;
    }
}
