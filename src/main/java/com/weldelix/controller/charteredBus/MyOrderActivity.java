/*
 * Shows the user's chartered-bus orders in a list. onCreate binds the views, builds the adapter
 * and listeners, then posts one order-list request. The JSON reply is parsed into fetchedOrders
 * and copied into orders, which is the list the adapter displays. The filter dialog, opened from
 * the right title, rebuilds orders from fetchedOrders and then removes every order whose status
 * differs from the chosen one, so fetchedOrders stays the unfiltered copy and orders is the
 * filtered view. A server errorCode of "2" sends the user to login and closes this screen, and
 * tapping a row opens the order detail.
 */
package com.weldelix.controller.charteredBus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.CharteredBusOrderAdapter;
import com.weldelix.beans.CBMyOrderBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.utils.Logger;
import com.weldelix.view.TypeChoicesDialog;
import com.google.gson.Gson;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity {
    /**
     * These fields are filled by the generated binding when onCreate calls ButterKnife.bind; they
     * are null before that call and after unbinding.
     */
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.tv_right_title)
    TextView tv_right_title;
    @BindView(R.id.order_content)
    ListView lv_order_content;
    @BindView(R.id.iv_empty_tip)
    ImageView iv_empty_tip;
    @BindView(R.id.tv_empty_tip)
    TextView tv_empty_tip;
    @BindView(R.id.rl_empty_data)
    RelativeLayout rl_empty_data;

    /**
     * Wraps the orders list instance itself. Changes must therefore mutate that list in place
     * (clear, addAll, remove) and then call notifyDataSetChanged. Assigning a new list to orders
     * after initAdapter would leave the adapter showing the old one.
     */
    private CharteredBusOrderAdapter orderAdapter;
    /**
     * Rows currently displayed. The list created here is replaced in initAdapter, and from then on
     * that replacement is the instance the adapter reads.
     */
    private List<CBMyOrderBean.ResultBean> orders = new ArrayList<CBMyOrderBean.ResultBean>();
    /**
     * Unfiltered orders from the most recent response that carried a result array; null until
     * then. Every filter handler rebuilds orders from this list, and a response without result
     * leaves the previous value in place.
     */
    List<CBMyOrderBean.ResultBean> fetchedOrders = null;
    /**
     * Read only as a null check, to decide whether the body has a result array worth handing to
     * Gson.
     */
    private JSONArray resultArray;
    /**
     * Request code that onActivityResult answers by reloading the list when the returned result is
     * RESULT_OK.
     */
    private static final int REQUEST_ORDER_REFRESH = 1;

    /**
     * Scratch value written inside the filter loops; after a loop it holds the status of the last
     * fetched order.
     */
    private String orderStatus;

    /**
     * Order matters here. bind must run before initViews and initListeners touch the view fields,
     * and initAdapter must run before loadOrders so orderAdapter exists when the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered_bus_order);
        ButterKnife.bind(this);
        initViews();
        initAdapter();
        initListeners();
        loadOrders();
    }

    /**
     * Posts to the order list endpoint. The URL-encoded cookie string goes in the sid query
     * parameter, and the current time in milliseconds goes in the _ parameter, so every request
     * URL differs from the one before.
     */
    private void loadOrders() {
        HttpUtils.newClient().post(IApplication.serverUrl + "/api/v1_2/order/list?sid="
                + DeviceUtils.urlEncode(HttpUtils.getCookieString()) + "&_=" + System.currentTimeMillis(),
                new ProgressResponseHandler(this, true) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // The request can finish after the screen has been destroyed, so view work is
                // skipped in that case.
                if (isDestroyed){
                    return;
                }
                // The empty layout appears only when nothing is displayed yet. A failure after an
                // earlier successful load keeps the old rows on screen.
                if (orders == null || orders.size() == 0) {
                    rl_empty_data.setVisibility(View.VISIBLE);
                    lv_order_content.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // No parsing or view changes happen when the StringUtils.isEmpty check on the body holds.
                if (StringUtils.isEmpty(this.pCallbackValue)){
                    return;
                }
                if (isDestroyed){
                    return;
                }
                try {
                    JSONObject root = new JSONObject(this.pCallbackValue);
                    // optString returns an empty string when errorCode is absent, so only an
                    // explicit "2" triggers the login redirect.
                    String errorCode = root.optString("errorCode");
                    resultArray = root.optJSONArray("result");
                    // errorCode "2" skips all list handling: the user is sent to login and this
                    // activity finishes.
                    if ("2".equals(errorCode)) {
                        goToLogin();
                        return;
                    }
                    // Gson reads the whole body a second time, into CBMyOrderBean. If result is
                    // missing, fetchedOrders keeps whatever an earlier response set.
                    if (resultArray != null) {
                        Gson gson = new Gson();
                        CBMyOrderBean orderBean = gson.fromJson(pCallbackValue, CBMyOrderBean.class);
                        fetchedOrders = orderBean.getResult();
                    }
                    // The list state is set first and is switched to the empty state below when
                    // there is nothing to show. The right title, which opens the filter, is hidden
                    // together with the list.
                    rl_empty_data.setVisibility(View.GONE);
                    lv_order_content.setVisibility(View.VISIBLE);
                    tv_right_title.setVisibility(View.VISIBLE);
                    // Example: a body of {"errorCode":"0","result":[]} gives an empty list here,
                    // so the empty layout shows and the filter button disappears.
                    if (fetchedOrders == null || fetchedOrders.size() == 0) {
                        rl_empty_data.setVisibility(View.VISIBLE);
                        lv_order_content.setVisibility(View.GONE);
                        tv_right_title.setVisibility(View.GONE);
                        return;
                    }
                    if (fetchedOrders != null && fetchedOrders.size() > 0) {
                        // clear followed by addAll replaces the contents without replacing the
                        // list object the adapter holds, and it drops any filter applied earlier.
                        orders.clear();
                        orders.addAll(fetchedOrders);
                        orderAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object ends here with only a stack trace. No view
                    // has been changed at that point.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens LoginActivity with "MyOrderActivity" stored under the "EnrollOnlineActivity" extra
     * key. This activity then finishes, so leaving the login screen does not return here.
     */
    private void goToLogin() {
        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.putExtra("EnrollOnlineActivity", "MyOrderActivity");
        startActivity(intent);
        this.finish();
    }

    /**
     * Creates a fresh orders list, builds the adapter over it and attaches the adapter. All later
     * updates mutate this same list.
     */
    private void initAdapter() {
        orders = new ArrayList<CBMyOrderBean.ResultBean>();
        orderAdapter = new CharteredBusOrderAdapter(this, orders);
        lv_order_content.setAdapter(orderAdapter);
    }

    private void initListeners() {
        // With CLEAR_TOP, if CharteredBusActivity is already in the task, the activities above it
        // are closed instead of a new copy being stacked on top. clearRevertContent then runs
        // before this activity finishes.
        iv_back.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(appContext, CharteredBusActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                clearRevertContent();
                MyOrderActivity.this.finish();
            }
        });

          /* 设置右标题监听器 */
        tv_right_title.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void singleClick(View view) {
                showFilterDialog();
            }
        });

        lv_order_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes into orders as it currently stands, so under an active
                // filter it refers to the filtered list.
                CBMyOrderBean.ResultBean resultBean = (CBMyOrderBean.ResultBean) orderAdapter.getItem(position);
                Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("OrderNo", resultBean.getOrderNo());

                // Driver, telephone and plate are read from the first car only. Whenever dispatch
                // info exists, its car list must hold at least one entry for get(0) to succeed.
                if (resultBean.getDispatchInfo() != null) {
                    bundle.putString("DispatchInfo", resultBean.getDispatchInfo().toString());
                    bundle.putString("Driver", resultBean.getDispatchInfo().getCars().get(0).getDriver());
                    bundle.putString("Telephone", resultBean.getDispatchInfo().getCars().get(0).getTelephone());
                    bundle.putString("LicencePlate", resultBean.getDispatchInfo().getCars().get(0).getLicencePlate());
                }
                Logger.debug("getOrderNo", resultBean.getOrderNo());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * The middle title comes from resources. The right title gets a fixed label and acts as the
     * filter button wired in initListeners.
     */
    private void initTitleBar() {
        tv_middle_title.setText(appContext.getString(R.string.left_nav_order));
        tv_right_title.setText("筛选");

    }

    /**
     * Sets the title bar plus the default empty-state text and image. The filter handlers later
     * replace the empty text with their own message.
     */
    private void initViews() {
        initTitleBar();
        tv_empty_tip.setText(getString(R.string.order_empty_0));
        iv_empty_tip.setImageResource(R.drawable.eticket_empty);
    }

    /**
     * Opens the status filter dialog and registers one handler per choice. Each handler first
     * removes every fetched order from orders (List.remove matches the same objects) and then adds
     * them all back, so the list restarts from the full server order no matter which filter was
     * active. It then removes the statuses that choice excludes and dismisses the dialog.
     */
    private void showFilterDialog() {
        if (isDestroyed){
            return;
        }
        final TypeChoicesDialog typeChoicesDialog = new TypeChoicesDialog();
        typeChoicesDialog.show(getFragmentManager(), "");

        // The "all" choice runs only the restore step, so every fetched order is shown again.
        typeChoicesDialog.setAllOrderListener(new TypeChoicesDialog.AllOrderListener() {
            @Override
            public void onClick() {
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orders.remove(fetchedOrders.get(i));
                        orderAdapter.notifyDataSetChanged();
                    }
                }

                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    orders.addAll(fetchedOrders);
                    orderAdapter.notifyDataSetChanged();
                }
                typeChoicesDialog.dismiss();
            }
        });

        typeChoicesDialog.setWaitOrderListener(new TypeChoicesDialog.WaitOrderListener() {
            @Override
            public void onClick() {
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orders.remove(fetchedOrders.get(i));
                        orderAdapter.notifyDataSetChanged();
                    }
                }

                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    orders.addAll(fetchedOrders);
                    orderAdapter.notifyDataSetChanged();
                }

                // Keeps WAIT orders and any status the switch does not name. Example: fetched
                // statuses [WAIT, FINISH, WAIT_PAY] leave only the WAIT order displayed.
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orderStatus = fetchedOrders.get(i).getStatus();
                        switch (orderStatus) {
                            case "WAIT_PAY":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "FINISH":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "REFUNDED":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "ADVANCE":
                                orders.remove(fetchedOrders.get(i));
                                break;
                        }
                    }
                    orderAdapter.notifyDataSetChanged();
                    // After setEmptyView, the ListView itself shows rl_empty_data with this text
                    // whenever the filtered adapter has no rows.
                    tv_empty_tip.setText("暂无相关订单");
                    lv_order_content.setEmptyView(rl_empty_data);
                }


                typeChoicesDialog.dismiss();
            }
        });
        typeChoicesDialog.setWaitPayOrderListener(new TypeChoicesDialog.WaitPayOrderListener() {
            @Override
            public void onClick() {
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orders.remove(fetchedOrders.get(i));
                        orderAdapter.notifyDataSetChanged();
                    }
                }

                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    orders.addAll(fetchedOrders);
                    orderAdapter.notifyDataSetChanged();
                }

                // Removes WAIT, FINISH, REFUNDED and ADVANCE, keeping WAIT_PAY orders and any
                // status not listed.
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orderStatus = fetchedOrders.get(i).getStatus();
                        switch (orderStatus) {
                            case "WAIT":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "FINISH":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "REFUNDED":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "ADVANCE":
                                orders.remove(fetchedOrders.get(i));
                                break;
                        }
                    }
                    orderAdapter.notifyDataSetChanged();
                    tv_empty_tip.setText("暂无相关订单");
                    lv_order_content.setEmptyView(rl_empty_data);
                }

                typeChoicesDialog.dismiss();
            }
        });

        typeChoicesDialog.setAdvanceOrderListener(new TypeChoicesDialog.AdvanceOrderListener() {
            @Override
            public void onClick() {
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orders.remove(fetchedOrders.get(i));
                        orderAdapter.notifyDataSetChanged();
                    }
                }

                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    orders.addAll(fetchedOrders);
                    orderAdapter.notifyDataSetChanged();
                }

                // Removes WAIT_PAY, FINISH, REFUNDED and WAIT, keeping ADVANCE orders and any
                // status not listed.
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orderStatus = fetchedOrders.get(i).getStatus();
                        switch (orderStatus) {
                            case "WAIT_PAY":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "FINISH":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "REFUNDED":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "WAIT":
                                orders.remove(fetchedOrders.get(i));
                                break;
                        }
                    }
                    // Same empty-view handling as the other filters, so an empty result shows the
                    // message.
                    orderAdapter.notifyDataSetChanged();
                    tv_empty_tip.setText("暂无相关订单");
                    lv_order_content.setEmptyView(rl_empty_data);
                }
                typeChoicesDialog.dismiss();
            }
        });

        typeChoicesDialog.setRefundedOrderListener(new TypeChoicesDialog.RefundedOrderListener() {
            @Override
            public void onClick() {
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orders.remove(fetchedOrders.get(i));
                        orderAdapter.notifyDataSetChanged();
                    }
                }

                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    orders.addAll(fetchedOrders);
                    orderAdapter.notifyDataSetChanged();
                }

                // Removes WAIT_PAY, FINISH, ADVANCE and WAIT, keeping REFUNDED orders and any
                // status not listed.
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orderStatus = fetchedOrders.get(i).getStatus();
                        switch (orderStatus) {
                            case "WAIT_PAY":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "FINISH":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "ADVANCE":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "WAIT":
                                orders.remove(fetchedOrders.get(i));
                                break;
                        }
                    }
                    orderAdapter.notifyDataSetChanged();
                    tv_empty_tip.setText("暂无相关订单");
                    lv_order_content.setEmptyView(rl_empty_data);
                }
                typeChoicesDialog.dismiss();
            }
        });

        typeChoicesDialog.setFinishOrderListener(new TypeChoicesDialog.FinishOrderListener() {
            @Override
            public void onClick() {
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orders.remove(fetchedOrders.get(i));
                        orderAdapter.notifyDataSetChanged();
                    }
                }

                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    orders.addAll(fetchedOrders);
                    orderAdapter.notifyDataSetChanged();
                }
                // Removes WAIT_PAY, REFUNDED, ADVANCE and WAIT, keeping FINISH orders and any
                // status not listed.
                if (fetchedOrders != null && fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        orderStatus = fetchedOrders.get(i).getStatus();
                        switch (orderStatus) {
                            case "WAIT_PAY":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "REFUNDED":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "ADVANCE":
                                orders.remove(fetchedOrders.get(i));
                                break;

                            case "WAIT":
                                orders.remove(fetchedOrders.get(i));
                                break;
                        }
                    }
                    orderAdapter.notifyDataSetChanged();
                    tv_empty_tip.setText("暂无相关订单");
                    lv_order_content.setEmptyView(rl_empty_data);
                }
                typeChoicesDialog.dismiss();
            }
        });

        typeChoicesDialog.setDismissListener(new TypeChoicesDialog.DismissListener() {
            @Override
            public void onDismiss() {


            }
        });
    }


    /**
     * Reloads from the server when a screen started with REQUEST_ORDER_REFRESH returns RESULT_OK.
     * Because a successful load refills orders with every fetched order, any active status filter
     * is cleared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ORDER_REFRESH && resultCode == RESULT_OK) {
            loadOrders();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
