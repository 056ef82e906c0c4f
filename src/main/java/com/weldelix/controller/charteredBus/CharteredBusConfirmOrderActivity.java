/*
 * Shows a chartered-bus order for confirmation, applies a coupon to its price, collects an
 * optional note and invoice, and submits the order in two requests. The order arrives as JSON in
 * the launching Intent and is parsed into chooseCarResult, which nearly every method reads
 * afterwards. onCreate finds the views and then binds listeners, and binding fills the summary and
 * starts the coupon fetch. The fetched first coupon and any coupon picked later go through the
 * same price arithmetic, writing the shared fee fields and discountAmount that the expense dialog
 * shows. Confirming posts the order to the save endpoint and, when it returns errorCode "0",
 * postAdvance posts the invoice for the order number that came back.
 */
package com.weldelix.controller.charteredBus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.AdvanceResultBean.ResultBean.InvoiceBean;
import com.weldelix.beans.ChooseCarResultBean;
import com.weldelix.beans.ConfirmOrderBean;
import com.weldelix.beans.ConfirmOrderResultBean;
import com.weldelix.beans.CouponBean2;
import com.weldelix.controller.campaign.UseCouponActivity;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.utils.Logger;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the network callbacks, the picker results and the expense
 * dialog, so a value written in one place, such as couponId or discountAmount, is read in another.
 */
public class CharteredBusConfirmOrderActivity extends BaseActivity {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; the three
     * must stay distinct so each result reaches its own case.
     */
    private static final int REQUEST_COUPON = 1;// 优惠券请求码
    private static final int REQUEST_ADDITIONAL = 8;// 备注请求码
    private static final int REQUEST_INVOICE = 6;// 发票请求码

    private RelativeLayout topBar;
    private TextView middleTitleText;
    private CheckBox licenceCheckBox;
    private TextView licenceText;
    private TextView refundText;
    private TextView confirmButton;
    private RelativeLayout additionalRequestLayout;// 其他要求
    private TextView additionalRequestText;
    private TextView additionalRequestContentText;// 备注说明
    private RelativeLayout invoiceLayout;//填写发票
    // Order
    private ImageView expenseDetailView;// 费用明细
    private Dialog expenseDialog;
    private ImageView expenseDismissView;
    private TextView expenseTotalDistanceText;
    private TextView expenseStartDistanceText;
    private TextView expenseStartPriceText;
    private TextView expenseCarCountText;
    private TextView expenseOverDistanceText;
    private TextView expenseOverDistancePriceText;
    private TextView expenseOverDistanceCarCountText;
    private TextView expenseHolidayPriceText;
    private TextView expenseDiscountPriceText;
    private TextView carTypeText;
    private TextView backTypeText;
    private TextView aboardTimeText;
    private TextView startTypeText;
    private TextView backTimeText;
    private TextView departureTimeText;
    private TextView aboardStationText;
    private TextView getOffStationText;
    private TextView seatCountText;
    private TextView carTypeNameText;
    private TextView carCountText;   //车辆数量
    private TextView totalFeeText;   //总计花费
    private TextView invoiceText;
    private TextView invoiceTypeText;
    private TextView useCouponText;

    /**
     * Parsed in fillOrderInfo from the "ChooseCarResult" extra; the summary, the coupon
     * arithmetic, the expense dialog and submitOrder all read the order through it.
     */
    private ChooseCarResultBean chooseCarResult;
    private ConfirmOrderBean confirmOrderBean;
    private ConfirmOrderBean.StartLocationBean startLocation;
    private ConfirmOrderBean.DistLocationBean distLocation;

    /**
     * Invoice parsed from the invoice screen's result; postAdvance sends it as the request body
     * when it is non-null and sends no body otherwise.
     */
    private InvoiceBean advanceBean;
    private String advanceBeanJson;
    private String startTime;
    /**
     * Stays null until loadCoupons gets a non-empty "list"; removeIneligibleCoupons edits it in
     * place.
     */
    private List<CouponBean2> couponList = null;
    private CouponBean2 selectedCoupon;
    private String requestContent;
    private String orderNo;
    /**
     * The selected coupon's id; it starts as the first eligible fetched coupon, is replaced by a
     * picked one, is cleared when the picker returns no coupon, and is sent by submitOrder.
     */
    private String couponType;
    private String couponId;

