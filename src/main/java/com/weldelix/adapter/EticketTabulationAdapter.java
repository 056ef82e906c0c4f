/*
 * Binds a list of e-ticket beans to ticket rows in a list, one row per bean. getView inflates or
 * reuses a row, colours it by ticket type and check status, fills date, price, stations and
 * vehicle number, then branches on line type. Non-commute rows get their time row from
 * bindTimeViews. Every row then goes through bindTransferMark, which for commute rows calls
 * bindStationViews and, through it, styleStateMark to set the marker. Two fields are shared across
 * calls: screenWidth, stored when a row is inflated and read by adjustLineWidth, and
 * referenceDate, filled lazily by formatDayLabel or replaced by setReferenceDate.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.beans.EticketBean;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;

import batu84.lib.util.DateUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.apache.commons.lang3.StringUtils.length;
import org.apache.commons.lang3.StringUtils;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

/**
 * Each row is rebuilt on every bind, and every child view is looked up through
 * ViewHolder.findView. Any view property a branch leaves unset keeps the value from whatever row
 * the view last showed.
 */
public class EticketTabulationAdapter extends BaseAdapter {

    /**
     * Obtained once from the context's system service in the constructor and used only to inflate
     * the item layout.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * Written in getView each time a new row is inflated, so it holds a real width before
     * adjustLineWidth first reads it for that row; it is 0 before any inflation.
     */
    private float screenWidth; // 屏幕宽度
    /**
     * The reference passed to the constructor is stored as given and read directly by getCount,
     * getItem and getView. It must not be null, since getCount calls size on it.
     */
    private List<EticketBean> tickets;
    /**
     * Day string in yyyy-MM-dd form that formatDayLabel measures ticket dates against; when empty,
     * the next label call stores today's date here.
     */
    private String referenceDate;

