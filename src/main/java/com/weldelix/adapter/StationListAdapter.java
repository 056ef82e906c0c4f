/*
 * Shows a bus line's stations in a RecyclerView, each in the same layout. Each bind sets the icon
 * and colours from the station's local type and its position, and stores the bean as the item's
 * tag. The click listener attached at creation reads that tag and passes it to the station click
 * listener. The mode set by setMode matters only when the list holds exactly two stations, where
 * it decides whether the arrow shows, and it affects only rows bound after the call.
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
import com.weldelix.beans.BusDetailsBean;
import com.weldelix.utils.DebouncedClickListener;

import java.util.List;

public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.StationViewHolder> {
    private List<BusDetailsBean.StationsBean> stations;
    private Context context;
    /**
     * Starts at 0; the only value tested is 2.
     */
    private int mode;
    private Rect itemRect = new Rect(0,0,0,0);

    public StationListAdapter(Context context, List<BusDetailsBean.StationsBean> bean) {
        this.stations = bean;
        this.context = context;
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_left_work_line_station, parent, false);
        StationViewHolder stationViewHolder = new StationViewHolder(inflate);
        // One listener per created view; the station it reports comes from the tag set at bind, so
        // a recycled view reports its current station.
        inflate.setOnClickListener(new StationClickListener());
        return stationViewHolder;
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, int position) {
        BusDetailsBean.StationsBean stationsBean = stations.get(position);
        holder.itemView.setTag(stationsBean);
        holder.arrivalTimeView.setText(stationsBean.getArriveTime());
        applyStationStyle(holder, stationsBean.getLocalStationType(), position);
        holder.stationNameView.setText(stationsBean.getName());
        // Two stations: the arrow shows only when mode is 2, so mode 0 hides it; any other count
        // shows it whatever the mode.
        if (stations.size() == 2) {
            if (mode == 2) {
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                holder.arrowView.setVisibility(View.GONE);
            }
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
        }

        // Only the first row gets the corner selector background; other rows are reset to white,
        // so a recycled first row does not keep it.
        if(position == 0){
            holder.iconContainer.setBackgroundResource(R.drawable.left_nav_list_bottom_right_corner_selector);
        }else{
            holder.iconContainer.setBackgroundResource(R.drawable.list_background_normal_white);
        }
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    class StationViewHolder extends RecyclerView.ViewHolder {
        private final TextView stationNameView;
        private final ImageView stationIconView;
        private final TextView arrivalTimeView;
        private final ImageView arrowView;
        private final RelativeLayout iconContainer;

        public StationViewHolder(View itemView) {
            super(itemView);
            stationNameView = itemView.findViewById(R.id.tv_station);
            stationIconView = itemView.findViewById(R.id.iv_oval);
            arrivalTimeView = itemView.findViewById(R.id.tv_arrival_time);
            arrowView = itemView.findViewById(R.id.iv_arrow_right);
            iconContainer = itemView.findViewById(R.id.rl_station_icon);
        }
    }

    /**
     * Types -1 and 1 get the up and down icons with the shared up/down colour; any other type
     * picks the start, end or middle icon by position. With five stations of type 0, position 0 is
     * start, 4 is end and 1 to 3 are middle; a single station is both first and last and gets the
     * start icon, because that test comes first.
     */
    private void applyStationStyle(StationViewHolder holder, int stationType, int position) {
        if (-1 == stationType) {
            holder.stationIconView.setImageResource(R.drawable.oval_up_station);

            if (stations.size() == 2) {
                holder.stationNameView.setTextColor(ContextCompat.getColor(context, R.color.station_up_or_down));
            } else {
                holder.stationNameView.setTextColor(ContextCompat.getColor(context, R.color.station_up_or_down));
            }
            holder.arrivalTimeView.setTextColor(ContextCompat.getColor(context, R.color.station_up_or_down));
        } else if (1 == stationType) {
            holder.stationIconView.setImageResource(R.drawable.oval_down_station);
            if (stations.size() == 2) {
                holder.stationNameView.setTextColor(ContextCompat.getColor(context, R.color.station_up_or_down));
            } else {
                holder.stationNameView.setTextColor(ContextCompat.getColor(context, R.color.station_up_or_down));
            }
            holder.arrivalTimeView.setTextColor(ContextCompat.getColor(context, R.color.station_up_or_down));
        } else {
            holder.stationNameView.setTextColor(ContextCompat.getColor(context, R.color.station_middle));
            holder.arrivalTimeView.setTextColor(ContextCompat.getColor(context, R.color.station_middle));
            if (position == 0) {
                holder.stationIconView.setImageResource(R.drawable.oval_start);
            } else if (position == stations.size() - 1) {
                holder.stationIconView.setImageResource(R.drawable.oval_end);
            } else {
                holder.stationIconView.setImageResource(R.drawable.oval_middle);
            }
        }
    }

    /**
     * Does not notify the adapter, so rows already bound keep their arrow state until they are
     * bound again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }


    class StationClickListener extends DebouncedClickListener{

        @Override
        public void singleClick(View v) {
            // Read at click time; with no station click listener set, the click is dropped.
            if (null != clickListener) {
                clickListener.onStationClick(v, (BusDetailsBean.StationsBean) v.getTag());
            }
        }
    }

    private OnStationClickListener clickListener = null;
    public void setClickListener(OnStationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnStationClickListener {
        void onStationClick(View view, BusDetailsBean.StationsBean stationsBean);
    }
}
