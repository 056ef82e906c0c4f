/*
 * Adapter that feeds a list widget with search suggestions, drawing one row per entry of the given
 * list. getView takes the entry at the position and fills the row with its name, a type icon, an
 * address line and a divider. An entry flagged as the current position replaces the address and
 * icon set by the type switch. The divider under the last row follows showLastDivider, and every
 * other row always shows it.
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
import com.weldelix.beans.SearchSuggestionBean;

import java.util.List;

public class SearchSuggestionAdapter2 extends BaseAdapter {
    private Context context;
    private List<SearchSuggestionBean> suggestions;
    private LayoutInflater inflater;
    /**
     * Affects only the last row: true shows its divider, false (the default) makes it INVISIBLE.
     */
    private boolean showLastDivider = false;

    public SearchSuggestionAdapter2(Context context,
                                    List<SearchSuggestionBean> suggestions) {
        this.context = context;
        // The list is kept as passed in. getCount and getView read it on each call, so changes
        // made to it by the caller appear once the list is redrawn.
        this.suggestions = suggestions;
        inflater = LayoutInflater.from(context);
    }


    /**
     * 是否显示最后一个分割线
     */
    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same entry gets a different id after the list
        // shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, so every visibility, text and icon below is set on
        // each call and no earlier entry's state is left behind.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.homepage_station_search_list_item, parent, false);
        }

        TextView nameText = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
        TextView addressText = (TextView) ViewHolder.findView(convertView, R.id.tv_address);
        TextView lineText = (TextView) ViewHolder.findView(convertView, R.id.tv_line);
        ImageView iconView = (ImageView) ViewHolder.findView(convertView, R.id.iv_search_type);
        SearchSuggestionBean suggestion = suggestions.get(position);
        nameText.setText(suggestion.getName());
        int type = suggestion.getType();
        // Types other than 1 and 2 show no type icon and keep the address visible.
        switch (type) {
            case 1:// 公交站
                iconView.setImageResource(R.drawable.iv_station_location);
                addressText.setVisibility(View.VISIBLE);
                break;
            case 2:// 班车路线
                iconView.setImageResource(R.drawable.iv_station_route);
                addressText.setVisibility(View.GONE);
                break;
            default:
                iconView.setImageDrawable(null);
                addressText.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after the switch, so for the current position the green marker icon replaces any
        // type icon. For a type 2 entry the address stays GONE even though its text is set here.
        if (suggestion.isCurrPosition()) {
            addressText.setText(context.getResources().getString(R.string.current_location));
            iconView.setImageResource(R.drawable.map_zuobiao_green);
        } else {
            addressText.setText(suggestion.getCity() + suggestion.getArea());
        }
        // With five suggestions only position 4 takes this branch. INVISIBLE keeps the divider's
        // space, where GONE would remove it.
        if (position == suggestions.size() - 1) {
            if (showLastDivider) {
                lineText.setVisibility(View.VISIBLE);
            } else {
                lineText.setVisibility(View.INVISIBLE);
            }
        } else {
            lineText.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


}
