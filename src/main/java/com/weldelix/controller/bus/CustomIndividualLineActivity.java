/*
 * Screen where a logged-in user proposes a custom bus line: they pick boarding and alighting
 * stations through a search screen, pick go and return times from two wheel dialogs, then tap the
 * bottom bar. The two SearchSuggestionBean fields hold the chosen stations. Together with the two
 * time labels they are the shared state that every request reads. They come from the launching
 * intent, are replaced by onActivityResult and are swapped by the toggle. A bottom-bar tap runs
 * the checks, then requestUserLines asks the server for existing matching lines; if any come back
 * the recommend screen opens, otherwise submitUserLine posts a new line and routes on the server's
 * status string.
 */
package com.weldelix.controller.bus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.CrowdfundingBean;
import com.weldelix.beans.CustomLineSearchBean;
import com.weldelix.beans.EnrollLineInfoBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.CustomDialog;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.view.BottomBarHelper;
import com.weldelix.view.TimePickerDialog;
import com.google.gson.reflect.TypeToken;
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

public class CustomIndividualLineActivity extends BaseActivity {
    /**
     * Request codes for the station search screen; onActivityResult uses them to decide whether
     * the boarding or the alighting station is replaced.
     */
    private static final int REQUEST_UP_STATION = 1;
    private static final int REQUEST_DOWN_STATION = 3;
    /**
     * Each picker is built on its first tap and the same instance is reused on later taps.
     */
    private TimePickerDialog goTimePicker;
    private TimePickerDialog returnTimePicker;
    /**
     * Filled once by initTimeOptions during onCreate; both pickers are given these same two lists.
     */
    private List<String> hourOptions;
    private List<String> minuteOptions;

    /**
     * Null until a station is chosen. Code that reads names or coordinates either null-checks
     * these or runs only after the bottom-bar check has confirmed both are set.
     */
    private SearchSuggestionBean startStation, endStation;

    @BindView(R.id.tv_up_station)
    TextView tv_up_station;

    @BindView(R.id.tv_down_station)
    TextView tv_down_station;

    @BindView(R.id.tv_go_time)
    TextView tv_go_time;

    @BindView(R.id.tv_return_time)
    TextView tv_return_time;

    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;

    @BindView(R.id.tb_station_change)
    ToggleButton tb_station_change;

    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;

