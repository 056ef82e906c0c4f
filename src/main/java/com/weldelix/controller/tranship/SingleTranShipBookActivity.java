/*
 * Shows one shuttle line on a Baidu map and books a ticket for it. onCreate takes the route from
 * the intent or fetches it with loadLine, and populateLine then turns it into StationBean objects,
 * station markers, a driving-route search and a collapsible station list. A driving result starts
 * up to two walking searches: the first runs from the user's origin to the boarding station, the
 * second from the destination to the alighting station. Station choices made from markers or from
 * the list all go through markerHandler, which recentres the map and shows the info window.
 * pollRunnable refreshes bus markers every ten seconds. The buy button leads through login, the
 * coupon-aware pay details dialog, submitBooking and the payment choices, and the outcome arrives
 * through payResultHandler or the WeChat broadcast.
 */
package com.weldelix.controller.tranship;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.LibApplication;
import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DateUtils;
import batu84.lib.util.DensityUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.RecycleViewUtils.FullyLinearLayoutManager;
import com.weldelix.adapter.StationAdapter2;
import com.weldelix.beans.CouponBean2;
import com.weldelix.beans.RouteSearchBean;
import com.weldelix.beans.ScheduleBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.beans.StationBean;
import com.weldelix.beans.TranShipOrderBean;
import com.weldelix.beans.TranshipBusPositionBean;
import com.weldelix.beans.WeiXinShareBean;
import com.weldelix.controller.bus.OrderPaySuccessActivity;
import com.weldelix.controller.bus.PictruePanoramaActivity;
import com.weldelix.controller.campaign.UseCouponActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.coupon.CouponCalculator;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.MapUtils;
import com.weldelix.utils.NumberFormatUtils;
import com.weldelix.utils.PayHelper;
import com.weldelix.utils.PayResult;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.view.PaymentChoicesDialog;
import com.weldelix.view.ReceiveCouponShareView;
import com.weldelix.view.TitleBarView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单一接驳线路预定
 */
public class SingleTranShipBookActivity extends BaseActivity {

    /**
     * Message codes handled by markerHandler; the REQUEST_ codes that follow are matched only in
     * onActivityResult, which is a separate channel.
     */
    private static final int MSG_SELECT_STATION = 0x00;//选择站点
    private static final int MSG_ZOOM_MAP = 0x02;//地图缩放
    /**
     * Request codes given to startActivityForResult and checked again in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 0x02; // 请求登录
    private static final int REQUEST_COUPON = 0x03; // 请求优惠券
    /**
     * Container whose layout height animateExpand and animateCollapse animate through
     * HeightHolder.
     */
    FrameLayout fl_main;
    LinearLayout ll_stations_content;//包括站点列表和手柄

    private TextView tv_tran_ship_title;//标题
    private LinearLayout ll_time;//标题和时间
    private TextView tv_start_time, tv_end_time;//时间
    private BaiduMap baiduMap;//百度地图
    private MapView mapView;//百度地图
    private RoutePlanSearch routeSearch;
    private ImageView iv_user_location;//用户位置
    private TextView tv_buy_ticket_tip;
    private ImageView img_handle;//手柄
    private RecyclerView mlv_temp_stations;//隐藏的站点列表
    private TextView tv_walking_distance;//步行距离
    private LinearLayout ll_marker_station;//弹窗中显示站点的线性布局

    //站点相关
    private StationBean selectedStation;//选择的站点
    /**
     * Built from routeBean in populateLine. It stays null when the route has no stations, and then
     * populateLine skips drawing, markers and list setup.
     */
    private List<StationBean> stations;//所有站点的列表

    View verticalLine;//垂直线
    RecyclerView stationsRecycler;//站点列表
    /**
     * Subtracted from the vertical line's left margin in populateLine and passed to the adapter in
     * showCircleStations.
     */
    int lineOffset;

    /**
     * These are all pixel heights. passStationsHeight and fullHeight are measured from the hidden
     * list minus 15dp. currentHeight is the height animateStationList last gave the list,
     * collapsedHeight is the collapsed end of the expand and collapse animations, and maxHeight
     * caps the expanded list.
     */
    private int passStationsHeight;//上下车站点列表高度
    private int fullHeight;//全部站点，展开高度
    private int currentHeight;//当前高度
    private int collapsedHeight;//当前折叠高度
    private int maxHeight;//最大高度

    /**
     * Cached layout params of verticalLine. Once they are set, animateStationList stops
     * repositioning the line when it shows the full list.
     */
    FrameLayout.LayoutParams markerLayoutParams;


    private TextView tv_buy_ticket_submit;
    private LinearLayout ll_choose_submit;
    private StationAdapter2 stationAdapter;
    private View view;
    /**
     * The list object shared with stationAdapter. showStations and showCircleStations clear and
     * refill it in place, so the adapter only sees the change after notifyDataSetChanged.
     */
    private List<StationBean> stationList;

    private List<LatLng> routePoints;//驾车路线途经的站点坐标
    private ImageView iv_panorama;//全景图标
    float stationsOffsetDp = 0;

    private SearchSuggestionBean startBean;
    private SearchSuggestionBean endBean;
    private LatLng busLatLng;//公交大巴在地图上的位置
    /**
     * Phase flag for the walking searches. While it is false, searchWalkingRoute plans origin to
     * boarding station. Once it is true, the search is destination to alighting station, and
     * onGetWalkingRouteResult draws the next result as that second leg.
     */
    private boolean walkingRouteDone = false;//步行导航是否已经画完从线路站点到目的地起点的线
    ReceiveCouponShareView receiveCouponShareView;

    /**
     * Markers keyed by the value populateLine stores with setA1 from the route station id;
     * markerHandler looks up the selected station here to raise its marker.
     */
    private Map<String, Marker> stationMarkers;
    private String boardStationId;
    private String alightStationId;
    private WeixinCallBackBroadCast weixinCallBackBroadCast;
    /**
     * Runs pollRunnable; it is created lazily by startBusPolling and cleared of that runnable in
     * loadBusPositions and onDestroy.
     */
    private Handler pollHandler;
    FullyLinearLayoutManager layoutManager;
    private LinearLayout viewBg;

    private String orderId;
    PayDetailsDialogFragment payDetailsFragment = null;

    /**
     * Time in milliseconds of the last accepted info-window click; only isFastClick updates it.
     */
    private long lastClickTime = 0;//上次点击的时间
    BDLocation location;
    /**
     * Holds every descriptor made by createStationMarker and addSearchStationMarker, so that
     * onDestroy can recycle them.
     */
    private List<BitmapDescriptor> iconDescriptors;

