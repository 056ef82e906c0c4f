/*
 * Shows chartered-bus orders in a ListView, one row for each entry of the shared list. getCount
 * and getItem read that list directly, so changes appear after notifyDataSetChanged. getView
 * builds a row's view tree once; on reuse it only rewrites the texts, finding each TextView by its
 * child index. getStatusText and nullToEmpty turn server values into display strings.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.beans.CBMyOrderBean;

import java.util.List;

/**
 * 包车订单列表的Adapter
 */
public class CharteredBusOrderAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's list, kept by reference: the filters change it in place and then notify.
     */
    private List<CBMyOrderBean.ResultBean> orders;

    /**
     * Read once so dp sizes convert by multiplying: 15 dp at density 2 is 30 px.
     */
    private float density;

    public CharteredBusOrderAdapter(Context context, List<CBMyOrderBean.ResultBean> orders) {
        this.context = context;
        this.orders = orders;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    /**
     * Rows are built in code: order number and status on the first line, then departure time,
     * route and price. A field the server left out is shown empty.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // The cast truncates: 15 dp at density 1.5 gives 22 px, not 23.
            int padding = (int) (15 * density);
            row.setPadding(padding, padding, padding, padding);
            row.setBackgroundColor(Color.WHITE);
            row.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout titleLine = new LinearLayout(context);
            titleLine.setOrientation(LinearLayout.HORIZONTAL);
            TextView orderNoView = createText(14, "#333333");
            // Width 0 with weight 1 gives the order number all the space the status leaves, which
            // pushes the status to the right edge.
            titleLine.addView(orderNoView, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView statusView = createText(14, "#2FB990");
            statusView.setGravity(Gravity.RIGHT);
            titleLine.addView(statusView);
            row.addView(titleLine);
            // Children 1, 2 and 3 are the departure time, route and price, and the setText calls
            // below depend on this order.
            row.addView(createText(13, "#666666"));
            row.addView(createText(13, "#666666"));
            row.addView(createText(13, "#FF9800"));
        } else {
            row = (LinearLayout) convertView;
        }
        CBMyOrderBean.ResultBean order = orders.get(position);
        LinearLayout titleLine = (LinearLayout) row.getChildAt(0);
        ((TextView) titleLine.getChildAt(0)).setText("订单号：" + nullToEmpty(order.getOrderNo()));
        ((TextView) titleLine.getChildAt(1)).setText(getStatusText(order.getStatus()));
        String startTime = "";
        String route = "";
        // Without goodsVo, time and route both stay empty. With it, missing addresses still leave
        // the arrow, so two null ends show " → ".
        if (order.getGoodsVo() != null) {
            startTime = nullToEmpty(order.getGoodsVo().getStartTime());
            route = nullToEmpty(order.getGoodsVo().getStartAddress()) + " → "
                    + nullToEmpty(order.getGoodsVo().getDistAddress());
        }
        ((TextView) row.getChildAt(1)).setText("出发时间：" + startTime);
        ((TextView) row.getChildAt(2)).setText(route);
        ((TextView) row.getChildAt(3)).setText("¥" + order.getRealFee());
        return row;
    }

    private TextView createText(int sizeSp, String color) {
        TextView textView = new TextView(context);
        textView.setTextSize(sizeSp);
        // parseColor throws IllegalArgumentException on a malformed string; every caller here
        // passes a fixed #RRGGBB literal.
        textView.setTextColor(Color.parseColor(color));
        textView.setPadding(0, (int) (3 * density), 0, 0);
        return textView;
    }

    /**
     * The same labels as the order detail screen.
     */
    private String getStatusText(String status) {
        // Any status other than these five, null included, gives an empty label; calling equals on
        // the literal keeps a null status from throwing.
        if ("WAIT".equals(status)) {
            return "预约中";
        } else if ("WAIT_PAY".equals(status)) {
            return "待支付";
        } else if ("ADVANCE".equals(status)) {
            return "预约成功";
        } else if ("FINISH".equals(status)) {
            return "已完成";
        } else if ("REFUNDED".equals(status)) {
            return "已退款";
        }
        return "";
    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