    private BottomBarHelper bottomBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_individual_line_layout);
        ButterKnife.bind(this);
        // Either extra may be absent, leaving the field null and its label as the layout left it.
        startStation = (SearchSuggestionBean) getIntent().getSerializableExtra("startBean");
        endStation = (SearchSuggestionBean) getIntent().getSerializableExtra("endBean");
        if (startStation != null) {
            tv_up_station.setText(startStation.getName());
        }
        if (endStation != null) {
            tv_down_station.setText(endStation.getName());
        }
        initTitle();
        initTimeOptions();
        bindListeners();
        // The helper is given the bottom bar and the four input labels, and onDestroy releases it,
        // so it lives exactly as long as this screen.
        bottomBarHelper = new BottomBarHelper(ll_bottom);
        bottomBarHelper.bindInputs(tv_up_station, tv_down_station, tv_go_time, tv_return_time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; bottomBarHelper is always set in onCreate, so it is non-null
        // here.
        bottomBarHelper.release();
    }

    private void initTimeOptions() {
        hourOptions = new ArrayList<String>();
        minuteOptions = new ArrayList<String>();
        // Hours are zero-padded to two digits: i=7 gives "07" and i=23 gives "23", 24 entries in
        // all.
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourOptions.add("0" + i);
            } else {
                hourOptions.add("" + i);
            }
        }
        // "55" goes in first, then the loop adds multiples of 5 from 0 up to 10*5=50. The list is
        // therefore 55, 00, 05, …, 50, 12 entries, with 55 appearing only once.
        minuteOptions.add("55");
        for (int i = 0; i < 11; i++) {
            int minute = i * 5;
            if (minute < 10) {
                minuteOptions.add("0" + minute);
            } else {
                minuteOptions.add("" + minute);
            }
        }
    }

    private void bindListeners() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
        tv_go_time.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                showGoTimePicker();
            }
        });

        tv_return_time.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                showReturnTimePicker();
            }
        });

        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startTime = tv_go_time.getText().toString();
                String backTime = tv_return_time.getText().toString();
                // Checks run in this order: all four inputs are filled, the stations differ by
                // name, a user is logged in, and both stations are in the selected city. Only when
                // all pass is the server queried. Failing the first check shows the "complete the
                // info" toast.
                if (startStation != null && endStation != null && StringUtils.isNotEmpty(startTime) && StringUtils.isNotEmpty(backTime)) {
                    // checkStartEndSame shows its own toast when it returns true, so this branch
                    // adds nothing in that case.
                    if (!checkStartEndSame()) {
                        if (IApplication.currentUser == null) {
                            // Not logged in: the login screen opens with an extra naming this
                            // screen. Nothing here repeats the request after login, so the user
                            // must tap the bar again.
                            Intent intent = new Intent(CustomIndividualLineActivity.this, LoginActivity.class);
                            intent.putExtra("EnrollOnlineActivity", "CustomIndividualLineActivity");
                            startActivity(intent);
                        } else {
                            if (isSameCity()) {
                                requestUserLines();
                            } else {
                                ToastUtils.show(CustomIndividualLineActivity.this, getString(R.string.custom_line_city_tip));
                            }
                        }
                    }
                } else {
                    BaseActivity activity = CustomIndividualLineActivity.this;
                    ToastUtils.show(activity, activity.getResources().getString(R.string.perfect_crowd_funding_info));
                }
            }
        });
        tv_up_station.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                // Both station labels open the same search screen with the same extra; only the
                // request code differs, and that code decides which field onActivityResult
                // replaces.
                Intent intent = new Intent(CustomIndividualLineActivity.this, SearchStationFromBaiduActivity.class);
                intent.putExtra("comeFrom", "CustomIndividualLineActivity");
                startActivityForResult(intent, REQUEST_UP_STATION);
            }
        });
        tv_down_station.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                Intent intent = new Intent(CustomIndividualLineActivity.this, SearchStationFromBaiduActivity.class);
                intent.putExtra("comeFrom", "CustomIndividualLineActivity");
                startActivityForResult(intent, REQUEST_DOWN_STATION);
            }
        });
        /* 点击交换 起点和终点的位置 */
        tb_station_change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * 当组件状态选择改变上调用的回调方法
             */
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // startStation and endStation swap along with the labels, since isSameCity, both
                // requests and the result beans all read those fields rather than the labels.
                if (startStation != null && endStation != null) {
                    SearchSuggestionBean temp = startStation;
                    startStation = endStation;
                    endStation = temp;
                    tv_up_station.setText(startStation.getName());
                    tv_down_station.setText(endStation.getName());
                } else {
                    ToastUtils.show(appContext, "请输入上车点和下车点");
                }
            }
        });
    }

    private void initTitle() {
        tv_middle_title.setText(R.string.customIndividualLineActivity_title);
    }

    /**
     * Both station cities must equal the app's selected city. With selectedCity "A", from "A" and
     * to "B", the result is false. A missing station leaves its city null, and equals(null) is
     * false, so the result is false. If app is null the comparison is against "", which is false
     * unless both cities are "".
     */
    private boolean isSameCity() {
        String selectedCity = "";
        if (app != null) {
            selectedCity = app.selectedCity;
        }
        String fromCity = null;
        String toCity = null;
        if (startStation != null) {
            fromCity = startStation.getCity();
        }
        if (endStation != null) {
            toCity = endStation.getCity();
        }
        return selectedCity.equals(fromCity) && selectedCity.equals(toCity);
    }

    /**
     * 校验起点和终点是否相同，相同时提示并返回 true
     */
    private boolean checkStartEndSame() {
        // Stations are compared by name only, not by coordinates. An empty name never counts as a
        // match. The caller has already ensured both stations are non-null.
        if (StringUtils.isNotEmpty(startStation.getName())
                && StringUtils.isNotEmpty(endStation.getName())
                && startStation.getName().equals(endStation.getName())) {
            ToastUtils.show(appContext, appContext.getString(R.string.start_and_end_not_same));
            return true;
        } else {
            return false;
        }
    }

    private void showReturnTimePicker() {
        if (returnTimePicker == null) {
            // The return and go pickers differ only in the first number passed to setData: 19 here
            // and 9 for the go picker, alongside the shared lists.
            returnTimePicker = new TimePickerDialog(this, "", "");
            returnTimePicker.setData(hourOptions, minuteOptions, 19, 1);
        }
        returnTimePicker.show();
        // Both listeners are set again after every show. Picking a time writes it into the return
        // label and closes the dialog.
        returnTimePicker.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String selectedTime) {
                tv_return_time.setText(selectedTime);
                returnTimePicker.cancel();
            }
        });
        returnTimePicker.setOnCancelCallback(new TimePickerDialog.OnCancelCallback() {
            @Override
            public void onCancel() {
                returnTimePicker.cancel();
            }
        });
    }

    private void showGoTimePicker() {
        if (goTimePicker == null) {
            goTimePicker = new TimePickerDialog(this, "", "");
            goTimePicker.setData(hourOptions, minuteOptions, 9, 1);
        }
        // Same flow as the return picker, but the result is written to the go-time label.
        goTimePicker.show();
        goTimePicker.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String selectedTime) {
                tv_go_time.setText(selectedTime);
                goTimePicker.cancel();
            }
        });
        goTimePicker.setOnCancelCallback(new TimePickerDialog.OnCancelCallback() {
            @Override
            public void onCancel() {
                goTimePicker.cancel();
            }
        });
    }

    private void showFailDialog(Context context) {
        // Skipped once the activity is destroyed, because the submit response can arrive after the
        // screen has gone.
        if (!isDestroyed) {
            final CustomDialog customDialog = new CustomDialog(context, context.getResources()
                    .getString(R.string.fail_initiate_bus), null, false);
            customDialog.show();
            customDialog.setDismissCallback(new CustomDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    // The dialog is dismissed only while it is still showing, so a second dismiss
                    // call is avoided.
                    if (null != customDialog && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }
            });
            customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    customDialog.dismiss();
                }
            });
        }
    }

    /**
     * 提交定制线路信息
     */
    public void submitUserLine(final Context context) {
        // Sends both times as the label text, and the name, latitude and longitude of each
        // station, plus the selected city when app is set. Both stations must be non-null. This is
        // reached only through requestUserLines, after the bottom-bar checks.
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("stime", tv_go_time.getText().toString());
        params.put("xtime", tv_return_time.getText().toString());
        params.put("haddr", startStation.getName());
        params.put("caddr", endStation.getName());
        params.put("hlat", startStation.getLat());
        params.put("hlon", startStation.getLng());
        params.put("clat", endStation.getLat());
        params.put("clon", endStation.getLng());
        if (app != null) {
            params.put("cityName", app.selectedCity);
        }
        client.post(IApplication.appBaseUrl + "/app_lineInfo/addUserLine.action", params,
                new ProgressResponseHandler(context, true) {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        super.onSuccess(i, headers, bytes);
                        // pCallbackValue is read only after super.onSuccess has run; an empty
                        // value ends the callback silently.
                        if (!StringUtils.isEmpty(pCallbackValue)) {
                            try {
                                JSONObject jsonObject = new JSONObject(pCallbackValue);
                                // a1 为状态码，其他取值为新线路的 id
                                String a1 = jsonObject.optString("a1", "");
                                long id = -1;
                                // The first switch folds known status strings into small codes:
                                // "0"→0, "2"→1, "3"→2, "-1"→3. Any other string, empty included,
                                // leaves id at -1.
                                switch (a1) {
                                    case "0":
                                        id = 0;
                                        break;
                                    case "2":
                                        id = 1;
                                        break;
                                    case "3":
                                        id = 2;
                                        break;
                                    case "-1":
                                        id = 3;
                                        break;
                                }
                                // With a1 "2", id becomes 1 and the limit toast shows. With a1
                                // "57", id stays -1, so the default branch runs and "57" is passed
                                // on as lineId.
                                switch ((int) id) {
                                    case 0:
                                        // Status "0" sends the user to login, the same way the
                                        // bottom bar does when no user is set.
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.putExtra("EnrollOnlineActivity", "CustomIndividualLineActivity");
                                        context.startActivity(intent);
                                        break;
                                    case 1:
                                        ToastUtils.show(context,
                                                context.getResources().getString(R.string.add_user_line_limit));
                                        break;
                                    case 3:
                                        showFailDialog(context);
                                        break;
                                    case 2:
                                        ToastUtils.show(context,
                                                context.getResources().getString(R.string.already_apply));
                                        break;
                                    default:
                                        // The result screen gets a bean holding only the two
                                        // station names, in boarding-then-alighting order, plus
                                        // lineId and type 1. The casts then set RESULT_OK and
                                        // close this screen, which requires context to be an
                                        // Activity; every call here passes this activity.
                                        Intent intent_2 = new Intent(context, CrowdFundingResultActivity.class);
                                        EnrollLineInfoBean enrollLineInfoBean = new EnrollLineInfoBean();
                                        List<EnrollLineInfoBean.StationsBean> stations = new ArrayList<>();
                                        EnrollLineInfoBean.StationsBean start_station = new EnrollLineInfoBean.StationsBean();
                                        EnrollLineInfoBean.StationsBean end_station = new EnrollLineInfoBean.StationsBean();
                                        start_station.setName(startStation.getName());
                                        end_station.setName(endStation.getName());
                                        stations.add(start_station);
                                        stations.add(end_station);
                                        enrollLineInfoBean.setStations(stations);
                                        intent_2.putExtra("EnrollLineInfoBean", enrollLineInfoBean);
                                        intent_2.putExtra("lineId", a1);
                                        intent_2.putExtra("type", 1);
                                        context.startActivity(intent_2);
                                        ((Activity) context).setResult(RESULT_OK);
                                        ((Activity) context).finish();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Queries existing lines that match the chosen times, stations and city, with type fixed to
     * "2". Its response decides between the recommend screen and submitting a new line.
     */
    private void requestUserLines() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("type", "2");
        params.put("startTime", tv_go_time.getText().toString());
        params.put("backTime", tv_return_time.getText().toString());

        if (startStation != null) {
            params.put("startAddr", startStation.getName());
            // Coordinates are sent longitude first: lng 121.5 and lat 31.2 become "121.5,31.2".
            // submitUserLine sends them as separate fields instead.
            params.put("startLonAndLat", startStation.getLng() + "," + startStation.getLat());
        }
        if (endStation != null) {
            params.put("endAddr", endStation.getName());
            params.put("endLonAndLat", endStation.getLng() + "," + endStation.getLat());
        }
        if (app != null) {
            params.put("cityName", app.selectedCity);
        }
        client.get(IApplication.appBaseUrl + "/app_lineInfo/userLines", params, new ProgressResponseHandler(this, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Responses that arrive after the activity is destroyed are ignored, so no screen
                // is started from a dead activity.
                if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {
                    try {
                        JSONObject respJson = new JSONObject(pCallbackValue);
                        JSONArray jsonArray = respJson.optJSONArray("lines");
                        if (jsonArray != null) {
                            Type listType = new TypeToken<ArrayList<CustomLineSearchBean>>() {
                            }.getType();
                            List<CustomLineSearchBean> stationList = JsonUtils.fromJsonList(jsonArray.toString(), listType);
                            // With at least one match, the recommend screen opens carrying both
                            // times, both stations and the list, and this screen stays open. An
                            // empty list or a missing "lines" array falls through to
                            // submitUserLine.
                            if (stationList != null && stationList.size() > 0) {
                                Intent bundle_go = new Intent(appContext, CrowdfundingRecommendActivity.class);
                                CrowdfundingBean crowdfundingBean = new CrowdfundingBean();
                                crowdfundingBean.setGoTime(tv_go_time.getText().toString());
                                crowdfundingBean.setReturnTime(tv_return_time.getText().toString());
                                crowdfundingBean.setStartBean(startStation);
                                crowdfundingBean.setEndBean(endStation);
                                crowdfundingBean.setRecommendList(stationList);
                                bundle_go.putExtra("crowd_bean", crowdfundingBean);
                                startActivity(bundle_go);
                            } else {
                                submitUserLine(CustomIndividualLineActivity.this);
                            }
                        } else {
                            submitUserLine(CustomIndividualLineActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 with data is accepted; any other result keeps the previously chosen
        // station and label.
        if (requestCode == REQUEST_UP_STATION) {
            if (resultCode == 5 && data != null) {
                startStation = (SearchSuggestionBean) data.getSerializableExtra("Bean");
                if (startStation != null) {
                    tv_up_station.setText(startStation.getName());
                }
            }
        } else if (requestCode == REQUEST_DOWN_STATION) {
            if (data != null) {
                if (resultCode == 5 && data != null) {
                    // Same handling as for the boarding station, applied to the alighting field
                    // and its label.
                    endStation = (SearchSuggestionBean) data.getSerializableExtra("Bean");
                    if (endStation != null) {
                        tv_down_station.setText(endStation.getName());
                    }
                }
            }
        }
    }
}
