/*
 * Loads orders page by page from the getNewOrderList endpoint into a pull-to-refresh list, with an
 * empty-state panel and a back-to-top image. The activity is its own refresh listener: pull-down
 * reloads page 0, pull-up requests the next page, and a successful login result reloads page 0.
 * Pulling starts disabled; the response handler enables it once a page brings orders and turns
 * pull-up off again after a short page. pageIndex and orders are shared between these listeners
 * and the asynchronous handler, which steps pageIndex back when a later page fails.
 */
package com.weldelix.controller.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.OrderListAdapter;
import com.weldelix.beans.MyOrderBean;
import com.weldelix.controller.common.LoginActivity;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements OnRefreshListener2<ListView> {

    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;

    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;

    /**
     * Request code for the login screen; a RESULT_OK reloads page 0.
     */
    private static final int REQUEST_LOGIN = 1;

    @BindView(R.id.plv_content)
    PullToRefreshListView plv_content;

    @BindView(R.id.iv_empty_tip)
    ImageView iv_empty_tip;

    @BindView(R.id.tv_empty_tip)
    TextView tv_empty_tip;

    @BindView(R.id.rl_empty_data)
    RelativeLayout rl_empty_data;

    @BindView(R.id.iv_top)
    ImageView iv_top;


    private View footerView;
    /**
     * Zero-based page last requested; pull-up raises it before loading, and a failed later page
     * lowers it again.
     */
    private int pageIndex;

    /**
     * Rows per request, and the count below which a page is treated as the last.
     */
    private static final int PAGE_SIZE = 5;
    private ArrayList<MyOrderBean> orders;
    private com.weldelix.adapter.OrderListAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);

        // initAdapter must run before the first load, because the handler adds into orders and
        // refreshes orderAdapter, and both are created there.
        initViews();
        initAdapter();
        bindListeners();

        pageIndex = 0;
        loadOrders(0, false);
    }

    /**
     * Requests one page with a GET. The handler receives !showProgress, so calls passing false
     * (onCreate, login result) give it true and pull refreshes give it false.
     */
    private void loadOrders(final int pageIndex1, boolean showProgress) {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("currentPage", String.valueOf(pageIndex1));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        client.get(IApplication.appBaseUrl
                        + "/app_book/getNewOrderList", params,
                new ProgressResponseHandler(this, !showProgress) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        super.onFailure(statusCode, headers, errorResponse, e);
                        // A failed later page is requested again on the next pull-up.
                        if (pageIndex1 > 0 && MyOrderActivity.this.pageIndex == pageIndex1) {
                            MyOrderActivity.this.pageIndex--;
                        }
                        // Views are touched only while the activity is alive; the pageIndex
                        // rollback above runs either way.
                        if (!MyOrderActivity.this.isDestroyed) {
                            plv_content.onRefreshComplete();
                            // With no orders loaded, a failure shows the empty panel in place of
                            // the list.
                            if (orders == null || orders.size() == 0 ) {
                                rl_empty_data.setVisibility(View.VISIBLE);
                                plv_content.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseion) {

                        // The pull animation ends before the body is checked, so it stops even
                        // when the body is empty or the activity is gone.
                        plv_content.onRefreshComplete();

                        super.onSuccess(statusCode, headers, responseion);
                        if (!StringUtils.isEmpty(pCallbackValue)) {
                            if(!MyOrderActivity.this.isDestroyed) {
                                try {
                                JSONObject jsonObject = new
                                        JSONObject(pCallbackValue);
                                String errorCode = jsonObject.optString("errorCode");
                                // An errorCode of 401 opens the login screen instead of reading
                                // orders.
                                if ("401".equals(errorCode)) {
                                    // 未登录
                                    Intent intent = new Intent(
                                            MyOrderActivity.this.appContext,
                                            LoginActivity.class);
                                    intent.putExtra("EnrollOnlineActivity",
                                            "MyOrderActivity");
                                    MyOrderActivity.this
                                            .startActivityForResult(intent,
                                                    REQUEST_LOGIN);
                                } else {

                                    JSONArray jsonArr = jsonObject.optJSONArray("orders");
                                    List<MyOrderBean> retList = null;
                                    // A missing orders array leaves retList null, which is handled
                                    // like an empty page.
                                    if (jsonArr != null) {
                                        Type listType = new TypeToken<ArrayList<MyOrderBean>>() {
                                        }.getType();
                                        retList = JsonUtils.fromJsonList(jsonArr.toString(), listType);
                                    }

                                    rl_empty_data.setVisibility(View.GONE);
                                    plv_content.setVisibility(View.VISIBLE);
                                    // Page 0 replaces the rows and drops the footer. An empty
                                    // first page shows the empty panel and returns without
                                    // changing the pull mode, which is still DISABLED on the first
                                    // load.
                                    if (pageIndex1 == 0) {
                                        orders.clear();
                                        plv_content.getRefreshableView().removeFooterView(footerView);
                                        if (retList == null || retList.size() == 0) {
                                            rl_empty_data.setVisibility(View.VISIBLE);
                                            plv_content.setVisibility(View.GONE);
                                            return;
                                        }
                                    }

                                    if (retList!= null && retList.size() > 0) {
                                        // A page with orders enables both pulls; e.g. 3 orders
                                        // (fewer than 5) then switches to pull-down only and adds
                                        // the "load full" footer, while 5 orders keep pull-up
                                        // open.
                                        plv_content.setMode(Mode.BOTH);

                                        orders.addAll(retList);
                                        orderAdapter.notifyDataSetChanged();

                                        if (retList.size() < PAGE_SIZE) {
                                            plv_content.setMode(Mode.PULL_FROM_START);
                                            plv_content.getRefreshableView().addFooterView(footerView, null, false);
                                        }
                                    } else {
                                        // An empty later page also marks the end: the footer is
                                        // added and pull-up is turned off.
                                        plv_content.getRefreshableView().addFooterView(footerView, null, false);
                                        plv_content.setMode(Mode.PULL_FROM_START);
                                    }
		                        }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            }
                        }
                    }

                });

    }

    private void initAdapter() {
        orders = new ArrayList<MyOrderBean>();
        orderAdapter = new OrderListAdapter(this, orders);
        plv_content.setAdapter(orderAdapter);

        // Pulling stays off until a page returns orders.
        plv_content.setMode(Mode.DISABLED);
        // Inflated once and reused; the handler adds it after the last page and removes it on page
        // 0.
        footerView = getLayoutInflater().inflate(R.layout.listview_footer,
                null);
        TextView tvMore = (TextView) footerView.findViewById(R.id.more);
        tvMore.setText(getResources().getString(R.string
                .load_full));
        tvMore.setTextColor(getResources().getColor(
                R.color.text_tip));

    }

    private void bindListeners() {
        plv_content.setOnRefreshListener(this);
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
        plv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Subtracts one to map the list position to an adapter index, which assumes a
                // single header row before the orders.
                MyOrderBean mo = (MyOrderBean) orderAdapter.getItem(position-1);
                Intent intent = new Intent(MyOrderActivity.this,
                        OrderDetailActivity.class);

                Bundle b = new Bundle();
                // The whole order is passed as a Parcelable under "MyOrderBean"; the detail screen
                // starts without a request code, so no result comes back here.
                b.putParcelable("MyOrderBean", mo);
                intent.putExtras(b);
                MyOrderActivity.this.startActivity(intent);

            }
        });
        plv_content.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The back-to-top image shows once the first visible row is past index 1 and hides
                // again near the top.
                if (firstVisibleItem > 1) {
                    iv_top.setVisibility(View.VISIBLE);
                } else {
                    iv_top.setVisibility(View.GONE);
                }

            }
        });

        if (iv_top.getVisibility() == View.VISIBLE) {
            iv_top.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    plv_content.getRefreshableView().setSelection(0);
                }
            });
        }
    }

    private void initViews() {

        tv_empty_tip.setText(getString(R.string.order_empty_0));
        iv_empty_tip.setImageResource(R.drawable.eticket_empty);
        tv_middle_title.setText(getResources().getString(R.string.left_nav_order));

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up advances pageIndex before loading; a failure puts it back.
        pageIndex++;
        loadOrders(pageIndex, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 0;
        loadOrders(pageIndex, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_LOGIN:
                if (resultCode == RESULT_OK) {
                    pageIndex = 0;
                    loadOrders(pageIndex, false);
                }
                break;
        }
    }
}
