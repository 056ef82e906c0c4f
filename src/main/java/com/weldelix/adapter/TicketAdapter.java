/*
 * RecyclerView adapter for an e-ticket list that mixes ticket rows and ad rows held in a single
 * list. getItemViewType marks beans whose lineType is "ticket_ad" as ads. onCreateViewHolder
 * inflates the matching layout and attaches one debounced click listener, which reads the bean
 * that onBindViewHolder stores in the row's tag. For ticket rows, bindTicket sets state colours,
 * the date, the price and the route text. It then calls bindTranshipState, which may overwrite the
 * route mark and station text through bindRouteNames and setRouteMark. The list is shared with the
 * caller and is changed through insertTicket, addTicket and removeTicket, each of which sends the
 * matching notify call.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.EticketBean;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.RoundedImageView;

import batu84.lib.util.DateUtils;
import batu84.lib.util.DensityUtils;
import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 电子票adapter
 */

public class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned for ad rows. Every other row gets type 0.
     */
    private static final int AD_VIEW_TYPE = 4;
    private Context context;
    private List<EticketBean> tickets;
    private OnItemClickListener itemClickListener = null;
    /**
     * Reference day in yyyy-MM-dd form for the relative date labels. If nothing was set through
     * setCurrentDate, getDateLabel fills it with the day of its first call and then keeps that
     * value.
     */
    private String currentDate;
    private OnCancelListener cancelListener;
    /**
     * Read once at construction and used by adjustLayoutWidth for every ticket row.
     */
    private final float screenWidth;

    public TicketAdapter(Context context, List<EticketBean> tickets) {
        this.tickets = tickets;
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    /**
     * Turns a ticket date into a label relative to currentDate. A gap of 0 days gives "today", 1
     * gives "tomorrow" and 2 gives "the day after". Any other result of daysBetweenMillis, for
     * example 3, falls through to the week name. An empty date, or text that cannot be parsed,
     * yields "".
     */
    private String getDateLabel(String date) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        // DateFormat.parse(String) reads from the start of the text, so anything after the date
        // part of a longer string is ignored.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        if (StringUtils.isEmpty(currentDate)) {
            currentDate = df.format(new Date(System.currentTimeMillis()));
        }
        try {
            Date d1 = df.parse(currentDate);
            Date d2 = df.parse(date);
            long daysBetween = DateUtils.daysBetweenMillis(d1.getTime(), d2.getTime());

            // 如果是今天
            if (daysBetween == 0) {
                return context.getString(R.string.ticket_date_today);
            }
            // 如果是明天
            if (daysBetween == 1) {
                return context.getString(R.string.ticket_date_tomorrow);
            }
            // 如果是后天
            if (daysBetween == 2) {
                return context.getString(R.string.ticket_date_after_tomorrow);

            }
            return DateUtils.getWeekName(date, context);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Used for ordinary (non work_line) rows. SINGLE shows the start time and shows both boarding
     * and alighting times if either one is present. CIRCLE shows "start-end" followed by the
     * cycle_start text and hides both times. Any other subtype only makes transferTimeText
     * visible.
     */
    private void bindTimes(EticketBean eticket, TicketViewHolder viewHolder) {
        String barriveTime = eticket.getBarriveTime();
        String earriveTime = eticket.getEarriveTime();

        viewHolder.transferTimeText.setVisibility(View.VISIBLE);
        String lineSubType = eticket.getLineSubType();
        // Comparing from the literal side leaves a null lineSubType in no branch instead of
        // throwing.
        if ("SINGLE".equals(lineSubType)) {
            viewHolder.transferTimeText.setText(eticket.getStartTime());
            if (StringUtils.isNotEmpty(barriveTime) || StringUtils.isNotEmpty(earriveTime)) {
                viewHolder.upTimeText.setVisibility(View.VISIBLE);
                viewHolder.downTimeText.setVisibility(View.VISIBLE);
                viewHolder.upTimeText.setText(barriveTime);
                viewHolder.downTimeText.setText(earriveTime);
            } else {
                viewHolder.upTimeText.setVisibility(View.GONE);
                viewHolder.downTimeText.setVisibility(View.GONE);
            }
        } else if ("CIRCLE".equals(lineSubType)) {
            viewHolder.transferTimeText.setText(eticket.getStartTime() + "-" + eticket.getEndTime() + context.getString(R.string.cycle_start));
            viewHolder.upTimeText.setVisibility(View.GONE);
            viewHolder.downTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from bindTranshipState. It chooses what the row shows from whether the boarding
     * and alighting times are present. A line name puts mark type 1 (the "work" text) with the
     * line name; otherwise mark type 2 (the "start" text) goes with the first station.
     */
    private void bindRouteNames(EticketBean eticket, TicketViewHolder viewHolder, boolean transiting) {
        String barriveTime = eticket.getBarriveTime();
        String earriveTime = eticket.getEarriveTime();
        String lineName = eticket.getLineName();
        String startTime = eticket.getStartTime();
        if (StringUtils.isNotEmpty(barriveTime) && StringUtils.isNotEmpty(earriveTime)) {
            viewHolder.upTimeText.setVisibility(View.VISIBLE);
            viewHolder.downTimeText.setVisibility(View.VISIBLE);
            viewHolder.upTimeText.setText(barriveTime);
            viewHolder.downTimeText.setText(earriveTime);
            if (StringUtils.isNotEmpty(lineName)) {
                viewHolder.startTimeText.setVisibility(View.GONE);
                viewHolder.startStation.setText(lineName);
                setRouteMark(viewHolder.stateMark, 1, transiting);
            } else {
                viewHolder.startStation.setText(eticket.getFirstStation());
                setRouteMark(viewHolder.stateMark, 2, transiting);
            }
        } else if (StringUtils.isEmpty(barriveTime) && StringUtils.isEmpty(earriveTime)) {
            viewHolder.upTimeText.setVisibility(View.GONE);
            viewHolder.downTimeText.setVisibility(View.GONE);
            viewHolder.startTimeText.setVisibility(View.VISIBLE);
            viewHolder.startTimeText.setText(startTime);
            viewHolder.startStation.setText(eticket.getFirstStation());
            setRouteMark(viewHolder.stateMark, 2, transiting);
        } else if (StringUtils.isEmpty(barriveTime) || StringUtils.isEmpty(earriveTime)) {
            viewHolder.upTimeText.setVisibility(View.VISIBLE);
            viewHolder.downTimeText.setVisibility(View.VISIBLE);
            viewHolder.upTimeText.setText(barriveTime);
            viewHolder.downTimeText.setText(earriveTime);
            if (StringUtils.isNotEmpty(lineName)) {
                viewHolder.startTimeText.setVisibility(View.GONE);
                viewHolder.startStation.setText(lineName);
                setRouteMark(viewHolder.stateMark, 1, transiting);
            } else {
                viewHolder.startTimeText.setVisibility(View.VISIBLE);
                viewHolder.startTimeText.setText(startTime);
                viewHolder.startStation.setText(eticket.getFirstStation());
                setRouteMark(viewHolder.stateMark, 2, transiting);
            }
        }
    }

    /**
     * position must lie between 0 and the current size, or List.add throws. The notify call lets
     * RecyclerView animate only the new row.
     */
    public void insertTicket(int position, EticketBean tabulation) {
        tickets.add(position, tabulation);
        notifyItemInserted(position);
    }

    public void addTicket(EticketBean tabulation) {
        tickets.add(tabulation);
        // After add the new bean sits at size - 1, which is the position reported.
        notifyItemInserted(tickets.size() - 1);
    }

    public void removeTicket(int position) {
        // Removes by index, so position must be an existing index.
        tickets.remove(position);
        notifyItemRemoved(position);
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Holds the ticket row's views, looked up once when the row is created so that binding does no
     * lookups.
     */
    class TicketViewHolder extends RecyclerView.ViewHolder {

        private final TextView upTimeText;
        private final TextView downTimeText;
        private final TextView transferTimeText;
        private final TextView stateText;
        private final TextView licenseNumberText;
        private final View lineView;
        private final RelativeLayout lineLayout;
        private final TextView aboardStation;
        private final TextView getOffStation;
        private final TextView startTimeText;
        private final TextView startStation;
        private final TextView dateText;
        private final TextView weekText;
        private final TextView yearText;
        private final TextView stateMark;
        private final TextView priceText;
        private final LinearLayout titleLayout;
        private ImageView upIcon;
        private ImageView downIcon;

        public TicketViewHolder(View view) {
            super(view);
            stateText = view.findViewById(R.id.tv_ticket_state);
            lineView = view.findViewById(R.id.vw_line);
            lineLayout = view.findViewById(R.id.ll_line_1);
            aboardStation = view.findViewById(R.id.tv_aboard_station);
            getOffStation = view.findViewById(R.id.tv_get_off_station);
            startTimeText = view.findViewById(R.id.tv_start_time);
            startStation = view.findViewById(R.id.tv_start_station);
            priceText = view.findViewById(R.id.tv_price);
            titleLayout = view.findViewById(R.id.ll_title);
            dateText = view.findViewById(R.id.tv_date);
            weekText = view.findViewById(R.id.tv_week);
            yearText = view.findViewById(R.id.tv_year);
            stateMark = view.findViewById(R.id.tv_state_mark);
            upIcon = view.findViewById(R.id.iv_up);
            downIcon = view.findViewById(R.id.iv_down);
            upTimeText = view.findViewById(R.id.tv_up_time);
            downTimeText = view.findViewById(R.id.tv_down_time);
            transferTimeText = view.findViewById(R.id.tv_transfer_time);
            licenseNumberText = view.findViewById(R.id.tv_license_number);
        }


    }

    /**
     * Holds the ad row's views, looked up once when the row is created.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        private final ImageView rightTitleIcon;
        private final TextView adTitle;
        private final TextView priceText;
        private final ImageView cancelIcon;
        private RoundedImageView adImage;
        private LinearLayout priceLayout;

        public AdViewHolder(View view) {
            super(view);
            rightTitleIcon = view.findViewById(R.id.iv_right_title);
            adTitle = view.findViewById(R.id.tv_ad_title);
            priceText = view.findViewById(R.id.tv_price);
            cancelIcon = view.findViewById(R.id.iv_cancel_ad);
            adImage = view.findViewById(R.id.iv_ad_content);
            priceLayout = view.findViewById(R.id.ll_price);
        }


    }

    public interface OnItemClickListener {
        void onItemClick(View view, EticketBean tabulation);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    @Override
    public int getItemViewType(int position) {
        String lineType = tickets.get(position).getLineType();
        if ("ticket_ad".equals(lineType)) {
            return AD_VIEW_TYPE;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EticketBean eticket = tickets.get(position);
        // The click listener is created once per view in onCreateViewHolder, so the tag is how it
        // finds the bean bound now rather than the one bound when the view was made.
        holder.itemView.setTag(eticket);
        if (getItemViewType(position) != AD_VIEW_TYPE) {
            // The cast holds because onCreateViewHolder built this holder for the same view type
            // this position returns.
            TicketViewHolder viewHolder = (TicketViewHolder) holder;
            adjustLayoutWidth(viewHolder);
            bindTicket(viewHolder, eticket);
        } else {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            bindAd(eticket.getTicketAdBean(), adViewHolder);
        }
    }

    /**
     * Sets the line view to 74.5% of the screen width. For a 1080 px screen, (int)(1080 * 0.745) =
     * (int)804.6 = 804 px. Both layout params casts require the views to sit in a RelativeLayout.
     */
    private void adjustLayoutWidth(TicketViewHolder viewHolder) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.lineView.getLayoutParams();
        layoutParams.width = (int) (screenWidth * 0.745);
        viewHolder.lineView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) viewHolder.lineLayout.getLayoutParams();
        viewHolder.lineLayout.setLayoutParams(relativeLayoutParams);
    }

    private void bindAd(EticketBean.TicketAdBean adBean, AdViewHolder viewHolder) {
        // Float.parseFloat throws on non-numeric text.
        if (StringUtils.isNotEmpty(adBean.getPrice())) {
            float price = Float.parseFloat(adBean.getPrice());
            if (price > 0) {
                viewHolder.priceText.setText(adBean.getPrice());
                viewHolder.priceLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.priceLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.priceLayout.setVisibility(View.GONE);
        }

        Bitmap bitmap = adBean.getBitmap();
        if (bitmap != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.adImage.getLayoutParams();
            // Height = (screen width - 20 dp) / 2.8495822. With a 1080 px screen at density 3, 20
            // dp is 60 px, so 1020 / 2.8495822 is about 357.9, which truncates to 357 px.
            layoutParams.height = (int) ((ScreenUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 20.0f)) / 2.8495822f);
            viewHolder.adImage.setLayoutParams(layoutParams);
            viewHolder.adImage.setImageBitmap(bitmap);
        } else {
            // Clears the image so a recycled ad row never keeps the previous ad's bitmap.
            viewHolder.adImage.setImageDrawable(null);
        }
        // A new listener is set on each bind. It tells cancelListener only that a cancel happened,
        // not which ad or position.
        viewHolder.cancelIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType != AD_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.eticket_tabulation_item, parent, false);
            TicketViewHolder ticketViewHolder = new TicketViewHolder(view);
            viewHolder = ticketViewHolder;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_ad_item_layout, parent, false);
            AdViewHolder adViewHolder = new AdViewHolder(view);
            viewHolder = adViewHolder;
        }

        // Attached to both row kinds, so ad rows also report item clicks, passing their own bean
        // from the tag.
        view.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void singleClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, (EticketBean) v.getTag());
                }
            }

        });

        return viewHolder;
    }

    /**
     * 绑定转乘状态
     */
    private void bindTranshipState(TicketViewHolder viewHolder, EticketBean eticketBean) {
        // Decides the route mark for ticket rows and runs after the route fields are set in
        // bindTicket. Type 1 with check status "0" or "1" takes the first branch. Check status
        // "2", or any type 2 ticket, takes the second branch. Every other combination leaves the
        // mark as it was.
        String checkStatus = eticketBean.getCheckStatus();
        String lineType = eticketBean.getLineType();
        if (eticketBean.getType() == 1 && ("0".equals(checkStatus) || "1".equals(checkStatus))) {

            if ("work_line".equals(lineType)) {
                bindRouteNames(eticketBean, viewHolder, true);
            } else {
                // Outside work_line, only the mark's style and text change here. The station text
                // set earlier is kept.
                viewHolder.stateMark.setBackgroundResource(R.drawable.shape_corner_fill_green_start);
                viewHolder.stateMark.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolder.stateMark.setText(context.getString(R.string.ticket_item_tranship));
            }
        } else if ("2".equals(checkStatus) || eticketBean.getType() == 2) {
            if ("work_line".equals(lineType)) {
                bindRouteNames(eticketBean, viewHolder, true);
            } else {
                viewHolder.stateMark.setText(context.getString(R.string.ticket_item_tranship));
            }
            // Runs after bindRouteNames too, so in this branch this background and white text
            // always replace the style setRouteMark chose.
            viewHolder.stateMark.setBackgroundResource(R.drawable.bottom_shadow_button_select);
            viewHolder.stateMark.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

    }

    /**
     * 设置路线的标识
     */
    private void setRouteMark(TextView lineMark, int markType, boolean odd) {
        // markType 1 sets the "work" text and 2 sets the "start" text. Any other value leaves the
        // view untouched. When odd is true the coloured style is used; when false it is the grey
        // outline with white text. bindRouteNames passes its transiting flag, which
        // bindTranshipState always sets to true.
        if (markType == 1) {
            lineMark.setText(context.getString(R.string.ticket_item_work));
            if (odd) {
                lineMark.setBackgroundResource(R.drawable.bottom_shadow_button_select);
                lineMark.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                lineMark.setBackgroundResource(R.drawable.shape_corner_stoke_gray_start);
                lineMark.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        } else if (markType == 2) {
            lineMark.setText(context.getString(R.string.route_list_item_start));
            if (odd) {
                lineMark.setBackgroundResource(R.drawable.shape_corner_stoke_green_start);
                lineMark.setTextColor(ContextCompat.getColor(context, R.color.mine_green_bg));
            } else {
                lineMark.setBackgroundResource(R.drawable.shape_corner_stoke_gray_start);
                lineMark.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }


    /**
     * Binds one ticket row in a fixed order: state label and colours, date, section title, price,
     * route text, route mark, stations, vehicle number, and finally the station status styles.
     * bindTranshipState must run after the route text because it may overwrite startStation and
     * the mark.
     */
    private void bindTicket(TicketViewHolder viewHolder, EticketBean eticketBean) {
        String ticketDate = eticketBean.getTicketDate(); // 日期
        String startTime = eticketBean.getStartTime();// 时分

        String checkStatus = eticketBean.getCheckStatus();
        String lineType = eticketBean.getLineType();

        if (eticketBean.getType() == 1) {
            // Only not-departed ("0") and running ("1") tickets of type 1 get the relative date
            // label and reset the up and down icons. Status "2" and type 2 tickets show the plain
            // week name.
            if ("0".equals(checkStatus)) {
                viewHolder.stateText.setText(context.getResources().getString(R.string.not_departure));
                viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.text_price_yellow));
                viewHolder.weekText.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.startTimeText.setTextColor(ContextCompat.getColor(context, R.color.ticket_gray_color));
                viewHolder.startStation.setTextColor(ContextCompat.getColor(context, R.color.ticket_gray_color));
                viewHolder.transferTimeText.setTextColor(ContextCompat.getColor(context, R.color.ticket_gray_color));
                viewHolder.aboardStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.getOffStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.upIcon.setImageResource(R.drawable.ic_up);
                viewHolder.downIcon.setImageResource(R.drawable.ic_down);
                viewHolder.licenseNumberText.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.weekText.setText(getDateLabel(ticketDate));

            } else if ("1".equals(checkStatus)) {
                viewHolder.stateText.setText(context.getResources().getString(R.string.vehicle_state_runing));
                viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.mine_green_bg));
                viewHolder.weekText.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.startTimeText.setTextColor(ContextCompat.getColor(context, R.color.ticket_gray_color));
                viewHolder.startStation.setTextColor(ContextCompat.getColor(context, R.color.ticket_gray_color));
                viewHolder.transferTimeText.setTextColor(ContextCompat.getColor(context, R.color.ticket_gray_color));
                viewHolder.aboardStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.getOffStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.upIcon.setImageResource(R.drawable.ic_up);
                viewHolder.downIcon.setImageResource(R.drawable.ic_down);
                viewHolder.licenseNumberText.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.weekText.setText(getDateLabel(ticketDate));

            } else if ("2".equals(checkStatus)) {
                viewHolder.stateText.setText(context.getResources().getString(R.string.vehicle_state_stop));
                viewHolder.stateText.setTextColor(ContextCompat.getColor(context, R.color.ticket_gray_state));
                viewHolder.weekText.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.startTimeText.setTextColor(ContextCompat.getColor(context, R.color.ticket_used_time_color));
                viewHolder.startStation.setTextColor(ContextCompat.getColor(context, R.color.ticket_used_time_color));
                viewHolder.transferTimeText.setTextColor(ContextCompat.getColor(context, R.color.ticket_used_time_color));
                viewHolder.aboardStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.getOffStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.licenseNumberText.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.weekText.setText(DateUtils.getWeekName(ticketDate, context));
            }
        } else if (eticketBean.getType() == 2) {
            // Type 2 tickets show "refunded" only when status is "4"; any other status reads as
            // stopped.
            if ("4".equals(eticketBean.getStatus())) {
                viewHolder.stateText.setText(context.getResources().getString(R.string.refunded));
            } else {
                viewHolder.stateText.setText(context.getResources().getString(R.string.vehicle_state_stop));
            }

            viewHolder.weekText.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
            viewHolder.startTimeText.setTextColor(ContextCompat.getColor(context, R.color.ticket_used_time_color));
            viewHolder.startStation.setTextColor(ContextCompat.getColor(context, R.color.ticket_used_time_color));
            viewHolder.transferTimeText.setTextColor(ContextCompat.getColor(context, R.color.ticket_used_time_color));
            viewHolder.aboardStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
            viewHolder.getOffStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
            viewHolder.licenseNumberText.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
            viewHolder.weekText.setText(DateUtils.getWeekName(ticketDate, context));

        }
        String substring;
        // Expects text that starts as yyyy-MM-dd. Characters 0 to 3 are the year and 5 to 9 are
        // month and day, so a date text shorter than 10 characters leaves the year and date views
        // unchanged.
        if (StringUtils.length(ticketDate) >= 10) {
            substring = ticketDate.substring(5, 10);  // 月日期
            String yearStr = ticketDate.substring(0, 4);// 年
            viewHolder.yearText.setText(yearStr + "/");
            String[] dateStrs = substring.split("-");
            if (dateStrs != null && dateStrs.length >= 2) {
                // Drops one leading zero from each two-digit part, so "03-09" is shown as "3/9"
                // while "10-12" stays "10/12".
                if (dateStrs[0].startsWith("0") && dateStrs[0].length() >= 2) {
                    dateStrs[0] = dateStrs[0].substring(1, 2);
                }
                if (dateStrs[1].startsWith("0") && dateStrs[1].length() >= 2) {
                    dateStrs[1] = dateStrs[1].substring(1, 2);
                }
                viewHolder.dateText.setText(dateStrs[0] + "/" + dateStrs[1]);
            }

        }
        // The title row is shown only on the bean flagged as the first past ticket, as a header
        // above the past tickets.
        if (eticketBean.isFirstPastTicket()) {
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleLayout.setVisibility(View.GONE);
        }

        String price = eticketBean.getPrice();
        if (StringUtils.isNotEmpty(price)) {
            // Rounds half up to one decimal, so "12.25" shows 12.3 and "12" shows 12.0, because a
            // double always prints a decimal part. Text that is not a number makes the BigDecimal
            // constructor throw NumberFormatException.
            BigDecimal bigDecimal = new BigDecimal(price);
            double priceDouble = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            viewHolder.priceText.setText(priceDouble + "");

        } else {
            viewHolder.priceText.setText("");
        }

        // For work_line the first station is shown and the transfer time is hidden.
        // bindTranshipState may still replace this text through bindRouteNames. Ordinary lines
        // take their times from bindTimes and show the line name.
        if ("work_line".equals(lineType)) {
            viewHolder.startStation.setText(eticketBean.getFirstStation());
            viewHolder.transferTimeText.setVisibility(View.GONE);
        } else { // 普通专线
            bindTimes(eticketBean, viewHolder);
            viewHolder.startTimeText.setVisibility(View.GONE);
            viewHolder.startStation.setText(eticketBean.getLineName());
        }

        bindTranshipState(viewHolder, eticketBean);
        // The left padding is 60 raw pixels, not dp, so its visual size depends on screen density.
        viewHolder.getOffStation.setPadding(60, 0, 0, 0);

        viewHolder.aboardStation.setText(eticketBean.getBstation()); // 上车站
        viewHolder.getOffStation.setText(eticketBean.getEstation()); // 下车站
        viewHolder.licenseNumberText.setVisibility(View.VISIBLE);
        // An empty or null vehicle number shows the no-licence-number text instead of blank space.
        if (StringUtils.isNotEmpty(eticketBean.getVehicleNumber())) {
            viewHolder.licenseNumberText.setText(eticketBean.getVehicleNumber());
        } else {
            viewHolder.licenseNumberText.setText(context.getString(R.string.no_license_number));
        }

        // Statuses "1" and "2" switch the station text between the two ViewUtils styles. Any
        // other value keeps the style the reused holder last had.
        if ("1".equals(eticketBean.getBstationStatus())) {//上车点正常
            ViewUtils.setAntiAliasOnly(viewHolder.aboardStation);
            if (eticketBean.getType() == 2) {
                viewHolder.aboardStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
            } else {
                viewHolder.aboardStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
            }

        } else if ("2".equals(eticketBean.getBstationStatus())) {// 停运
            ViewUtils.strikeThrough(viewHolder.aboardStation);
            viewHolder.aboardStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
        }

        // Mirrors the boarding station handling for the alighting station. Status "1" restores
        // plain text, "2" strikes the text through, and other values leave the recycled view's
        // style as it was.
        if ("1".equals(eticketBean.getEstationStatus())) {// 下车点正常
            ViewUtils.setAntiAliasOnly(viewHolder.getOffStation);
            if (eticketBean.getType() == 2) {
                viewHolder.getOffStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.getOffStation.setPadding(60, 0, 0, 0);
            } else {
                viewHolder.getOffStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                viewHolder.getOffStation.setPadding(60, 0, 0, 0);
            }
        } else if ("2".equals(eticketBean.getEstationStatus())) { // 停运
            ViewUtils.strikeThrough(viewHolder.getOffStation);
            viewHolder.getOffStation.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
            viewHolder.getOffStation.setPadding(60, 0, 0, 0);
        }


    }

}
