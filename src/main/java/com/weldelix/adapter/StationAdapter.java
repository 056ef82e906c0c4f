/*
 * RecyclerView adapter for a line's stations, where each row shows a station icon, its name, an
 * optional time, a right arrow and a background that rounds off the last row. onBindViewHolder
 * tags each row with its StationBean, and the click listener attached once in onCreateViewHolder
 * reads that tag back to pass the bean to the OnStationClickListener. Icons and text colours
 * depend on the station type, while the arrow also depends on the list size and on the direction
 * set through setDirection.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.StationBean;
import com.weldelix.utils.DebouncedClickListener;

import java.util.List;

/**
 * @desc  众乘小巴站点列表Adapter
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {

    private List<StationBean> stations;
    private Context context;
    private Rect padding = new Rect(0, 0, 0, 0);
    private int direction;      //  方向
    /**
     * Read at click time, so a listener set after rows exist still receives clicks; while it is
     * null, clicks are dropped.
     */
    private OnStationClickListener listener = null;

    class StationItemClickListener extends DebouncedClickListener {
        @Override
        public void singleClick(View v) {
            if (listener != null) {
                listener.onStationClick(v, (StationBean) v.getTag());
            }
        }
    }

    public StationAdapter(Context context, List<StationBean> stations) {
        this.stations = stations;
        this.context = context;
    }

    /**
     * Types -1 and 1 give boarding and alighting stations their own icon and black text. Any other
     * type uses grey text and picks the icon by position, checking the first index before the
     * last, so a single-station list gets the start icon.
     */
    private void bindStationIcon(StationViewHolder holder, int stationType, int index) {
        if (-1 == stationType) {   //  上车站
            holder.stationIcon.setImageResource(R.drawable.oval_up_station);
            holder.stationName.setTextColor(ContextCompat.getColor(context, R.color.TextColorBlack));
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.TextColorBlack));
        } else if (1 == stationType) {   //  下车站
            holder.stationIcon.setImageResource(R.drawable.oval_down_station);
            holder.stationName.setTextColor(ContextCompat.getColor(context, R.color.TextColorBlack));
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.TextColorBlack));
        } else {    //  非上下车站
            holder.stationName.setTextColor(ContextCompat.getColor(context, R.color.TextColorGray6));
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.TextColorGray6));
            if (index == 0) {
                holder.stationIcon.setImageResource(R.drawable.oval_start);
            } else if (index == stations.size() - 1) {
                holder.stationIcon.setImageResource(R.drawable.oval_end);
            } else {
                holder.stationIcon.setImageResource(R.drawable.oval_middle);
            }
        }
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, int position) {
        StationBean item = stations.get(position);
        // The tag has to be set here because StationItemClickListener casts it back to a
        // StationBean.
        holder.itemView.setTag(item);
        bindStationIcon(holder, item.getStationType(), position);
        holder.stationName.setText(item.getA2());
        String timeText = item.getA6();
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(timeText)) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(timeText);
        } else {
            // INVISIBLE rather than GONE keeps the time's space in the row layout.
            holder.timeText.setVisibility(View.INVISIBLE);
        }
        // 如果是中间没有站点
        if(stations.size() == 2){
            if(direction == 2){
                holder.arrowIcon.setVisibility(View.VISIBLE);
            }else{
                holder.arrowIcon.setVisibility(View.GONE);
            }
        }else{
            holder.arrowIcon.setVisibility(View.VISIBLE);
        }
        //切角
        if (position == stations.size() - 1) {
            holder.iconContainer.setBackgroundResource(R.drawable.left_nav_list_bottom_right_corner_selector);
        } else {
            holder.iconContainer.setBackgroundResource(R.drawable.list_background_normal_white);
        }
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_crowd_line_station, parent, false);
        StationViewHolder holder = new StationViewHolder(v);
        // One listener per created view; the station comes from the row's tag, not from the
        // position.
        v.setOnClickListener(new StationAdapter.StationItemClickListener());
        return holder;
    }

    class StationViewHolder extends RecyclerView.ViewHolder {
        private final TextView stationName;
        private final ImageView stationIcon;
        private final ImageView arrowIcon;
        private final RelativeLayout iconContainer;
        private final TextView timeText;

        public StationViewHolder(View itemView) {
            super(itemView);
            stationName = (TextView) itemView.findViewById(R.id.tv_station);
            stationIcon = (ImageView) itemView.findViewById(R.id.iv_oval);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow_right);
            iconContainer = (RelativeLayout) itemView.findViewById(R.id.rl_station_icon);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * 点击
     */
    public interface OnStationClickListener {
        void onStationClick(View v, StationBean stationBean);
    }

    /**
     * Read only while binding, so set it before rows bind or refresh them afterwards.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setOnStationClickListener(OnStationClickListener l) {
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

}
