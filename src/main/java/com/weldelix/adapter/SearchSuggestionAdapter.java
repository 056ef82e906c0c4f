/*
 * List adapter for place search results. Each row shows the place name, then either a
 * current-location label or the city and area joined with no separator, plus a divider line. The
 * divider shows under every row except the last, where setShowDivider decides.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.SearchSuggestionBean;

import java.util.List;

public class SearchSuggestionAdapter extends BaseAdapter {

    private List<SearchSuggestionBean> suggestions;//搜索到的地点
    private Context context;
    private LayoutInflater inflater;
    /**
     * Only affects the last row and is read while binding, so notifyDataSetChanged is needed after
     * a change for visible rows to follow.
     */
    private boolean showDivider = false;//上车站/下车站分割线显示

    public SearchSuggestionAdapter(Context context,
                                   List<SearchSuggestionBean> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
        inflater = LayoutInflater.from(context);
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = inflater.inflate(R.layout.crowd_station_search_list_item,
                    parent, false);
        }
        TextView name = (TextView) ViewHolder.findView(view, R.id.tv_name);
        TextView loc = (TextView) ViewHolder.findView(view, R.id.tv_address);
        TextView divided_line = (TextView) ViewHolder.findView(view, R.id.tv_line);

        SearchSuggestionBean bean = suggestions.get(position);
        name.setText(bean.getName());
        if(bean.isCurrPosition()){
            loc.setText(context.getResources().getString(R.string.current_location));
        }else{
            loc.setText(bean.getCity() + bean.getArea());
        }

        // The last row hides its divider with INVISIBLE rather than GONE, so the row keeps its
        // height either way; earlier rows always reset the divider to visible, which recycled rows
        // need.
        if (position == suggestions.size() - 1) {
            if (showDivider){
                divided_line.setVisibility(View.VISIBLE);
            }else{
                divided_line.setVisibility(View.INVISIBLE);
            }
        }else{
            divided_line.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
