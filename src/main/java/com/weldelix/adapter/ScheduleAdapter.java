/*
 * Binds a list of schedule entries into fixed-size day cells whose size comes from the screen
 * width, showing the day, a price, a seat-status label and an optional discount tip. getView first
 * resets the recycled cell, then styles it from the entry's dataType, its freeSeat code, its
 * selection flag, the seat threshold and its isbook flag, in that order. Later steps can override
 * earlier ones. After styling, the label and tip margins are picked by whether the day text holds
 * one of the relative-day labels. The threshold must be set before rows are bound for the
 * low-stock label to appear.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.ScheduleBean;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;

import batu84.lib.util.DensityUtils;
import org.apache.commons.lang3.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 显示余票数量的适配器
 */
public class ScheduleAdapter extends BaseAdapter {

    private Context context;
    private List<ScheduleBean.ClassesBean> classes;
    private LayoutInflater inflater;
    /**
     *    余票阈值
     */
    private String seatThreshold;
    /**
     * Width of one cell in pixels: one sixth of the screen width, set once in the constructor.
     */
    private int itemSize;
    private String title;
    private double scale;

    /**
     * Caches a cell's child views. dayTextSize keeps the layout's own day text size in pixels, so
     * a cell can undo the larger relative-day size when it is reused for a plain date.
     */
    private class ViewHolder {
        public TextView dayText;
        public TextView priceText;
        public LinearLayout dataLayout;
        public TextView ticketLeaveText;
        public TextView unitText;
        public LinearLayout shapeArea;
        public TextView privilegeTipText;
        public float dayTextSize;
    }

    public ScheduleAdapter(List<ScheduleBean.ClassesBean> classes, Context context) {
        this.classes = classes;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Worked example: a 1080 px wide screen gives 180, so the shape area becomes 126 px square
        // and each row 144 px tall.
        itemSize = (int) (ScreenUtils.getScreenWidth(context) / 6.0f);
    }

    public String getSeatThreshold() {
        return seatThreshold;
    }