    /**
     * The context supplies every string, colour and drawable used while binding, as well as the
     * inflater.
     */
    public EticketTabulationAdapter(List<EticketBean> tickets, Context context) {
        super();
        this.context = context;
        this.tickets = tickets;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the today, tomorrow or day-after-tomorrow label when the ticket date is 0, 1 or 2
     * days from the reference day. Any other difference gets the week name. Returns "" when
     * StringUtils.isEmpty(ticketDate) holds or either date fails to parse.
     */
    private String formatDayLabel(String ticketDate) {
        // 计算天数 分别显示 今天 明天 后天 其他 获取系统当前日期
        if (StringUtils.isEmpty(ticketDate)) {
            return "";
        }
        // One pattern both formats today and parses both dates, so any time of day in either value
        // is dropped and the comparison is by whole day.
        String datePattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern);
        // When StringUtils.isEmpty(referenceDate) holds, today's date is formatted and stored. Later calls keep
        // comparing against that same day until setReferenceDate replaces it.
        if (StringUtils.isEmpty(referenceDate)) {
            referenceDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        }
        try {
            Date date = simpleDateFormat.parse(referenceDate);
            Date boardDate = simpleDateFormat.parse(ticketDate);
            // The day difference decides the label: with reference day D, a ticket on D gives 0,
            // D+1 gives 1 and D+2 gives 2. Any other value, negative ones included, falls through
            // to the week name.
            long days = DateUtils.daysBetweenMillis(date.getTime(), boardDate.getTime());
            if (days == 0) {
                // 今天
                return context.getString(R.string.ticket_date_today);
            } else if (days == 1) {
                // 明天
                return context.getString(R.string.ticket_date_tomorrow);
            } else if (days == 2) {
                return context.getString(R.string.ticket_date_after_tomorrow);
            } else {
                // 显示星期
                return DateUtils.getWeekName(ticketDate, context);
            }
        } catch (ParseException e) {
            // A parse failure is only printed, and control reaches the empty return below, so the
            // week view shows blank text.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fills the transfer time row for non-commute lines. SINGLE shows the start time, plus
     * boarding and alighting times when isNotEmpty holds for either of them. CIRCLE shows "start-end"
     * followed by the cycle suffix and hides both times.
     */
    private void bindTimeViews(EticketBean bean, View view) {
        TextView transferTimeView = ViewHolder.findView(view,
                R.id.tv_transfer_time);
        TextView upTimeView = ViewHolder.findView(view, R.id.tv_up_time);
        TextView downTimeView = ViewHolder.findView(view, R.id.tv_down_time);

        String barriveTime = bean.getBarriveTime();
        String earriveTime = bean.getEarriveTime();
        // Made visible on every call because getView hides this view for work_line rows, and a
        // recycled row may have been one.
        transferTimeView.setVisibility(View.VISIBLE);
        String lineSubType = bean.getLineSubType();

        // A lineSubType other than SINGLE or CIRCLE, null included, changes nothing here beyond
        // making the transfer time visible.
        if ("SINGLE".equals(lineSubType)) {
            transferTimeView.setText(bean.getStartTime());
            // Either time being present is enough to show both views, so an empty one appears as a
            // blank view next to the filled one.
            if (isNotEmpty(barriveTime) || isNotEmpty(earriveTime)) {
                upTimeView.setVisibility(View.VISIBLE);
                downTimeView.setVisibility(View.VISIBLE);
                upTimeView.setText(barriveTime);
                downTimeView.setText(earriveTime);
            } else {
                upTimeView.setVisibility(View.GONE);
                downTimeView.setVisibility(View.GONE);
            }
        } else if ("CIRCLE".equals(lineSubType)) {
            // For start time A and end time B the text reads A-B followed directly by the
            // cycle_start string, with no separator before it.
            transferTimeView.setText(bean.getStartTime() + "-"
                    + bean.getEndTime() + context.getString(R.string.cycle_start));
            upTimeView.setVisibility(View.GONE);
            downTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Used only for work_line tickets. There are three cases: isNotEmpty holds for both arrive times, StringUtils.isEmpty
     * holds for both, or StringUtils.isEmpty holds for one. Marker state 1 goes with a line name from isNotEmpty(lineName)
     * and hides the start time. State 2 goes with the first station.
     */
    private void bindStationViews(EticketBean bean, View view,
                                  boolean isRight) {
        TextView startTimeView = ViewHolder.findView(view,
                R.id.tv_start_time);
        TextView startStationView = ViewHolder.findView(view,
                R.id.tv_start_station);
        TextView stateMarkView = ViewHolder.findView(view,
                R.id.tv_state_mark);
        TextView upTimeView = ViewHolder.findView(view, R.id.tv_up_time);
        TextView downTimeView = ViewHolder.findView(view, R.id.tv_down_time);
        String barriveTime = bean.getBarriveTime();
        String earriveTime = bean.getEarriveTime();
        String lineName = bean.getLineName();
        String startTime = bean.getStartTime();
        // This both-present case is tested first, so the third branch below is reached only when
        // exactly one of the two times is empty.
        if (isNotEmpty(barriveTime) && isNotEmpty(earriveTime)) {
            upTimeView.setVisibility(View.VISIBLE);
            downTimeView.setVisibility(View.VISIBLE);
            upTimeView.setText(barriveTime);
            downTimeView.setText(earriveTime);
            if (isNotEmpty(lineName)) {
                startTimeView.setVisibility(View.GONE);
                startStationView.setText(lineName);
                // isRight is passed through as isActive, choosing the coloured style when true and
                // the grey one when false.
                styleStateMark(stateMarkView, 1, isRight);
            } else {
                startStationView.setText(bean.getFirstStation());
                styleStateMark(stateMarkView, 2, isRight);
            }
        } else if (StringUtils.isEmpty(barriveTime) && StringUtils.isEmpty(earriveTime)) {
            // 不显示登车和离车
            upTimeView.setVisibility(View.GONE);
            downTimeView.setVisibility(View.GONE);
            // The start time is shown again here because an earlier bind of a recycled row may
            // have hidden it in a line-name case.
            startTimeView.setVisibility(View.VISIBLE);
            startTimeView.setText(startTime);
            startStationView.setText(bean.getFirstStation());
            styleStateMark(stateMarkView, 2, isRight);
        } else if (StringUtils.isEmpty(barriveTime) || StringUtils.isEmpty(earriveTime)) {
            // Exactly one time is empty here; both views are still shown, so one of them appears
            // blank.
            upTimeView.setVisibility(View.VISIBLE);
            downTimeView.setVisibility(View.VISIBLE);
            upTimeView.setText(barriveTime);
            downTimeView.setText(earriveTime);
            if (isNotEmpty(lineName)) {
                startTimeView.setVisibility(View.GONE);
                startStationView.setText(lineName);
                styleStateMark(stateMarkView, 1, isRight);
            } else {
                // Unlike the both-present case, this case sets the start time visible and fills it
                // when there is no line name.
                startTimeView.setVisibility(View.VISIBLE);
                startTimeView.setText(startTime);
                startStationView.setText(bean.getFirstStation());
                styleStateMark(stateMarkView, 2, isRight);
            }
        }
    }

    // 自适应设置屏幕宽度
    private void adjustLineWidth(View view) {
        View lineView = ViewHolder.findView(view, R.id.vw_line);
        RelativeLayout.LayoutParams lineViewLayoutParams = (RelativeLayout.LayoutParams) lineView
                .getLayoutParams();
        // The line takes 74.8% of the stored screen width, truncated to int: a width of 1080 gives
        // 807.84, so 807. The cast assumes the parent is a RelativeLayout.
        lineViewLayoutParams.width = (int) (screenWidth * 0.748);
        lineView.setLayoutParams(lineViewLayoutParams);

        RelativeLayout lineLayout = ViewHolder
                .findView(view, R.id.ll_line_1);
        RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) lineLayout
                .getLayoutParams();
        // The layout params of ll_line_1 are read and set back unchanged; setLayoutParams
        // re-applies them and requests a new layout.
        lineLayout.setLayoutParams(lineLayoutParams);
    }

    /**
     * 中转，显示状态为待使用
     */
    private void bindTransferMark(EticketBean bean, View view) {
        // Check status codes used in this file are "0", "1" and "2", compared as strings so a null
        // status matches none of them.
        String checkStatus = bean.getCheckStatus();
        // 线路类型,current_line表示普通线路,work_line表示通勤班车
        String lineType = bean.getLineType();
        TextView stateMarkView = ViewHolder.findView(view,
                R.id.tv_state_mark);
        // 还未使用
        if (bean.getType() == 1 && ("0".equals(checkStatus) || "1".equals(checkStatus))) {
            // Commute lines rebuild the marker through bindStationViews and pass isRight = true
            // here. Used tickets pass false and get the grey style.
            if ("work_line".equals(lineType)) {
                // 通勤班车采用list的部分数据
                bindStationViews(bean, view, true);
            } else {
                // Non-commute tickets that are pending or running get the green filled marker with
                // white text.
                stateMarkView
                        .setBackgroundResource(R.drawable.shape_corner_fill_green_start);
                stateMarkView.setTextColor(ContextCompat.getColor(context,
                        R.color.white));
                stateMarkView.setText(context
                        .getString(R.string.ticket_item_tranship));
            }
        }
        // 已使用
        else if ("2".equals(checkStatus) || bean.getType() == 2) {
            // Reached for any ticket with check status "2" and for any type 2 ticket. A type 1
            // ticket whose status is not "0", "1" or "2", or a ticket of another type, keeps the
            // marker it had before.
            if ("work_line".equals(lineType)) {
                // 通勤班车采用list的部分数据
                bindStationViews(bean, view, false);
            } else {
                // Used non-commute tickets get the text with the grey background and white text.
                stateMarkView
                        .setBackgroundResource(R.drawable.shape_corner_stoke_gray_start);
                stateMarkView.setTextColor(ContextCompat.getColor(context,
                        R.color.white));
                stateMarkView.setText(context
                        .getString(R.string.ticket_item_tranship));
            }
        }
    }

    /**
     * 根据类型设置状态标记的文字和样式
     */
    private void styleStateMark(TextView stateMarkView, int state,
                                boolean isActive) {
        // Only states 1 and 2 are handled, and only those two values are passed in this file; any
        // other state would leave the view untouched.
        if (state == 1) {
            stateMarkView.setText(context
                    .getString(R.string.ticket_item_work));
            if (isActive) {
                stateMarkView
                        .setBackgroundResource(R.drawable.bottom_shadow_button_select);
                stateMarkView.setTextColor(ContextCompat.getColor(context,
                        R.color.white));
            } else {
                // The inactive style is the same grey stroke with white text for both states, so
                // used tickets differ only by their label.
                stateMarkView
                        .setBackgroundResource(R.drawable.shape_corner_stoke_gray_start);
                stateMarkView.setTextColor(ContextCompat.getColor(context,
                        R.color.white));
            }
        } else if (state == 2) {
            stateMarkView.setText(context
                    .getString(R.string.route_list_item_start));
            if (isActive) {
                // The active start marker uses a green stroke with green text, unlike the filled
                // style of the active work marker.
                stateMarkView
                        .setBackgroundResource(R.drawable.shape_corner_stoke_green_start);
                stateMarkView
                        .setTextColor(ContextCompat.getColor(context,
                                R.color.mine_green_bg));
            } else {
                stateMarkView
                        .setBackgroundResource(R.drawable.shape_corner_stoke_gray_start);
                stateMarkView.setTextColor(ContextCompat.getColor(context,
                        R.color.white));
            }
        }
    }

    /**
     * Sets the day that formatDayLabel compares against; it must be yyyy-MM-dd or parsing fails
     * and labels come back empty. Null or empty makes the next label call store today again. Rows
     * already drawn keep their labels until they are bound again.
     */
    public void setReferenceDate(String referenceDate) {
        this.referenceDate = referenceDate;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean at the position; a position out of range throws from List.get.
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id belongs to a slot in the list, not to a
        // ticket.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        EticketBean bean;
        if (convertView == null) {
            // attachToRoot is false because the list attaches the row itself; the screen width is
            // read right after so adjustLineWidth has it for this new row.
            view = inflater.inflate(R.layout.eticket_tabulation_item, parent,
                    false);
            // 屏幕宽度
            screenWidth = ScreenUtils.getScreenWidth(context);
        } else {
            view = convertView;
        }
        TextView ticketStateView = ViewHolder.findView(view, R.id.tv_ticket_state);
        // Applied on every bind, recycled rows included, using the screenWidth stored when a row
        // was last inflated.
        adjustLineWidth(view);
        TextView aboardStationView = ViewHolder.findView(view, R.id.tv_aboard_station);
        TextView getOffStationView = ViewHolder.findView(view, R.id.tv_get_off_station);

        TextView startTimeView = ViewHolder.findView(view, R.id.tv_start_time);
        TextView startStationView = ViewHolder.findView(view, R.id.tv_start_station);
        TextView priceView = ViewHolder.findView(view, R.id.tv_price);
        LinearLayout titleLayout = ViewHolder.findView(view, R.id.ll_title);
        TextView dateView = ViewHolder.findView(view, R.id.tv_date);
        TextView weekView = ViewHolder.findView(view, R.id.tv_week);
        TextView yearView = ViewHolder.findView(view, R.id.tv_year);
        TextView moneySignView = ViewHolder.findView(view, R.id.tv_money_sign);
        ImageView upIconView = ViewHolder.findView(view, R.id.iv_up);
        ImageView downIconView = ViewHolder.findView(view, R.id.iv_down);
        TextView upTimeView = ViewHolder.findView(view, R.id.tv_up_time);
        TextView downTimeView = ViewHolder.findView(view, R.id.tv_down_time);
        TextView transferTimeView = ViewHolder.findView(view, R.id.tv_transfer_time);
        TextView upCityView = ViewHolder.findView(view, R.id.tv_up_city);
        TextView downCityView = ViewHolder.findView(view, R.id.tv_down_city);
        TextView licenseNumberView = ViewHolder.findView(view, R.id.tv_license_number);

        bean = tickets.get(position);

        String ticketDate = bean.getTicketDate();
        bean.getStartTime();
        String checkStatus = bean.getCheckStatus();

        // 官方路线:current_line 通勤线路:work_line
        String lineType = bean.getLineType();
        // 还未使用
        if (bean.getType() == 1) {
            // Status "0" and "1" differ only in the state text and its colour; both style the rest
            // alike and label the day relative to referenceDate through formatDayLabel.
            if ("0".equals(checkStatus)) {
                ticketStateView.setText(context.getResources().getString(R.string.not_departure));
                ticketStateView.setTextColor(ContextCompat.getColor(context,
                        R.color.text_price_yellow));
                weekView.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                startTimeView.setTextColor(ContextCompat.getColor(
                        context, R.color.ticket_gray_color));
                startStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.ticket_gray_color));
                transferTimeView.setTextColor(ContextCompat.getColor(context,
                        R.color.ticket_gray_color));

                aboardStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
                getOffStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
                priceView.setTextColor(ContextCompat.getColor(context,
                        R.color.text_price_yellow));

                moneySignView.setTextColor(ContextCompat.getColor(context,
                        R.color.text_price_yellow));

                upIconView.setImageResource(R.drawable.ic_up);

                // 下车的图标
                downIconView.setImageResource(R.drawable.ic_down);

                licenseNumberView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
                weekView.setText(formatDayLabel(ticketDate));

            } else if ("1".equals(checkStatus)) {
                ticketStateView.setText(context.getResources().getString(R.string.vehicle_state_runing));
                ticketStateView.setTextColor(ContextCompat.getColor(context,
                        R.color.mine_green_bg));
                weekView.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                startTimeView.setTextColor(ContextCompat.getColor(
                        context, R.color.ticket_gray_color));
                startStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.ticket_gray_color));
                transferTimeView.setTextColor(ContextCompat.getColor(context,
                        R.color.ticket_gray_color));

                aboardStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
                getOffStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
                priceView.setTextColor(ContextCompat.getColor(context,
                        R.color.text_price_yellow));

                moneySignView.setTextColor(ContextCompat.getColor(context,
                        R.color.text_price_yellow));

                upIconView.setImageResource(R.drawable.ic_up);

                // 下车的图标
                downIconView.setImageResource(R.drawable.ic_down);

                licenseNumberView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
                weekView.setText(formatDayLabel(ticketDate));

            } else if ("2".equals(checkStatus)) {
                // 已经取消
                ticketStateView.setText(context.getResources().getString(R.string.vehicle_state_stop));
                // A stopped ticket greys its times and price, and labels the day by week name
                // only, never as today or tomorrow.
                ticketStateView.setTextColor(ContextCompat.getColor(context,
                        R.color.ticket_gray_state));
                weekView.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
                startTimeView.setTextColor(ContextCompat.getColor(context,
                        R.color.ticket_used_time_color));
                startStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.ticket_used_time_color));
                transferTimeView.setTextColor(ContextCompat.getColor(context,
                        R.color.ticket_used_time_color));

                aboardStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
                getOffStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
                priceView.setTextColor(ContextCompat.getColor(context,
                        R.color.ticket_used_time_color));

                moneySignView.setTextColor(ContextCompat.getColor(context,
                        R.color.ticket_used_time_color));

                licenseNumberView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
                weekView.setText(DateUtils.getWeekName(
                        ticketDate, context));
            }
        } else if (bean.getType() == 2) {
            // Status "4" shows the refunded text and any other status shows the stopped text. A
            // ticket whose type is neither 1 nor 2 skips this whole styling block.
            if ("4".equals(bean.getStatus())) {
                ticketStateView.setText(context.getResources().getString(R.string.refunded));
            } else {
                ticketStateView.setText(context.getResources().getString(R.string.vehicle_state_stop));
            }
            ticketStateView.setTextColor(ContextCompat.getColor(context,
                    R.color.ticket_gray_state));
            weekView.setTextColor(ContextCompat.getColor(context, R.color.order_item_black));
            startTimeView.setTextColor(ContextCompat.getColor(context,
                    R.color.ticket_used_time_color));
            startStationView.setTextColor(ContextCompat.getColor(context,
                    R.color.ticket_used_time_color));
            transferTimeView.setTextColor(ContextCompat.getColor(context,
                    R.color.ticket_used_time_color));

            aboardStationView.setTextColor(ContextCompat.getColor(context,
                    R.color.order_item_black));
            getOffStationView.setTextColor(ContextCompat.getColor(context,
                    R.color.order_item_black));
            priceView.setTextColor(ContextCompat.getColor(context,
                    R.color.ticket_used_time_color));

            moneySignView.setTextColor(ContextCompat.getColor(context,
                    R.color.ticket_used_time_color));
            licenseNumberView.setTextColor(ContextCompat.getColor(context,
                    R.color.order_item_black));
            weekView.setText(DateUtils.getWeekName(ticketDate,
                    context));
        }

        // Only when length(ticketDate) is at least 10 are the substrings below taken. substring(5, 10)
        // throws on strings shorter than 10 characters.
        if (length(ticketDate) >= 10) {
            // Takes the MM-dd slice, and the year plus a slash for the year view; for example, a
            // month of 03 and day of 09 end up as "3/9".
            String date = ticketDate.substring(5, 10);
            yearView.setText(ticketDate.substring(0, 4) + "/");
            String[] dateStr = date.split("-");
            // The slice splits into two parts when it contains a dash; each two-character part
            // with a leading zero keeps only its second character.
            if (dateStr != null && dateStr.length >= 2) {
                if (dateStr[0].startsWith("0")
                        && dateStr[0].length() >= 2) {
                    dateStr[0] = dateStr[0].substring(1, 2);
                }
                if (dateStr[1].startsWith("0")
                        && dateStr[1].length() >= 2) {
                    dateStr[1] = dateStr[1].substring(1, 2);
                }
                dateView.setText(dateStr[0] + "/" + dateStr[1]);
            }
        }
        // Set on every bind so that a recycled row shows the section title only when its bean is
        // flagged as the first past ticket.
        if (bean.isFirstPastTicket()) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        String price = bean.getPrice();
        if (isNotEmpty(price)) {
            // Rounded half-up to one decimal, then printed through a double: "12.35" gives "12.4"
            // and "12" gives "12.0". A price that is not numeric makes BigDecimal throw
            // NumberFormatException.
            price = new BigDecimal(price).setScale(1,
                    BigDecimal.ROUND_HALF_UP).doubleValue() + "";
            priceView.setText(price);
        } else {
            priceView.setText("");
        }
        // 通勤班车采用list的部分数据LineType
        if ("work_line".equals(lineType)) {
            // 如果是通勤班车list里面不存在的数据应该不显示
            transferTimeView.setVisibility(View.GONE);
            upCityView.setVisibility(View.GONE);
            downCityView.setVisibility(View.GONE);
            // setPadding works in pixels, so this 60 is a fixed pixel indent, unlike the 16 sp
            // text sizes below, which scale with the font settings.
            getOffStationView.setPadding(60, 0, 0, 0);
            aboardStationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            getOffStationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        } else {
            // "current_line"官方线路
            bindTimeViews(bean, view);
            startTimeView.setVisibility(View.GONE);// 显示在中转站，此处不需要显示
            // Non-commute rows show the line name where commute rows show a station or line name
            // chosen by bindStationViews.
            startStationView.setText(bean.getLineName());
            upCityView.setVisibility(View.GONE);
            downCityView.setVisibility(View.GONE);
            getOffStationView.setPadding(60, 0, 0, 0);
            aboardStationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            getOffStationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        }

        // Called after the line-type branch, so the marker, and for work_line rows the up/down
        // times and start station, are set by bindTransferMark last.
        bindTransferMark(bean, view);
        aboardStationView.setText(bean.getBstation());
        getOffStationView.setText(bean.getEstation());
        // Always shown; the text falls back to the no-licence string when the vehicle number is
        // empty.
        licenseNumberView.setVisibility(View.VISIBLE);
        // Falls back to the no-licence text unless isNotEmpty holds for the vehicle number.
        if (isNotEmpty(bean.getVehicleNumber())) {
            licenseNumberView.setText(bean.getVehicleNumber());
        } else {
            licenseNumberView
                    .setText(context.getString(R.string.no_license_number));
        }

        // 根据上下车站的状态设置横线样式
        if ("1".equals(bean.getBstationStatus())) {
            // The strike-through is applied on every bind with status "1". Whether an earlier
            // decoration is cleared on a recycled row depends on ViewUtils.
            ViewUtils.strikeThrough(aboardStationView);// 上下车站横线
            if (bean.getType() == 2) {
                aboardStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
            } else {
                aboardStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
            }

        } else if ("2".equals(bean.getBstationStatus())) {
            // 2的下面加一条横线
            ViewUtils.underline(aboardStationView);
            // Boarding status "2" underlines the station instead of striking it through; any other
            // status adds no decoration in this method.
            aboardStationView.setTextColor(ContextCompat.getColor(context,
                    R.color.order_item_black));
        }
        // The alighting station uses the same codes as the boarding station: "1" strikes it
        // through and "2" underlines it.
        if ("1".equals(bean.getEstationStatus())) {
            ViewUtils.strikeThrough(getOffStationView);
            if (bean.getType() == 2) {
                getOffStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
            } else {
                getOffStationView.setTextColor(ContextCompat.getColor(context,
                        R.color.order_item_black));
            }

        } else if ("2".equals(bean.getEstationStatus())) {
            ViewUtils.underline(getOffStationView);
            getOffStationView.setTextColor(ContextCompat.getColor(context,
                    R.color.order_item_black));
        }

        // The returned view is the recycled convertView when one was given, otherwise the newly
        // inflated row.
        return view;
    }

}