    /**
     * Recomputed together whenever a coupon is applied, from the order total, the coupon's
     * couponCon (threshold, 0.0 when empty) and couponValue; for example a total of 300, threshold
     * 200 and value 50 give feeAfterThreshold 100 and feeAfterValue 250.
     */
    private Double  totalFee;           //总价
    private Double  couponThreshold;    //优惠券门槛
    private Double  couponValue;        //优惠券金额
    private Double  feeAfterThreshold;  //多少门槛后价格
    private Double  feeAfterValue;      //优惠券金额后价格
    private Double feeAfterRate;        //优惠后价格
    private Double feeAfterRateThreshold;
    /**
     * Amount shown as the discount in the expense dialog; it is null until a coupon is applied,
     * and the dialog then shows "0.0".
     */
    private Double discountAmount;
    private Double discountByRate;

    /**
     * Set from the save response in submitOrder before postAdvance runs, so postAdvance can read
     * the order number the server returned.
     */
    private ConfirmOrderResultBean confirmOrderResult;

    /**
     * Drops "common" coupons whose couponCon threshold is above the order total, so a total of 150
     * removes a coupon with couponCon "200" and keeps one with "100". Iterator.remove is used so
     * the list can shrink while it is being walked. Coupons of other types, and those with an
     * empty couponCon, always stay. A couponCon that is not a number throws NumberFormatException,
     * which is caught by the catch in loadCoupons. couponList and chooseCarResult must be set
     * before the call.
     */
    private void removeIneligibleCoupons() {
        Iterator<CouponBean2> iterator = couponList.iterator();
        // This local float shadows the Double field of the same name and is used only for the
        // threshold comparison.
        float totalFee = Float.parseFloat(String.valueOf(chooseCarResult.getResult().getOrder().getTotalFee()));

        while (iterator.hasNext()) {
            CouponBean2 coupon = iterator.next();
            String couponCon = coupon.getCouponCon();
            String couponType = coupon.getCouponType();

            // Coupons whose couponCon fails StringUtils.isNotEmpty are never removed here.
            if (StringUtils.isNotEmpty(couponCon)) {
                if ("common".equals(couponType)) {
                    float threshold = Float.parseFloat(couponCon);
                    if (totalFee < threshold) {
                        // 如果总费用小于优惠券的threshold，则从集合中移除该优惠券
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Fetches the first page of up to 10 unused coupons in category "3" and preselects the first
     * eligible one, updating the coupon label and the displayed price. The response body is read
     * from pCallbackValue after super.onSuccess has run. Because fillOrderInfo calls this last,
     * chooseCarResult is already set when the callback reads the order total.
     */
    private void loadCoupons() {
        AsyncHttpClient mClient = HttpUtils.newClient();
        String url = IApplication.appBaseUrl + "/api/v1/coupon/coupons";
        RequestParams params = new RequestParams();
        params.put("currentPage", 0);
        params.put("pageSize", 10);
        params.put("useState", "unused");
        params.put("category", "3");

        mClient.get(url, params, new ProgressResponseHandler(appContext, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    try {
                        JSONObject jsonUserInfoObject = new JSONObject(pCallbackValue);

                        String list_s = jsonUserInfoObject.optString("list");
                        Logger.debug("list_s", list_s);

                        // couponList is only replaced when "list" passes StringUtils.isNotEmpty; otherwise it keeps
                        // its previous value.
                        if (StringUtils.isNotEmpty(list_s)) {
                            Type listType = new TypeToken<ArrayList<CouponBean2>>() {}.getType();
                            couponList = JsonUtils.fromJsonList(list_s, listType);
                        }

                        // With no coupons the coupon entry is hidden, so the user cannot open the
                        // picker from this screen.
                        if (couponList == null || couponList.size() == 0) {
                            useCouponText.setVisibility(View.GONE);
                        } else if (list_s != null && couponList.size() > 0) {
                            // Filtering can empty the list, and then the entry is hidden and
                            // nothing is preselected.
                            removeIneligibleCoupons();
                            if (couponList.size() == 0) {
                                useCouponText.setVisibility(View.GONE);
                                return;
                            }
                            // The first remaining coupon becomes the selection that submitOrder
                            // sends unless the user picks another one or none.
                            couponId = couponList.get(0).getDetailId();

                            // Every pass reads element 0, so the values written here are those of
                            // the first remaining coupon, whatever the size of the list.
                            for (int i = 0; i < couponList.size(); i++) {
                                couponThreshold = StringUtils.isNotEmpty(couponList.get(0).getCouponCon()) ? Double.valueOf(couponList.get(0).getCouponCon()) : 0.0; //优惠券门槛
                                couponValue = Double.valueOf(couponList.get(0).getCouponValue());   //优惠券金额
                                totalFee = chooseCarResult.getResult().getOrder().getTotalFee();
                                feeAfterThreshold = totalFee - couponThreshold;
                                feeAfterValue = totalFee - couponValue;
                                // couponValue is read as tenths of the price, so a value of 8 on a
                                // total of 300 gives 300 * 0.8 = 240.
                                discountByRate = totalFee * (couponValue / 10);
                                feeAfterRate = totalFee - discountByRate;
                                feeAfterRateThreshold = feeAfterRate - couponThreshold;
                                couponType = couponList.get(0).getCouponType();

                                // A null couponType makes the string switch throw
                                // NullPointerException, which the catch below swallows. An unknown
                                // type leaves the labels and discountAmount as they were.
                                switch (couponType) {
                                    // A "deduct" coupon is shown as covering the whole total,
                                    // whatever its couponValue, and the price becomes 0.
                                    case "deduct":
                                        useCouponText.setText("优惠劵已抵扣"+ totalFee + "元");//优惠劵已抵扣x元
                                        totalFeeText.setText("￥" + 0 );//费用更改
                                        discountAmount = totalFee;
                                        break;
                                    // For "discount" the deduction is the smaller of feeAfterRate
                                    // and the threshold. Total 300, value 8 and couponCon 50 give
                                    // discountByRate 240, feeAfterRate 60 and
                                    // feeAfterRateThreshold 10, so 50 is deducted and 250 is
                                    // shown. With couponCon 100 the check gives -40, so 60 is
                                    // deducted and 240 is shown. The two ifs are mutually
                                    // exclusive.
                                    case "discount":
                                        if (feeAfterRateThreshold >= 0) {
                                            useCouponText.setText("优惠劵已抵扣"+ couponThreshold + "元");//优惠劵已抵扣x元
                                            totalFeeText.setText("￥" + feeAfterThreshold );//费用更改
                                            discountAmount = couponThreshold;
                                        }

                                        if (feeAfterRateThreshold < 0) {
                                            useCouponText.setText("优惠劵已抵扣"+ feeAfterRate + "元");//优惠劵已抵扣x元
                                            totalFeeText.setText("￥" + discountByRate );//费用更改
                                            discountAmount = feeAfterRate;
                                        }
                                        break;
                                    // For "common", a total above the threshold with a coupon
                                    // larger than the total deducts the total and shows 0. A total
                                    // at or above the threshold that still covers the coupon
                                    // deducts couponValue; for example 300, threshold 200 and
                                    // value 50 show 250. A total below both shows the full price.
                                    // Other combinations, such as a total exactly at the threshold
                                    // with a larger coupon, match no branch and leave the display
                                    // unchanged.
                                    case "common":
                                        if (feeAfterThreshold > 0 && feeAfterValue < 0) {
                                            useCouponText.setText("优惠劵已抵扣"+ totalFee + "元");//优惠劵已抵扣x元
                                            totalFeeText.setText("￥" + 0 );//费用更改
                                            discountAmount = totalFee;
                                        }
                                        if (feeAfterThreshold >= 0 && feeAfterValue >= 0) {
                                            useCouponText.setText("优惠劵已抵扣"+ couponValue + "元");//优惠劵已抵扣x元
                                            // Double.equals matches exactly 0.0, and the price is
                                            // then written as "￥0" instead of "￥0.0".
                                            if (feeAfterValue.equals(0.0)) {
                                                totalFeeText.setText("￥" + 0 );
                                            } else {
                                                totalFeeText.setText("￥" + feeAfterValue );
                                            }
                                            discountAmount = couponValue;
                                        }
                                        if (feeAfterThreshold < 0 && feeAfterValue < 0) {
                                            totalFeeText.setText("￥" + totalFee );
                                            discountAmount = Double.valueOf("0.0");
                                        }
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or arithmetic failure is only printed, so the screen keeps the
                        // full price and couponId keeps whatever it held.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Parses the launching Intent's "ChooseCarResult" JSON with Gson and writes the trip type,
     * times, stations, seat and car counts, car type and total price into the views, then starts
     * the coupon fetch.
     */
    private void fillOrderInfo() {
        Intent intent = getIntent();
        String ChooseCarResult = intent.getStringExtra("ChooseCarResult");
        if (ChooseCarResult != null) {
            Gson gsonChooseCarResult = new Gson();
            Type type = new TypeToken<ChooseCarResultBean>() {
            }.getType();
            chooseCarResult = gsonChooseCarResult.fromJson(ChooseCarResult, type);
        }
        startTime = chooseCarResult.getResult().getOrder().getGoodsVo().getStartTime();

        // Only the types "SINGLE" and "ROUND" set a trip label, and only "ROUND" reveals the
        // return time and its label.
        if (chooseCarResult.getResult().getOrder().getGoodsVo().getType().equals("SINGLE")) {
            carTypeText.setText("单程");
        } else if (chooseCarResult.getResult().getOrder().getGoodsVo().getType().equals("ROUND")) {
            carTypeText.setText("往返");
            backTimeText.setVisibility(View.VISIBLE);
            String backTime = chooseCarResult.getResult().getOrder().getGoodsVo().getBackTime().toString();
            // Drops everything up to and including the first '-'; with no '-' indexOf gives -1, so
            // the substring starts at 0 and the whole text is kept.
            String backTimeString = backTime.substring(backTime.indexOf("-") + 1);
            backTimeText.setText(backTimeString);
            backTypeText.setVisibility(View.VISIBLE);
            backTypeText.setText("返程");
        }

        String startTimes = startTime.substring(startTime.indexOf("-") + 1);
        aboardTimeText.setText(startTimes);
        startTypeText.setText("出发");
        // The departure view gets the full start time, while the aboard view above gets the
        // trimmed form.
        departureTimeText.setText(startTime);
        aboardStationText.setText(chooseCarResult.getResult().getOrder().getGoodsVo().getStartAddress());
        getOffStationText.setText(chooseCarResult.getResult().getOrder().getGoodsVo().getDistAddress());

        seatCountText.setText(chooseCarResult.getResult().getOrder().getGoodsVo().getSeatCount() + "座");
        carCountText.setText(String.valueOf(chooseCarResult.getResult().getOrder().getCarCount()));
        carTypeNameText.setText(String.valueOf(chooseCarResult.getResult().getOrder().getGoodsVo().getCarTypeVo().getCarTypeName()));
        totalFeeText.setText("￥" + chooseCarResult.getResult().getOrder().getTotalFee());
        // Called last so that chooseCarResult and the price label are in place before the coupon
        // callback overwrites the price.
        loadCoupons();
    }

    /**
     * Fills the order first, which writes to the views, so findViews must already have run.
     */
    private void bindListeners() {
        fillOrderInfo();

        topBar.setOnTouchListener(new EdgeTouchListener());
        // The confirm button follows the checkbox, enabled with the selected background only while
        // the box is checked, so an order can be submitted only after the box has been ticked.
        licenceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!licenceCheckBox.isChecked()) {
                    confirmButton.setBackgroundResource(R.drawable.bottom_shadow_button);
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.bottom_shadow_button_select);
                    confirmButton.setEnabled(true);
                }
            }
        });
        // 告示
        licenceText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CharteredBusConfirmOrderActivity.this, CharteredBusLicenceActivity.class);
                startActivity(intent);
            }
        });
        // 退订规则
        refundText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CharteredBusConfirmOrderActivity.this, CharteredBusRefundActivity.class);
                startActivity(intent);
            }
        });
        // The note screen answers under REQUEST_ADDITIONAL; onActivityResult accepts it only with
        // result code 8.
        additionalRequestLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, AdditionalRequestActivity.class);
                startActivityForResult(intent, REQUEST_ADDITIONAL);
            }
        });

        // The invoice screen answers under REQUEST_INVOICE; onActivityResult parses the result
        // only with result code 9.
        invoiceLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(appContext, InvoiceFillActivity.class);
                startActivityForResult(intent, REQUEST_INVOICE);
            }
        });

        // The dialog is filled when it is opened, so it shows the discount of the coupon applied
        // most recently.
        expenseDetailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showExpenseDetail();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
        // The picker receives the current couponId (left out when null), a "comeFrom" tag naming
        // this screen and the order total as text under "price", and its answer comes back under
        // REQUEST_COUPON.
        useCouponText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(appContext, UseCouponActivity.class);
                Bundle bundle = new Bundle();
                if (couponId != null) {
                    bundle.putString("couponID", couponId);
                }
                bundle.putString("comeFrom", "CharteredBusConfirmOrderActivity");

                if (chooseCarResult != null) {
                    bundle.putString("price", String.valueOf(chooseCarResult.getResult().getOrder().getTotalFee()));
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_COUPON);
            }
        });
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout; it also sets
     * the title text.
     */
    private void findViews() {
        topBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        middleTitleText = (TextView) findViewById(R.id.tv_middle_title);
        middleTitleText.setText(getString(R.string.confirm_order));
        licenceCheckBox = (CheckBox) findViewById(R.id.cb_licence);
        licenceText = (TextView) findViewById(R.id.tv_chartered_bus_licence);
        refundText = (TextView) findViewById(R.id.tv_chartered_bus_refund);
        confirmButton = (TextView) findViewById(R.id.additional_request_confirm);
        additionalRequestLayout = (RelativeLayout) findViewById(R.id.rl_additional_request);
        additionalRequestText = (TextView) findViewById(R.id.tv_additional_request);
        additionalRequestContentText = (TextView) findViewById(R.id.tv_additional_request_content);
        expenseDetailView = (ImageView) findViewById(R.id.im_expenseDetail);

        invoiceLayout = (RelativeLayout) findViewById(R.id.rl_fill_invoice);

        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        aboardStationText = (TextView) findViewById(R.id.tv_aboard_station);
        getOffStationText = (TextView) findViewById(R.id.tv_get_off_station);
        departureTimeText = (TextView) findViewById(R.id.tv_departure_time);
        aboardTimeText = (TextView) findViewById(R.id.tv_aboard_time);
        startTypeText = (TextView) findViewById(R.id.tv_start_type);
        backTimeText = (TextView) findViewById(R.id.tv_back_time);
        backTypeText = (TextView) findViewById(R.id.tv_back_type);
        carTypeNameText = (TextView) findViewById(R.id.tv_carTypeName);
        seatCountText = (TextView) findViewById(R.id.tv_seatCount);
        carCountText = (TextView) findViewById(R.id.tv_carCount);
        totalFeeText = (TextView) findViewById(R.id.tv_totalFee);
        invoiceText = (TextView) findViewById(R.id.tv_fill_invoice);
        invoiceTypeText = (TextView) findViewById(R.id.tv_fill_invoice_type);
        useCouponText = (TextView) findViewById(R.id.tv_use_coupon);
    }

    /**
     * Builds the fee dialog once and reuses it on later calls; its width is 0.8 of the screen
     * width, so 1080 px gives 864. The inner views are looked up and filled on every call, and the
     * distances, prices and car counts come from the order's expense detail.
     */
    private void showExpenseDetail() {
        if (expenseDialog == null) {
            expenseDialog = new Dialog(appContext, R.style.mystyle);
            final View contentView = LayoutInflater.from(appContext).inflate(R.layout.dialog_expense_detail_layout, null);
            expenseDialog.setContentView(contentView);
            double ratio = 0.8;
            float width = ScreenUtils.getScreenWidth(appContext);

            Window dialogWindow = expenseDialog.getWindow();
            if (null != dialogWindow) {
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                params.width = (int) (width * ratio);
                dialogWindow.setAttributes(params);
                dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                params.y = 320;
            }
        }
        // The show call is skipped while the dialog is already visible, so repeated taps do not
        // stack dialogs, yet the fields below are still refreshed.
        if (null != expenseDialog && !expenseDialog.isShowing()) {
            expenseDialog.show();
        }

        // bind views
        expenseDismissView = (ImageView) expenseDialog.findViewById(R.id.iv_detail_dismiss);
        expenseTotalDistanceText = (TextView) expenseDialog.findViewById(R.id.tv_total_distance);
        expenseStartDistanceText = (TextView) expenseDialog.findViewById(R.id.tv_start_distance);
        expenseStartPriceText = (TextView) expenseDialog.findViewById(R.id.tv_start_price);
        expenseCarCountText = (TextView) expenseDialog.findViewById(R.id.tv_carCount);
        expenseOverDistanceText = (TextView) expenseDialog.findViewById(R.id.tv_over_distance);
        expenseOverDistancePriceText = (TextView) expenseDialog.findViewById(R.id.tv_over_distance_price);
        expenseOverDistanceCarCountText = (TextView) expenseDialog.findViewById(R.id.tv_over_distance_carCount);
        expenseHolidayPriceText = (TextView) expenseDialog.findViewById(R.id.tv_holiday_price);
        expenseDiscountPriceText = (TextView) expenseDialog.findViewById(R.id.tv_discount_price);// 折扣金额
        // 填充相应数据
        expenseTotalDistanceText.setText("总计" + chooseCarResult.getResult().getOrder().getExpenseDetail().getDistance() + "公里");
        expenseStartDistanceText.setText(String.valueOf(chooseCarResult.getResult().getOrder().getExpenseDetail().getStartDistance()));
        expenseStartPriceText.setText(String.valueOf(chooseCarResult.getResult().getOrder().getExpenseDetail().getStartPrice()));
        expenseCarCountText.setText(String.valueOf(chooseCarResult.getResult().getOrder().getCarCount()));
        expenseOverDistanceText.setText(String.valueOf(chooseCarResult.getResult().getOrder().getExpenseDetail().getOverDistance()));
        expenseOverDistancePriceText.setText(String.valueOf(chooseCarResult.getResult().getOrder().getExpenseDetail().getOverDistancePrice()));
        expenseOverDistanceCarCountText.setText(String.valueOf(chooseCarResult.getResult().getOrder().getCarCount()));
        expenseHolidayPriceText.setText(String.valueOf(chooseCarResult.getResult().getOrder().getExpenseDetail().getHolidayPrice()));
        expenseDiscountPriceText.setText(String.valueOf(discountAmount));

        // discountAmount is null until a coupon has been applied or cleared, and it is then shown
        // as "0.0" instead of "null".
        if (discountAmount == null) {
            expenseDiscountPriceText.setText("0.0");
        } else {
            expenseDiscountPriceText.setText(String.valueOf(discountAmount));
        }

        // binds listeners
        expenseDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expenseDialog.dismiss();
            }
        });
    }

    //接收跳转到其他Activity后的回馈数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // The chosen coupon arrives as a Serializable under "my_coupon" and goes through the
            // same arithmetic as in loadCoupons, so a change to the price rules has to be made in
            // both places.
            case REQUEST_COUPON:
                if (resultCode == RESULT_OK) {
                    AnalyticsUtils.trackEvent(appContext, "choose_coupon");
                    CouponBean2 couponBean = (CouponBean2) data.getSerializableExtra("my_coupon");
                    Gson g = new Gson();
                    // The coupon is turned into JSON only for the debug log.
                    String s = g.toJson(data.getSerializableExtra("my_coupon"));
                    Logger.debug("CouponDate", s);

                    // couponId is replaced first, so submitOrder sends the picked coupon even if
                    // the switch below matches no branch.
                    couponId = couponBean.getDetailId();
                    couponThreshold = StringUtils.isNotEmpty(couponBean.getCouponCon()) ? Double.valueOf(couponBean.getCouponCon()) : 0.0; //优惠券门槛
                    couponValue = Double.valueOf(couponBean.getCouponValue());   //优惠券金额
                    totalFee = chooseCarResult.getResult().getOrder().getTotalFee();
                    feeAfterThreshold = totalFee - couponThreshold;
                    feeAfterValue = totalFee - couponValue;
                    discountByRate = totalFee * (couponValue / 10);
                    feeAfterRate = totalFee - discountByRate;
                    feeAfterRateThreshold = feeAfterRate - couponThreshold;
                    couponType = couponBean.getCouponType();
                    switch (couponType) {
                        case "deduct":
                            useCouponText.setText("优惠劵已抵扣"+ totalFee + "元");//优惠劵已抵扣x元
                            totalFeeText.setText("￥" + 0 );//费用更改
                            discountAmount = totalFee;
                            break;
                        case "discount":
                            if (feeAfterRateThreshold >= 0) {
                                useCouponText.setText("优惠劵已抵扣"+ couponThreshold + "元");//优惠劵已抵扣x元
                                totalFeeText.setText("￥" + feeAfterThreshold );//费用更改
                                discountAmount = couponThreshold;
                            }

                            if (feeAfterRateThreshold < 0) {
                                useCouponText.setText("优惠劵已抵扣"+ feeAfterRate + "元");//优惠劵已抵扣x元
                                totalFeeText.setText("￥" + discountByRate );//费用更改
                                discountAmount = feeAfterRate;
                            }
                            break;
                        case "common":
                            if (feeAfterThreshold > 0 && feeAfterValue < 0) {
                                useCouponText.setText("优惠劵已抵扣"+ totalFee + "元");//优惠劵已抵扣x元
                                totalFeeText.setText("￥" + 0 );//费用更改
                                discountAmount = totalFee;
                            }
                            if (feeAfterThreshold >= 0 && feeAfterValue >= 0) {
                                useCouponText.setText("优惠劵已抵扣"+ couponValue + "元");//优惠劵已抵扣x元
                                if (feeAfterValue.equals(0.0)) {
                                    totalFeeText.setText("￥" + 0 );
                                } else {
                                    totalFeeText.setText("￥" + feeAfterValue);//抵扣后费用
                                }
                                discountAmount = couponValue;
                            }
                            if (feeAfterThreshold < 0 && feeAfterValue < 0) {
                                totalFeeText.setText("￥" + totalFee );
                                discountAmount = Double.valueOf("0.0");
                            }
                            break;
                    }
                } else if (resultCode == 8) {
                    // Result code 8 from the picker means no coupon. couponId is cleared so
                    // submitOrder sends an empty couponId, and the price goes back to the order
                    // total.
                    AnalyticsUtils.trackEvent(appContext, "no_use_coupon");
                    // Clearing couponId makes submitOrder send an empty couponId, and
                    // discountAmount 0.0 makes the expense dialog show no discount.
                    couponId = null;
                    useCouponText.setText("使用优惠劵");
                    totalFeeText.setText("￥" + chooseCarResult.getResult().getOrder().getTotalFee());
                    discountAmount = Double.valueOf("0.0");
                }
                break;
            case REQUEST_ADDITIONAL:
                // Only result code 8 with data is accepted; when "RequestContent" is present, the
                // placeholder is hidden and the note shown, and submitOrder later reads the note
                // from that text view.
                if (data != null && 8 == resultCode && null != data) {
                    requestContent = data.getStringExtra("RequestContent");
                    if (null != requestContent) {
                        additionalRequestText.setVisibility(View.GONE);
                        additionalRequestContentText.setVisibility(View.VISIBLE);
                        additionalRequestContentText.setText(requestContent);
                        Logger.info("RequestContent", requestContent);
                    }
                }
                break;

            case REQUEST_INVOICE:
                if (data != null) {
                    // This local shadows the field of the same name, which only postAdvance
                    // writes.
                    String advanceBeanJson = data.getStringExtra("AdvanceBean");
                    Logger.debug("AdvanceBean Json", advanceBeanJson);

                    // With result code 9 the JSON becomes the InvoiceBean that postAdvance posts;
                    // the type label is set only for "COMMON" and "VAT".
                    if (9 == resultCode && null != data) {
                        Gson g = new Gson();
                        advanceBean = g.fromJson(advanceBeanJson, InvoiceBean.class);

                        if (null != advanceBean) {
                            invoiceText.setText("已填");
                            invoiceTypeText.setVisibility(View.VISIBLE);
                            if (advanceBean.getType().equals("COMMON")) {
                                invoiceTypeText.setText("普通发票");
                            } else if (advanceBean.getType().equals("VAT")) {
                                invoiceTypeText.setText("增值发票");
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered_bus_confirm_order);
        findViews();
        bindListeners();
    }

    /**
     * Second step of submitting, called only after the save request returns errorCode "0". It
     * posts the invoice as JSON for the order number from the save response, or posts with no body
     * when there is no invoice. With errorCode "0" either path opens MyOrderActivity and closes
     * this screen; "2" shows a login prompt, and other codes are only logged.
     */
    public void postAdvance() {
        AsyncHttpClient mClient = HttpUtils.newClient();

        Gson g = new Gson();
        advanceBeanJson = g.toJson(advanceBean);
        Logger.debug("advanceBean postBody", advanceBeanJson);

        AbstractHttpEntity bodyEntityAdvance = null;

        try {
            bodyEntityAdvance = new ByteArrayEntity(advanceBeanJson.getBytes("UTF-8"));
            bodyEntityAdvance.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (confirmOrderResult != null) {
            // When confirmOrderResult is null, orderNo keeps the value it held before.
            orderNo = confirmOrderResult.getResult().getOrderNo();
            Logger.debug("orderNo", orderNo);
        }
        // The session id comes from the stored cookie string, URL-encoded so it can go in the
        // query string; submitOrder builds it the same way.
        String sid = DeviceUtils.urlEncode(HttpUtils.getCookieString());

        String submitOrderUrl = IApplication.serverUrl + "/api/v1_2/order/advance/" + orderNo + "?sid=" + sid;

        // The invoice body is attached only when advanceBean is set; both branches handle the
        // response in the same way.
        if (advanceBean != null) {
            mClient.post(appContext, submitOrderUrl, bodyEntityAdvance, "application/json", new ProgressResponseHandler(this, true) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    if (StringUtils.isNotEmpty(pCallbackValue)) {
                        // The response is ignored once the activity is flagged destroyed, so no
                        // toast or navigation starts from a dead screen.
                        if (!isDestroyed) {

                            try {
                                JSONObject jsonObject = new JSONObject(pCallbackValue);
                                String code = jsonObject.optString("errorCode");
                                switch (code) {
                                    case "0"://成功
                                        Intent intent = new Intent(CharteredBusConfirmOrderActivity.this, MyOrderActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case "2"://未登录
                                        ToastUtils.show(appContext, "请先登录");
                                        break;
                                }
                                Log.d("PostAdvance", pCallbackValue);
                            } catch (JSONException e) {
                                ToastUtils.show(appContext, getResources().getString(R.string.data_exception));
                            }
                        }
                    }
                }
            });
        } else {
            mClient.post(submitOrderUrl, new ProgressResponseHandler(this, true) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    if (StringUtils.isNotEmpty(pCallbackValue)) {
                        if (!isDestroyed) {

                            try {
                                JSONObject jsonObject = new JSONObject(pCallbackValue);
                                String code = jsonObject.optString("errorCode");
                                switch (code) {
                                    case "0"://成功
                                        Intent intent = new Intent(CharteredBusConfirmOrderActivity.this, MyOrderActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case "2"://未登录
                                        ToastUtils.show(appContext, "请先登录");
                                        break;
                                }
                                Log.d("PostAdvance", pCallbackValue);
                            } catch (JSONException e) {
                                ToastUtils.show(appContext, getResources().getString(R.string.data_exception));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a ConfirmOrderBean from the chosen order, with trip type, addresses and coordinates,
     * times, car type id, seat and car counts, the note text, platform "APP" and the coupon id,
     * and posts it as JSON to the save endpoint. The response is parsed twice: into
     * confirmOrderResult for postAdvance, and as a JSONObject for errorCode. Only errorCode "0"
     * goes on to postAdvance.
     */
    public void submitOrder() {
        AsyncHttpClient mClient = HttpUtils.newClient();

        confirmOrderBean = new ConfirmOrderBean();
        startLocation = new ConfirmOrderBean.StartLocationBean();
        distLocation = new ConfirmOrderBean.DistLocationBean();
        confirmOrderBean.setType(chooseCarResult.getResult().getOrder().getGoodsVo().getType());
        confirmOrderBean.setStartAddress(chooseCarResult.getResult().getOrder().getGoodsVo().getStartAddress());
        confirmOrderBean.setStartLocation(startLocation);
        startLocation.setLng(chooseCarResult.getResult().getOrder().getGoodsVo().getStartLocation().getLng());
        startLocation.setLat(chooseCarResult.getResult().getOrder().getGoodsVo().getStartLocation().getLat());
        confirmOrderBean.setDistAddress(chooseCarResult.getResult().getOrder().getGoodsVo().getDistAddress());
        confirmOrderBean.setDistLocation(distLocation);
        distLocation.setLng(chooseCarResult.getResult().getOrder().getGoodsVo().getDistLocation().getLng());
        distLocation.setLat(chooseCarResult.getResult().getOrder().getGoodsVo().getDistLocation().getLat());
        confirmOrderBean.setStartTime(chooseCarResult.getResult().getOrder().getGoodsVo().getStartTime());
        // A one-way trip has no return time, and it is sent as an empty string.
        if (chooseCarResult.getResult().getOrder().getGoodsVo().getBackTime() != null) {
            confirmOrderBean.setBackTime(chooseCarResult.getResult().getOrder().getGoodsVo().getBackTime());
        } else {
            confirmOrderBean.setBackTime("");
        }
        confirmOrderBean.setCarModel(String.valueOf(chooseCarResult.getResult().getOrder().getGoodsVo().getCarTypeVo().getCarTypeId()));
        confirmOrderBean.setSeatCount(chooseCarResult.getResult().getOrder().getGoodsVo().getSeatCount());
        confirmOrderBean.setCarCount(chooseCarResult.getResult().getOrder().getCarCount());
        // The note is read from the displayed text view, not from requestContent, so it carries
        // whatever that view currently shows.
        confirmOrderBean.setAttachDemand(additionalRequestContentText.getText().toString());
        confirmOrderBean.setPlatform("APP");

        // When couponId fails StringUtils.isNotEmpty it is sent as an empty string.
        if (StringUtils.isNotEmpty(couponId)) {
            confirmOrderBean.setCouponId(couponId);
        } else {
            confirmOrderBean.setCouponId("");
        }
        Gson g = new Gson();
        String postBody = g.toJson(confirmOrderBean);
        Logger.debug("postBody", postBody);

        AbstractHttpEntity bodyEntity = null;
        try {
            bodyEntity = new ByteArrayEntity(postBody.getBytes("UTF-8"));
            bodyEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // This local takes the order number from the launching order for the save URL, while
        // postAdvance uses the one returned by the save.
        String orderNo = chooseCarResult.getResult().getOrder().getOrderNo();
        Logger.debug("orderNo", orderNo);

        String sid = DeviceUtils.urlEncode(HttpUtils.getCookieString());
        String submitOrderUrl = IApplication.serverUrl + "/api/v1_2/order/save?orderNo=" + orderNo + "&sid=" + sid;

        mClient.post(appContext, submitOrderUrl, bodyEntity, "application/json", new ProgressResponseHandler(this, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    if (!isDestroyed) {

                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ConfirmOrderResultBean>() {
                            }.getType();
                            // confirmOrderResult is assigned before errorCode is checked, because
                            // postAdvance reads it as soon as it is called.
                            confirmOrderResult = gson.fromJson(pCallbackValue, type);

                            JSONObject jsonObject = new JSONObject(pCallbackValue);
                            String code = jsonObject.optString("errorCode");
                            switch (code) {
                                case "0"://成功
                                    postAdvance();
                                    break;
                                case "2"://未登录
                                    ToastUtils.show(appContext, "请先登录");
                                    break;
                            }
                            Log.d("ConfirmOrderResultBean", pCallbackValue);

                        } catch (JSONException e) {
                            ToastUtils.show(appContext, getResources().getString(R.string.data_exception));
                        }
                    }
                }
            }
        });
    }
}
