/*
 * Keeps the caller's ticket list by reference and draws one cell for each entry. getView builds
 * the two-line cell once, then on every call recomputes text colour, fill and border from the
 * bean, so a changed selected flag shows after notifyDataSetChanged. The type field decides
 * whether that per-bean state is read at all.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.beans.CanReBookTicketBean;

import java.util.List;

/**
 * 日期格子的Adapter：每格显示日期(MM.dd)和星期
 */
public class DateAdapter extends BaseAdapter {

    /**
     * 改签选择日期
     */
    private static final int TYPE_REBOOK = 1;

    private List<CanReBookTicketBean> tickets;

    /**
     * 1 = 改签日期选择，2 = 订单中的车票
     */
    private int type;

    private Context context;

    private float density;

    public DateAdapter(List<CanReBookTicketBean> tickets, int type, Context context) {
        this.tickets = tickets;
        // Any value other than TYPE_REBOOK, not just 2, gets the uniform style.
        this.type = type;
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cells are built in code: the date above the weekday. In the rebook picker the selected date
     * is green, and a date whose A6 is not "0" (cannot be rebooked) is greyed out. Ticket cells of
     * an order are all drawn alike.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        TextView dateView;
        TextView weekView;
        if (convertView == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // 6 dp at density 3 is 18 px above and below, truncated by the cast.
            int padding = (int) (6 * density);
            cell.setPadding(0, padding, 0, padding);
            cell.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dateView = new TextView(context);
            dateView.setTextSize(15);
            dateView.setGravity(Gravity.CENTER);
            weekView = new TextView(context);
            weekView.setTextSize(12);
            weekView.setGravity(Gravity.CENTER);
            cell.addView(dateView);
            cell.addView(weekView);
        } else {
            cell = (LinearLayout) convertView;
            // Found by the order in which they were added: the date at 0, the weekday at 1.
            dateView = (TextView) cell.getChildAt(0);
            weekView = (TextView) cell.getChildAt(1);
        }
        CanReBookTicketBean ticket = tickets.get(position);
        dateView.setText(ticket.getA4());
        weekView.setText(ticket.getA5());

        // The plain colours are reset on every call, so a recycled cell that was selected loses
        // its green.
        int textColor = Color.parseColor("#333333");
        int fillColor = Color.WHITE;
        int strokeColor = Color.parseColor("#CCCCCC");
        // Selection is checked first, so a selected date stays green even when its A6 would grey
        // it.
        if (type == TYPE_REBOOK) {
            if (ticket.isSelected()) {
                textColor = Color.WHITE;
                fillColor = Color.parseColor("#2FB990");
                strokeColor = fillColor;
            } else if (!"0".equals(ticket.getA6())) {
                textColor = Color.parseColor("#BBBBBB");
            }
        }
        dateView.setTextColor(textColor);
        weekView.setTextColor(textColor);
        // A fresh drawable on each call gives every cell its own colours.
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        // The stroke is density cast to int, so 1 dp truncated: 1 px at density 1.5 and 3 px at
        // density 3. The radius is 4 dp, which is 12 px at density 3.
        background.setStroke((int) density, strokeColor);
        background.setCornerRadius(4 * density);
        cell.setBackgroundDrawable(background);
        return cell;
    }
}
