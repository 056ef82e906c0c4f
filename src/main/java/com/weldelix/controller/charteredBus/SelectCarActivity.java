/*
 * Lets the user pick a chartered vehicle and submit that choice: the charter query result and the
 * trip details arrive as JSON extras, the user picks one of three seat classes and a vehicle
 * count, and the choice is posted to the order preparation API. onCreate finds the views with
 * initViews and then calls bindListeners, which parses the extras, shows the 22-seat option and
 * wires the seat group, counter and confirm button. Choosing a seat class rewrites the shared
 * fields carTypeId and seatCount and the description views, and the counter keeps carCount up to
 * date. submitOrder reads those fields together with the parsed trip bean, and the server's
 * errorCode decides whether to open order confirmation, show a range message or go to login.
 */
package com.weldelix.controller.charteredBus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.view.ToastUtils;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.ConfirmOrderBean;
import com.weldelix.beans.CharterBusResultBean;
import com.weldelix.beans.ChooseCarBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.utils.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包车选择座位界面
 */
public class SelectCarActivity extends BaseActivity {
    private RelativeLayout topBar;
    private TextView titleView;
    private RadioGroup seatGroup;//座位选择
    private RadioButton seat22Button;// 22 座按钮
    private RadioButton seat41Button;// 41 座按钮
    private RadioButton seat43Button;// 43 座按钮
    /**
     * Set by updateCheckedButton to the button now checked in seatGroup; it is null when no button
     * is checked.
     */
    private RadioButton checkedSeatButton;//选中的按钮
    private TextView quantityView;//数量
    private ImageView carImage;//车辆图片
    private TextView confirmButton;//确定按钮
    private TextView minusView;//-
    private TextView plusView;//+
    private TextView carTypeNameView;//车型名称
    private TextView newCarView;//车辆描述
    private TextView oldDriverView;//车辆描述
    private TextView highInsuranceView;//车辆描述
    private TextView bestServiceView;//车辆描述
    /**
     * Raw extras, kept as strings so they can be passed unchanged to the login screen.
     */
    private String resultJson;//传入的包车结果字符串
    private String busJson;//传入的包车信息字符串
    private static final int REQUEST_LOGIN = 1;//登录界面的请求码
    private CharterBusResultBean charterBusResult;//包车结果
    private ConfirmOrderBean charterBus;//包车信息
    /**
     * Taken from the first car of the checked seat class and sent as carModel in submitOrder.
     */
    private String carTypeId;//车型id
    /**
     * Seat count of that same car, used for the button label and sent as seatCount.
     */
    private String seatCount;//座位数
    private String imageId;//车辆图片id
    /**
     * Description lines of the checked class; entries 0 to 3 fill the four description views.
     */
    private List carDescriptions;//车辆描述
    private ChooseCarBean chooseCarBean;//选车请求数据
    /**
     * Vehicle count sent with the order; the TextWatcher copies it from quantityView, and it
     * starts at 1.
     */
    private int carCount = 1;//包车数量
    /**
     * Both location beans are rebuilt on every submitOrder call.
     */
    private ChooseCarBean.StartLocationBean startLocationBean;//开始位置
    private ChooseCarBean.DistLocationBean distLocationBean;//目标位置

