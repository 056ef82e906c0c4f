/*
 * Shows one order passed in as the "MyOrderBean" parcelable extra, with its stations, tickets,
 * prices and a buy-again button. For "work_line" orders the details are requested by order number
 * and arrive in a server callback; for any other line type they are copied from the order into a
 * new OrderDetailsBean at once. Both paths end in fillViews, which reads orderDetails and myOrder
 * and appends the tickets to ticketList, the list behind the grid adapter. onCreate therefore
 * creates the adapter before loadOrderData runs, and the buy listener checks both beans for null
 * because it is attached before any details exist.
 */
package com.weldelix.controller.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DateUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.DateAdapter;
import com.weldelix.beans.CanReBookTicketBean;
import com.weldelix.beans.MyOrderBean;
import com.weldelix.beans.OrderDetailsBean;
import com.weldelix.beans.TicketBean;
import com.weldelix.controller.tranship.SingleTranShipBookActivity;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DebouncedItemClickListener;
import com.weldelix.view.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {


    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;

    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;

    @BindView(R.id.ll_buy)
    LinearLayout ll_buy;

    @BindView(R.id.tv_order_number)
    TextView tv_order_number;

    @BindView(R.id.tv_date)
    TextView tv_date;

    @BindView(R.id.tv_start)
    TextView tv_start;

    @BindView(R.id.tv_start_time)
    TextView tv_start_time;

    @BindView(R.id.tv_start_station)
    TextView tv_start_station;

    @BindView(R.id.tv_transfer_time)
    TextView tv_transfer_time;

    @BindView(R.id.tv_tickets)
    TextView tv_tickets;

    @BindView(R.id.tv_up_city)
    TextView tv_up_city;

    @BindView(R.id.tv_abord_station)
    TextView tv_abord_station;

    @BindView(R.id.tv_down_city)
    TextView tv_down_city;

    @BindView(R.id.tv_down_station)
    TextView tv_down_station;

    @BindView(R.id.mgv_content)
    MyGridView mgv_content;

    @BindView(R.id.tv_order_money)
    TextView tv_order_money;

    @BindView(R.id.ll_order_price)
    LinearLayout ll_order_price;

    @BindView(R.id.tv_real_price)
    TextView tv_real_price;

    @BindView(R.id.tv_desc)
    TextView tv_desc;


    @BindView(R.id.sv_detail)
    ScrollView sv_detail;

    private DateAdapter ticketAdapter;
    /**
     * Shared with ticketAdapter, which is notified after fillViews appends one entry per
     * TicketBean.
     */
    private List<CanReBookTicketBean> ticketList;
    /**
     * Null when the Intent carries no "MyOrderBean" extra; then loadOrderData does nothing and no
     * views are filled.
     */
    private MyOrderBean myOrder;
    /**
     * Null until loadOrderData builds it or the server reply parses; the buy listener tests it
     * before use.
     */
    protected OrderDetailsBean orderDetails;

    /**
     * Posts the order number. fillViews runs only when pCallbackValue passes StringUtils.isEmpty and parses to
     * non-null details, so a failed parse leaves sv_detail at its layout default.
     */
    private void fetchOrderDetailsFromServer() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("orderNo", myOrder.getOrderNo());
        client.post(IApplication.appBaseUrl + "/app_book/getOrderInfoByV2_1.action", params, new ProgressResponseHandler(this, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only success is handled here; a failed request never reaches fillViews.
                super.onSuccess(statusCode, headers, responseBody);
                if (!StringUtils.isEmpty(pCallbackValue)) {
                    orderDetails = JsonUtils.fromJson2(pCallbackValue, OrderDetailsBean.class);
                    if (orderDetails != null) {
                        fillViews();
                    }
                }
            }
        });
    }

    /**
     * This null check is the only guard on myOrder: the request and fillViews dereference it
     * directly, so both may only be reached through here.
     */
    private void loadOrderData() {
        if (myOrder != null) {
            String lineType = myOrder.getLineType();
            if ("work_line".equals(lineType)) {
                fetchOrderDetailsFromServer();
            } else {
                // Other line types are shown from the order passed in, without a request
                orderDetails = new OrderDetailsBean();
                orderDetails.setA1(myOrder.getOrderNo());
                orderDetails.setA2(myOrder.getOrderTime());
                orderDetails.setA3(myOrder.getTotalPrice());
                orderDetails.setA4(myOrder.getRealPrice());
                orderDetails.setA6(myOrder.getLineKm());
                orderDetails.setA7(myOrder.getCostTime());
                orderDetails.setA8(myOrder.getLineName());

                orderDetails.setA9(myOrder.getBstation());
                orderDetails.setA10(myOrder.getEstation());
                orderDetails.setA11(myOrder.getLineId());
                orderDetails.setA13(myOrder.getDelFlag());
                // An empty ticket list: the grid stays empty and tv_tickets shows "0" followed by
                // the tickets string.
                ArrayList<TicketBean> tickets = new ArrayList<>();
                orderDetails.setList(tickets);
                fillViews();
            }

        }
    }

    /**
     * Must run before loadOrderData, which may call fillViews straight away and write to
     * ticketList and ticketAdapter.
     */
    private void initAdapter() {
        ticketList = new ArrayList<CanReBookTicketBean>();
        ticketAdapter = new DateAdapter(ticketList, 2, OrderDetailActivity.this);
        mgv_content.setAdapter(ticketAdapter);
    }

    /**
     * Sets the shared views first, then turns each TicketBean into a CanReBookTicketBean for the
     * grid, formats the two prices, and finally styles the start label, price block and buy button
     * by line type.
     */
    private void fillViews() {
        sv_detail.setVisibility(View.VISIBLE);
        tv_order_number.setText(appContext.getString(R.string.order_number) + orderDetails.getA1());
        tv_date.setText(orderDetails.getA2());
        tv_abord_station.setText(orderDetails.getA9());
        tv_down_station.setText(orderDetails.getA10());

        List<TicketBean> list1 = orderDetails.getList();
        if (list1 != null) {
            for (TicketBean t : list1) {
                CanReBookTicketBean tb = new CanReBookTicketBean();
                // The ticket's A1 goes to A2 and its A3 to A6; its A2 is treated as a date string
                // from which the week name and the month.day label are taken.
                tb.setA2(t.getA1());

                // 格式化成月/日
                String a2 = t.getA2();
                // Values shorter than ten characters, or null, leave A4 and A5 unset instead of
                // failing in substring; a "YYYY-MM-DD" prefix yields the label "MM.DD".
                if (a2 != null && a2.length() >= 10) {
                    tb.setA5(DateUtils.getWeekName(a2, this));
                    tb.setA4(a2.substring(5, 7) + "." + a2.substring(8, 10));
                }
                tb.setA6(t.getA3());
                // Entries are appended without clearing ticketList first.
                ticketList.add(tb);
            }
        }

        ticketAdapter.notifyDataSetChanged();
        String totalPrice = orderDetails.getA3();
        if (StringUtils.isNotEmpty(totalPrice)) {
            // Pattern "##0.0" keeps one decimal digit and at least one integer digit: "12" becomes
            // "12.0" and "3.46" becomes "3.5". Null or empty prices pass through unformatted, and
            // a non-numeric one makes parseDouble throw NumberFormatException.
            totalPrice = new DecimalFormat("##0.0").format(Double.parseDouble(totalPrice));
        }
        String realPrice = orderDetails.getA4();
        if (StringUtils.isNotEmpty(realPrice)) {
            realPrice = new DecimalFormat("##0.0").format(Double.parseDouble(realPrice));
        }

        String lineType = myOrder.getLineType();
        if (list1 != null) {
            // With three tickets this reads "3" followed by the tickets string; a null list leaves
            // the text as the layout set it.
            tv_tickets.setText(list1.size() + appContext.getResources().getString(R.string.tickets));
        }


        if ("work_line".equals(lineType)) {
            tv_desc.setText(appContext.getString(R.string.rebook_refund_tip));
            // The buy button is made visible only when A13 is "3" here and "0" in the other
            // branch; neither branch hides it, so otherwise it keeps its layout visibility.
            if ("3".equals(orderDetails.getA13())) {
                ll_buy.setVisibility(View.VISIBLE);
            }
            tv_order_money.setText("\uffe5" + totalPrice);
            tv_real_price.setText("\uffe5" + realPrice);
            String workStation = orderDetails.getA14();
            // When A14 passes StringUtils.isNotEmpty, it is shown as the start station and the start time is hidden.
            // Otherwise A5 and A8 are used.
            if (StringUtils.isNotEmpty(workStation)) {
                tv_start_time.setVisibility(View.GONE);
                tv_start_station.setText(workStation);
                tv_start.setText(appContext.getString(R.string.ticket_item_work));
                tv_start.setBackgroundResource(R.drawable.bottom_shadow_button_select);
                tv_start.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            } else {
                tv_start_time.setVisibility(View.VISIBLE);
                tv_start_time.setText(orderDetails.getA5());
                tv_start_station.setText(orderDetails.getA8());
                tv_start.setBackgroundResource(R.drawable.shape_corner_stoke_green_start);
                tv_start.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
                tv_start.setText(appContext.getString(R.string.route_list_item_start));
            }
        } else {
            ll_order_price.setVisibility(View.GONE);
            tv_start_time.setVisibility(View.GONE);
            tv_transfer_time.setVisibility(View.VISIBLE);

            tv_desc.setText(appContext.getString(R.string.transfer_line_refund_tip));

            if ("0".equals(orderDetails.getA13())) {
                ll_buy.setVisibility(View.VISIBLE);
            }
            tv_real_price.setText(realPrice);
            tv_start_station.setText(orderDetails.getA8());

            tv_start.setBackgroundResource(R.drawable.shape_corner_fill_green_start);
            tv_start.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            tv_start.setText(appContext.getString(R.string.ticket_item_tranship));
            if (myOrder != null) {
                String lineSubType = myOrder.getLineSubType();
                // SINGLE shows only the start time, CIRCLE shows "start-end" plus the cycle
                // string, and any other value, null included, shows "start-end".
                if ("SINGLE".equals(lineSubType)) {
                    tv_transfer_time.setText(myOrder.getStartTime());
                } else if ("CIRCLE".equals(lineSubType)) {
                    tv_transfer_time.setText(myOrder.getStartTime() + "-" + myOrder.getEndTime() + appContext.getString(R.string.cycle_start));
                } else {
                    tv_transfer_time.setText(myOrder.getStartTime() + "-" + myOrder.getEndTime());
                }
            }
        }
    }

    private void setClickListeners() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());


        ll_buy.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // Both beans are checked because this listener exists before any details are
                // loaded; without them the click does nothing and logs nothing.
                if (orderDetails != null && myOrder != null) {
                    if ("work_line".equals(myOrder.getLineType())) {
                        Intent intent = new Intent(OrderDetailActivity.this, ChooseToBookActivity2.class);
                        // A12 is set only by the server reply, so this branch depends on the
                        // "work_line" path having fetched the details.
                        intent.putExtra("lineBaseId", orderDetails.getA11());
                        intent.putExtra("slineId", orderDetails.getA12());
                        intent.putExtra("comeFrom", "OrderDetailActivity");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(appContext, SingleTranShipBookActivity.class);
                        // Other lines pass A11 as the line id, copied from myOrder.getLineId in
                        // loadOrderData, with the station ids taken straight from myOrder.
                        intent.putExtra("lineId", orderDetails.getA11());
                        intent.putExtra("bstationId", myOrder.getBstationId());
                        intent.putExtra("estationId", myOrder.getEstationId());
                        startActivity(intent);
                    }
                    AnalyticsUtils.trackEvent(appContext, "order_details_buy_ticket");
                }
            }
        });
        mgv_content.setOnItemClickListener(new DebouncedItemClickListener() {

            @Override
            public void singleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position and ticket are not passed; every item opens the same screen
                // without extras.
                Intent intent = new Intent(OrderDetailActivity.this, TicketActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupTitleBar() {
        mgv_content.setHaveScrollbar(false);
        tv_middle_title.setText(getResources().getString(R.string.detail_order));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail1);
        ButterKnife.bind(this);
        // myOrder must be read before loadOrderData, which returns without effect when it is null.
        myOrder = (MyOrderBean) getIntent().getParcelableExtra("MyOrderBean");
        setupTitleBar();
        initAdapter();
        setClickListeners();
        loadOrderData();
    }
}