    /**
     * Listens for the WeChat payment result that WeixinCallBackBroadCast turns into a dialog or
     * the success page; onDestroy unregisters it.
     */
    private void registerWeixinReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldelix.wxcallback.listener");
        weixinCallBackBroadCast = new WeixinCallBackBroadCast();
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // within this app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(weixinCallBackBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weixinCallBackBroadCast, filter);
        }
    }

    /**
     * Wires back to finish and share to shareLine. On API 19 and later it also moves the bar and
     * the station panel clear of the translucent status bar that onCreate enables.
     */
    private TitleBarView initTitleBarView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.tbv_bar);
        titleBarView.setTitles(getString(R.string.tranship_title), null);
        titleBarView.setOnComeBackClickListener(new TitleBarView.OnComeBackClickListener() {
            @Override
            public void onComeBackClick() {
                finish();
            }
        });

        titleBarView.setOnShareClickListener(new TitleBarView.OnShareClickListener() {
            @Override
            public void onShareClick() {
                shareLine();
            }
        });

        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleBarView.getLayoutParams();
            // The status bar height is added as a top margin, because with a translucent status
            // bar the content starts under it.
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(appContext);
            titleBarView.setLayoutParams(layoutParams);
            final TitleBarView titleBar = titleBarView;
            // This is posted so it runs after layout, when the title bar's global rect is known;
            // the station panel's top margin is then set to the bar's bottom edge.
            ll_stations_content.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_stations_content.getLayoutParams();
                    Rect rect = new Rect();
                    titleBar.getGlobalVisibleRect(rect);
                    lp.topMargin = rect.bottom;
                    ll_stations_content.setLayoutParams(lp);
                }
            });
        }
        return titleBarView;
    }

    /**
     * Looks up all views in order. ll_stations_content must be found before initTitleBarView runs,
     * since that method posts work to it, which is why initTitleBarView comes last.
     */
    private void initView() {
        ll_time = (LinearLayout) findViewById(R.id.ll_tilte_and_time);
        tv_tran_ship_title = (TextView) findViewById(R.id.tv_tran_ship_title);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        ll_choose_submit = (LinearLayout) findViewById(R.id.ll_choose_submit);


        initMap();//初始化地图

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This view is inflated without a parent and never joins the layout. showStationInfoWindow
        // renders it into a bitmap, so its text views have to be filled before each snapshot.
        view = layoutInflater.inflate(R.layout.route_map_station_marker2, null);
        tv_get_on_off = (TextView) view.findViewById(R.id.tv_get);
        tv_station_name = (TextView) view.findViewById(R.id.tv_station_name);
        tv_walking_distance = (TextView) view.findViewById(R.id.tv_walking_distance);
        ll_marker_station = (LinearLayout) view.findViewById(R.id.ll_marker_station);
        iv_panorama = (ImageView) view.findViewById(R.id.iv_panorama);

        viewBg = (LinearLayout) findViewById(R.id.ll_view_bg);
        stationsRecycler = (RecyclerView) findViewById(R.id.mlv_stations);
        layoutManager = new FullyLinearLayoutManager(this);
        stationsRecycler.setLayoutManager(layoutManager);

        // The bus label view; unlike the station view, showBusInfoWindow hands it to the map
        // directly rather than as a bitmap.
        view_bus = layoutInflater.inflate(R.layout.route_map_bus_view, null);


        tv_buy_ticket_submit = (TextView) findViewById(R.id.tv_login_or_purchase);
        verticalLine = findViewById(R.id.vw_ver_line);
        ll_stations_content = (LinearLayout) findViewById(R.id.ll_stations_content);
        iv_user_location = (ImageView) findViewById(R.id.iv_user_location);
        tv_buy_ticket_tip = (TextView) findViewById(R.id.tv_buy_ticket_tip);
        fl_main = (FrameLayout) findViewById(R.id.fl_content);
        img_handle = (ImageView) findViewById(R.id.img_handle);
        img_handle.setImageResource(R.drawable.iv_station_pull);
        img_handle.setTag(R.drawable.iv_station_pull);
        mlv_temp_stations = (RecyclerView) findViewById(R.id.mlv_temp_stations);
        initDestinationView();

        // The share sheet is created only once and is reused by every shareLine call.
        if (receiveCouponShareView == null) {
            receiveCouponShareView = new ReceiveCouponShareView(this);
            receiveCouponShareView.setTitleVisible(false);
            receiveCouponShareView.setQqVisible(true);
        }

        initTitleBarView();
    }

    /**
     * Sets up the map, the route planner and the last known location kept on the application
     * object.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.bai_du_map);
        baiduMap = mapView.getMap();
        routeSearch = RoutePlanSearch.newInstance();
        // This may be null. populateLine shows the my-location button only for non-zero
        // coordinates, and the button's click does nothing while it is null.
        location = ((LibApplication) getApplication()).lastLocation;
        MapUtils.initLocationMap(mapView, baiduMap, location);
        MapUtils.setZoom(baiduMap, 15);
    }


    private TextView tv_station_name;//站点
    private TextView tv_get_on_off;//上下车标识

    /**
     * Binds the plate-number text inside view_bus, which marker clicks on buses fill.
     */
    private void initDestinationView() {
        tv_address = (TextView) view_bus.findViewById(R.id.tv_address);
    }

    View view_bus;
    private TextView tv_address;//车牌号

    RouteSearchBean routeBean;
    private String lineId;

    /**
     * Builds everything that depends on routeBean, so it runs either straight from onCreate or
     * after loadLine succeeds. stationAdapter and stationList must already exist.
     */
    private void populateLine() {
        ll_stations_content.setVisibility(View.VISIBLE);
        fl_main.setVisibility(View.VISIBLE);
        routePoints = new ArrayList<>();
        iconDescriptors = new ArrayList<>();
        // Polling starts before the station checks, so bus positions load even for a route without
        // stations.
        startBusPolling();
        //初始化列表所有站点
        List<RouteSearchBean.StationsBean> list = routeBean.getStations();
        if (list != null && !list.isEmpty()) {
            stations = new ArrayList<>();
            // Each route station becomes a StationBean. Id goes to A1, name to A2, longitude to
            // A3, latitude to A4, type to A5, time to A6 and description to A7. Later code reads
            // coordinates back as A4 for latitude and A3 for longitude.
            for (RouteSearchBean.StationsBean b : list) {
                StationBean station = new StationBean();
                station.setA1(b.getId());
                station.setA2(b.getName());
                station.setA3(b.getLng());
                station.setA4(b.getLat());
                station.setA7(b.getDesc());
                station.setA5(b.getType());// 1-上车 2-下车
                station.setA6(b.getTime());
                stations.add(station);
            }
        }

        if (stations != null) {
            // Route points are collected first because drawDrivingRoute needs at least two of
            // them.
            addRoutePoints(stations);
            drawDrivingRoute();

            // Markers are added before any selection, because markerHandler raises the selected
            // station's marker from stationMarkers.
            addStationMarkers();
            List<StationBean> passStations = getPassStations();
            ll_stations_content.setVisibility(View.VISIBLE);

            stationAdapter.setMode(stations.size());

            // With only two stations the pass-station view already shows the whole list, so there
            // is nothing to expand.
            if (stations.size() == 2) {
                img_handle.setVisibility(View.GONE);
            }

            String lineSubType = routeBean.getLineSubType();//线路子类型 SINGLE单一接驳，CIRCLE环线。
            // CIRCLE lines show the title, times and every station at once, so the handle is
            // hidden.
            if ("CIRCLE".equals(lineSubType)) {
                ll_time.setVisibility(View.VISIBLE);
                tv_tran_ship_title.setText(routeBean.getLineName());
                tv_start_time.setText(routeBean.getStartTime());
                tv_end_time.setText(routeBean.getEndTime());
                tv_buy_ticket_tip.setText(R.string.tran_ship_tip);
                img_handle.setVisibility(View.GONE);
                // The delay lets the recycler lay out before its rect is read. For a 400px tall
                // recycler at density 2, the line is 400 - 80 = 320px tall and starts 35px right
                // of the recycler's left edge.
                stationsRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect rectF = new Rect();
                        stationsRecycler.getGlobalVisibleRect(rectF);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) verticalLine.getLayoutParams();
                        lp.leftMargin = rectF.left + DensityUtils.dp2px(appContext, 17.5f) - lineOffset;
                        lp.height = rectF.bottom - rectF.top - DensityUtils.dp2px(appContext, 40);
                        verticalLine.setLayoutParams(lp);
                        verticalLine.setVisibility(View.VISIBLE);
                    }
                }, 300);
                // Posted so the list is filled after the current layout pass.
                tv_start_time.post(new Runnable() {
                    @Override
                    public void run() {
                        showCircleStations(stations);
                    }
                });

            } else if ("SINGLE".equals(lineSubType)) {
                // SINGLE lines first show only the pass stations. The line's left margin uses
                // 9.5dp instead of 17.5dp, and its height is derived the same way.
                ll_time.setVisibility(View.GONE);
                tv_buy_ticket_tip.setText(R.string.tran_ship_tip_single);
                showSingleStations(passStations);
                stationsRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect rectF = new Rect();
                        stationsRecycler.getGlobalVisibleRect(rectF);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) verticalLine.getLayoutParams();
                        lp.leftMargin = rectF.left + DensityUtils.dp2px(appContext, 9.5f) - lineOffset;
                        lp.height = rectF.bottom - rectF.top - DensityUtils.dp2px(appContext, 40);
                        verticalLine.setLayoutParams(lp);
                    }
                }, 300);
            }
            // When the user gave an origin, selection waits for the first walking result. That
            // callback selects the station again once the walking distance is known.
            selectedStation = findStationByName(stations, routeBean.getBstation());
            if (startBean == null) {
                selectStation(selectedStation);
            }//如果没选上车起点，使用线路详情传来的上车站点
        }
        // The button appears only when both coordinates are non-zero.
        if (location != null) {
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                iv_user_location.setVisibility(View.VISIBLE);
            }
        }
        if (routeBean != null) {
            // Coupons are fetched now so the pay details dialog can preselect one.
            loadCoupons();
        }
    }

    /**
     * 环形站点，加载所有站点
     */
    private void showCircleStations(List<StationBean> stationBeen) {
        // With null or empty input the list is left empty and the adapter is not notified.
        stationList.clear();
        if (stationBeen == null || stationBeen.size() == 0) {
            return;
        }
        for (StationBean stationBean : stationBeen) {
            stationList.add(stationBean);
        }
        // Marks the boarding and alighting stations by name before the adapter redraws.
        markStartAndEnd(stationList);
        stationAdapter.setOffset(lineOffset);
        stationAdapter.notifyDataSetChanged();
    }

    /**
     * 仅显示上下车站点
     */
    private void showSingleStations(final List<StationBean> stationBeen) {
        // Measures the boarding/alighting list in the hidden RecyclerView, then shows it. After
        // that it measures the full list if that has not been done, reusing the same hidden view
        // in sequence.
        final FullyLinearLayoutManager tempLayoutManager = new FullyLinearLayoutManager(this);
        mlv_temp_stations.setLayoutManager(tempLayoutManager);
        RecyclerView.Adapter adapter2 = new StationAdapter2(appContext, stationBeen);
        mlv_temp_stations.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
        mlv_temp_stations.post(new Runnable() {
            @Override
            public void run() {
                // For example, a content height of 300px at density 2 gives 300 - 30 = 270px.
                passStationsHeight = tempLayoutManager.getContentHeight() - DensityUtils.dp2px(appContext, 15);
                showStations(stationBeen, false);
                // The full-list measurement starts only after the pass-station one has run,
                // because both use mlv_temp_stations with their own adapter.
                if (fullHeight == 0) {
                    setupTempStations();
                }
            }
        });
    }

    //测量全部站点列表的高度
    private void setupTempStations() {
        // Measures all stations once; fullHeight stays non-zero afterwards, so showSingleStations
        // will not repeat this.
        final FullyLinearLayoutManager tempLayoutManager = new FullyLinearLayoutManager(this);
        mlv_temp_stations.setLayoutManager(tempLayoutManager);
        RecyclerView.Adapter adapter2 = new StationAdapter2(appContext, this.stations);
        mlv_temp_stations.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
        mlv_temp_stations.post(new Runnable() {
            @Override
            public void run() {
                // The hidden list has served its purpose once fullHeight is known, so it is
                // removed from layout.
                fullHeight = tempLayoutManager.getContentHeight() - DensityUtils.dp2px(appContext, 15);
                mlv_temp_stations.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Delegates to CouponCalculator. The returned string is stored as the coupon's realFaceValue,
     * which updateDetails later subtracts from the order price.
     */
    private String computeCouponValue(BigDecimal orderPrice, List<ScheduleBean.ClassesBean> classes, CouponBean2 coupon) {
        return new CouponCalculator(coupon.getCouponType(), orderPrice, classes).calculate(coupon);
    }

    /**
     * 组装订单金额计算时需要的数据
     */
    @NonNull
    private List<ScheduleBean.ClassesBean> buildClassesList() {
        // Builds one selected class priced at the route price, which is the shape CouponCalculator
        // expects. It returns an immutable empty list when no route is loaded.
        if (routeBean == null) {
            return Collections.emptyList();
        }
        List<ScheduleBean.ClassesBean> classes = new ArrayList<>();
        ScheduleBean.ClassesBean classesBean = new ScheduleBean.ClassesBean();
        classesBean.setPrice(routeBean.getPrice());
        classesBean.setSelect(true);
        classes.add(classesBean);
        return classes;
    }


    /**
     * Must run after initView and the adapter setup, since it touches img_handle, stationAdapter,
     * baiduMap and routeSearch.
     */
    private void bindListeners() {
        img_handle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                toggleStations();
            }
        });
        stationAdapter.setClickListener(new StationAdapter2.OnStationClickListener() {
            @Override
            public void onStationClick(View v, StationBean value) {
                // List taps are ignored while viewBg is visible.
                if (viewBg.getVisibility() == View.VISIBLE) return;
                // On SINGLE lines with more than two stations, a tap on the collapsed two-item
                // list only expands it. A tap on the expanded list collapses it back to the pass
                // stations and selects the tapped station.
                if ("SINGLE".equals(routeBean.getLineSubType())) {
                    if (stations.size() <= 2) {
                        selectStation(value);
                    } else {
                        if (stationAdapter.getItemCount() == 2) {
                            showStations(stations, true);
                            return;
                        }
                        List<StationBean> calStationsList = getPassStations();
                        showStations(calStationsList, true);
                        selectStation(value);
                    }
                } else if ("CIRCLE".equals(routeBean.getLineSubType())) {
                    selectStation(value);
                }
            }
        });

        //==================百度地图控制开始=======================
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Station markers carry a "data" extra and bus markers a "tranship_data" extra.
                // Origin and destination markers carry no extras, so taps on them only raise the
                // marker.
                marker.setToTop();
                Bundle bundle1 = marker.getExtraInfo();
                if (bundle1 != null) {
                    StationBean currentStation = (StationBean) bundle1.getSerializable("data");
                    TranshipBusPositionBean transhipBusPositionBean = (TranshipBusPositionBean) bundle1.getSerializable("tranship_data");
                    //点marker弹出popMenu
                    if (currentStation != null) {
                        // A zero delay still routes the selection through markerHandler, so it
                        // runs on a later pass of the main looper.
                        Message message = markerHandler.obtainMessage(MSG_SELECT_STATION, currentStation);
                        markerHandler.sendMessageDelayed(message, 0);
                    } else if (transhipBusPositionBean != null) {
                        // Bus positions go through parseLatLng, which converts with
                        // MapUtils.toGpsCoord, so the info window lands where the marker was
                        // drawn.
                        busLatLng = parseLatLng(transhipBusPositionBean.getLat(), transhipBusPositionBean.getLon());
                        tv_address.setText(transhipBusPositionBean.getVehicleNo());
                        showBusInfoWindow();
                    }
                }
                return false;
            }
        });
        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // Results that arrive after the activity is destroyed are dropped. Only the first
                // route line is used.
                if (result.error == SearchResult.ERRORNO.NO_ERROR && !isDestroyed) {
                    WalkingRouteLine walkingRouteline = result.getRouteLines().get(0);
                    List<WalkingRouteLine.WalkingStep> steps = walkingRouteline.getAllStep();
                    List<LatLng> mLatLngs = new ArrayList<>();
                    if (steps != null) {
                        for (WalkingRouteLine.WalkingStep step : steps) {
                            mLatLngs.addAll(step.getWayPoints());
                        }
                    }
                    if (mLatLngs.size() > 0) {
                        PolylineOptions overlay = null;
                        // The first result is the origin leg. The flag flips and the second search
                        // starts before this leg is drawn green with the origin marker.
                        if (!walkingRouteDone) {
                            walkingRouteDone = true;
                            searchWalkingRoute();
                            if (startBean != null) {
                                //绘制样式
                                overlay = new PolylineOptions().width(12).color(ContextCompat.getColor(appContext, R.color.mine_green_bg)).points(mLatLngs);
                                addSearchStationMarker(startBean, 1);

                                // Distance is stored only when positive; updateWalkingDistance
                                // shows it only if the stored string is non-empty.
                                int walkingDistance = walkingRouteline.getDistance();
                                if (walkingDistance > 0) {
                                    startBean.setWalkingDistance(walkingDistance + "");
                                }
                                // Selecting again rebuilds the info-window snapshot so it includes
                                // the walking distance just stored.
                                if (selectedStation != null) {

                                    Message message = markerHandler.obtainMessage(MSG_SELECT_STATION, selectedStation);
                                    markerHandler.sendMessageDelayed(message, 0);
                                }
                            }
                        } else {
                            // The second result is the destination leg, drawn red with the
                            // destination marker.
                            if (endBean != null) {


                                overlay = new PolylineOptions().width(12).color(ContextCompat.getColor(appContext, R.color.station_window_red_color)).points(mLatLngs);
                                addSearchStationMarker(endBean, 2);

                                int walkingDistance = walkingRouteline.getDistance();
                                if (walkingDistance > 0) {
                                    endBean.setWalkingDistance(walkingDistance + "");
                                }
                            }
                        }
                        // overlay stays null when the matching bean is missing, so nothing is
                        // drawn.
                        if (baiduMap != null && overlay != null) {
                            baiduMap.addOverlay(overlay);
                        }
                    }
                } else if (!isDestroyed && !walkingRouteDone) {
                    walkingRouteDone = true;
                    searchWalkingRoute();
                    if (selectedStation != null) {
                        Message message = markerHandler.obtainMessage(MSG_SELECT_STATION, selectedStation);
                        markerHandler.sendMessageDelayed(message, 0);
                    }
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // A failed driving search starts no walking search.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {// 驾车线路结果
                    // Walking searches are chained from here, so they start only after a
                    // successful driving result.
                    searchWalkingRoute();
                    DrivingRouteLine routeLine = result.getRouteLines().get(0);
                    List<DrivingRouteLine.DrivingStep> steps = routeLine.getAllStep();
                    List<LatLng> mLatLngs = new ArrayList<>();
                    if (steps != null) {
                        for (DrivingRouteLine.DrivingStep step : steps) {
                            mLatLngs.addAll(step.getWayPoints());
                        }
                    }
                    // Only routes with between 2 and 10000 points are drawn, and only those
                    // schedule the zoom to level 15 about 200 ms later.
                    if (mLatLngs.size() >= 2 && mLatLngs.size() <= 10000) {
                        MapUtils.drawRoute(appContext, baiduMap, mLatLngs);
                        if (markerHandler != null) {
                            markerHandler.sendMessageDelayed(markerHandler.obtainMessage(MSG_ZOOM_MAP), 200);
                        }
                    }
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            }
        });
