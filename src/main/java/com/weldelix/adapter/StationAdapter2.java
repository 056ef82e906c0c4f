/*
 * Binds a list of StationBean rows into a RecyclerView. Each row shows a dot, a station name, an
 * optional arrival time, an arrow and a connecting line. onCreateViewHolder inflates a row and
 * gives it a click listener. onBindViewHolder stores the bean as the row view's tag, and the
 * listener reads that tag back and passes it to the registered OnStationClickListener. The setters
 * for type, mode and offset only change rows bound after they are called, because none of them
 * triggers a rebind. All rows share one cached Rect, taken from the first station name measured on
 * screen, to place each line's left margin.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.StationBean;
import com.weldelix.utils.DebouncedClickListener;

import batu84.lib.util.DensityUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * 站点列表的Adapter
 */

public class StationAdapter2 extends RecyclerView.Adapter<StationAdapter2.StationViewHolder> {

    private List<StationBean> stations;
    private Context context;
    /**
     * Shared by every row. It is filled once from the global visible bounds of the first station
     * name measured with a non-zero left edge, then reused so every line starts from the same x.
     * While its left is still 0, each posted runnable measures again.
     */
    private Rect visibleRect = new Rect(0, 0, 0, 0);
    // Status type
    private int type;// -1  1
    /**
     * Stays null until setClickListener is called, and StationClickListener ignores clicks until
     * then.
     */
    private OnStationClickListener clickListener = null;
    // 位置mode
    private int mode;
    /**
     * Pixels subtracted from the line's left margin, but only in the branch for lists whose size
     * is not 2. alignLine, used in the two-station case, does not apply it.
     */
    private int offset;

    /**
     * The list is kept by reference and must not be null, because getItemCount and
     * onBindViewHolder use it without a check.
     */
    public StationAdapter2(Context context, List<StationBean> stations) {
        this.stations = stations;
        this.context = context;
    }

    /**
     * 设置线条右移
     *
     * @param holder VH
     */
    private void alignLine(final StationViewHolder holder) {
        // Posting to the view's queue runs the measurement after the current pass, once the name
        // has a position on screen to read.
        holder.stationName.post(new Runnable() {
            @Override
            public void run() {
                if (visibleRect.left == 0) {
                    holder.stationName.getGlobalVisibleRect(visibleRect);
                }
                int marginLeft1 = visibleRect.left - DensityUtils.dp2px(context, 10.0F);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
                lp.leftMargin = marginLeft1;
                holder.line.setLayoutParams(lp);
            }
        });
    }

