/*
 * Lets a user mark where a bus station really is and sends that correction to the server. onCreate
 * binds the views, reads the station from the intent, and sets up the Baidu map with a red station
 * marker and an info window. It then installs the listeners. Each finished map move stores the
 * point under the screen centre in mapCenter and reverse-geocodes it to label that point, and the
 * submit button posts mapCenter with the typed description. A success reply opens a dialog whose
 * dismissal closes the screen, and a 401 reply opens the login screen.
 */
package com.weldelix.controller.bus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.BusDetailsBean;
import com.weldelix.beans.StationBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.MapUtils;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.view.RightSlideArrowLinearLayout;
import com.weldelix.view.SubmitSuccessDialog;
import com.weldelix.view.TitleBarView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StationCorrectActivity extends BaseActivity {


    /**
     * Station received under the "selectBean" extra. When it is absent, tv_handle keeps its layout
     * visibility, no marker is drawn, and the click handler never submits.
     */
    private BusDetailsBean.StationsBean station;

    /**
     * These nine view fields are assigned by ButterKnife.bind in onCreate, so any code that
     * touches them must run after that call.
     */
    @BindView(R.id.map_View)
    MapView mMapView;

    @BindView(R.id.title_bar)
    TitleBarView titleBar;

    @BindView(R.id.edt_des)
    EditText edt_des;

    @BindView(R.id.tv_number)
    TextView tv_number;

    @BindView(R.id.ll_loading_oval)
    RightSlideArrowLinearLayout ll_loading_oval;

    @BindView(R.id.iv_needle)
    ImageView iv_needle;

    @BindView(R.id.tv_handle)
    TextView tv_handle;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_needle_name)
    TextView tv_needle_name;

    /**
     * Zoom applied before the station marker is placed. At 15, calcLatOffset gives 2^6 × 0.0003 =
     * 0.0192 degrees of latitude.
     */
    private static final float DEFAULT_ZOOM = 15f;


    private SubmitSuccessDialog submitDialog;
    private TextView markerNameView;
    private BaiduMap baiduMap;

    /**
     * Last known location from the application object, handed to MapUtils.initLocationMap.
     */
    private BDLocation location;
    /**
     * Inflated once without a parent and turned into a bitmap each time the info window is shown,
     * so its text must be set before showStationInfoWindow runs.
     */
    private View markerView;

    /**
     * Set only by addStationMarker. The marker click handler does nothing while it is null.
     */
    private LatLng stationLatLng;

    private GeoCoder geoCoder;
    /**
     * Target of the most recently finished map move, and the position that gets submitted. It
     * stays null until the first status change finishes, a case the submit handler reports with a
     * toast.
     */
    private LatLng mapCenter;

    /**
     * Descriptors built from views, kept here so onDestroy can recycle them.
     */
    private List<BitmapDescriptor> markerIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_correct);
        ButterKnife.bind(this);
        setSwipeBackEnabled(false);
        // The order matters: initViews creates markerNameView and submitDialog, and
        // loadStationFromIntent needs markerNameView and creates markerIcons. initMap fills
        // markerIcons and creates baiduMap and geoCoder, and setListeners uses all of these.
        // Swapping the calls leads to a NullPointerException.
        initViews();
        loadStationFromIntent();
        initMap();
        setListeners();
    }

    /**
     * 将传入的站点信息加入地图中
     */
    private void addStationMarker() {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.map_red_needle);
        // The red needle drawable becomes a marker icon through a throwaway ImageView, and the
        // descriptor is tracked in markerIcons for recycling.
        BitmapDescriptor itemIcon = BitmapDescriptorFactory.fromView(iv);
        markerIcons.add(itemIcon);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", station);
        double lat = station.getBaiduLat();
        double lng = station.getBaiduLng();
        stationLatLng = new LatLng(lat, lng);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(stationLatLng).icon(itemIcon).extraInfo(bundle);
        markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
        if (null != baiduMap) {
            baiduMap.addOverlay(markerOptions);
            // Centring the camera north of the station by calcLatOffset puts the station below the
            // screen centre. The shift grows as the map zooms out.
            double offset = calcLatOffset();
            LatLng llTemp = new LatLng(lat + offset, lng);
            MapUtils.animateTo(baiduMap, llTemp);
            showStationInfoWindow(this.stationLatLng);
        }
    }



    /**
     * 提交校正信息
     *
     * @param lat 修正的纬度
     * @param lng 修正的经度
     * @param stationId 站点 id
     * @param desc 描述
     */
    private void submitCorrection(String lat, String lng, String stationId, final String desc) {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("desc", desc);
        // The station id goes into the URL path, while lat, lng and desc are sent as form
        // parameters.
        String url = IApplication.appBaseUrl + "/app_lineInfo/stations/"+ stationId +"/correct";
        client.post(url, params, new ProgressResponseHandler(StationCorrectActivity.this, true) {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                // Returns without action when pCallbackValue is empty or the activity is already
                // destroyed, so no dialog or activity is started from a finished screen.
                if (!StringUtils.isNotEmpty(pCallbackValue) || isDestroyed == true) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(pCallbackValue);
                    String status = obj.optString("status");
                    String errorCode = obj.optString("errorCode");
                    // errorCode is checked first, and status only when errorCode is "0". Any other
                    // status or errorCode value, or a missing field (optString then gives ""),
                    // ends silently.
                    if ("0".equals(errorCode)) {
                        if ("0".equals(status)) {
                            // 提交成功
                            submitDialog.showDialog();
                        } else if ("-1".equals(status)) {
                            ToastUtils.show(appContext, appContext.getString(R.string.correct_station_submit_fail));
                        } else if ("1".equals(status)) {
                            ToastUtils.show(appContext, appContext.getString(R.string.not_allow_submit_correct_info));
                        }
                    } else if ("401".equals(errorCode)) {
                        // 跳转重新登录
                        Intent intent = new Intent(appContext, LoginActivity.class);
                        intent.putExtra("EnrollOnlineActivity", "StationCorrectActivity");
                        startActivity(intent);
                    } else if ("400".equals(errorCode)) {
                        ToastUtils.show(appContext, appContext.getString(R.string.correct_station_submit_param_error));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 计算地图当前状态对应的显示经度下，应该上移的纬度
     *
     * @return 缩放级别对应的地图偏移单位
     */
    private double calcLatOffset() {
        // The offset doubles with each zoom level out: 2^(21 − zoom) × 0.0003 degrees. Zoom 21
        // gives 0.0003, zoom 15 gives 0.0192 and zoom 14 gives 0.0384.
        float zoom = baiduMap.getMapStatus().zoom;
        return Math.pow(2, 21.0F - zoom) * 0.0003;
    }

    /**
     * 完成地图的初始化
     */
    private void initMap() {
        baiduMap = mMapView.getMap();

        // The geocoder created here is destroyed in onDestroy. Its result listener is attached
        // later, in setListeners.
        geoCoder = GeoCoder.newInstance();

        location = app.lastLocation;

        MapUtils.initLocationMap(mMapView, baiduMap, location);

        // With no station, the map gets only its location setup, with no marker or info window.
        if (this.station != null) {

            // 设置地图的缩放级别
            MapUtils.setZoom(baiduMap, DEFAULT_ZOOM);

            addStationMarker();
        }
    }

    /**
     * 从意图中获取传入的站点详情
     */
    private void loadStationFromIntent() {
        // markerIcons is created here rather than in initMap because addStationMarker, which
        // initMap calls, adds to it.
        markerIcons = new ArrayList<>();

        Intent intent = getIntent();
        station = (BusDetailsBean.StationsBean) intent.getSerializableExtra("selectBean");
        if (null != station) {
            tv_handle.setVisibility(View.VISIBLE);
            String stationName = station.getName();
            // An empty name falls back to the fixed label "当前站点", used for both the title and the
            // marker label.
            if (StringUtils.isEmpty(stationName)) {
                stationName = "当前站点";
            }
            titleBar.setTitles(stationName, "");
            titleBar.setShareVisible(false);
            // Setting the label now means the first info-window snapshot already shows the name.
            markerNameView.setText(stationName);
        }
    }

    /**
     * 给视图上的各个元件设置监听事件
     */
    private void setListeners() {
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A tap on any marker re-centres on the station and shows its info window again,
                // since the handler ignores which marker was tapped.
                if (null != stationLatLng) {
                    double offset = calcLatOffset();
                    LatLng llTemp = new LatLng(stationLatLng.latitude + offset, stationLatLng.longitude);
                    MapUtils.animateTo(baiduMap, llTemp);
                    showStationInfoWindow(stationLatLng);
                }
                return false;
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Each drag or zoom hides the info window and swaps the place name for the loading
                // view until the reverse-geocode result arrives.
                if (baiduMap != null) {
                    baiduMap.hideInfoWindow();
                }
                // 显示加载视图
                ll_loading_oval.setVisibility(View.VISIBLE);
                tv_needle_name.setVisibility(View.GONE);
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // 开启动画
                ll_loading_oval.startAnimation();
                // The answer to this reverse geocode arrives in onGetReverseGeoCodeResult below.
                mapCenter = mapStatus.target;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapCenter));
            }
        });


        titleBar.setOnComeBackClickListener(new TitleBarView.OnComeBackClickListener() {
            @Override
            public void onComeBackClick() {
                finish();
            }
        });

        tv_handle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // Submits only when a centre exists, the description is non-empty and the station
                // has an id. With a centre and text but no station or id, the tap does nothing
                // visible. The point sent is mapCenter, not the marker position.
                if (null != mapCenter && StringUtils.isNotEmpty(edt_des.getText().toString()) && null != station && StringUtils.isNotEmpty(station.getId())) {
                    submitCorrection(mapCenter.latitude + "", mapCenter.longitude + "", station.getId(), edt_des.getText().toString());
                } else if (null == mapCenter){
                    ToastUtils.show(appContext, "请您先移动指针到真实的站点位置再提交，谢谢您的合作");
                } else if (StringUtils.isEmpty(edt_des.getText().toString())) {
                    ToastUtils.show(appContext, "请输入您对于该站点位置的描述后再提交，谢谢您的合作");
                }
            }
        });

        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (null != geoCodeResult && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    // 正向地理编码结果不做处理
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {

                // 结束动画
                ll_loading_oval.stopAnimation();

                // stopAnimation runs on every result. On a null or failed result, however, the
                // loading view stays shown and the name stays hidden until the next map move.
                if (null != geoCodeResult && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    String des = geoCodeResult.getAddress();
                    List<PoiInfo> list = geoCodeResult.getPoiList();
                    // The name of the first POI is preferred. When that name fails the StringUtils.isEmpty check,
                    // the full address is used.
                    if (list != null && list.size() > 0) {
                        PoiInfo stop = list.get(0);
                        // 取第一个周边点的名字
                        des = stop.name;
                        if (StringUtils.isEmpty(des)) {
                            des = geoCodeResult.getAddress();
                        }
                    }
                    tv_needle_name.setText(des);
                    ll_loading_oval.setVisibility(View.GONE);
                    tv_needle_name.setVisibility(View.VISIBLE);
                }
            }
        });


        edt_des.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Text over 50 characters leaves the counter and button background at their last
                // values, and empty text resets both. These changes are visual only, since the
                // submit handler checks the text itself.
                if (StringUtils.isNotEmpty(string)) {
                    int length = string.length();
                    // The field's maxLength keeps the text within the 50 of the counter.
                    if (length <= 50) {
                        tv_number.setText(length + "");
                        tv_handle.setBackgroundResource(R.drawable.bottom_shadow_button_select);
                    }
                } else {
                    tv_number.setText("0");
                    tv_handle.setBackgroundResource(R.drawable.bottom_shadow_button);
                }

            }
        });

        submitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The 500 ms delay is posted through titleBar. Finishing after the dialog closes
                // ends the screen once a submission has succeeded.
                titleBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500L);
            }
        });

    }

    private void setupTitleBar() {
        // Share is turned on here, but loadStationFromIntent runs later and hides it again when a
        // station is present.
        titleBar.setShareVisible(true);
        titleBar.setTransparent(true);
        // On API 19 and up, the bar is moved below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            adjustTitleBarTopMargin();
        }
        iv_back.setImageResource(R.drawable.top_back);
        // These padding values are raw pixels, not dp.
        iv_back.setPadding(0, 35, 30, 8);
    }

    private void initViews() {
        setupTitleBar();
        // Inflated with a null parent, since it serves only as the source image for the info
        // window.
        markerView = LayoutInflater.from(appContext).inflate(R.layout.layout_station_correct_view, null);
        markerNameView = (TextView) markerView.findViewById(R.id.tv_marker_name);

        // Built here because setListeners attaches its dismiss listener and submitCorrection shows
        // it.
        submitDialog = new SubmitSuccessDialog(appContext);
    }

    /**
     * 调整标题栏的位置，使其顶部距离屏幕最顶部一定距离
     */
    private void adjustTitleBarTopMargin() {
        // The cast requires the title bar's parent to be a RelativeLayout, and any other parent
        // throws ClassCastException. The top margin becomes the status bar height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        int topMargin = ScreenUtils.getStatusBarHeight(appContext);
        params.topMargin = topMargin;
        titleBar.setLayoutParams(params);
    }

    /**
     * 展示当前Marker的信息
     *
     * @param position 信息在地图上的位置(即指定的站点地理位置)
     */
    private void showStationInfoWindow(LatLng position) {
        // Needs a non-null station; both callers ensure this, since stationLatLng is set only
        // after a station was found. The pass and user-station flags go to
        // MapUtils.getStationRssiLimit, whose result becomes the window's y offset.
        StationBean bean = new StationBean();
        bean.setIsPassPt(station.isPassPt());
        bean.setUserStation(station.isUserStation());
        int yOffset = MapUtils.getStationRssiLimit(StationCorrectActivity.this, bean);
        // markerView is captured as a bitmap now, so later label changes appear only when the
        // window is shown again.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
        InfoWindow mInfoWindow = new InfoWindow(bitmapDescriptor, position, yOffset, null);
        if (null != baiduMap) {
            try {
                // An exception from showInfoWindow is logged, and the window is then not shown.
                baiduMap.showInfoWindow(mInfoWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before super.onDestroy, then the icon bitmaps are recycled and
        // the geocoder released. The null checks cover an onCreate that did not reach
        // loadStationFromIntent or initMap.
        mMapView.onDestroy();
        super.onDestroy();
        if (markerIcons != null && markerIcons.size() > 0) {
            for (BitmapDescriptor icon : markerIcons) {
                icon.recycle();
            }
        }
        if (null != geoCoder) {
            geoCoder.destroy();
        }
    }
}