    public List<ScheduleBean.ClassesBean> getClasses() {
        return classes;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Expects an integer string. If it is null or empty, the low-stock check in getView is
     * skipped. If it is not numeric, parseInt throws and binding of that row stops in the catch.
     */
    public void setSeatThreshold(String seatThreshold) {
        this.seatThreshold = seatThreshold;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null. The adapter reads it directly, so
        // changes made through getClasses show on the next redraw.
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.free_seat_list_item, parent, false);
            holder.dayText = (TextView) view.findViewById(R.id.tv_day);
            holder.dayTextSize = holder.dayText.getTextSize();
            holder.priceText = (TextView) view.findViewById(R.id.tv_price);
            holder.dataLayout = (LinearLayout) view.findViewById(R.id.ll_data);
            holder.ticketLeaveText = (TextView) view.findViewById(R.id.tv_ticket_leave);
            holder.unitText = (TextView) view.findViewById(R.id.tv_m);
            holder.shapeArea = (LinearLayout) view.findViewById(R.id.ll_shape_area);
            holder.privilegeTipText = ((TextView) view.findViewById(R.id.tv_privilege_tip));
            // The holder is stored under the layout resource id as the tag key, and the reuse
            // branch reads it back with that same key.
            view.setTag(R.layout.free_seat_list_item, holder);

            // Sizing is done only when a cell is first inflated. Recycled cells keep these sizes.
            FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) holder.shapeArea.getLayoutParams();
            para.width = (int) (itemSize * 0.7);
            para.height = (int) (itemSize * 0.7);
            holder.shapeArea.setLayoutParams(para);

            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (itemSize * 0.8)));
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.free_seat_list_item);
        }
        // The FrameLayout params fetched below are changed in place at the end of the try block
        // rather than replaced.
        final ScheduleBean.ClassesBean seat = classes.get(position);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) holder.privilegeTipText.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.ticketLeaveText.getLayoutParams();
        try {
            // Cells are recycled, so visibility, text size and label text are reset first.
            // Otherwise a row would keep the previous position's state. INVISIBLE, unlike GONE,
            // still reserves the label's space.
            holder.dataLayout.setVisibility(View.GONE);
            holder.ticketLeaveText.setVisibility(View.INVISIBLE);

            holder.ticketLeaveText.setTextSize(10);
            // Restores the original pixel size captured at inflation, since applyDayLabel may have
            // set 16 sp on an earlier bind.
            holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.dayTextSize);
            holder.ticketLeaveText.setText("占位");
            //空余票显示
            if (seat.getDataType() == 0) {

                holder.unitText.setText(context.getResources().getString(R.string.money_sign));
                //设置日期
                String dayRes = seat.getOrderDate().substring(8, 10);
                if (dayRes != null && dayRes.startsWith("0")) {
                    dayRes = dayRes.substring(1);
                }

                // A non-null relative-day label replaces the numeric day.
                String realDayRes = this.applyDayLabel(holder, seat);
                holder.dayText.setText(realDayRes != null ? realDayRes : dayRes);
                String origPrice = seat.getPrice();
                String realPrice = "0.0";

                // The price is shown with one decimal, e.g. "12" becomes "12.0". It stays "0.0"
                // when StringUtils.isEmpty holds for the price.
                if (!StringUtils.isEmpty(origPrice)) {
                    // The pattern keeps one fraction digit, so "3.456" formats as "3.5". A
                    // non-numeric price throws NumberFormatException, which ends binding in the
                    // catch.
                    DecimalFormat df = new DecimalFormat("##0.0");
                    Double val = Double.parseDouble(origPrice);
                    realPrice = df.format(val);
                }

                holder.priceText.setText(realPrice);

                //设置余票

                String leaveCountShow = seat.getFreeSeat();
                //显示套餐标签
                String discountContent = seat.getDiscountContent();
                // The tip is shown only for entries that have discount text and whose freeSeat
                // code is not "-1".
                if (StringUtils.isNotEmpty(discountContent) && !"-1".equals(leaveCountShow)) {
                    holder.privilegeTipText.setVisibility(View.VISIBLE);
                    holder.privilegeTipText.setText(seat.getDiscountContent());
                } else {
                    holder.privilegeTipText.setVisibility(View.GONE);
                }

                // freeSeat values act as codes. "-2" on the current day shows the stop-sale label.
                // "-2" on other days, and "-1", only grey the day. "0" shows sold out. Any other
                // value is treated as a seat count.
                if ("-2".equals(leaveCountShow) && seat.isCurrentDay()) {//如果停售
                    ViewUtils.setBackgroundCompat(holder.shapeArea, new ColorDrawable(
                            ContextCompat.getColor(context, R.color.transparent)));
                    holder.ticketLeaveText.setText(context.getResources().getString(R.string.sell_stop));
                    holder.ticketLeaveText.setTextColor(ContextCompat.getColor(context, R.color.ticket_border));

                    holder.dayText.setVisibility(View.VISIBLE);
                    holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.ticket_border));
                    holder.ticketLeaveText.setVisibility(View.VISIBLE);


                } else if ("-2".equals(leaveCountShow)) {
                    holder.dayText.setVisibility(View.VISIBLE);
                    holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.ticket_border));
                } else if ("-1".equals(leaveCountShow)) {
                    holder.dayText.setVisibility(View.VISIBLE);
                    holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.ticket_border));
                } else if ("0".equals(leaveCountShow)) {//售完
                    holder.dayText.setVisibility(View.VISIBLE);
                    holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.ticket_border));

                    holder.ticketLeaveText.setText(context.getResources().getString(R.string.sell_out));
                    ViewUtils.setBackgroundCompat(holder.shapeArea, new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
                    holder.ticketLeaveText.setTextColor(ContextCompat.getColor(context, R.color.ticket_border));
                    holder.ticketLeaveText.setVisibility(View.VISIBLE);
                } else {
                    //设置颜色
                    holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.black));
                    // An unselected cell has no background. A selected one gets a red oval if it
                    // has discount text, otherwise a green one, and shows the price in place of
                    // the day.
                    if (!seat.isSelect()) {//未选中
                        ViewUtils.setBackgroundCompat(holder.shapeArea, null);
                        holder.dayText.setVisibility(View.VISIBLE);
                    } else {//选中
                        ViewUtils.setBackgroundCompat(holder.shapeArea, ContextCompat.getDrawable(context, StringUtils.isNotEmpty(seat.getDiscountContent())
                                ? R.drawable.shape_red_solid_oval : R.drawable.shape_green_solid_oval));
                        holder.dayText.setVisibility(View.GONE);
                        holder.dataLayout.setVisibility(View.VISIBLE);
                        holder.unitText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }

                    // Low-stock check, for example freeSeat "3" with threshold "5": 3 <= 5, so the
                    // strain label is shown in the strain colour.
                    if (!StringUtils.isEmpty(leaveCountShow) && !StringUtils.isEmpty(seatThreshold)) {
                        int leaveCount = Integer.parseInt(leaveCountShow);
                        int threshold = Integer.parseInt(seatThreshold);
                        if (leaveCount != -1 && leaveCount != 0 && leaveCount <= threshold) {//即将售完
                            holder.ticketLeaveText.setText(context.getResources().getString(R.string.sell_strain));
                            holder.dayText.setVisibility(View.VISIBLE);
                            holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.black));
                            holder.ticketLeaveText.setTextColor(ContextCompat.getColor(context, R.color.ticket_strain));
                            holder.ticketLeaveText.setVisibility(View.VISIBLE);
                        }
                    }
                    // An entry marked as bought overrides selection and low stock: the price is
                    // hidden, the background cleared and the purchased label shown.
                    if ("1".equals(seat.getIsbook())) {// 已购买
                        holder.ticketLeaveText.setText(context.getResources().getString(R.string.have_purchased));
                        ViewUtils.setBackgroundCompat(holder.shapeArea, new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
                        holder.dayText.setVisibility(View.VISIBLE);
                        holder.dataLayout.setVisibility(View.GONE);
                        holder.ticketLeaveText.setVisibility(View.VISIBLE);
                        holder.ticketLeaveText.setTextColor(ContextCompat.getColor(context, R.color.ticket_had_buy));
                    }
                }
            } else if (seat.getDataType() == 1) {
                //设置日期
                String dayRes = seat.getOrderDate().substring(8, 10);
                if (dayRes != null && dayRes.startsWith("0")) {
                    dayRes = dayRes.substring(1);
                }
                holder.dayText.setText(dayRes);
                holder.dayText.setTextColor(ContextCompat.getColor(context, R.color.ticket_border));
                holder.dayText.setVisibility(View.VISIBLE);
                holder.privilegeTipText.setVisibility(View.GONE);
            }

            // The margins depend on whether the day text holds one of the three labels from
            // applyDayLabel. Those rows use the 11.6/31 dp offsets and narrow tip margins, all
            // others 11.4/30 dp and wide ones.
            String dayTextStr = holder.dayText.getText().toString();
            if (dayTextStr.equals("今天") || dayTextStr.equals("明天") ||
                    dayTextStr.equals("后天")) {
                params.leftMargin = DensityUtils.dp2px(context, 11.6F);
                params.topMargin = DensityUtils.dp2px(context, 31);
                this.setNarrowMargins(params1);
            } else {
                params.leftMargin = DensityUtils.dp2px(context, 11.4F);
                params.topMargin = DensityUtils.dp2px(context, 30);
                this.setWideMargins(params1);
            }
        } catch (Exception e) {
        }
        // The view is returned even when an exception left the binding unfinished.
        return view;
    }

    /**
     * Checks the current day first, then tomorrow, then the day after. A match sets the day text
     * to 16 sp and returns its label. Otherwise it returns null and leaves the size restored
     * earlier in getView.
     */
    private String applyDayLabel(ViewHolder holder, ScheduleBean.ClassesBean seat) {
        if (seat.isCurrentDay()) {
            holder.dayText.setTextSize(16.0f);
            return "今天";
        } else if (seat.isTomorrow()) {
            holder.dayText.setTextSize(16.0f);
            return "明天";
        } else if (seat.isAfterTomorrow()) {
            holder.dayText.setTextSize(16.0f);
            return "后天";
        }

        return null;
    }

    /**
     * Tip margins for numeric days: 14 dp left, 19 dp bottom.
     */
    private void setWideMargins(FrameLayout.LayoutParams params1) {
        params1.leftMargin = DensityUtils.dp2px(context, 14);
        params1.bottomMargin = DensityUtils.dp2px(context, 19);
    }

    /**
     * Tip margins for relative-day labels: 10 dp left, 20 dp bottom.
     */
    private void setNarrowMargins(FrameLayout.LayoutParams params1) {
        params1.leftMargin = DensityUtils.dp2px(context, 10);
        params1.bottomMargin = DensityUtils.dp2px(context, 20);
    }
}