    /**
     * 到达时间
     *
     * @return boolean 是否显示到达时间
     */
    private boolean hasArrivalTime() {
        // Scans every station on each call, so each bind makes one pass over the whole list. The
        // result is true when StringUtils.isNotEmpty returns true for any station's getA6().
        boolean flag = false;
        // A null list yields false, so type -1 rows then get an empty arrival time.
        if (stations != null) {
            for (StationBean station : stations) {
                if (StringUtils.isNotEmpty(station.getA6())) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 绑定圆点
     *
     * @param holder   VH
     * @param position position
     */
    private void bindDot(StationViewHolder holder, int stationType, int position) {
        // Station types -1 and 1 get their own dot and the up/down colour for both the name and
        // the time. Any other type gets the middle colour and a dot chosen by list position.
        if (-1 == stationType) {
            holder.dot.setImageResource(R.drawable.oval_up_station);
            holder.stationName.setTextColor(ContextCompat.getColor(context, R.color.station_up_or_down));
            holder.arrivalTime.setTextColor(ContextCompat.getColor(context, R.color.station_up_or_down));
        } else if (1 == stationType) {
            holder.dot.setImageResource(R.drawable.oval_down_station);
            holder.stationName.setTextColor(ContextCompat.getColor(context, R.color.station_up_or_down));
            holder.arrivalTime.setTextColor(ContextCompat.getColor(context, R.color.station_up_or_down));
        } else {
            // 其它站点颜色绑定
            holder.stationName.setTextColor(ContextCompat.getColor(context, R.color.station_middle));
            holder.arrivalTime.setTextColor(ContextCompat.getColor(context, R.color.station_middle));

            // Position 0 is checked before last, so a single-station list shows the start dot.
            // With 5 stations, position 4 gets oval_end and positions 1 to 3 get oval_middle.
            if (position == 0) {
                holder.dot.setImageResource(R.drawable.oval_start);
            } else if (position == stations.size() - 1) {
                holder.dot.setImageResource(R.drawable.oval_end);
            } else {
                holder.dot.setImageResource(R.drawable.oval_middle);
            }
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public void onBindViewHolder(final StationViewHolder holder, int position) {
        StationBean bean = stations.get(position);

        // StationClickListener casts this tag back to StationBean, so it is set on every bind to
        // keep recycled rows reporting the right station.
        holder.itemView.setTag(bean);
        //arrivalTime
        if (type == -1) {
            // Times are shown only when at least one station has one. A station without a time
            // gets placeholder text but is INVISIBLE, which unlike GONE keeps its space, so its
            // row is laid out like rows that show a time.
            if (hasArrivalTime()) {
                if (StringUtils.isNotEmpty(bean.getA6())) {
                    holder.arrivalTime.setText(bean.getA6());
                    holder.arrivalTime.setVisibility(View.VISIBLE);
                } else {
                    holder.arrivalTime.setText("12:00");
                    holder.arrivalTime.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.arrivalTime.setText("");
            }
        } else if (type == 1) {
            // For type 1 the arrival time is always blanked. Types other than -1 and 1 leave
            // whatever text the recycled row already had.
            holder.arrivalTime.setText("");
        }
        // Dot
        bindDot(holder, bean.getStationType(), position);
        // stationName
        holder.stationName.setText(bean.getA2());

        // 2站情况单独考虑
        if (stations.size() == 2) {
            // With exactly two stations, only mode 2 draws the arrow and a visible first-row line.
            // Any other mode hides the arrow and makes the first row's line INVISIBLE so it still
            // takes space. In both cases the last row's line is GONE.
            if (mode == 2) {
                holder.arrow.setVisibility(View.VISIBLE);
                // line
                if (position != stations.size() - 1) {
                    holder.line.setVisibility(View.VISIBLE);
                    alignLine(holder);
                } else {
                    holder.line.setVisibility(View.GONE);
                }
            } else {
                holder.arrow.setVisibility(View.GONE);
                if (position != stations.size() - 1) {
                    holder.line.setVisibility(View.INVISIBLE);
                } else {
                    holder.line.setVisibility(View.GONE);
                }
            }
        } else {
            // Arrow
            holder.arrow.setVisibility(View.VISIBLE);
            // Covers every other size, including 1, where position 0 is also the last row. The
            // arrow is always shown, and only non-last rows get a visible line.
            if (position != stations.size() - 1) {
                holder.line.setVisibility(View.VISIBLE);
                // line
                holder.stationName.post(new Runnable() {
                    @Override
                    public void run() {
                        if (visibleRect.left == 0) {
                            holder.stationName.getGlobalVisibleRect(visibleRect);
                        }
                        // Same placement as alignLine, minus offset. For example, a left of 150px,
                        // 10dp as 20px and an offset of 30 give a margin of 100px.
                        int marginLeft = visibleRect.left - DensityUtils.dp2px(context, 10.0F);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
                        lp.leftMargin = marginLeft - offset;
                        holder.line.setLayoutParams(lp);
                    }
                });
            } else {
                // The last row's line is INVISIBLE here, not GONE as in the two-station branch.
                holder.line.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView adds the view itself, and the parent only
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tran_ship_station, parent, false);
        StationViewHolder holder = new StationViewHolder(itemView);
        // One listener per created row. It reads the station from the tag at click time, so it
        // stays correct when the row is rebound.
        itemView.setOnClickListener(new StationClickListener());
        return holder;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClickListener(OnStationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Throws if the list given to the constructor was null.
        return stations.size();
    }

    /**
     * 站点点击事件接口
     */
    public interface OnStationClickListener {
        /**
         * Receives the clicked row view and the StationBean stored in its tag.
         */
        public void onStationClick(View v, StationBean stationBean);
    }

    class StationClickListener extends DebouncedClickListener {

        @Override
        public void singleClick(View v) {
            // Called through DebouncedClickListener's singleClick. It does nothing while no
            // listener is set.
            if (StationAdapter2.this.clickListener != null) {
                StationAdapter2.this.clickListener.onStationClick(v, (StationBean) v.getTag());
            }
        }
    }

    /**
     * VH
     */
    class StationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each view is looked up once per created row, so binds reuse these references.
         */
        private final TextView stationName;
        private final ImageView dot;
        private final TextView arrivalTime;
        private final ImageView arrow;
        private final View line;

        public StationViewHolder(View itemView) {
            super(itemView);
            stationName = ((TextView) itemView.findViewById(R.id.tv_station));
            dot = (ImageView) itemView.findViewById(R.id.iv_oval);
            arrivalTime = (TextView) itemView.findViewById(R.id.tv_arrival_time);
            arrow = (ImageView) itemView.findViewById(R.id.iv_arrow_right);
            line = itemView.findViewById(R.id.vw_h_line);
        }
    }

}