    /**
     * 登录界面
     */
    private void startLoginForResult() {
        // The login screen gets the caller name and both raw JSON extras, so it has the charter
        // data for this screen.
        Intent intent = new Intent(appContext, LoginActivity.class);
        // 设置传递父类名称的标志
        intent.putExtra("EnrollOnlineActivity", "SelectCarActivity");
        intent.putExtra("CharterBusResultBean", resultJson);
        intent.putExtra("CharterBusBean", busJson);
        // REQUEST_LOGIN marks the login result as coming from this screen.
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * 解析传入的包车数据
     */
    private void parseArguments() {
        // 接收传来的json
        resultJson = getIntent().getStringExtra("CharterBusResultBean");
        Logger.debug("resultJson", resultJson);
        busJson = getIntent().getStringExtra("CharterBusBean");
        Logger.debug("json", busJson);
        // Both beans are parsed only when the result string is present; the seat code and
        // submitOrder read them afterwards.
        if (resultJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<CharterBusResultBean>() {
            }.getType();
            charterBusResult = gson.fromJson(resultJson, type);
            Type type1 = new TypeToken<ConfirmOrderBean>() {
            }.getType();
            charterBus = gson.fromJson(busJson, type1);
        }
    }

    /**
     * 初始化监听器
     */
    private void bindListeners() {
        // The seat and description code below reads charterBusResult, so the extras must be parsed
        // before anything else here.
        parseArguments();
        // Runs twelve passes: only the first fills the screen, and every pass sets the seat-group
        // listener, each one replacing the one before.
        for (int i = 0; i < 12; i++) {
            if (i == 0) {
                // The 22-seat button is checked before any listener is attached, so
                // onCheckedChanged does not run for it, and the same filling is done inline here.
                seatGroup.check(seat22Button.getId());
                updateCheckedButton();
                // Each seat class uses only the first car in its list (get(0)), so that list must
                // not be empty.
                seatCount = String.valueOf(charterBusResult.getResult().get_$22().get(0).getSeat());
                carTypeNameView.setText(String.valueOf(charterBusResult.getResult().get_$22().get(0).getCarTypeName()));
                seat22Button.setText(seatCount + "座");
                carDescriptions = charterBusResult.getResult().get_$22().get(0).getCarAd().getDescription();
                // Descriptions map by index: 0 to the new-car view, 1 to the driver view, 3 to the
                // insurance view and 2 to the service view, so the list needs at least four
                // entries.
                newCarView.setText(carDescriptions.get(0).toString());
                oldDriverView.setText(carDescriptions.get(1).toString());
                highInsuranceView.setText(carDescriptions.get(3).toString());
                bestServiceView.setText(carDescriptions.get(2).toString());
                carTypeId = String.valueOf(charterBusResult.getResult().get_$22().get(0).getCarTypeId());
                imageId = charterBusResult.getResult().get_$22().get(0).getCarAd().getImgId();
                // For example, an imgId of abc gives imageServerUrl + "/images/ib/abc.jpg"; the
                // placeholder shows until the image loads.
                String url = IApplication.imageServerUrl + "/images/ib/" + imageId + ".jpg";
                Glide.with(this).load(url).placeholder(R.drawable.default_car)

                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(carImage);

            }
            seatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Refreshes checkedSeatButton first, then loads the data for whichever of the
                    // three buttons carries checkedId; any other id leaves the fields unchanged.
                    updateCheckedButton();
                    if (checkedId == seat22Button.getId()) {
                        seatCount = String.valueOf(charterBusResult.getResult().get_$22().get(0).getSeat());
                        carTypeNameView.setText(String.valueOf(charterBusResult.getResult().get_$22().get(0).getCarTypeName()));
                        seat22Button.setText(seatCount + "座");
                        carDescriptions = charterBusResult.getResult().get_$22().get(0).getCarAd().getDescription();
                        newCarView.setText(carDescriptions.get(0).toString());
                        oldDriverView.setText(carDescriptions.get(1).toString());
                        highInsuranceView.setText(carDescriptions.get(3).toString());
                        bestServiceView.setText(carDescriptions.get(2).toString());
                        carTypeId = String.valueOf(charterBusResult.getResult().get_$22().get(0).getCarTypeId());
                        imageId = charterBusResult.getResult().get_$22().get(0).getCarAd().getImgId();
                        String url = IApplication.imageServerUrl + "/images/ib/" + imageId + ".jpg";
                        Glide.with(SelectCarActivity.this).load(url).placeholder(R.drawable.default_car)

                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(carImage);
                    } else if (checkedId == seat41Button.getId()) {
                        // Same steps as the 22-seat branch, reading the 41-seat list.
                        seatCount = String.valueOf(charterBusResult.getResult().get_$41().get(0).getSeat());
                        carTypeNameView.setText(String.valueOf(charterBusResult.getResult().get_$41().get(0).getCarTypeName()));
                        seat41Button.setText(seatCount + "座");
                        carDescriptions = charterBusResult.getResult().get_$41().get(0).getCarAd().getDescription();
                        newCarView.setText(carDescriptions.get(0).toString());
                        oldDriverView.setText(carDescriptions.get(1).toString());
                        highInsuranceView.setText(carDescriptions.get(3).toString());
                        bestServiceView.setText(carDescriptions.get(2).toString());
                        carTypeId = String.valueOf(charterBusResult.getResult().get_$41().get(0).getCarTypeId());
                        imageId = charterBusResult.getResult().get_$41().get(0).getCarAd().getImgId();
                        String url = IApplication.imageServerUrl + "/images/ib/" + imageId + ".jpg";
                        Glide.with(SelectCarActivity.this).load(url).placeholder(R.drawable.default_car)

                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(carImage);
                    } else if (checkedId == seat43Button.getId()) {
                        // Same steps as the 22-seat branch, reading the 43-seat list.
                        seatCount = String.valueOf(charterBusResult.getResult().get_$43().get(0).getSeat());
                        carTypeNameView.setText(String.valueOf(charterBusResult.getResult().get_$43().get(0).getCarTypeName()));
                        seat43Button.setText(seatCount + "座");
                        carDescriptions = charterBusResult.getResult().get_$43().get(0).getCarAd().getDescription();
                        newCarView.setText(carDescriptions.get(0).toString());
                        oldDriverView.setText(carDescriptions.get(1).toString());
                        highInsuranceView.setText(carDescriptions.get(3).toString());
                        bestServiceView.setText(carDescriptions.get(2).toString());
                        carTypeId = String.valueOf(charterBusResult.getResult().get_$43().get(0).getCarTypeId());
                        imageId = charterBusResult.getResult().get_$43().get(0).getCarAd().getImgId();
                        String url = IApplication.imageServerUrl + "/images/ib/" + imageId + ".jpg";
                        Glide.with(SelectCarActivity.this).load(url).placeholder(R.drawable.default_car)

                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(carImage);
                    }
                }
            });
        }
        // Confirming sends whatever seat class and count are selected at the time of the click.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
        topBar.setOnTouchListener(new EdgeTouchListener());
        minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty counter is ignored; otherwise the value drops by one only while it is
                // above 1, so 2 becomes 1 and a further click does nothing.
                String quantityString = quantityView.getText().toString();
                if (TextUtils.isEmpty(quantityString)) {//判断输入框中的内容是否为空
                    return;
                }
                int quantity = Integer.parseInt(quantityString);//将输入框中的值赋值给变量
                if (quantity > 1) {//如果输入框中的值大于1，就让它减一
                    quantityString = String.valueOf(--quantity);
                    quantityView.setText(quantityString);//再把减一过后的值赋值给输入框
                    // At 1 this disables the minus view.
                    updateQuantityButtons(quantity);//更新按钮可用状态
                }
            }
        });

        plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty counter is ignored; the click itself stops at 20, so 19 becomes 20 and
                // a further click does nothing, while updateQuantityButtons applies its own
                // limits.
                String quantityString = quantityView.getText().toString();
                if (TextUtils.isEmpty(quantityString)) {//判断输入框中的内容是否为空
                    return;
                }
                int quantity = Integer.parseInt(quantityString);//将输入框中的值赋值给变量
                if (quantity < 20) {//如果输入框中的值小于20，就让它加一
                    quantityString = String.valueOf(++quantity);
                    quantityView.setText(quantityString);//再把加一过后的值赋值给输入框
                    updateQuantityButtons(quantity);//更新按钮可用状态
                }
            }
        });
        quantityView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change, including those made by the minus and plus handlers, parses
                // the shown number into carCount, which submitOrder sends.
                carCount = Integer.parseInt(quantityView.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before bindListeners reads and wires them.
        setContentView(R.layout.select_car_layout);
        initViews();
        bindListeners();
    }

    /**
     * 初始化顶部栏
     */
    private void initTopBar() {
        topBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        titleView = (TextView) findViewById(R.id.tv_middle_title);
        titleView.setText(getString(R.string.select_car));
    }

    /**
     * 初始化界面视图
     */
    private void initViews() {
        initTopBar();
        seatGroup = (RadioGroup) findViewById(R.id.rg_seats);
        seat22Button = (RadioButton) findViewById(R.id.rg_22seat);
        seat41Button = (RadioButton) findViewById(R.id.rg_41seat);
        seat43Button = (RadioButton) findViewById(R.id.rg_43seat);
        quantityView = (TextView) findViewById(R.id.tv_quantity_sum);
        minusView = (TextView) findViewById(R.id.tv_quantity_minus);
        plusView = (TextView) findViewById(R.id.tv_quantity_plus);
        carImage = (ImageView) findViewById(R.id.car_img);
        confirmButton = (TextView) findViewById(R.id.additional_request_confirm);
        carTypeNameView = (TextView) findViewById(R.id.tv_carTypeName);
        newCarView = (TextView) findViewById(R.id.newCar);
        oldDriverView = (TextView) findViewById(R.id.oldDriver);
        highInsuranceView = (TextView) findViewById(R.id.highInsurance);
        bestServiceView = (TextView) findViewById(R.id.bestService);

    }

    /**
     * 更新选择按钮状态
     */
    private void updateCheckedButton() {
        // 记录当前选中的按钮
        checkedSeatButton = (RadioButton) findViewById(seatGroup.getCheckedRadioButtonId());
    }

    /**
     * 更新数量的按钮状态
     *
     * @param quantity 数量
     */
    private void updateQuantityButtons(int quantity) {
        // A count of 1 or less disables minus, 99 or more disables plus, and anything in between
        // enables both; for example, 5 enables both.
        if (quantity <= 1) {
            minusView.setEnabled(false);
            plusView.setEnabled(true);
        } else if (quantity >= 99) {
            minusView.setEnabled(true);
            plusView.setEnabled(false);
        } else {
            minusView.setEnabled(true);
            plusView.setEnabled(true);
        }
    }

    /**
     * 选车提交订单
     */
    public void submitOrder() {
        // Builds the request from the trip bean plus the current seat selection, posts it as JSON
        // and reacts to the errorCode in the reply.
        AsyncHttpClient httpClient = HttpUtils.newClient();
        chooseCarBean = new ChooseCarBean();
        startLocationBean = new ChooseCarBean.StartLocationBean();
        distLocationBean = new ChooseCarBean.DistLocationBean();
        // Type, addresses, coordinates and times are copied from the trip bean parsed from the
        // CharterBusBean extra.
        chooseCarBean.setType(charterBus.getType());
        chooseCarBean.setStartAddress(charterBus.getStartAddress());
        chooseCarBean.setStartLocation(startLocationBean);
        startLocationBean.setLng(charterBus.getStartLocation().getLng());
        startLocationBean.setLat(charterBus.getStartLocation().getLat());
        chooseCarBean.setDistAddress(charterBus.getDistAddress());
        chooseCarBean.setDistLocation(distLocationBean);
        distLocationBean.setLng(charterBus.getDistLocation().getLng());
        distLocationBean.setLat(charterBus.getDistLocation().getLat());
        chooseCarBean.setStartTime(charterBus.getStartTime());
        chooseCarBean.setBackTime(charterBus.getBackTime());
        // carTypeId and seatCount come from the last seat-class choice, and carCount from the
        // counter.
        chooseCarBean.setCarModel(carTypeId);
        chooseCarBean.setSeatCount(seatCount);
        chooseCarBean.setCarCount(carCount);

        Gson gson = new Gson();
        // The bean is serialized with Gson and sent as the raw request body.
        String chooseCar = gson.toJson(chooseCarBean);
        AbstractHttpEntity entity = null;
        // 对字符串进行封装成请求实体
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            entity = new ByteArrayEntity(chooseCar.getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(
                    "Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The session id goes in the sid query parameter, taken from the cookie string and
        // URL-encoded.
        String url = IApplication.serverUrl +
                "/api/v1_2/order/prepare" +
                "?sid=" + DeviceUtils.urlEncode(HttpUtils.getCookieString());
        httpClient.post(appContext, url, entity, "application/json", new ProgressResponseHandler(this, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Proceeds only when pCallbackValue is not empty and the screen is not destroyed,
                // so no screen is opened from a finished activity.
                if (StringUtils.isNotEmpty(pCallbackValue) && !SelectCarActivity.this.isDestroyed) {
                    try {
                        JSONObject chooseCarResultJson = new JSONObject(pCallbackValue);
                        // optString gives an empty string when errorCode is missing, which falls
                        // to the default case.
                        String errCode = chooseCarResultJson.optString("errorCode");

                        // 0 opens order confirmation, 1 shows an out-of-range message, 2 asks the
                        // user to log in, and any other code does nothing.
                        switch (errCode) {
                            case "0"://正确，生成创建订单
                                Intent intent = new Intent(SelectCarActivity.this, CharteredBusConfirmOrderActivity.class);
                                // The full response text is passed on for the confirmation screen
                                // to parse.
                                intent.putExtra("ChooseCarResult", pCallbackValue);
                                Logger.debug("ChooseCarResult", pCallbackValue);
                                startActivity(intent);
                                break;
                            case "1":
                                ToastUtils.show(appContext, "超出该车可行驶范围");
                                break;

                            case "2":
                                // Sends the user to the login screen, passing both charter extras
                                // along.
                                startLoginForResult();
                                break;
                            default:
                                break;
                        }

                        Log.d("ChooseCarResultBean", pCallbackValue);
                    } catch (JSONException e) {
                        // A response that is not valid JSON shows the data-exception message
                        // instead.
                        ToastUtils.show(SelectCarActivity.this, getResources().getString(R.string.data_exception));
                    }
                }
            }
        });
    }

}
