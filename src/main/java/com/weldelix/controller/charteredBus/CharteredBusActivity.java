/*
 * Collects a chartered-bus request, sends it to the server as JSON, and acts on the reply. The
 * request holds a pickup point and a destination chosen in a station search screen, a single or
 * round trip, and departure and return times from pickers. onCreate binds the views, fills the
 * title and banner list, shows the stations and city, then attaches the listeners and a form
 * watcher on the two station views and the departure time. Station choices come back through
 * onActivityResult into startStation and distStation, which the confirm click and
 * submitCharterOrder read. A reply with errorCode 0 opens the car selection screen with both the
 * reply and request JSON, and errorCode 2 opens login.
 */
package com.weldelix.controller.charteredBus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import batu84.lib.LibApplication;
import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ext.app.common.LogUtil;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.ConfirmOrderBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.controller.bus.SearchStationFromBaiduActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.common.OfficialWebsiteActivity;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.view.BannerImageLoader;
import com.weldelix.view.BottomBarHelper;
import com.weldelix.view.DateTimePicker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.youth.banner.Banner;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CharteredBusActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the pickup picker from the destination
     * picker.
     */
    private static final int upStationRequestCode = 1;
    private static final int downStationRequestCode = 3;
    private static final int loginRequestCode = 1;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.iv_ad)
    Banner ivAd;
    @BindView(R.id.rb_single)
    RadioButton rb_single;
    @BindView(R.id.rb_round_trip)
    RadioButton rb_round_trip;
    @BindView(R.id.rg_type)
    RadioGroup rg_type;
    @BindView(R.id.fl_order)
    FrameLayout flOrder;
    @BindView(R.id.tv_up_station)
    TextView tv_up_station;
    @BindView(R.id.tv_down_station)
    TextView tv_down_station;
    @BindView(R.id.tv_go_time)
    TextView tv_go_time;
    @BindView(R.id.tv_return_time)
    TextView tv_return_time;
    @BindView(R.id.additional_request_confirm)
    TextView additional_request_confirm;
    @BindView(R.id.tv_city)
    TextView tv_city;

    /**
     * Application object cast in onCreate; refreshStations reads its city for the city label.
     */
    private LibApplication app8;

    /**
     * Banner image URLs; initTitleAndBanner adds the one entry before bindListeners hands the list
     * to the banner.
     */
    List<String> bannerUrls = new ArrayList<String>();

    /**
     * Stations chosen in the search screen; both stay null until onActivityResult receives a Bean,
     * and are set back to null if a result carries none.
     */
    private SearchSuggestionBean startStation;  //上车点
    private SearchSuggestionBean distStation; //目的地
    /**
     * Kept in step with the radio group and sent unchanged as the order type.
     */
    private String tripType = "SINGLE";  //单程：SINGLE，往返：ROUND

    /**
     * Rebuilt on every submit; requestJson keeps the serialized request so the success handler can
     * pass the exact body on to the car selection screen.
     */
    private ConfirmOrderBean charterBus;  //请求
    private ConfirmOrderBean.StartLocationBean startLocation;
    private ConfirmOrderBean.DistLocationBean distLocation;
    private String requestJson;

    /**
     * Created in onCreate over the two station views and the departure time, and released in
     * onDestroy.
     */
    private BottomBarHelper formWatcher;


    /**
     * 事件绑定
     */
    private void bindListeners() {
        ivBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                CharteredBusActivity.this.finish();
            }
        });
        flOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //订单管理
                Intent nextIntent = new Intent(CharteredBusActivity.this, MyOrderActivity.class);
                startActivity(nextIntent);
                // Finishing here means going back from the order list does not return to this
                // form.
                finish();
            }
        });
        tv_up_station.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent it = new Intent(CharteredBusActivity.this, SearchStationFromBaiduActivity.class);
                // Both pickers send the same comeFrom tag; only the request code tells the two
                // results apart.
                it.putExtra("comeFrom", "CustomIndividualLineActivity");
                startActivityForResult(it, upStationRequestCode);
            }
        });

        tv_down_station.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent it = new Intent(CharteredBusActivity.this, SearchStationFromBaiduActivity.class);
                it.putExtra("comeFrom", "CustomIndividualLineActivity");
                startActivityForResult(it, downStationRequestCode);
            }
        });

        // Showing the return time view makes the confirm click require a return time and makes the
        // departure picker check against it.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_single.getId()) {
                    tv_return_time.setVisibility(View.GONE);
                    tripType = "SINGLE";
                } else if (checkedId == rb_round_trip.getId()) {
                    tv_return_time.setVisibility(View.VISIBLE);
                    tripType = "ROUND";
                }
            }
        });

        tv_go_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePicker.show(appContext, new DateTimePicker.OnPickListener() {
                    @Override
                    public void onPick(String time) {
                        // A departure is rejected only when a return time is shown, already set and
                        // not later. With no return time shown, any departure is accepted.
                        if (!isReturnAfterGo(time, tv_return_time.getVisibility() == View.VISIBLE ? tv_return_time.getText().toString() : "")) {
                            ToastUtils.show(appContext, "返程时间必须晚于去程时间");
                            return;
                        }
                        tv_go_time.setText(time);
                    }
                });
            }
        });
        tv_return_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePicker.show(appContext, new DateTimePicker.OnPickListener() {
                    @Override
                    public void onPick(String time) {
                        // With no departure chosen yet, any return time is accepted; otherwise it
                        // must be strictly later than the departure.
                        if (!isReturnAfterGo(tv_go_time.getText().toString(), time)) {
                            ToastUtils.show(appContext, "返程时间必须晚于去程时间");
                            return;
                        }
                        tv_return_time.setText(time);
                    }
                });
            }
        });

        additional_request_confirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // Names are compared, not coordinates, so two stations with the same name count as
                // the same place. Both stations must be non-null here, since getName is called on
                // each.
                if (startStation.getName().equals(distStation.getName())) {
                    ToastUtils.show(appContext, "出发地和目的地不能相同");
                    return;
                }
                // A return time is required only while its view is shown, that is for a round
                // trip.
                if (tv_return_time.getVisibility() == View.VISIBLE) {
                    String message = returnTimeMessage();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(appContext, message);
                        return;
                    }
                }
                submitCharterOrder();

            }
        });
        this.ivAd.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent it = new Intent(CharteredBusActivity.this, OfficialWebsiteActivity.class);
                it.putExtra("TYPE", "3");
                startActivity(it);
            }
        });

        ivAd.B(new BannerImageLoader());
        this.ivAd.C(bannerUrls);
        this.ivAd.K();
    }

    /**
     * Returns the prompt to show when the return time is still empty, or null when one is set; the
     * caller treats null as passed.
     */
    private String returnTimeMessage() {
        if (TextUtils.isEmpty(tv_return_time.getText())) {
            return "请选择返程发车时间";
        }
        return null;
    }

    /**
     * 初始化标题和广告图
     */
    private void initTitleAndBanner() {//初始化头部
        tv_middle_title.setText(getString(R.string.left_nav_charter));
        // The list gets this one address each time this runs; onCreate calls it once.
        bannerUrls.add("http://static.bus-service.example/intelligent-bus/images/banner03.png");
    }

    /**
     * Checks that the return comes strictly after the departure. Either string empty counts as
     * passing, so the first time picked is never refused. Both strings are parsed with pattern
     * yyyy-MM-dd HH:mm, so picker output must match it. Example: departure 08:00 and return 07:30
     * on the same day make compareTo positive, so false; equal times give 0, also false; a return
     * at 09:00 gives a negative result, so true.
     */
    private boolean isReturnAfterGo(String go, String ret) {
        if (TextUtils.isEmpty(go)) return true;
        if (TextUtils.isEmpty(ret)) return true;
        Date goDate = DeviceUtils.parseDate(go, "yyyy-MM-dd HH:mm");
        Date returnDate = DeviceUtils.parseDate(ret, "yyyy-MM-dd HH:mm");
        int com = goDate.compareTo(returnDate);
        LogUtil.debug("开始比较时间--->" + com);

        if (com == 1 || com == 0) {
            // 去程时间不能大于返程时间
            return false;
        }
        return true;
    }

    /**
     * Writes the chosen stations and the current city into their labels. A station named with the
     * current-location string, or flagged as the current position, is renamed to the district plus
     * street of app.lastLocation when a fix exists, so the label and any later submission carry
     * that address. onCreate calls this before any station is chosen, so at that point only the
     * city label is set.
     */
    private void refreshStations() {
        //刷新上下车点显示
        clearRevertContent();

        if (startStation != null) {
            //当前位置
            if (appContext.getResources().getString(R.string.current_location).equals(startStation.getName()) || startStation.isCurrPosition()) {
                if (app.lastLocation != null)
                    startStation.setName(app.lastLocation.getAddress().district + app.lastLocation.getAddress().street);
            }
            tv_up_station.setText(startStation.getName());
        }

        if (distStation != null) {
            //当前位置
            if (appContext.getResources().getString(R.string.current_location).equals(distStation.getName()) || distStation.isCurrPosition()) {
                if (app.lastLocation != null)
                    distStation.setName(app.lastLocation.getAddress().district + app.lastLocation.getAddress().street);
            }
            tv_down_station.setText(distStation.getName());
        }

        tv_city.setText(getString(R.string.current_city) + app8.city);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result counts only with resultCode 5 and non-null data. The Bean extra is assigned
        // even when it is null, which clears the station field while the label keeps its earlier
        // text.
        if (requestCode == upStationRequestCode) { //upstate
            if (resultCode == 5 && data != null) {
                SearchSuggestionBean _startStation = (SearchSuggestionBean) data.getSerializableExtra("Bean");
                startStation = _startStation;
                if (_startStation != null) {
                    //上车点名字
                    tv_up_station.setText(startStation.getName());
                }
            }
        } else if (requestCode == downStationRequestCode) { //downstate
            if (resultCode == 5 && data != null) {
                SearchSuggestionBean _distStation = (SearchSuggestionBean) data.getSerializableExtra("Bean");
                distStation = _distStation;
                if (_distStation != null) {
                    tv_down_station.setText(distStation.getName());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charter_bus);
        ButterKnife.bind(this);
        app8 = (LibApplication) getApplication();
        // The banner list must be filled and the stations shown before bindListeners hands the
        // list to the banner. The form watcher is attached last, over views ButterKnife has
        // already bound.
        initTitleAndBanner();

        refreshStations();
        bindListeners();
        formWatcher = new BottomBarHelper(additional_request_confirm);
        formWatcher.watch(tv_up_station, tv_down_station, tv_go_time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        formWatcher.release();
    }

    /**
     * Builds a ConfirmOrderBean from the form, serializes it with Gson and posts it as a JSON
     * body. Both stations must be set with numeric lat and lng strings, since Double.parseDouble
     * throws on anything else. The return time text is sent for either trip type, as an empty
     * string when none was picked.
     */
    public void submitCharterOrder() {
        AsyncHttpClient client = HttpUtils.newClient();
        charterBus = new ConfirmOrderBean();
        startLocation = new ConfirmOrderBean.StartLocationBean();
        distLocation = new ConfirmOrderBean.DistLocationBean();

        charterBus.setType(tripType);  //往返 单程
        charterBus.setStartLocation(startLocation);
        charterBus.setDistLocation(distLocation);
        charterBus.setStartTime(tv_go_time.getText().toString());  //出发时间
        charterBus.setDistAddress(distStation.getName()); //下车点位置
        charterBus.setStartAddress(startStation.getName());  //上车点位置
        charterBus.setBackTime(tv_return_time.getText().toString()); //返程时间

        startLocation.setLat(Double.parseDouble(startStation.getLat()));  //上车点  坐标点
        startLocation.setLng(Double.parseDouble(startStation.getLng()));
        distLocation.setLat(Double.parseDouble(distStation.getLat()));  //下车点 坐标点
        distLocation.setLng(Double.parseDouble(distStation.getLng()));

        Gson gson = new Gson();
        requestJson = gson.toJson(charterBus);

        String RequestUrl = IApplication.serverUrl + "/api/v1_2/order/chooseCar";

        AbstractHttpEntity entity = null;
        // UTF-8 is always available on Java platforms, so the catch branch is not expected to run
        // and entity is set.
        try {
            entity = new ByteArrayEntity(requestJson.getBytes("UTF-8"));//设置请求参数为json
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        client.post(appContext, RequestUrl, entity, "application/json", new ProgressResponseHandler(CharteredBusActivity.this, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {//返回字节数据
                super.onSuccess(statusCode, headers, responseBody);
                // Stops unless the isNotEmpty check on pCallbackValue passes. Does nothing once the
                // activity is destroyed.
                if (!StringUtils.isNotEmpty(pCallbackValue) || isDestroyed)
                    return;

                try {
                    JSONObject jo = new JSONObject(pCallbackValue);

                    // optString gives an empty string when errorCode is absent, which matches no
                    // case, so only the log line runs. Code 0 forwards both the reply and the
                    // original request JSON; code 2 sends the user to login for a result.
                    String errorCode = jo.optString("errorCode"); // 0:成功；2:未登录
                    switch (errorCode) {
                        case "0":
                            Intent it = new Intent(appContext, SelectCarActivity.class);
                            it.putExtra("CharterBusResultBean", pCallbackValue);
                            it.putExtra("CharterBusBean", requestJson);
                            startActivity(it);
                            break;
                        case "2":
                            Intent intent = new Intent(appContext, LoginActivity.class);
                            intent.putExtra("EnrollOnlineActivity", "CharteredBusActivity");
                            startActivityForResult(intent, loginRequestCode);
                            break;
                    }
                    Log.d("CharterBusResultBean", pCallbackValue);
                } catch (JSONException e) {
                    ToastUtils.show(appContext, getResources().getString(R.string.data_exception));
                }
            }
        });
    }
}
