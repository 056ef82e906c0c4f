/*
 * Shows city names in a ListView, one plain TextView for each entry of the caller's list. getView
 * creates and styles a TextView only when no recycled view is given; on reuse it just replaces the
 * text.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 已开通城市列表的Adapter
 */
public class CityAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's list, kept by reference: it is refilled in place and then notified.
     */
    private ArrayList<String> cities;

    public CityAdapter(Context context, ArrayList<String> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each row is a single line of text, built in code.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cityView;
        if (convertView == null) {
            cityView = new TextView(context);
            // applyDimension does not round, and the int cast truncates, so 15 dp at density 2.75
            // is 41.25 and becomes 41.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    context.getResources().getDisplayMetrics());
            cityView.setPadding(padding, padding, padding, padding);
            // The one-argument setTextSize uses sp, so the size follows the user's font scale.
            cityView.setTextSize(15);
            cityView.setTextColor(Color.parseColor("#333333"));
            cityView.setGravity(Gravity.CENTER_VERTICAL);
            cityView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // A recycled view is taken to be one of the TextViews built above.
            cityView = (TextView) convertView;
        }
        cityView.setText(cities.get(position));
        return cityView;
    }
}