//==================百度地图控制结束=======================

        //购票
        ll_choose_submit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // Without a logged-in user the tap goes to login; REQUEST_LOGIN later reloads
                // coupons.
                if (IApplication.currentUser == null) {
                    gotoLogin();
                } else {
                    AnalyticsUtils.trackEvent(appContext, "do_order_pay");
                    if (routeBean != null) {
                        showPayDetails();
                    }
                }
            }
        });

        iv_user_location.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // Recentres on the location read in initMap; the map's later location updates do
                // not change this field.
                if (baiduMap != null && location != null) {
                    LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapUtils.animateTo(baiduMap, myLatLng);
                }
            }
        });
    }

    /**
     * Sizes the station list for its current item count and places the vertical line. When
     * isPullPushBtn is true, it also runs the expand or collapse animation that matches the
     * handle's tag.
     */
    private void animateStationList(final RecyclerView recyclerView, final boolean isPullPushBtn) {
        // The line margin is 58.5dp when any station has a time, which takes extra width, and 30dp
        // otherwise.
        if (hasStationTimes()) {
            stationsOffsetDp = 58.5f;
        } else {
            stationsOffsetDp = 30;
        }
        recyclerView.postDelayed(new Runnable() {

            // These field initialisers run when the runnable is created, right after showStations
            // refilled the adapter, so itemCount is the new count.
            int itemCount = recyclerView.getAdapter().getItemCount();
            int lineTempHeight = 0;

            @Override
            public void run() {
                // Two items means the collapsed view of boarding and alighting stations, whose
                // height is passStationsHeight.
                if (itemCount == 2) {

                    lineTempHeight = passStationsHeight;
                    currentHeight = lineTempHeight;
                    // With more than two stations, the collapsed view hides the line. On a
                    // two-station route the line spans a fixed 50dp.
                    if (stations != null && stations.size() > 2) {
                        verticalLine.setVisibility(View.GONE);
                    } else {
                        verticalLine.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                markerLayoutParams = (FrameLayout.LayoutParams) verticalLine
                                        .getLayoutParams();
                                markerLayoutParams.leftMargin = DensityUtils.dp2px(appContext, stationsOffsetDp);
                                markerLayoutParams.height = DensityUtils.dp2px(appContext, 50);
                                verticalLine.setLayoutParams(markerLayoutParams);
                            }
                        }, 200);
                        verticalLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The full list is capped at maxHeight. For example, fullHeight 1300 and
                    // maxHeight 1075 give 1075.
                    currentHeight = fullHeight >= maxHeight ? maxHeight : fullHeight;
                    if (markerLayoutParams == null) {
                        // Line placement runs only while markerLayoutParams is unset, so it
                        // happens at most once for the full list.
                        verticalLine.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                markerLayoutParams = (FrameLayout.LayoutParams) verticalLine
                                        .getLayoutParams();
                                markerLayoutParams.leftMargin = DensityUtils.dp2px(appContext, stationsOffsetDp);
                                markerLayoutParams.height = currentHeight - DensityUtils.dp2px(appContext, 50);
                                verticalLine.setLayoutParams(markerLayoutParams);
                            }
                        }, 200);
                    }
                    verticalLine.setVisibility(View.VISIBLE);
                }
                // Only calls not made from the handle record collapsedHeight. It is
                // passStationsHeight after a two-item list and 0 after any other list.
                if (!isPullPushBtn) {
                    collapsedHeight = lineTempHeight;
                }
                //初始化进来开始高度
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                // The recycler gets the target height at once; the animation then resizes fl_main
                // around it.
                layoutParams1.height = currentHeight;
                recyclerView.setLayoutParams(layoutParams1);

                // The handle tag records the current state: pull means collapsed, and push means
                // expanded.
                if (isPullPushBtn) {
                    int stationPullRes = (Integer) img_handle.getTag();
                    if (stationPullRes == R.drawable.iv_station_pull) {
                        AnalyticsUtils.trackEvent(appContext, "pull_stations_list");
                        animateExpand();
                        animateStationsIn();
                    } else if (stationPullRes == R.drawable.iv_station_push) {
                        animateCollapse();
                    }
                }
            }
        }, 0);

    }

    /**
     * Uses the handle tag to pick the list. animateStationList then reads the same tag to choose
     * expand or collapse and flips it.
     */
    private void toggleStations() {
        int stationPullRes = (Integer) img_handle.getTag();
        if (stationPullRes == R.drawable.iv_station_pull) {
            //展开所有站点
            showStations(stations, true);
        } else if (stationPullRes == R.drawable.iv_station_push) {
            List<StationBean> stationsList = getPassStations();
            showStations(stationsList, true);
        }
    }

    /**
     * 仅显示指定的站点
     *
     * @param isPullPush 上拉下拉手柄
     */
    private void showStations(List<StationBean> stationBeen, boolean isPullPush) {
        // Refills the shared list and triggers sizing and animation. With null or empty input the
        // list is cleared without notifying the adapter.
        stationList.clear();
        if (stationBeen == null || stationBeen.size() == 0) {
            return;
        }
        for (StationBean bean : stationBeen) {
            stationList.add(bean);
        }
        stationAdapter.notifyDataSetChanged();
        animateStationList(stationsRecycler, isPullPush);
    }

    /**
     * 在list中找到上下车站点
     */
    private StationBean findStationByName(List<StationBean> list, String stationName) {
        // Matches on the station name from getA2(), first match only. Returns null for a null list
        // or a name that fails StringUtils.isEmpty.
        if (list == null || StringUtils.isEmpty(stationName)) {
            return null;
        }
        for (StationBean station : list) {
            if (!StringUtils.isEmpty(station.getA2())) {
                if (stationName.equals(station.getA2())) {
                    return station;
                }
            }
        }
        return null;
    }

    /**
     * 将首末站标记为上下车，取出上下车站点
     */
    @NonNull
    private List<StationBean> getPassStations() {
        // Marks the first station -1 and the last 1, then returns, in route order, every station
        // whose type is -1 or 1 without duplicates. Types set earlier by markStartAndEnd also
        // count. A one-station list ends up with type 1.
        List<StationBean> calStations = new ArrayList<>();
        if (stations != null && stations.size() > 0) {
            stations.get(0).setStationType(-1);
            stations.get(stations.size() - 1).setStationType(1);
        }
        for (StationBean station : stations) {
            if (station.getStationType() == -1 || station.getStationType() == 1) {
                if (!calStations.contains(station)) {
                    calStations.add(station);
                }
            }
        }
        return calStations;
    }

    /**
     * 将站点设置为上下车
     */
    private void markStartAndEnd(List<StationBean> list) {
        // Only the first station matching each name is marked. The names come from routeBean and
        // must not be null.
        for (StationBean station : list) {
            if (routeBean.getBstation().equals(station.getA2())) {
                station.setStationType(-1);
                break;
            }
        }
        for (StationBean station : list) {
            if (routeBean.getEstation().equals(station.getA2())) {
                station.setStationType(1);
                break;
            }
        }
    }

    //是否有站点带有时间
    private boolean hasStationTimes() {
        // True when any station's A6, filled from the route station time, is non-empty.
        if (stations != null) {
            for (StationBean station : stations) {
                if (StringUtils.isNotEmpty(station.getA6())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 弹出窗口点击事件的监听
     */
    class InfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
        /**
         * Opens the panorama view for the selected station. Clicks within 500 ms of the last
         * accepted one are dropped.
         */
        @Override
        public void onInfoWindowClick() {
            if (isFastClick()) return;
            Intent intent = new Intent(appContext, PictruePanoramaActivity.class);
            if (selectedStation != null) {
                intent.putExtra("selectBean", selectedStation);
                startActivity(intent);
            }
        }
    }

    /**
     * Example: with the last accepted click at 1000 ms, a click at 1300 ms gives diff 300 and
     * returns true without updating the time. A click at 1600 ms is accepted. A negative diff
     * after a clock change is also accepted.
     */
    private boolean isFastClick() {
        long nowTime = System.currentTimeMillis();
        long diffTime = nowTime - lastClickTime;
        if (diffTime < 0 || diffTime > 500) {
            lastClickTime = nowTime;
            return false;
        } else {
            return true;
        }
    }

    //展开列表
    private void animateExpand() {
        // The tag is switched to push before animating, so the next handle tap collapses.
        img_handle.setImageResource(R.drawable.iv_station_push);
        img_handle.setTag(R.drawable.iv_station_push);
        // ObjectAnimator finds getHeight and setHeight on HeightHolder through the "height"
        // property name. It animates fl_main from collapsedHeight to currentHeight over 200 ms.
        ObjectAnimator anim = ObjectAnimator.ofInt(new HeightHolder(fl_main), "height",
                collapsedHeight, currentHeight);
        anim.setDuration(200).start();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    //折叠列表
    private void animateCollapse() {
        // The tag goes back to pull, so the next tap expands. The animation runs from
        // currentHeight down to collapsedHeight.
        img_handle.setImageResource(R.drawable.iv_station_pull);
        img_handle.setTag(R.drawable.iv_station_pull);
        ObjectAnimator anim = ObjectAnimator.ofInt(new HeightHolder(fl_main), "height",
                currentHeight, collapsedHeight);
        anim.setDuration(200).start();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Adapter for ObjectAnimator. It exposes a view's layout-param height as a property, and
     * requestLayout makes each animated value take effect.
     */
    private static class HeightHolder {
        private View view;

        public HeightHolder(View v) {
            view = v;
        }

        public int getHeight() {
            return view.getLayoutParams().height;
        }

        public void setHeight(int height) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }


    //列表动画
    private LayoutAnimationController createListAnimation() {
        // Each child fades in and slides in from one width to the left over 200 ms. The 0.3 delay
        // staggers children by 0.3 of the duration, which is 60 ms.
        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation1.setDuration(200);
        animationSet.addAnimation(translateAnimation1);
        LayoutAnimationController controller = new LayoutAnimationController(animationSet, 0.3f);
        return controller;
    }

    /**
     * Applies the slide-in animation to the station list, then refreshes the adapter so the
     * children are laid out again.
     */
    private void animateStationsIn() {
        LayoutAnimationController controller = createListAnimation();
        stationsRecycler.setLayoutAnimation(controller);
        stationAdapter.notifyDataSetChanged();
    }

    /**
     * 地图中画出起点->途经站点->终点的驾车路线
     */
    private void drawDrivingRoute() {
        // The first point is the start and the last is the end; the points between become pass-by
        // nodes. With 5 points, indexes 1 to 3 are waypoints. The result goes to
        // onGetDrivingRouteResult.
        if (routePoints != null && routePoints.size() > 1) {
            PlanNode stNode = PlanNode.withLocation(routePoints.get(0));
            PlanNode enNode = PlanNode.withLocation(routePoints.get(routePoints.size() - 1));
            List<PlanNode> waypoints = new ArrayList<>();
            for (int i = 1; i < routePoints.size() - 1; i++) {
                PlanNode node = PlanNode.withLocation(routePoints.get(i));
                waypoints.add(node);
            }
            try {
                routeSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode).to(enNode).passBy(waypoints));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 百度地图步行导航
     */
    private void searchWalkingRoute() {
        // Issues one walking search for the phase that walkingRouteDone selects. The boarding and
        // alighting stations are found by the names in routeBean.
        LatLng stLatLng;
        LatLng enLatLng;
        StationBean boardingStation = findStationByName(stations, routeBean.getBstation());
        StationBean alightingStation = findStationByName(stations, routeBean.getEstation());
        if (!walkingRouteDone) {//描绘从站点到上车起点
            // With no origin or no matching boarding station, the first phase is skipped. The flag
            // flips and the method calls itself once for the destination leg.
            if (startBean == null || boardingStation == null) {
                walkingRouteDone = true;
                searchWalkingRoute();
            } else {
                // Without both origin coordinates no search is issued, so no walking result
                // arrives to trigger the second leg.
                if (StringUtils.isNotEmpty(startBean.getLat()) && StringUtils.isNotEmpty(startBean.getLng())) {
                    double stLng = Double.parseDouble(startBean.getLng());
                    double stLat = Double.parseDouble(startBean.getLat());
                    stLatLng = new LatLng(stLat, stLng);
                    double endLng = Double.parseDouble(boardingStation.getA3());
                    double endLat = Double.parseDouble(boardingStation.getA4());
                    enLatLng = new LatLng(endLat, endLng);
                    PlanNode stNode = PlanNode.withLocation(stLatLng);
                    PlanNode enNode = PlanNode.withLocation(enLatLng);
                    //步行导航
                    routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
                }


            }
        } else {//描绘从路线站点到终点的步行线
            // The search runs from the destination to the alighting station; only the drawn
            // polyline and its distance are used.
            if (endBean != null && alightingStation != null) {
                if (StringUtils.isNotEmpty(endBean.getLat()) && StringUtils.isNotEmpty(endBean.getLng())) {
                    double stLng = Double.parseDouble(endBean.getLng());
                    double stLat = Double.parseDouble(endBean.getLat());
                    stLatLng = new LatLng(stLat, stLng);
                    double endLng = Double.parseDouble(alightingStation.getA3());
                    double endLat = Double.parseDouble(alightingStation.getA4());
                    enLatLng = new LatLng(endLat, endLng);
                    PlanNode stNode = PlanNode.withLocation(stLatLng);
                    PlanNode enNode = PlanNode.withLocation(enLatLng);
                    //步行导航
                    routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
                }

            }

        }

    }

    //解析经纬度并转换坐标
    private LatLng parseLatLng(String lat, String lng) {
        // Returns null when either value fails StringUtils.isNotEmpty or does not parse. Bus positions are converted
        // with toGpsCoord; station coordinates are used as stored.
        if (StringUtils.isNotEmpty(lat) && StringUtils.isNotEmpty(lng)) {
            double nLat;
            double nLng;
            try {
                nLat = Double.parseDouble(lat);
                nLng = Double.parseDouble(lng);
            } catch (Exception e) {
                return null;
            }
            LatLng ll = new LatLng(nLat, nLng);
            return MapUtils.toGpsCoord(ll);
        }
        return null;
    }

    //创建站点标注
    private MarkerOptions createStationMarker(StationBean bean) {
        // Picks the icon in this order: the boarding name match, then the alighting name match,
        // then the A5 type "1", "2" or "0". Any other type leaves the ImageView without an image.
        ImageView work_line_popup_view = new ImageView(SingleTranShipBookActivity.this);
        BitmapDescriptor bitmap = null;
        String boardingName = routeBean.getBstation();
        String alightingName = routeBean.getEstation();
        if (!StringUtils.isEmpty(boardingName) && boardingName.equals(bean.getA2())) {
            work_line_popup_view.setImageResource(R.drawable.map_station_on);
            // Boarding and alighting stations are flagged as the user's stations as well as
            // getting distinct icons.
            bean.setUserStation(true);
        } else if (!StringUtils.isEmpty(alightingName) && alightingName.equals(bean.getA2())) {
            work_line_popup_view.setImageResource(R.drawable.map_station_off);
            bean.setUserStation(true);
        } else if ("1".equals(bean.getA5())) {//上车
            work_line_popup_view.setImageResource(R.drawable.iv_map_oval_middle);
        } else if ("2".equals(bean.getA5())) {//下车
            work_line_popup_view.setImageResource(R.drawable.iv_map_oval_middle);
        } else if ("0".equals(bean.getA5())) {
            work_line_popup_view.setImageResource(R.drawable.map_station_midle);
        }
        bitmap = BitmapDescriptorFactory
                .fromView(work_line_popup_view);
        // Tracked so that onDestroy recycles it.
        iconDescriptors.add(bitmap);
        //构建MarkerOption，用于在地图上添加Marker
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        // A4 is latitude and A3 longitude, the same as in populateLine. Non-numeric values throw
        // here.
        LatLng ll = new LatLng(Double.parseDouble(bean.getA4()),
                Double.parseDouble(bean.getA3()));
        MarkerOptions option = new MarkerOptions().position(ll)
                .icon(bitmap).extraInfo(bundle);
        option.animateType(MarkerOptions.MarkerAnimateType.grow);
        return option;
    }

    /**
     * 在公交大巴的位置显示车牌号弹窗
     */
    private void showBusInfoWindow() {
        // Shows the plate number above the last tapped bus. The offset is MapUtils.getScaleOffset
        // converted from dp to pixels.
        if (busLatLng != null) {
            int scaleOffset = MapUtils.getScaleOffset(this);
            if (baiduMap != null) {
                InfoWindow infoWindow = new InfoWindow(view_bus, busLatLng, DensityUtils.dp2px(appContext, scaleOffset));
                baiduMap.showInfoWindow(infoWindow);
            }
        }
    }

    /**
     * Removes every bus marker from the map and empties the list so showBusMarkers can start
     * fresh.
     */
    private void removeBusMarkers() {
        if (busMarkers != null && busMarkers.size() > 0) {
            for (Marker busMarker : busMarkers) {
                busMarker.remove();
            }
            busMarkers.clear();
        }
    }

    /**
     * 设置弹窗View
     */
    private void showStationInfoWindow(LatLng ll, StationBean bean) {
        // The vertical offset comes from MapUtils.getStationRssiLimit for this station.
        int yOffset = MapUtils.getStationRssiLimit(this, bean);
        // This is a bitmap snapshot of view, so the labels and distance must be set before the
        // call.
        BitmapDescriptor mInfoWindow = BitmapDescriptorFactory.fromView(view);
        InfoWindow mInfoWindownew = new InfoWindow(mInfoWindow, ll, yOffset,
                new InfoWindowClickListener());
        if (baiduMap != null) {
            try {
                baiduMap.showInfoWindow(mInfoWindownew);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //根据缩放级别计算纬度偏移，使站点弹窗留在视野内
    private double getLatOffset() {
        // Example: at zoom 15 with more than four stations the offset is 2^6 × 0.0002 = 0.0128.
        // With four or fewer it is 0.0096, and with no station list it is 0.0064. Each zoom step
        // halves it.
        float zoom = baiduMap.getMapStatus().zoom;
        double unit = stations != null ? (stations.size() > 4 ? 0.0002 : 0.00015) : 0.0001;
        return Math.pow(2.0, 21.0f - zoom) * unit;
    }


    /**
     * 处理站点选择弹窗与地图缩放
     */
    private Handler markerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SELECT_STATION:
                    // The field is set before the checks, so a station without coordinates still
                    // becomes selectedStation without showing a window.
                    selectedStation = (StationBean) msg.obj;
                    //点击列表子项，执行弹窗，并且移动地图视野
                    if (selectedStation != null && !isDestroyed && !StringUtils.isEmpty(selectedStation.getA4())
                            && !StringUtils.isEmpty(selectedStation.getA3())) {
                        // A5 type "1", "2" and "0" choose the label, its colour and the pin icon;
                        // other types keep the previous ones.
                        if ("1".equals(selectedStation.getA5())) {
                            tv_get_on_off.setText(appContext.getString(R.string.where_to_get_on));
                            tv_get_on_off.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
                            iv_panorama.setImageResource(R.drawable.map_zuobiao_green);
                        } else if ("2".equals(selectedStation.getA5())) {
                            tv_get_on_off.setText(appContext.getString(R.string.where_to_get_off));
                            tv_get_on_off.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_red_color));
                            iv_panorama.setImageResource(R.drawable.map_zuobiao_red);
                        } else if ("0".equals(selectedStation.getA5())) {
                            tv_get_on_off.setText(R.string.see_all_place);
                            tv_get_on_off.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_black_color));
                            iv_panorama.setImageResource(R.drawable.map_zuobiao_black);
                        }
                        // Distance and name are filled before showStationInfoWindow takes its
                        // bitmap snapshot.
                        updateWalkingDistance();
                        tv_station_name.setText(selectedStation.getA2());
                        double lat = Double.parseDouble(selectedStation.getA4());
                        double lng = Double.parseDouble(selectedStation.getA3());
                        LatLng ll = new LatLng(lat, lng);
                        double latOffset = getLatOffset();
                        // The centre is shifted north by getLatOffset, so the marker sits below
                        // the middle of the view.
                        LatLng center = new LatLng(lat + latOffset, lng);
                        MapUtils.animateTo(baiduMap, center);
                        // Assumes the station has a marker under its A1 key, which
                        // addStationMarkers adds for stations with coordinates.
                        stationMarkers.get(selectedStation.getA1()).setToTop();
                        showStationInfoWindow(ll, selectedStation);
                    }
                    break;
                case MSG_ZOOM_MAP:
                    MapUtils.setZoom(baiduMap, 15f);
                    break;
            }
        }
    };

    /**
     * Shows a non-cancelable dialog. Its confirm button opens the success page, and cancel only
     * closes it. Nothing is shown once the activity is destroyed.
     */
    private void showPayResult(String title, String content, boolean dismiss) {
        if (isDestroyed) return;
        final BusAlertDialog common = new BusAlertDialog(appContext,
                title, content, getResources().getString(R.string.click_ok), dismiss);
        common.show();
        common.setCancelable(false);
        common.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                common.dismiss();
                gotoPaySuccess();
            }
        });
        common.setCancelListener(new BusAlertDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                common.dismiss();
            }
        });
    }

    /**
     * Type 1 draws the origin icon and any other value the destination icon. The descriptor is
     * tracked even when coordinates are missing and no marker is added.
     */
    private void addSearchStationMarker(SearchSuggestionBean bean, int type) {
        ImageView imageView = new ImageView(SingleTranShipBookActivity.this);
        LatLng ll = null;
        if (bean != null && StringUtils.isNotEmpty(bean.getLat()) && StringUtils.isNotEmpty(bean.getLng())) {
            double lng = Double.parseDouble(bean.getLng());
            double lat = Double.parseDouble(bean.getLat());
            ll = new LatLng(lat, lng);
        }
        if (type == 1) {
            imageView.setImageResource(R.drawable.search_up_station);
        } else {
            imageView.setImageResource(R.drawable.search_down_station);
        }
        BitmapDescriptor bitmap = null;
        bitmap = BitmapDescriptorFactory.fromView(imageView);
        iconDescriptors.add(bitmap);
        if (ll != null) {
            if (baiduMap != null) {
                MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap);
                option.animateType(MarkerOptions.MarkerAnimateType.grow);
                baiduMap.addOverlay(option);//在地图中添加标记
            }
        }
    }

    /**
     * The same fragment is reused, which keeps its coupon state. showPaymentChoices later shows it
     * again under an empty tag.
     */
    private void showPayDetails() {
        if (payDetailsFragment == null) {
            payDetailsFragment = new PayDetailsDialogFragment();
        }
        payDetailsFragment.show(getFragmentManager(), "");
    }

    //支付详情弹窗靠底部、铺满屏幕宽度
    private void setDialogWindow(Dialog dialog) {
        // Pins the pay dialog to the bottom with a transparent background, stretched to the full
        // screen width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) ScreenUtils.getScreenWidth(appContext);
        window.setAttributes(attributes);
    }

    //跳转到登录界面
    private void gotoLogin() {
        // The extra tells the login screen which screen asked. The result returns under
        // REQUEST_LOGIN.
        Intent loginIntent = new Intent(appContext, LoginActivity.class);
        loginIntent.putExtra("EnrollOnlineActivity", "TranShipBookActivity");
        startActivityForResult(loginIntent, REQUEST_LOGIN);
    }

    /**
     * Shows the walking distance only when the selected station is the boarding station with a
     * known origin distance, or the alighting station with a known destination distance. The
     * boarding case returns early. Without an origin, only the gravity is reset before the
     * alighting check.
     */
    private void updateWalkingDistance() {
        if (selectedStation == null) {
            return;
        }
        if (routeBean != null && startBean != null && StringUtils.isNotEmpty(routeBean.getBstation())) {
            if (routeBean.getBstation().equals(selectedStation.getA2()) && StringUtils.isNotEmpty(startBean.getWalkingDistance())) {
                tv_walking_distance.setVisibility(View.VISIBLE);
                tv_walking_distance.setText(appContext.getString(R.string.walking_distance1) + startBean.getWalkingDistance() + appContext.getString(R.string.walking_distance2));
                ll_marker_station.setGravity(Gravity.CENTER_VERTICAL);
                return;
            } else {
                tv_walking_distance.setVisibility(View.GONE);
                ll_marker_station.setGravity(Gravity.CENTER);
            }
        } else {
            ll_marker_station.setGravity(Gravity.CENTER);
        }
        if (routeBean != null && endBean != null && StringUtils.isNotEmpty(routeBean.getEstation())) {
            if (routeBean.getEstation().equals(selectedStation.getA2()) && StringUtils.isNotEmpty(endBean.getWalkingDistance())) {
                tv_walking_distance.setVisibility(View.VISIBLE);
                tv_walking_distance.setText(appContext.getString(R.string.walking_distance1) + endBean.getWalkingDistance() + appContext.getString(R.string.walking_distance2));
                ll_marker_station.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                tv_walking_distance.setVisibility(View.GONE);
                ll_marker_station.setGravity(Gravity.CENTER);
            }
        }
    }


    /**
     * 收集站点坐标，用于规划驾车路线
     */
    private void addRoutePoints(List<StationBean> list) {
        // Skips stations whose A3 or A4 is exactly ""; other values must parse as doubles. The
        // resulting points follow the list order, which drawDrivingRoute relies on.
        for (StationBean bean : list) {
            if (!"".equals(bean.getA3()) && !"".equals(bean.getA4())) {
                double lat = Double.valueOf(bean.getA4());
                double lng = Double.valueOf(bean.getA3());
                LatLng tem = new LatLng(lat, lng);
                routePoints.add(tem);
            }
        }
    }

    /**
     * Beans without both coordinates are ignored. Otherwise the selection is handed to
     * markerHandler, which shows the window.
     */
    private void selectStation(StationBean bean) {
        if (bean == null) return;
        if (StringUtils.isEmpty(bean.getA3()) || StringUtils.isEmpty(bean.getA4())) {
            return;
        }
        if (markerHandler == null) return;
        selectedStation = bean;
        Message message = markerHandler.obtainMessage(MSG_SELECT_STATION, bean);
        markerHandler.sendMessageDelayed(message, 0);
    }

    /**
     * 公交大巴标注
     */
    private ArrayList<Marker> busMarkers;
    /**
     * Bus marker icons. recycleBusIcons frees them before each redraw and in onDestroy.
     */
    private ArrayList<BitmapDescriptor> busIcons;

    //==========支付相关====================
    private List<CouponBean2> coupons;
    /**
     * selectedCoupon is what the pay dialog shows and submitBooking sends. defaultCoupon keeps
     * loadCoupons' pick, so the dialog can tell whether any coupon is usable after the user
     * declines one.
     */
    private CouponBean2 selectedCoupon;
    private CouponBean2 defaultCoupon;
    /**
     * Computed by updateDetails, clamped at 0, and shown with one decimal.
     */
    private double payAmount;

    /**
     * 展示支付详情
     */
    @SuppressLint("ValidFragment")
    public class PayDetailsDialogFragment extends DialogFragment {
        /**
         * Views of the pay details dialog. They are bound in onCreateView and refreshed by
         * updateDetails, which the activity also calls after a coupon choice.
         */
        TextView tv_tip, tv_coupon_tip;
        LinearLayout ll_order_ok, ll_coupon_choose_content;
        LinearLayout ll_coupon_choose;
        TextView tv_coupon_describe, tv_coupon_money;
        View vw_line;
        TextView tv_order_amount, tv_re_choose_coupon;
        LinearLayout ll_coupon_describe;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Removes the title and applies the custom dialog style; the window layout itself is
            // set in onResume.
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_guide);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_payment_details_layout, container, false);
            tv_tip = (TextView) view.findViewById(R.id.tv_tip);
            tv_coupon_tip = (TextView) view.findViewById(R.id.tv_coupon_tip);
            ll_order_ok = (LinearLayout) view.findViewById(R.id.ll_order_ok);
            ll_coupon_choose_content = (LinearLayout) view.findViewById(R.id.ll_coupon_choose_content);
            ll_coupon_choose = (LinearLayout) view.findViewById(R.id.ll_coupon_choose);
            tv_coupon_describe = (TextView) view.findViewById(R.id.tv_coupon_describe);
            tv_coupon_money = (TextView) view.findViewById(R.id.tv_coupon_money);
            vw_line = (View) view.findViewById(R.id.vw_line);
            tv_order_amount = (TextView) view.findViewById(R.id.tv_order_amount);
            tv_re_choose_coupon = (TextView) view.findViewById(R.id.tv_re_choose_coupon);
            ll_coupon_describe = (LinearLayout) view.findViewById(R.id.ll_coupon_describe);

            // The view is filled from the current coupon state before any listener can change it.
            updateDetails();
            ll_order_ok.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void singleClick(View v) {
                    submitBooking();
                }
            });
            // Opens the coupon picker with the current coupon id and the route price.
            ll_coupon_choose_content.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(appContext, UseCouponActivity.class);
                    if (selectedCoupon != null) {
                        intent.putExtra("couponID", selectedCoupon.getDetailId());
                    }
                    intent.putExtra("comeFrom", "TranShipBookActivity");
                    if (routeBean != null) {
                        intent.putExtra("price", routeBean.getPrice());
                    }
                    // Started from the activity, so the result reaches the activity's
                    // onActivityResult under REQUEST_COUPON.
                    if(getActivity() != null){
                        getActivity().startActivityForResult(intent, REQUEST_COUPON);
                    }
                }
            });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The dialog window exists by resume time, so the bottom placement and width are
            // applied here.
            setDialogWindow(getDialog());
        }

        /**
         * Posted so the box is measured first; the description gets 77.5% of its width. For
         * example, 400px gives 310px.
         */
        private void adjustCouponWidth() {
            ll_coupon_choose.post(new Runnable() {
                @Override
                public void run() {
                    int cv_width = ll_coupon_choose.getWidth();
                    float value = cv_width * 0.775f;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_coupon_describe.getLayoutParams();
                    lp.width = (int) value;
                    ll_coupon_describe.setLayoutParams(lp);
                }
            });
        }

        /**
         * Wraps the date and station names in coloured font tags; updateDetails renders the result
         * with Html.fromHtml.
         */
        @NonNull
        private String buildPayTipHtml(String date, String start, String end) {
            return "<font size=\"3\" color=\"#939393\">您即将购买</font> <br/>" +
                    "<font size=\"3\" color=\"#52ae48\">" + date + "</font><font size=\"3\" color=\"#939393\">从</font><font size=\"3\" color=\"#52ae48\">" +
                    start + "</font><font size=\"3\" color=\"#939393\">—</font><font size=\"3\" color=\"#52ae48\">" + end + "</font>" +
                    "<font size=\"3\" color=\"#939393\">的接驳线车票。</font> <br/><font size=\"3\" color=\"#939393\">购买后不可退票，不可改签。</font>";
        }

        /**
         * Requires selectedCoupon to be non-null. The amount, caption and background follow the
         * coupon type, and other types change nothing.
         */
        private void bindCouponView() {
            adjustCouponWidth();
            if ("common".equals(selectedCoupon.getCouponType())) {
                String realFaceValue = selectedCoupon.getRealFaceValue();
                // A value ending in "0" is cut to its integer part, so "5.00" shows as "5".
                if (StringUtils.isNotEmpty(realFaceValue) && realFaceValue.endsWith("0")) {
                    String[] valueArr = realFaceValue.split("\\.");
                    if (valueArr != null && valueArr.length > 0) {
                        realFaceValue = valueArr[0];
                    }
                }
                tv_coupon_money.setText(realFaceValue);
                ll_coupon_choose.setBackgroundResource(R.drawable.iv_face_value_coupon);
                tv_coupon_describe.setText(R.string.yuan_text1);
            } else if ("discount".equals(selectedCoupon.getCouponType())) {
                String couponValue = selectedCoupon.getCouponValue();
                if (StringUtils.isNotEmpty(couponValue) && couponValue.endsWith("0")) {
                    String[] valueArr = couponValue.split("\\.");
                    if (valueArr != null && valueArr.length > 0) {
                        couponValue = valueArr[0];
                    }
                }
                tv_coupon_money.setText(couponValue);
                tv_coupon_describe.setText(R.string.discount1);
                ll_coupon_choose.setBackgroundResource(R.drawable.iv_discount_coupon);
            } else if ("deduct".equals(selectedCoupon.getCouponType())) {
                tv_coupon_money.setText(R.string.one_time);
                tv_coupon_describe.setText(R.string.deduct_describe1);
                ll_coupon_choose.setBackgroundResource(R.drawable.iv_boarding_coupon);
            }
        }

        /**
         * Rebuilds the notice, the coupon area and the amount from selectedCoupon and
         * defaultCoupon. It is safe to call again after a coupon change.
         */
        protected void updateDetails() {
            String date = DateUtils.getCurrentDate();
            String week = DateUtils.getWeekName(date, appContext);
            String tip = buildPayTipHtml(DateUtils.getCurrentMonthDay() + "(" + week + ")",
                    routeBean != null ? routeBean.getBstation() : "", routeBean != null ? routeBean.getEstation() : "");

            tv_tip.setText(Html.fromHtml(tip));
            // With a coupon, the tip shows a saving no larger than the price. For example, price 3
            // and face value 5 show a saving of 3.
            if (selectedCoupon != null) {
                vw_line.setVisibility(View.GONE);
                ll_coupon_choose_content.setVisibility(View.VISIBLE);
                tv_re_choose_coupon.setVisibility(View.GONE);
                ll_coupon_choose.setVisibility(View.VISIBLE);
                BigDecimal busPrice = getOrderPrice();
                if (StringUtils.isNotEmpty(selectedCoupon.getRealFaceValue())) {
                    BigDecimal couponValue = new BigDecimal(selectedCoupon.getRealFaceValue());
                    String discounValue = selectedCoupon.getRealFaceValue();
                    if (busPrice.compareTo(couponValue) <= 0) {//如果实际车票金额小于等于优惠券的面额实质优惠为车票金额
                        discounValue = busPrice.toString();//车票的原价
                    } else {
                        discounValue = selectedCoupon.getRealFaceValue();
                    }
                    tv_coupon_tip.setVisibility(View.VISIBLE);
                    tv_coupon_tip.setText(
                            "\u5df2\u4f7f\u75281\u5f20\u4f18\u60e0\u5238\uff0c" + "\u4f18\u60e0" + NumberFormatUtils.setScale2(discounValue, 1) + "\u5143");
                    bindCouponView();
                }
                try {
                    // payAmount is price minus realFaceValue. If parsing throws, the previous
                    // payAmount stays in place.
                    BigDecimal couponValue = new BigDecimal(selectedCoupon.getRealFaceValue());
                    BigDecimal orderPrice = getOrderPrice();
                    payAmount = orderPrice.subtract(couponValue).doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // defaultCoupon null means no usable coupon was found, so the coupon row is
                // hidden. Otherwise the row stays and offers a new choice.
                if (defaultCoupon == null) {
                    ll_coupon_choose_content.setVisibility(View.GONE);
                    vw_line.setVisibility(View.VISIBLE);
                } else {
                    ll_coupon_choose_content.setVisibility(View.VISIBLE);
                    tv_coupon_tip.setVisibility(View.GONE);
                    ll_coupon_choose.setVisibility(View.GONE);
                }
                tv_re_choose_coupon.setVisibility(View.VISIBLE);
                try {
                    // Without a coupon the full route price is due.
                    payAmount = Double.parseDouble(routeBean.getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A coupon worth more than the price would give a negative amount, for example 3 - 5 =
            // -2, so the amount is clamped to 0.
            if (payAmount <= 0) {
                payAmount = 0;
            }
            // One decimal with the default half-even rounding: 12 becomes "12.0" and 0 becomes
            // "0.0".
            DecimalFormat myformat = new DecimalFormat("##0.0");
            String priceText = myformat.format(payAmount);
            tv_order_amount.setText(priceText);
        }

    }

    @NonNull
    private BigDecimal getOrderPrice() {

        // Falls back to 1000 when no route is loaded; otherwise the route price must parse as a
        // BigDecimal.
        if (routeBean == null) {
            return new BigDecimal("1000");
        }
        BigDecimal busPrice = new BigDecimal(routeBean.getPrice());
        return busPrice;
    }

    /**
     * 调用后台接口，查询可用优惠券
     */
    private void loadCoupons() {
        // Fetches coupons, then filters, sorts and picks one. The pick becomes both selectedCoupon
        // and defaultCoupon. Any exception, including one from pickBestCoupon, is caught and
        // leaves the earlier values.
        AsyncHttpClient asyncHttpClient = HttpUtils.newClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("category", "2");

        asyncHttpClient.get(IApplication.appBaseUrl + "/api/v1/coupon/coupons", requestParams, new ProgressResponseHandler(appContext, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    try {
                        JSONObject jo;
                        jo = new JSONObject(pCallbackValue);

                        String list = jo.optString("list");
                        if (StringUtils.isNotEmpty(list)) {
                            Type type = new TypeToken<ArrayList<CouponBean2>>() {
                            }.getType();
                            coupons = JsonUtils.fromJsonList(list, type);
                            // An empty result leaves the earlier selection untouched.
                            if (coupons != null && coupons.size() > 0) {
                                filterCoupons(coupons);
                                sortCoupons();
                                selectedCoupon = pickBestCoupon();
                                defaultCoupon = selectedCoupon;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 筛选出当前路线可使用的优惠券
     */
    private void filterCoupons(List<CouponBean2> coupons) {
        // Removes, in place through the iterator, the fixed-value coupons whose threshold exceeds
        // the ticket price. Example: with price "5", threshold "10" compares -1 and is removed,
        // while "5" compares 0 and is kept.
        if (coupons == null) return;
        String busPrice = routeBean.getPrice();
        for (Iterator<CouponBean2> it = coupons.iterator(); it.hasNext(); ) {
            CouponBean2 coupon = it.next();
            //折扣券和抵扣券不按门槛筛选
            if ("deduct".equals(coupon.getCouponType()) || "discount".equals(coupon.getCouponType())) {
                continue;
            }

            String limitValue = coupon.getCouponCon();
            try {
                BigDecimal ticketPrice = new BigDecimal(busPrice);
                BigDecimal thresholdPrice = new BigDecimal(limitValue);
                int enableLevel = ticketPrice.compareTo(thresholdPrice);//A，B比较的结果a<0则A<B
                if (enableLevel < 0) {//优惠券的门槛高于车票的原始价格，表示该券不可用
                    it.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void sortCoupons() {
        // Ascending by threshold, with discount and deduct coupons counted as 0. A threshold
        // failing StringUtils.isEmpty sorts first. Non-numeric thresholds throw out of the sort.
        Collections.sort(coupons, new Comparator<CouponBean2>() {
            @Override
            public int compare(CouponBean2 lhs, CouponBean2 rhs) {
                String lcondition = lhs.getCouponCon();
                String rcondition = rhs.getCouponCon();
                if (isDiscountCoupon(lhs)) {
                    lcondition = "0";
                }
                if (isDiscountCoupon(rhs)) {
                    rcondition = "0";
                }
                if (StringUtils.isEmpty(lcondition)) {
                    return -1;
                }
                if (StringUtils.isEmpty(rcondition)) {
                    return 1;
                }
                if (Double.parseDouble(lcondition) > Double.parseDouble(rcondition)) {
                    return 1;
                } else if (Double.parseDouble(lcondition) < Double.parseDouble(rcondition)) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * True for both "discount" and "deduct" types; those skip the threshold checks here and in
     * filterCoupons.
     */
    private boolean isDiscountCoupon(CouponBean2 coupon) {
        boolean res = "discount".equals(coupon.getCouponType()) || "deduct".equals(coupon.getCouponType());
        return res;
    }

    /**
     * 仅在coupons已经根据条件筛选和排序之后调用
     */
    private CouponBean2 pickBestCoupon() throws Exception {
        // Keeps the coupons whose threshold is at most the order price and computes each one's
        // value. It returns the coupon whose value is closest to the order price, and breaks ties
        // by expiration time.
        CouponBean2 resultCoupon = null;
        if (coupons == null) {
            return null;
        }
        List<CouponBean2> tempList = new ArrayList<>();
        BigDecimal realOrderPrice = getOrderPrice();
        for (int i = 0; i < coupons.size(); i++) {
            String lcondition = coupons.get(i).getCouponCon();
            if (isDiscountCoupon(coupons.get(i))) {
                lcondition = "0";
            }
            // Discount and deduct coupons count as threshold 0; an empty threshold excludes the
            // coupon.
            if (StringUtils.isNotEmpty(lcondition) && realOrderPrice.doubleValue() >= Double.parseDouble(lcondition)) {
                tempList.add(coupons.get(i));
            }
        }
        // With one candidate, its computed value is stored and it is returned at once.
        if (tempList.size() == 1) {
            String newOrderPrice = computeCouponValue(realOrderPrice, buildClassesList(), tempList.get(0));
            tempList.get(0).setRealFaceValue(newOrderPrice);
            return tempList.get(0);
        } else if (tempList.size() > 0) {
            List<ScheduleBean.ClassesBean> classes = buildClassesList();
            for (CouponBean2 bean : tempList) {
                String newOrderPrice = computeCouponValue(realOrderPrice, classes, bean);
                // dValue is the distance between the order price and the computed value. Example:
                // price 10, values "3" and "8" give 7 and 2, so after sorting the "8" coupon comes
                // first.
                bean.setdValue(Math.abs(realOrderPrice.subtract(new BigDecimal(Double.parseDouble(newOrderPrice))).doubleValue()));
                bean.setRealFaceValue(newOrderPrice);
            }
            Collections.sort(tempList, new Comparator<CouponBean2>() {
                @Override
                public int compare(CouponBean2 lhs, CouponBean2 rhs) {
                    double lco = lhs.getdValue();
                    double rco = rhs.getdValue();
                    if (lco > rco) {
                        return 1;
                    } else if (lco < rco) {
                        return -1;
                    }
                    return 0;
                }
            });
            List<CouponBean2> result = new ArrayList<>();
            // When the two smallest dValues differ, the first coupon is returned. Otherwise the
            // run of equal values ends at hasSameDValueIndex. If every dValue is equal, the loop
            // never breaks, the index stays 0, and only the first coupon enters result.
            double val_0 = tempList.get(0).getdValue();
            int hasSameDValueIndex = 0;
            for (int i = 1; i < tempList.size(); i++) {
                if (val_0 != tempList.get(i).getdValue()) {
                    if (i == 1) {
                        resultCoupon = tempList.get(0);
                        return resultCoupon;
                    } else {
                        hasSameDValueIndex = i - 1;
                        break;
                    }
                }
            }
            for (int i = 0; i <= hasSameDValueIndex; i++) {
                result.add(tempList.get(i));
            }
            // Tied coupons are ordered with DateUtils.compareDates on their expiration times, and
            // the first is returned.
            Collections.sort(result, new Comparator<CouponBean2>() {
                @Override
                public int compare(CouponBean2 lhs, CouponBean2 rhs) {
                    Date ldate = DateUtils.parseDate(lhs.getExpirationTime());
                    Date rdate = DateUtils.parseDate(rhs.getExpirationTime());
                    if (1 == DateUtils.compareDates(ldate, rdate)) {
                        return 1;
                    } else if (-1 == DateUtils.compareDates(ldate, rdate)) {
                        return -1;
                    }
                    return 0;
                }
            });
            resultCoupon = result.get(0);
            return resultCoupon;
        }
        return resultCoupon;
    }

    //进行订单提交
    private void submitBooking() {


        // Posts the line and the two station ids from routeBean; gifId is added only when a coupon
        // is selected.
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams rParam = new RequestParams();
        rParam.put("lineId", routeBean.getLineId());
        rParam.put("bstationId", routeBean.getBstationId());
        rParam.put("estationId", routeBean.getEstationId());
        if (selectedCoupon != null) {
            rParam.put("gifId", selectedCoupon.getDetailId());


        }
        client.post(IApplication.appBaseUrl + "/app_book/bookTranship", rParam, new ProgressResponseHandler(appContext, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    try {
                        JSONObject jo = new JSONObject(pCallbackValue);
                        // A 401 sends the user to login. A missing errorCode throws, is caught,
                        // and processing continues with the typed parse.
                        if (jo.getInt("errorCode") == 401) {
                            gotoLogin();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TranShipOrderBean info = JsonUtils.fromJson2(pCallbackValue, TranShipOrderBean.class);
                    if (info == null) {
                        return;
                    }
                    int errorCode = info.getErrorCode();
                    // For error 5 the current HH:mm is compared with the line start time as
                    // strings, which orders correctly for zero-padded times: "07:45" is before
                    // "08:00". Equal times show no toast.
                    if (errorCode == 5) {
                        String nowTime = new SimpleDateFormat("HH:mm").format(new Date());
                        String lineStartTime = routeBean.getStartTime();
                        if (nowTime.compareTo(lineStartTime) < 0) {
                            ToastUtils.show(appContext, getString(R.string.before_tran_ship));
                        } else if (nowTime.compareTo(lineStartTime) > 0) {
                            ToastUtils.show(appContext, getString(R.string.after_tran_ship));
                        }
                    } else if (errorCode == 0) {
                        // A paid order keeps its id for the result messages and swaps the details
                        // dialog for the payment choices.
                        if (info.getResult().isNeedPay()) {//需要付款
                            orderId = info.getResult().getOrder().getOrderId();

                            if (payDetailsFragment != null) {
                                payDetailsFragment.dismiss();
                            }
                            showPaymentChoices(info);

                        } else {
                            // Orders that need no payment go straight to the success page, and
                            // this screen finishes.
                            Intent loginIntent = new Intent(appContext, OrderPaySuccessActivity.class);
                            //携带跳转需要的参数
                            loginIntent.putExtra("lineId", lineId);

                            startActivity(loginIntent);
                            finish();
                        }

                    } else {
                        // Any other code shows the server's message.
                        ToastUtils.show(appContext, info.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 弹出付款对话框
     */
    private void showPaymentChoices(final TranShipOrderBean order) {

        // The dialog gets the server's real price with one decimal, today's date and the station
        // names. The payment listeners use the order's URI, and Alipay's result comes back to
        // payResultHandler.
        PaymentChoicesDialog paymentChoicesDialog = new PaymentChoicesDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", PaymentChoicesDialog.TYPE_TRAN_SHIP);
        bundle.putString("price", NumberFormatUtils.setScale2(String.valueOf(order.getResult().getOrder().getRealPrice()), 1));
        bundle.putString("date", DateUtils.getCurrentMonthDay() + "(" + DateUtils.getWeekName(DateUtils.getCurrentDate(), appContext) + ")");
        bundle.putString("start", routeBean.getBstation());
        bundle.putString("end", routeBean.getEstation());
        paymentChoicesDialog.setArguments(bundle);
        paymentChoicesDialog.show(getFragmentManager(), "");

        paymentChoicesDialog.setWechatPayListener(new PaymentChoicesDialog.WechatPayListener() {
            @Override
            public void onWechatPay() {
                PayHelper.payWechat(order.getResult().getUri(), SingleTranShipBookActivity.this);
            }
        });
        paymentChoicesDialog.setAlipayListener(new PaymentChoicesDialog.AlipayListener() {
            @Override
            public void onAlipay() {
                PayHelper.payAlipay(order.getResult().getUri(), payResultHandler, SingleTranShipBookActivity.this);
            }
        });
        // Dismissing the choices brings back the details dialog unless the activity is finishing;
        // a failed show is caught.
        paymentChoicesDialog.setDismissListener(new PaymentChoicesDialog.DismissListener() {
            @Override
            public void onDismissed() {
                try {
                    if (payDetailsFragment != null && !isFinishing()) {
                        payDetailsFragment.show(getFragmentManager(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login, coupons are reloaded and the button text is reset. After the coupon picker,
        // the chosen coupon's value is computed and the dialog refreshed, while result code 8
        // clears the coupon.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                if (routeBean != null) {
                    loadCoupons();//获取用户是否有可用优惠券
                }
                resetBuyButton();//登录之后重置回购票
            }
        } else if (requestCode == REQUEST_COUPON) {
            if (resultCode == RESULT_OK) {
                // The value is computed before updateDetails reads realFaceValue.
                selectedCoupon = (CouponBean2) data.getSerializableExtra("my_coupon");
                String orderValue = computeCouponValue(getOrderPrice(), buildClassesList(), selectedCoupon);
                selectedCoupon.setRealFaceValue(orderValue);
                if (payDetailsFragment != null) {
                    payDetailsFragment.updateDetails();
                }
            } else if (resultCode == 8) {//不使用
                // Clearing the coupon makes updateDetails charge the full price; defaultCoupon
                // still keeps the coupon row visible.
                selectedCoupon = null;
                if (payDetailsFragment != null) {
                    payDetailsFragment.updateDetails();
                }
            }
        }
    }

    /**
     * Handles Alipay results sent as message 1 with the raw result string; other message codes are
     * ignored.
     */
    private Handler payResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    String result = (String) msg.obj;
                    PayResult payResult = new PayResult(result);
                    payResult.parse();
                    String resultInfo = payResult.getResultStatus();
                    // A result with no status is shown as a failure with the order id.
                    if (resultInfo == null) {
                        String title = getResources().getString(R.string.pay_fail);
                        String content = getResources().getString(R.string.you_order_number) + orderId + getResources().getString(R.string.pay_fail_tip);
                        showPayResult(title, content, false);
                    } else {
                        // The status "9000" opens the success page. Any other status is looked up
                        // in PayResult.resultMessages and shown with the order id.
                        if (resultInfo.equals("9000")) {//支付成功
                            gotoPaySuccess();
                        } else {
                            String title = getResources().getString(R.string.pay_fail);
                            String resultToast = (String) PayResult.resultMessages.get(payResult.getResultStatus());
                            String content = resultToast + "," + getResources().getString(R.string.you_order_number)
                                    + orderId + getResources().getString(R.string.pay_fail_tip);
                            showPayResult(title, content, false);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Opens the success page for the line id from the intent. Unlike the no-payment path in
     * submitBooking, this leaves the activity open.
     */
    private void gotoPaySuccess() {

        Intent orderSuccessIntent = new Intent(appContext, OrderPaySuccessActivity.class);
        orderSuccessIntent.putExtra("lineId", lineId);
        startActivity(orderSuccessIntent);
    }

    /**
     * Does nothing before the route is loaded. Otherwise it fills a share bean with fixed texts
     * and the route's share URL, and opens the share sheet.
     */
    private void shareLine() {
        if (routeBean == null) {
            return;
        }
        WeiXinShareBean shareBean = new WeiXinShareBean();
        String shareUrl = routeBean.getShareUrl();
        shareBean.setTitle("\u5feb\u6765\u4e58\u5750\u6668\u5149\u5ba2\u8fd0\u63a5\u9a73\u7ebf");
        shareBean.setText("\u6211\u4e58\u5750\u6668\u5149\u5ba2\u8fd0\u63a5\u9a73\u7ebf\u4e0a\u4e0b\u73ed\uff0c\u5feb\u6765\u548c\u6211\u4e00\u8d77\u5427\u3002");
        shareBean.setTargetUrl(shareUrl);
        if (receiveCouponShareView != null) {
            receiveCouponShareView.setShareBean(shareBean);
            receiveCouponShareView.show();
        }
    }

    //微信支付结果广播
    private class WeixinCallBackBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 微信支付回调结果码
            int errorCode = intent.getIntExtra("type", -1);
            // The extra "type" defaults to -1 when absent, which falls into the default branch. 0
            // opens the success page, -2 uses the cancel title, and -4 and any other code use the
            // failure text.
            switch (errorCode) {
                case -4:
                    String title = getResources().getString(R.string.pay_fail_tip);
                    String content = getResources().getString(R.string.you_order_number) + orderId + getResources().getString(R.string.pay_fail_tip);
                    showPayResult(title, content, false);
                    break;
                case -2:
                    title = getResources().getString(R.string.pay_cancel);
                    content = getResources().getString(R.string.you_order_number) + orderId + getResources().getString(R.string.pay_fail_tip);
                    showPayResult(title, content, false);
                    break;
                case 0:
                    gotoPaySuccess();
                    break;
                default:
                    title = getResources().getString(R.string.pay_fail_tip);
                    content = getResources().getString(R.string.you_order_number) + orderId + getResources().getString(R.string.pay_fail_tip);
                    showPayResult(title, content, false);
            }
        }
    }

    /**
     * 调用后台接口，查询当前路线上公交大巴的位置
     */
    private void loadBusPositions(String lineId) {
        // Fetches bus positions for the line. The progress handler is created with false, unlike
        // the coupon and booking calls.
        AsyncHttpClient asyncHttpClient = HttpUtils.newClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("lineId", lineId);
        asyncHttpClient.get(IApplication.appBaseUrl + "/app_GPS/getTranshipBusPosition", requestParams, new ProgressResponseHandler(this, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Responses that arrive after destruction are ignored.
                if (StringUtils.isEmpty(pCallbackValue) || isDestroyed) return;
                try {
                    JSONObject jo = new JSONObject(pCallbackValue);
                    String errorCode = jo.optString("errorCode");
                    if ("0".equals(errorCode)) {//判断接口是否调用成功
                        JSONArray gpsArray = jo.optJSONArray("gps");
                        if (gpsArray == null) {
                            return;
                        }
                        Type type = new TypeToken<ArrayList<TranshipBusPositionBean>>() {
                        }.getType();
                        List<TranshipBusPositionBean> busGpsList = JsonUtils.fromJsonList(gpsArray.toString(), type);
                        // A non-empty list replaces every bus marker. An empty list cancels the
                        // pending poll, so polling stops until startBusPolling runs again.
                        if (busGpsList != null && busGpsList.size() > 0) {
                            if (baiduMap != null) {
                                baiduMap.hideInfoWindow();
                            }
                            // Old icons are recycled and markers removed before the new ones are
                            // drawn, and the info window is hidden first because it may belong to
                            // a bus that moved.
                            recycleBusIcons();
                            removeBusMarkers();
                            showBusMarkers(busGpsList);
                        } else {
                            if (pollHandler != null) {
                                pollHandler.removeCallbacks(pollRunnable);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds one marker per bus with parseable coordinates and skips the rest. The list is created
     * on first use.
     */
    private void showBusMarkers(List<TranshipBusPositionBean> busGpsList) {
        if (busMarkers == null) {
            busMarkers = new ArrayList<>();
        }
        for (TranshipBusPositionBean bean : busGpsList) {
            if (baiduMap != null) {
                MarkerOptions options = createBusMarkerOptions(bean);
                if (options == null) continue;
                Marker busMarker = (Marker) baiduMap.addOverlay(options);
                // The rotation is -(90 + angle). For example, angle "30" gives -120, and a missing
                // angle gives -90. The centre anchor makes it rotate in place.
                float angle = 90;
                if (StringUtils.isNotEmpty(bean.getAngle())) {
                    angle += Float.parseFloat(bean.getAngle());
                }
                busMarker.setRotate(-angle);
                busMarker.setAnchor(0.5f, 0.5f);
                busMarkers.add(busMarker);
            }
        }
    }

    /**
     * The icon follows the statusBarDark flag. It is tracked before the coordinate check, so it is
     * recycled even when the bus is skipped.
     */
    private MarkerOptions createBusMarkerOptions(TranshipBusPositionBean bean) {
        if (busIcons == null) {
            busIcons = new ArrayList<>();
        }
        BitmapDescriptor icon;
        if (statusBarDark) {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.new_year_bus);
        } else {
            icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus1);
        }
        busIcons.add(icon);
        LatLng ll = parseLatLng(bean.getLat(), bean.getLon());
        if (ll == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("tranship_data", bean);
        MarkerOptions options = new MarkerOptions().position(ll)
                .icon(icon).extraInfo(bundle);
        return options;
    }


    /**
     * Each run refreshes the user's location dot, requests bus positions and re-posts itself 10
     * seconds later. Because it re-posts before the response arrives, removeCallbacks in
     * loadBusPositions cancels that pending run.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            MapUtils.updateMyLocation(baiduMap, location);
            loadBusPositions(routeBean.getLineId());
            pollHandler.postDelayed(this, 10 * 1000);
        }
    };

    /**
     * Posts the first run with no delay; the handler is created only once.
     */
    private void startBusPolling() {
        if (pollHandler == null) {
            pollHandler = new Handler();
        }
        pollHandler.postDelayed(pollRunnable, 0);
    }

    /**
     * The order matters. Extras and maxHeight are read first, then initView binds the views, and
     * the shared list and adapter must exist before populateLine fills them. bindListeners comes
     * after both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_tran_ship_book);
        routeBean = (RouteSearchBean) getIntent().getSerializableExtra("data");
        lineId = getIntent().getStringExtra("lineId");
        boardStationId = getIntent().getStringExtra("bstationId");
        alightStationId = getIntent().getStringExtra("estationId");
        startBean = (SearchSuggestionBean) getIntent().getSerializableExtra("startBean");//出发地
        endBean = (SearchSuggestionBean) getIntent().getSerializableExtra("endBean");//目的地
        // The expanded list may take at most 56% of the screen, for example 1075px on a 1920px
        // screen.
        maxHeight = (int) (ScreenUtils.getScreenHeight(appContext) * 0.56);
        setSwipeBackEnabled(false);
        registerWeixinReceiver();//初始化微信支付广播内容
        initView();
        stationList = new ArrayList<>();
        stationAdapter = new StationAdapter2(this, stationList);
        stationAdapter.setType(-1);
        stationsRecycler.setAdapter(stationAdapter);
        // Without a route in the intent, the line is fetched by the ids from the intent, and
        // populateLine runs when the response arrives.
        if (routeBean == null) {
            //如果没有路线，则进行请求
            loadLine();
        } else {
            populateLine();//展示路线
        }
        bindListeners();
        // A translucent status bar is the reason initTitleBarView offsets the bar and the panel on
        // these versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Requests the line by id and both station ids; a successful response stores routeBean and
     * calls populateLine.
     */
    private void loadLine() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams rParam = new RequestParams();
        rParam.put("lineId", lineId);
        rParam.put("bstationId", boardStationId);
        rParam.put("estationId", alightStationId);
        client.get(IApplication.appBaseUrl + "/app_lineInfo/getTranshipLine", rParam, new ProgressResponseHandler(appContext, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    try {
                        JSONObject jo = new JSONObject(pCallbackValue);
                        int errorCode = jo.getInt("errorCode");
                        if (errorCode == 0) {
                            JSONObject lineJo = jo.getJSONObject("line");
                            // Only errorCode 0 with a line object fills routeBean; other responses
                            // leave the screen without a route.
                            if (lineJo != null) {
                                routeBean = JsonUtils.fromJson2(lineJo.toString(), RouteSearchBean.class);
                                populateLine();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Releases the receiver, the map, the route planner, every tracked descriptor and the poll, so
     * that no callback reaches this activity afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(weixinCallBackBroadCast);
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            routeSearch.destroy();
            mapView = null;
        }
        if (iconDescriptors != null && iconDescriptors.size() > 0) {
            for (BitmapDescriptor bd : iconDescriptors) {
                bd.recycle();
            }
        }
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollRunnable);
        }
        recycleBusIcons();
    }

    /**
     * Recycles the bus icons and empties the list, so later redraws start with an empty list.
     */
    private void recycleBusIcons() {
        //回收公交大巴图标
        if (busIcons != null && busIcons.size() > 0) {
            for (BitmapDescriptor bus : busIcons) {
                bus.recycle();
            }
            busIcons.clear();
        }
    }

    /**
     * Forwards the pause to MapView, as the Baidu map view expects.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Resumes the MapView and restores the buy label, which is also reset after login.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

        resetBuyButton();

    }

    private void resetBuyButton() {
        // Restores the buy label; both onResume and a successful login call this.
        tv_buy_ticket_submit.setText(getResources().getString(R.string.buy_ticket));
    }

    /**
     * Adds a marker for each station with coordinates, keyed by its A1 value. passPt is false for
     * the first and last positions in the full list and true for the others.
     */
    private void addStationMarkers() {
        List<StationBean> stations = new ArrayList<>();
        for (StationBean bean : this.stations) {
            stations.add(bean);
        }
        stationMarkers = new HashMap<>();
        for (int i = 0; i < stations.size(); i++) {
            StationBean bean = stations.get(i);
            // Stations whose A3 or A4 is "" get no marker and no passPt value.
            if (!"".equals(bean.getA3()) && !"".equals(bean.getA4())) {
                MarkerOptions option = createStationMarker(bean);
                if (baiduMap != null) {
                    Overlay marker = baiduMap.addOverlay(option);
                    stationMarkers.put(bean.getA1(), (Marker) marker);
                }

                if (i == 0 || i == stations.size() - 1) {
                    bean.setPassPt(false);
                } else {
                    bean.setPassPt(true);
                }
            }
        }
    }
}
