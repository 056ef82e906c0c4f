/*
 * Shows one chartered-bus order fetched from the server by the order number in the launching
 * Intent, and drives paying for it and refunding it. onCreate reads the Intent extras, fills the
 * optional dispatch block, registers a receiver for WeChat pay results and calls loadOrderDetail.
 * That response is parsed into orderDetail and drawn by showOrderDetail, which picks the timeline,
 * the action button and its click handler from the order status. Payment starts in
 * showPaymentDialog and ends either in the broadcast receiver or in handler3, and a success in
 * either one reloads the order. A refund runs prepareRefund, then showRefundDialog, then
 * submitRefund, which redraws the screen from its own response; every network callback checks
 * isDestroyed, set in onDestroy, before it touches views.
 */
package com.weldelix.controller.charteredBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.CBRefundBean;
import com.weldelix.beans.PrepareRefundBean;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.utils.Logger;
import com.weldelix.utils.NumberFormatUtils;
import com.weldelix.utils.PayHelper;
import com.weldelix.utils.PayResult;
import com.weldelix.view.PaymentChoicesDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Divider inside the other-info block; the rules in showOrderDetail leave it visible only when
     * dispatch info is present together with an invoice or an additional request.
     */
    @BindView(R.id.vm_h_line)
    TextView vm_h_line;
    @BindView(R.id.tv_get_off_station)
    TextView distAddress; // 下车点
    @BindView(R.id.tv_aboard_station)
    TextView startAddress; // 上车点
    @BindView(R.id.tv_vehicle_type)
    TextView tv_vehicle_type; // 车型
    @BindView(R.id.tv_vehicle_seats)
    TextView tv_vehicle_seats; // 座数
    @BindView(R.id.tv_vehicle_number)
    TextView tv_vehicle_number; // 车辆个数


    @BindView(R.id.tv_total_price)
    TextView tv_total_price; // 总价
    @BindView(R.id.tv_discount_price)
    TextView tv_discount_price; // 优惠金额
    @BindView(R.id.tv_refunded_price)
    TextView tv_refunded_price; // 已退金额
    @BindView(R.id.tv_changed_amount)
    TextView tv_changed_amount; // 变更金额
    @BindView(R.id.tv_start_price)
    TextView tv_start_price; // 起步价
    @BindView(R.id.tv_over_distance_Price)
    TextView tv_over_distance_Price; // 超程费
    @BindView(R.id.tv_ll_holiday_price)
    TextView tv_ll_holiday_price; // 节假日加收

    /**
     * Only showDispatchInfo makes this visible, and only when the DispatchInfo extra is present.
     */
    @BindView(R.id.ll_dispatch_info)
    LinearLayout ll_dispatchInfo;
    /**
     * Both showDispatchInfo and showOrderDetail set this block's visibility; the one in
     * showOrderDetail runs later, after the order response arrives.
     */
    @BindView(R.id.ll_other_info)
    LinearLayout ll_otherInfo;
    @BindView(R.id.tv_driver)
    TextView tvDriver;
    @BindView(R.id.tv_licence_plate)
    TextView tvLicencePlate;
    @BindView(R.id.tv_telephone)
    TextView tvTelephone;
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;


    /**
     * Made visible only for refunded orders, by the REFUNDED case of showOrderDetail and by a
     * REFUNDED reply in submitRefund.
     */
    @BindView(R.id.rl_refund_price) // 已退金额
    RelativeLayout rl_refund_price;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;


    @BindView(R.id.tv_car_status)
    TextView tvStatus; // 状态
    @BindView(R.id.tv_order_number)
    TextView tvOrderNo; // 订单号
    @BindView(R.id.tv_date)
    TextView tvCreateTime; // 预约日期
    /**
     * The one action button. Each status branch replaces its text, enabled state and click
     * listener, so only the listener set last is active.
     */
    @BindView(R.id.order_detail_status)
    TextView orderDetailStatus; // 按钮

    @BindView(R.id.tv_departure_time)
    TextView startTime; // 出发时间

    @BindView(R.id.tv_additional_request_content)
    TextView tvAdditionalRequestContent; // 附加要求
    @BindView(R.id.tv_advance)
    TextView tvAdvance;

    @BindView(R.id.tv_success_order_time)
    TextView tvSuccessOrderTime; // 下单时间

    /**
     * The timeline has three stages, each made of a connector view, a dot image, a label and a
     * time label. A stage counts as reached when its dot gets the green circle drawable, its
     * connector gets mine_green_bg and its label gets order_item_black.
     */
    @BindView(R.id.vw_pay_waiting)
    TextView PayWaiting;
    @BindView(R.id.im_pay_waiting)
    ImageView imPayWaiting;
    @BindView(R.id.tv_pay_waiting)
    TextView tvPayWaiting;
    @BindView(R.id.tv_pay_waiting_time)
    TextView tvPayWaitingTime; // 待支付时间

    @BindView(R.id.vw_pay_success)
    TextView PaySuccess;
    @BindView(R.id.im_pay_success)
    ImageView imPaySuccess;
    @BindView(R.id.tv_pay_success)
    TextView tvPaySuccess;
    @BindView(R.id.tv_pay_success_time)
    TextView tvPaySuccessTime; // 支付时间

    @BindView(R.id.vw_depart_success)
    TextView DepartSuccess;
    @BindView(R.id.im_depart_success)
    ImageView imDepartSuccess;
    @BindView(R.id.tv_depart_success)
    TextView tvDepartSuccess;
    @BindView(R.id.tv_depart_success_time)
    TextView tvDepartSuccessTime; // 发车时间



    /**
     * Read from the OrderNo extra in onCreate; used in every request URL and in the text of the
     * payment-result dialogs.
     */
    private String orderNo;
    /**
     * Status string from the latest order response; it selects the branch of the switch in
     * showOrderDetail.
     */
    private String orderStatus;
    /**
     * driverName, telephone and licencePlate are copied from Intent extras in showDispatchInfo and
     * are only shown, never sent to the server.
     */
    private String driverName;
    private String telephone;
    private String licencePlate;
    /**
     * Replaced on each successful loadOrderDetail; the pay button's listener reads it when
     * clicked, so it uses the latest response.
     */
    private CBRefundBean orderDetail;
    /**
     * Holds only the submitRefund response. orderDetail is not changed by a refund.
     */
    private CBRefundBean refundBean;
    /**
     * A new instance is created on every showPaymentDialog call; each payment listener dismisses
     * it after starting a payment.
     */
    private PaymentChoicesDialog paymentChoicesDialog;
    private PrepareRefundBean prepareRefundBean;
    /**
     * String forms of the two amounts from the prepareRefund response, read by showRefundDialog to
     * choose and fill its message.
     */
    private String refundCommission, refundFee;

    /**
     * Created and registered in registerWeixinReceiver and unregistered in onDestroy, so it is
     * registered for the whole time the activity exists.
     */
    private WeixinCallBackBroadCast weixinCallBackReceiver; // 用于接受微信返回值

    // 提交退款
    private void submitRefund() {
        // POSTs to the refund endpoint for orderNo, passing the URL-encoded cookie string from
        // HttpUtils as the sid query parameter; loadOrderDetail and prepareRefund build their URLs
        // the same way.
        HttpUtils.newClient().post(IApplication.serverUrl + "/api/v1_2/order/refund/" + orderNo
                + "?sid=" + DeviceUtils.urlEncode(HttpUtils.getCookieString()), new ProgressResponseHandler(this, true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] pResponseBody) {
                super.onSuccess(statusCode, headers, pResponseBody);
                // pCallbackValue is read only after the super call. An empty body, or an activity
                // that has already been destroyed, skips all UI work.
                if (!StringUtils.isEmpty(pCallbackValue) && !isDestroyed) {
                    try {
                        JSONObject json = new JSONObject(pCallbackValue);
                        String jsonData = json.optString("errorCode");
                        // errorCode "0" means success and "2" means a login prompt. Any other
                        // code, or a missing one (optString then returns an empty string), is
                        // ignored with no message to the user.
                        switch (jsonData) {
                            case "0":
                                Gson gson = new Gson();
                                Type t = new TypeToken<CBRefundBean>() {
                                }.getType();
                                refundBean = gson.fromJson(pCallbackValue, t);
                                // The screen is redrawn only when the reply reports REFUNDED. For
                                // any other status the old view and button stay as they were, and
                                // only the debug log runs.
                                if ("REFUNDED".equals(refundBean.getResult().getStatus())) {
                                    imPayWaiting.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                                    imPaySuccess.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                                    imDepartSuccess.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                                    PayWaiting.setBackgroundResource(R.color.mine_green_bg);
                                    PaySuccess.setBackgroundResource(R.color.mine_green_bg);
                                    DepartSuccess.setBackgroundResource(R.color.mine_green_bg);
                                    tvPayWaiting.setTextColor(ContextCompat.getColor(appContext, R.color.order_item_black));
                                    tvPaySuccess.setTextColor(ContextCompat.getColor(appContext, R.color.order_item_black));
                                    tvDepartSuccess.setTextColor(ContextCompat.getColor(appContext, R.color.order_item_black));

                                    tvDepartSuccess.setText("已退款");

                                    // substring(5, 16) keeps characters 5 through 15. A value laid
                                    // out as year-month-day hour:minute:second becomes month-day
                                    // hour:minute. Any string shorter than 16 characters makes
                                    // substring throw StringIndexOutOfBoundsException.
                                    tvSuccessOrderTime.setText(refundBean.getResult().getCreateTime().substring(5, 16));
                                    tvPayWaitingTime.setText(refundBean.getResult().getHandleTime().substring(5, 16));
                                    tvPaySuccessTime.setText(refundBean.getResult().getPayTime().substring(5, 16));
                                    // The refund time is turned into a string with toString before
                                    // it is cut, unlike the other three times, which are cut
                                    // directly.
                                    tvDepartSuccessTime.setText(refundBean.getResult().getRefundTime().toString().substring(5, 16));

                                    orderDetailStatus.setText("再次预约");
                                    orderDetailStatus.setEnabled(true);
                                    // Unlike the "再次预约" buttons in showOrderDetail, this Intent
                                    // adds FLAG_ACTIVITY_CLEAR_TOP, so an existing
                                    // CharteredBusActivity in the task is brought forward and the
                                    // activities above it are closed; this screen also finishes
                                    // itself.
                                    orderDetailStatus.setOnClickListener(new DebouncedClickListener() {
                                        @Override
                                        public void singleClick(View v) {
                                            Intent intent = new Intent(appContext, CharteredBusActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                            playExitAnimation();
                                        }
                                    });
                                    // 退款情况下显示已退金额
                                    rl_refund_price.setVisibility(View.VISIBLE);
                                    // This step repeats the REFUNDED branch of showOrderDetail
                                    // plus the shared summary fields at its end, because
                                    // orderDetail is not reloaded after a refund.
                                    tv_refunded_price.setText(String.valueOf(refundBean.getResult().getRefundFee()));
                                    startTime.setText(refundBean.getResult().getGoodsVo().getStartTime().substring(5, 16));

                                    // 上下车点显示
                                    startAddress.setText(refundBean.getResult().getGoodsVo().getStartAddress());
                                    distAddress.setText(refundBean.getResult().getGoodsVo().getDistAddress());

                                    tv_vehicle_type.setText(refundBean.getResult().getGoodsVo().getCarTypeVo().getCarTypeName());
                                    tv_vehicle_seats.setText(refundBean.getResult().getGoodsVo().getSeatCount() + "座");
                                    tv_vehicle_number.setText(String.valueOf(refundBean.getResult().getCarCount()));

                                    tv_start_price.setText(refundBean.getResult().getGoodsVo().getStartPrice() + "元");
                                    tv_over_distance_Price.setText(refundBean.getResult().getGoodsVo().getOverDistancePrice() + "元");
                                    tv_ll_holiday_price.setText(refundBean.getResult().getGoodsVo().getHolidayPrice() + "元");
                                    tv_changed_amount.setText(refundBean.getResult().getGoodsVo().getRegulatePrice() + "元");

                                    // The discount is derived, not read: for example, a total fee
                                    // of 500.0 and a real fee of 450.0 give "50.0元". Both values
                                    // are unboxed Doubles, so both must be present in the reply.
                                    Double totalPrice = refundBean.getResult().getTotalFee();
                                    Double actualPrice = refundBean.getResult().getRealFee();
                                    Double discount = totalPrice - actualPrice;

                                    tv_discount_price.setText(discount + "元");
                                    // The total-price label shows the real fee, the amount after
                                    // the discount, and not getTotalFee.
                                    tv_total_price.setText(String.valueOf(refundBean.getResult().getRealFee()));
                                    tvStatus.setText("已退款");

                                }
                                Logger.debug("CBRefundBean", pCallbackValue);
                                break;
                            case "2":
                                ToastUtils.show(appContext, "请先登录");
                                break;
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only logged through printStackTrace;
                        // the screen is left unchanged.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Draws orderDetail, which loadOrderDetail has already checked for null. It also expects the
     * result, its goodsVo and the time strings used by the current status to be present. The
     * other-info block is handled first, then the status timeline and button, then the fields
     * every status shares.
     */
    private void showOrderDetail() {
    	
    	if (getIntent().getStringExtra("DispatchInfo") == null && !StringUtils.isNotEmpty(orderDetail.getResult().getGoodsVo().getAttachDemand()) && orderDetail.getResult().getInvoice() == null) {
        	ll_otherInfo.setVisibility(View.GONE);
        	tvAdditionalRequestContent.setVisibility(View.GONE);
        }else{

            ll_otherInfo.setVisibility(View.VISIBLE);

            if (orderDetail.getResult().getInvoice() != null) {
                tvAdvance.setVisibility(View.VISIBLE);
                // Only COMMON and VAT set a text. For any other invoice type the label is made
                // visible but keeps the text it already had.
                switch (orderDetail.getResult().getInvoice().getType()) {
                    case "COMMON":
                        tvAdvance.setText("普通发票：" + orderDetail.getResult().getInvoice().getCompany().getName());
                        break;
                    case "VAT":
                        tvAdvance.setText("增值发票：" + orderDetail.getResult().getInvoice().getCompany().getName());
                        break;
                }
            }

            if (StringUtils.isNotEmpty(orderDetail.getResult().getGoodsVo().getAttachDemand())) {
                tvAdditionalRequestContent.setVisibility(View.VISIBLE);
                tvAdditionalRequestContent.setText("附加要求：" + orderDetail.getResult().getGoodsVo().getAttachDemand());
            }

            if (getIntent().getStringExtra("DispatchInfo") !=null || orderDetail.getResult().getInvoice() != null || StringUtils.isNotEmpty(orderDetail.getResult().getGoodsVo().getAttachDemand())) {
                vm_h_line.setVisibility(View.VISIBLE);
                if (getIntent().getStringExtra("DispatchInfo") !=null && orderDetail.getResult().getInvoice() != null && StringUtils.isEmpty(orderDetail.getResult().getGoodsVo().getAttachDemand())) {
                    tvAdvance.setPadding(0,0,0,75);
                }
                if (getIntent().getStringExtra("DispatchInfo") !=null && orderDetail.getResult().getInvoice() == null && StringUtils.isEmpty(orderDetail.getResult().getGoodsVo().getAttachDemand())) {
                    vm_h_line.setVisibility(View.GONE);
                }
                if (getIntent().getStringExtra("DispatchInfo")  ==null && orderDetail.getResult().getInvoice() != null) {
                    vm_h_line.setVisibility(View.GONE);
                }
                if (getIntent().getStringExtra("DispatchInfo")  ==null && StringUtils.isNotEmpty(orderDetail.getResult().getGoodsVo().getAttachDemand())) {
                    vm_h_line.setVisibility(View.GONE);
                }
            }

            // This hides the request label again whenever A is empty, so an earlier visible state
            // is not left showing for an order with no request.
            if (StringUtils.isEmpty(orderDetail.getResult().getGoodsVo().getAttachDemand())) {
                tvAdditionalRequestContent.setVisibility(View.GONE);
            }

        }
        tvOrderNo.setText("订单号：" + orderNo);
        // substring(0, 10) keeps the first ten characters, which is the date part when the value
        // starts with year-month-day.
        tvCreateTime.setText(orderDetail.getResult().getCreateTime().substring(0, 10));
        orderStatus = orderDetail.getResult().getStatus();
        // The number of reached stages follows the status: WAIT reaches none, WAIT_PAY one,
        // ADVANCE two, FINISH and REFUNDED three. Any other status leaves the timeline and the
        // button untouched, but the shared fields below are still filled.
        switch (orderStatus) {
            case "ADVANCE":
                // 预约成功
                tvStatus.setText("预约成功");

                // 圆圈颜色
                imPayWaiting.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                imPaySuccess.setImageResource(R.drawable.shape_chartered_bus_green_circle);

                // 综合线颜色
                PayWaiting.setBackgroundResource(R.color.mine_green_bg);
                PaySuccess.setBackgroundResource(R.color.mine_green_bg);


                // 字体颜色
                tvPayWaiting.setTextColor(getResources().getColor(R.color.order_item_black));
                tvPaySuccess.setTextColor(getResources().getColor(R.color.order_item_black));



                // 下单时间
                tvSuccessOrderTime.setText(orderDetail.getResult().getCreateTime().substring(5, 16));
                // 待支付时间
                tvPayWaitingTime.setText(orderDetail.getResult().getHandleTime().substring(5, 16));
                // 支付时间
                tvPaySuccessTime.setText(orderDetail.getResult().getPayTime().substring(5, 16));


                // 按钮显示
                orderDetailStatus.setText("我要退款");
                // Refund flow entry point: prepareRefund asks the server for the refund amounts,
                // and only its reply opens the confirmation dialog.
                orderDetailStatus.setEnabled(true);
                orderDetailStatus.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void singleClick(View v) {
                        // 提交退款预约单
                        prepareRefund();

                    }
                });
                break;

            // While the order is being arranged only the order time is shown, and the button is
            // disabled.
            case "WAIT":
                tvStatus.setText("预约中");
                tvSuccessOrderTime.setText(orderDetail.getResult().getCreateTime().substring(5, 16));
                orderDetailStatus.setEnabled(false);
                break;

            case "WAIT_PAY":
                tvStatus.setText("待支付");
                imPayWaiting.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                PayWaiting.setBackgroundResource(R.color.mine_green_bg);
                tvPayWaiting.setTextColor(getResources().getColor(R.color.order_item_black));
                tvPayWaitingTime.setText(orderDetail.getResult().getHandleTime().substring(5, 16));
                tvSuccessOrderTime.setText(orderDetail.getResult().getCreateTime().substring(5, 16));

                // 按钮显示
                orderDetailStatus.setEnabled(true);
                // The label concatenates the Double real fee, so 450.0 shows as "支付450.0元". The
                // same value, read again at click time, is passed to the payment dialog as price.
                orderDetailStatus.setText("支付" + orderDetail.getResult().getRealFee() + "元");
                orderDetailStatus.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void singleClick(View v) {
                        // 支付
                        String price = String.valueOf(orderDetail.getResult().getRealFee());
                        // This local orderNo hides the field and comes from the response. The pay
                        // URL is therefore built from the server's order number, not from the
                        // Intent extra.
                        String orderNo = orderDetail.getResult().getOrderNo();
                        String payUrl = IApplication.serverUrl + "/api/v1_2/order/pay/" + orderNo;
                        Logger.debug("totalPrice", "" + price);
                        showPaymentDialog(payUrl, price);

                    }
                });
                break;

            // For a finished order the third stage's time is the goods start time, where the
            // refunded case uses the refund time instead.
            case "FINISH":
                tvStatus.setText("已完成");
                imPayWaiting.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                imPaySuccess.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                imDepartSuccess.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                PayWaiting.setBackgroundResource(R.color.mine_green_bg);
                PaySuccess.setBackgroundResource(R.color.mine_green_bg);
                DepartSuccess.setBackgroundResource(R.color.mine_green_bg);
                tvPayWaiting.setTextColor(getResources().getColor(R.color.order_item_black));
                tvPaySuccess.setTextColor(getResources().getColor(R.color.order_item_black));
                tvDepartSuccess.setTextColor(getResources().getColor(R.color.order_item_black));

                tvSuccessOrderTime.setText(orderDetail.getResult().getCreateTime().substring(5, 16));
                tvPayWaitingTime.setText(orderDetail.getResult().getHandleTime().substring(5, 16));
                tvPaySuccessTime.setText(orderDetail.getResult().getPayTime().substring(5, 16));
                tvDepartSuccessTime.setText(orderDetail.getResult().getGoodsVo().getStartTime().substring(5, 16));

                orderDetailStatus.setText("再次预约");
                orderDetailStatus.setEnabled(true);
                orderDetailStatus.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void singleClick(View v) {
                        // This Intent has no FLAG_ACTIVITY_CLEAR_TOP, so a new
                        // CharteredBusActivity is started on top of the task before this screen
                        // finishes.
                        Intent intent = new Intent(appContext, CharteredBusActivity.class);
                        startActivity(intent);
                        finish();
                        playExitAnimation();
                    }
                });
                break;


            // This matches the redraw done in submitRefund, so a refunded order looks the same
            // whether it was loaded here or just refunded.
            case "REFUNDED":
                tvStatus.setText("已退款");
                imPayWaiting.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                imPaySuccess.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                imDepartSuccess.setImageResource(R.drawable.shape_chartered_bus_green_circle);
                PayWaiting.setBackgroundResource(R.color.mine_green_bg);
                PaySuccess.setBackgroundResource(R.color.mine_green_bg);
                DepartSuccess.setBackgroundResource(R.color.mine_green_bg);
                tvPayWaiting.setTextColor(getResources().getColor(R.color.order_item_black));
                tvPaySuccess.setTextColor(getResources().getColor(R.color.order_item_black));
                tvDepartSuccess.setTextColor(getResources().getColor(R.color.order_item_black));

                tvDepartSuccess.setText("已退款");

                tvSuccessOrderTime.setText(orderDetail.getResult().getCreateTime().substring(5, 16));
                tvPayWaitingTime.setText(orderDetail.getResult().getHandleTime().substring(5, 16));
                tvPaySuccessTime.setText(orderDetail.getResult().getPayTime().substring(5, 16));
                tvDepartSuccessTime.setText(orderDetail.getResult().getRefundTime().toString().substring(5, 16));

                orderDetailStatus.setText("再次预约");
                orderDetailStatus.setEnabled(true);
                orderDetailStatus.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void singleClick(View v) {
                        Intent intent = new Intent(appContext, CharteredBusActivity.class);
                        startActivity(intent);
                        finish();
                        playExitAnimation();
                    }
                });
                // 退款情况下显示已退金额
                rl_refund_price.setVisibility(View.VISIBLE);
                // The refunded amount is shown through String.valueOf with no "元" suffix, unlike
                // the price labels below.
                tv_refunded_price.setText(String.valueOf(orderDetail.getResult().getRefundFee()));
                break;

        }


        // These fields are filled for every status, including ones the switch does not handle.
        startTime.setText(orderDetail.getResult().getGoodsVo().getStartTime().substring(5, 16));
        startAddress.setText(orderDetail.getResult().getGoodsVo().getStartAddress());
        distAddress.setText(orderDetail.getResult().getGoodsVo().getDistAddress());

        tv_vehicle_type.setText(orderDetail.getResult().getGoodsVo().getCarTypeVo().getCarTypeName());
        tv_vehicle_seats.setText(orderDetail.getResult().getGoodsVo().getSeatCount() + "座");
        tv_vehicle_number.setText(String.valueOf(orderDetail.getResult().getCarCount()));

        tv_start_price.setText(orderDetail.getResult().getGoodsVo().getStartPrice() + "元");
        tv_over_distance_Price.setText(orderDetail.getResult().getGoodsVo().getOverDistancePrice() + "元");
        tv_ll_holiday_price.setText(orderDetail.getResult().getGoodsVo().getHolidayPrice() + "元");
        tv_changed_amount.setText(orderDetail.getResult().getGoodsVo().getRegulatePrice() + "元");


        // Same derivation as in submitRefund: total fee minus real fee. The total-price label
        // again shows the real fee.
        Double totalPrice = orderDetail.getResult().getTotalFee();
        Double actualPrice = orderDetail.getResult().getRealFee();
        Double discount = totalPrice - actualPrice;

        tv_discount_price.setText(discount + "元");
        tv_total_price.setText(String.valueOf(orderDetail.getResult().getRealFee()));


    }


    // 处理支付宝支付结果
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only messages with what == 1 are handled, and their obj must be the raw Alipay
            // result string that PayResult parses.
            if (msg.what == 1) {
                String resultInfo = (String) msg.obj;
                PayResult payResult = new PayResult(resultInfo);
                payResult.parse();

                // A null status goes to the generic failure dialog. Only "9000" counts as success
                // and reloads the order. Any other status adds the matching text from
                // PayResult.statusMessages before the order-number message.
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (resultStatus == null) {
                    // 支付失败
                    showResultDialog(getResources().getString(R.string.pay_fail), getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
                } else {
                    if (resultStatus.equals("9000")) {
                        // 支付成功
                        loadOrderDetail();
                    } else {
                        // 支付失败
                        showResultDialog(getResources().getString(R.string.pay_fail), PayResult.statusMessages.get(payResult.getResultStatus()) + "," + getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
                    }
                }
            }
        }
    };

    // 获取订单详情
    private void loadOrderDetail() {
        // Fetches the order by orderNo. It is called from onCreate, after a payment success from
        // either channel, and when the user confirms a result dialog.
        HttpUtils.newClient().post(IApplication.serverUrl + "/api/v1_2/order/" + orderNo
                + "?sid=" + DeviceUtils.urlEncode(HttpUtils.getCookieString()), new ProgressResponseHandler(this, true) {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);

                // Apart from the base handler's own handling, a failure does nothing here; the
                // screen keeps whatever it showed before.
                if (isDestroyed) {
                    return;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] pResponseBody) {
                super.onSuccess(statusCode, headers, pResponseBody);
                if (!StringUtils.isEmpty(pCallbackValue) && !isDestroyed) {
                    try {
                        JSONObject json = new JSONObject(pCallbackValue);
                        String jsonData = json.optString("errorCode");
                        switch (jsonData) {
                            case "0":
                                Gson gson = new Gson();
                                Type t = new TypeToken<CBRefundBean>() {
                                }.getType();
                                orderDetail = gson.fromJson(pCallbackValue, t);

                                // showOrderDetail is reached only with a non-null parse result,
                                // which is the precondition it relies on.
                                if (orderDetail != null) {
                                    showOrderDetail();
                                }
                                Logger.debug("Detail", pCallbackValue);
                                break;

                            case "2":
                                ToastUtils.show(appContext, "请先登录");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 设置TopBar
    private void initTopBar() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
    }

    // 显示调度信息
    private void showDispatchInfo() {
        // The title is always set. The dispatch fields are read only when the DispatchInfo extra
        // is non-null; that extra's value is never used, only whether it is present.
        tv_middle_title.setText(getResources().getString(R.string.order_detail));
        if (getIntent().getStringExtra("DispatchInfo") != null) {
            driverName = getIntent().getStringExtra("Driver");
            telephone = getIntent().getStringExtra("Telephone");
            licencePlate = getIntent().getStringExtra("LicencePlate");

            ll_otherInfo.setVisibility(View.VISIBLE);
            ll_dispatchInfo.setVisibility(View.VISIBLE);
            tvDriver.setText("司机姓名：" + driverName); // 司机姓名
            tvTelephone.setText("联系方式：" + telephone); // 联系方式
            tvLicencePlate.setText("车牌号码：" + licencePlate); // 车牌号码
        }
    }

    // 退款准备
    private void prepareRefund() {
        // Asks the server for the refund commission and refund fee of orderNo. On success it opens
        // showRefundDialog; no refund is made yet.
        HttpUtils.newClient().post(IApplication.serverUrl + "/api/v1_2/order/prepareRefund/" + orderNo
                + "?sid=" + DeviceUtils.urlEncode(HttpUtils.getCookieString()), new ProgressResponseHandler(this, true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] pResponseBody) {
                super.onSuccess(statusCode, headers, pResponseBody);
                if (!StringUtils.isEmpty(pCallbackValue) && !isDestroyed) {
                    try {
                        JSONObject json = new JSONObject(pCallbackValue);
                        String jsonData = json.optString("errorCode");
                        switch (jsonData) {
                            case "0":
                                Gson gson = new Gson();
                                Type t = new TypeToken<PrepareRefundBean>() {
                                }.getType();
                                prepareRefundBean = gson.fromJson(pCallbackValue, t);
                                // The amounts are stored as strings because showRefundDialog
                                // compares the commission text directly.
                                refundCommission = String.valueOf(prepareRefundBean.getResult().getRefundCommission());
                                refundFee = String.valueOf(prepareRefundBean.getResult().getRefundFee());
                                showRefundDialog();
                                Logger.debug("PrepareRefundBean", pCallbackValue);
                                break;
                            case "2":
                                ToastUtils.show(appContext, "请先登录");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 注册微信支付结果广播
    private void registerWeixinReceiver() {
        // Listens for the action "com.weldelix.wxcallback.listener", which carries the WeChat pay
        // result in an int extra named type.
        IntentFilter intentFilter = new IntentFilter("com.weldelix.wxcallback.listener");
        weixinCallBackReceiver = new WeixinCallBackBroadCast();
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so it gets only
        // broadcasts sent from within this app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(weixinCallBackReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weixinCallBackReceiver, intentFilter);
        }
    }

    // 微信支付结果
    private class WeixinCallBackBroadCast extends BroadcastReceiver {

        /**
         * Turns the WeChat result code into either a reload of the order or a result dialog. Every
         * dialog it shows reloads the order when the user confirms it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 微信支付返回的类型，0为成功
            String content = "";
            String title = "";

            // A missing type extra gives -1, which falls into the default branch and is treated as
            // a failure.
            int weixinPayRespType = intent.getIntExtra("type", -1);
            switch (weixinPayRespType) {

                case 0:
                    // 支付成功
                    loadOrderDetail();

                    break;

                case -2:
                    // 用户取消
                    title = getResources().getString(R.string.pay_cancel);
                    content = getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip);
                    showResultDialog(title, content, false);
                    break;

                // The -4 branch shows the same title and text as the default branch.
                case -4:
                    title = getResources().getString(R.string.pay_fail_tip);
                    content = getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip);
                    showResultDialog(title, content, false);
                    break;

                default:
                    title = getResources().getString(R.string.pay_fail_tip);
                    content = getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip);
                    showResultDialog(title, content, false);
                    break;
            }
        }
    }

 // 订单结果状态显示
    private void showResultDialog(String title, String content, boolean contentClickable) {
        // Does nothing once the activity is destroyed, since a late payment result can arrive
        // after the activity is closed.
        if (isDestroyed) {
            return;
        } else {
            final BusAlertDialog dialog = new BusAlertDialog(this, title, content, getResources().getString(R.string.click_ok), contentClickable);
            dialog.show();
            // The dialog cannot be closed with the back button; it must be closed with either of
            // its two buttons.
            dialog.setCancelable(false);

            dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
                @Override
                public void onSubmit() {
                    // Confirming reloads the order, so the status shown matches the server even
                    // after a failed or cancelled payment.
                    dialog.dismiss();
                    // 刷新状态
                    loadOrderDetail();
                }
            });

            dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
        }
    }

    // 显示支付方式
    private void showPaymentDialog(final String payUrl, String totalPrice) {
        // Opens the payment choice sheet for payUrl. WeChat results come back through
        // WeixinCallBackBroadCast, and Alipay results come back through handler3.
        if (isDestroyed) {
            return;
        }

        paymentChoicesDialog = new PaymentChoicesDialog();

        Bundle bundle = new Bundle();
        // The price is passed through NumberFormatUtils.setScale2 with 1 as its second argument
        // before going into the dialog's arguments.
        bundle.putString("price", NumberFormatUtils.setScale2(totalPrice, 1));
        paymentChoicesDialog.setArguments(bundle);
        paymentChoicesDialog.show(this.getFragmentManager(), "");

        paymentChoicesDialog.setWechatPayListener(new PaymentChoicesDialog.WechatPayListener() {
            @Override
            public void onWechatPay() {
                // 获取微信支付网络URL 并使用微信支付
                PayHelper.payByWechat(payUrl, OrderDetailActivity.this);
                // Starts the payment first and then dismisses the sheet, so paymentChoicesDialog
                // must still refer to this dialog when the click happens.
                paymentChoicesDialog.dismiss();
            }
        });

        paymentChoicesDialog.setAlipayListener(new PaymentChoicesDialog.AlipayListener() {
            @Override
            public void onAlipay() {
                // 获取支付宝网络URL 并使用支付宝进行支付
                PayHelper.payByAlipay(payUrl, handler3, OrderDetailActivity.this);
                // handler3 is passed in so the Alipay result can come back to this activity as a
                // message.
                paymentChoicesDialog.dismiss();
            }
        });

        paymentChoicesDialog.setDismissListener(new PaymentChoicesDialog.DismissListener() {
            @Override
            public void onDismissed() {

            }
        });
    }

    // 显示退款金额
    private void showRefundDialog() {
        // Confirms the refund, choosing its message from the amounts that prepareRefund stored.
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        b.setTitle("退款说明");

        // The full-refund message is chosen only when the commission text is exactly "0.0". Any
        // other text, for example "0" or "12.5", selects the fee message.
        if ("0.0".equals(refundCommission)) {
            b.setMessage("现在可以全额退款，退款金额为" + refundFee + "元，确定退款？");
        } else {
            b.setMessage("抱歉，距离发车时间不足24小时，选择退款将收取20%的手续费，实退款金额为" + refundFee + "元，确定退款？");
        }

        // A null listener means Cancel just closes the dialog and sends nothing.
        b.setNegativeButton("取消", null);

        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	//提交退款
                submitRefund();
            }
        });

        // The positive button calls submitRefund, which completes the flow that started at
        // prepareRefund.
        b.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, because bind looks up the @BindView ids
        // in this layout. The OrderNo extra is then read before loadOrderDetail, because every
        // request URL is built from it.
        setContentView(R.layout.activity_chartered_bus_order_detail);
        ButterKnife.bind(this);

        // 获取相应的OrderNo
        orderNo = getIntent().getStringExtra("OrderNo");
        // showDispatchInfo needs only the Intent, so it runs before the order arrives. The WeChat
        // receiver is registered before loadOrderDetail, so it is active before any pay button can
        // exist.
        showDispatchInfo();
        initTopBar();

        // 注册广播
        registerWeixinReceiver();

        // 加载订单情况
        loadOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate. Setting isDestroyed makes pending HTTP
        // callbacks and result dialogs skip their UI work.
        unregisterReceiver(weixinCallBackReceiver);
        isDestroyed = true;
    }
}
