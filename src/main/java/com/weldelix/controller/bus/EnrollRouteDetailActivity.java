/*
 * Shows one bus line that is open for sign-up. It loads the line's details from the server by
 * lineId, lists its stations in a collapsible panel, draws the driving route and station markers
 * on a map, and offers sign-up, cancellation, crowdfunding payment and sharing. loadLineInfo is
 * the hub: each successful response rebuilds allStations, redraws the map and resets the buttons.
 * It runs again after login, after payment, and when a tab tap swaps lineId. The action buttons
 * carry their state in the text they display, which updateStateViews sets and the click handlers
 * compare against string resources. Panel heights are first measured in a hidden list,
 * mlv_temp_stations, and only then is the visible list sized and animated.
 */
package com.weldelix.controller.bus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DensityUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.RecycleViewUtils.FullyLinearLayoutManager;
import com.weldelix.adapter.StationAdapter;
import com.weldelix.beans.EnrollLineInfoBean;
import com.weldelix.beans.StationBean;
import com.weldelix.beans.WeiXinShareBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.CustomDialog;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.MapUtils;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.view.ReceiveCouponShareView;
import com.weldelix.view.TitleBarView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名路线详情
 */
public class EnrollRouteDetailActivity extends BaseActivity {

    /**
     * 报名中
     */
    public static final int STATE_APPLYING = 1;
    /**
     * 众筹中
     */
    public static final int STATE_CROWDFUNDING = 2;
    /**
     * 等待发车
     */
    public static final int STATE_WAIT_RELEASE = 3;
    /**
     * 已发车
     */
    public static final int STATE_RELEASED = 4;

    /**
     * Request code for the payment screen started in requestCrowdfundingPay. A RESULT_OK for it
     * reloads the line and passes RESULT_OK on to this screen's caller.
     */
    private static final int REQUEST_CROWDFUND_PAY = 6;

    /** 1-去程 */
    public static final int TITLE_MODE_GO = 1;
    /** 2-返程 */
    public static final int TITLE_MODE_BACK = 2;
    /** 终点 */
    private static final int STATION_TYPE_END = 1;
    /**
     * buildStations gives the first station type -1 and the last type 1 (STATION_TYPE_END).
     * getEndpointStations and showSelectedStation test those two raw values.
     */
    private static final int STATION_TYPE_MIDDLE = 0;
    private static final int STATION_TYPE_OTHER = 2;

    /**
     * Views are bound by ButterKnife.bind in onCreate and are null until that call, so every init
     * method runs after it.
     */
    @BindView(R.id.layout_top)
    TitleBarView titleBar;
    @BindView(R.id.rlv_stations)
    RecyclerView rlv_stations;
    /**
     * Measuring list that is never meant to be seen. It is filled with a station list only so its
     * laid-out height can be read, and it is hidden once the full list has been measured.
     */
    @BindView(R.id.mlv_temp_stations)
    RecyclerView mlv_temp_stations;
    @BindView(R.id.tv_enroll)
    TextView tv_enroll;
    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.ll_time)
    LinearLayout ll_time;
    @BindView(R.id.ll_stations_content)
    LinearLayout ll_stations_content;
    @BindView(R.id.tv_crowd)
    TextView tv_crowd;
    /**
     * Its tag is set together with its image and holds the drawable id iv_station_pull (collapsed)
     * or iv_station_push (expanded). toggleStationList and adjustListHeight read the tag to choose
     * a direction, so image and tag must change together.
     */
    @BindView(R.id.img_handle)
    ImageView img_handle;
    @BindView(R.id.tv_route_state)
    TextView tv_route_state;
    /**
     * Container whose layout height HeightWrapper animates between savedPanelHeight and
     * panelHeight.
     */
    @BindView(R.id.fl_content)
    FrameLayout fl_content;
    @BindView(R.id.iv_user_location)
    ImageView iv_user_location;
    /**
     * 分隔线
     */
    @BindView(R.id.vw_ver_line)
    View vw_ver_line;
    /**
     * Taken once from the application's last known location in initMap and not refreshed here. The
     * locate button appears only when both coordinates are non-zero.
     */
    private BDLocation userLocation;//用户当前位置。
    private BaiduMap baiduMap;
    private MapView mapView;
    /**
     * Planner whose driving-result listener, set in bindListeners, draws the route polyline; it is
     * released in onDestroy.
     */
    private RoutePlanSearch routeSearch;//驾车路线规划。
    /**
     * Starts from the intent extra and is replaced by the associated line's id on a tab tap, so
     * every request uses the latest value.
     */
    private String lineId;
    /** 表示标题要切换,0-不切换,1-去程,2-回程 */
    private int travelMode = 0;
    /**当前选择站点*/
    private StationBean selectedStation;
    /**
     * 0 means not measured yet; showStationsAndMeasure uses that to call initTempStationList once.
     */
    private int fittedListHeight;// 高度自适应时测量到的列表高度
    /**
     * Set in onCreate to 0.56 of the screen width. For example, a 1080px-wide screen gives (int)
     * 604.8 = 604px.
     */
    private int maxPanelHeight;// 展开时列表的最大高度
    /**
     * Recomputed by adjustListHeight on every showStations call; it is the end value of the expand
     * animation and the start value of the collapse.
     */
    private int panelHeight;// 列表高度
    /**
     * Layout params of the separator line, cached after first use. The full-list branch of
     * adjustListHeight sizes the line only while this is null.
     */
    private FrameLayout.LayoutParams verLineParams;
    /**
     * Set by showStationsAndMeasure from the endpoints-only list, minus 15dp.
     */
    private int baseListHeight;//只显示起点和终点时的列表高度
    /**
     * Start value of the expand animation and end value of the collapse. Only a non-animated
     * adjustListHeight call writes it.
     */
    private int savedPanelHeight;// 缓存上次展开后的高度
    /**
     * Null until the first load parses; the methods that read it return early on null.
     */
    private EnrollLineInfoBean lineInfo;//线路信息
    /**
     * These views sit inside markerView. showSelectedStation fills them before the view is
     * snapshotted into an info-window bitmap.
     */
    private TextView stationNameView, getOnOffView;//地图上站点名称
    private View markerView;
    private ImageView panoramaView;// 全景图标志
    /**
     * Handed to MapUtils.planRoute for the station markers; each one is recycled in onDestroy.
     */
    private List<BitmapDescriptor> routeIcons;// 路线上的站点标识
    private StationAdapter stationAdapter;//站点列表适配器
    /**
     * Ordered list of first, middle and last stations. loadLineInfo clears it before buildStations
     * refills it.
     */
    private List<StationBean> allStations;//当前线路下所有站点
    /**
     * Backing list held by stationAdapter. showStations replaces its contents in place, so the
     * adapter keeps seeing the same list object.
     */
    private List<StationBean> displayStations;// 列表显示的站点
    /**
     * Created on first use and reused on later shows.
     */
    private BusAlertDialog enrollDialog;//报名弹框
    /**
     * Built once in initStationViews and reused by share().
     */
    private ReceiveCouponShareView shareView;//分享
    /**
     * Compared with "MyInitiateRouteActivity" in backToMyRoutes so that screen is not opened again
     * on top of itself.
     */
    private String comeFrom;//页面跳转来源
    /**
     * Once true, setupTravelTitles stops rewriting the tab titles, so later reloads keep the tab
     * the user chose.
     */
    private boolean titleSwitched = false;// 是否手动切换过标题

    /**防抖点击*/
    private long lastClickTime;

    /**
     * Set false by setupTravelTitles for lines whose travel is neither GO nor BACK; both tab
     * handlers then ignore taps.
     */
    private boolean titleSwitchEnabled = true;//是否可以切换去程和返回

    /**
     * onCreate()是活动第一次被创建时调用。
     * onStart()是活动由不可见变为可见的时候调用。
     * onResume()是活动准备好了和用户交互的时候调用，此时
     * 活动一定位于返回栈的栈顶，并且处于运行状态。
     * onPause()是系统准备去启动或恢复另一个活动的时候调用。我们通常会在
     * 这个方法中将一些消耗cpu的资源释放掉，以及保存一些关键数据，
     * 但这个方法的执行速度一定要快，不然会影响到新的栈顶活动的使用。
     * onStop()是活动完全不可见的时候调用。它和onPause()方法的主要区别
     * 在于，如果启动的新活动是一个对话框式的活动，那么onPause()方法
     * 会得到执行，而onStop()方法并不会执行。
     * onDestroy()是活动被销毁之前调用，之后活动的状态将变为销毁状态。
     * onRestart()是活动由停止状态变为运行状态之前调用，也就是活动被
     * 重新启动了。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_route_detail);
        ButterKnife.bind(this);
        // Computed before any list is sized; adjustListHeight caps the full list at this value.
        maxPanelHeight = (int) (ScreenUtils.getScreenWidth(appContext) * 0.56);
        setSwipeBackEnabled(false);
        lineId = getIntent().getStringExtra("lineId");
        comeFrom = getIntent().getStringExtra("comeFrom");
        // The order matters. initTitleBar also inflates the marker view, initMap creates baiduMap
        // and routeSearch, and initStationViews creates stationAdapter and the station lists.
        // bindListeners and loadLineInfo dereference all of these.
        initTitleBar();
        initMap();
        initStationViews();
        bindListeners();
        loadLineInfo();
    }

    /**设置标题栏需要透明*/
    private void initTitleBar() {
        // The marker layout is inflated here so its views exist before any station can be
        // selected.
        initMarkerView();
        titleBar.setTransparent(true);
        // From KitKat on, the bar's top margin is set to the status bar height so the transparent
        // bar starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            adjustTitleBarMargin();
        }
    }

    /**自定义设置margin*/
    private void adjustTitleBarMargin() {
        // The cast requires the title bar's parent to be a RelativeLayout; any other parent would
        // throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                titleBar.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(appContext);
        titleBar.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Map teardown runs only if the map was created. Nulling mapView and routeSearch keeps
        // them from being destroyed twice.
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
            if (mapView != null) {
                mapView.onDestroy();
                mapView = null;
            }
            if (routeSearch != null) {
                routeSearch.destroy();
                routeSearch = null;
            }
        }
        // Recycles the icons created by MapUtils.planRoute to free their bitmaps.
        if (routeIcons != null && routeIcons.size() > 0) {
            for (BitmapDescriptor descriptor : routeIcons) {
                descriptor.recycle();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause and resume to the MapView, as the map SDK requires, so it stops and
        // restarts rendering with the activity.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 处理页面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from toLogin and REQUEST_CROWDFUND_PAY from requestCrowdfundingPay;
        // other codes are ignored.
        switch (requestCode) {
            case 1: {// 注册，登录后
                if (resultCode == RESULT_OK) {
                    if (StringUtils.isNotEmpty(lineId)) {
                        loadLineInfo();//获取线路信息
                    }
                }
            }
            break;
            case REQUEST_CROWDFUND_PAY:
                if (resultCode == RESULT_OK) {
                    loadLineInfo();//获取线路信息
                    // Tells this screen's caller that the line's state changed.
                    setResult(RESULT_OK);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询站点
     */
    private void loadLineInfo() {
        // A fresh client is made for each call. super.onSuccess runs before pCallbackValue is
        // read, because the handler base class provides the response text through that field.
        AsyncHttpClient client = HttpUtils.newClient();
        client.get(IApplication.appBaseUrl + "/app_lineInfo/userLines/" + lineId,
                new ProgressResponseHandler(this, true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // An empty body or a destroyed activity ends the callback before any view
                        // is touched.
                        if (StringUtils.isEmpty(pCallbackValue) || isDestroyed) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(pCallbackValue);
                            String errorCode = object.optString("errorCode");
                            // Any errorCode other than "0" opens the login screen, and its result
                            // reloads this line. A missing code counts here too, since optString
                            // returns "" for it.
                            if (!"0".equals(errorCode)) {
                                toLogin();
                                return;
                            }
                            JSONObject lineObject = object.optJSONObject("line");
                            if (lineObject != null) {
                                // If the line object parses to null, the data-error toast is
                                // shown. A missing line object does nothing at all.
                                lineInfo = JsonUtils.fromJson2(lineObject.toString(), EnrollLineInfoBean.class);
                                if (lineInfo != null) {
                                    ll_time.setVisibility(View.VISIBLE);
                                    ll_stations_content.setVisibility(View.VISIBLE);
                                    if (userLocation != null && userLocation.getLatitude() != 0 &&
                                            userLocation.getLongitude() != 0) {
                                        iv_user_location.setVisibility(View.VISIBLE);
                                    }
                                    // Old stations and all map overlays are removed before
                                    // rebuilding. Without this, a reload after a tab switch would
                                    // append the new line's stations to the old ones.
                                    allStations.clear();
                                    if (baiduMap != null) {
                                        baiduMap.clear();
                                    }
                                    // travelMode stays 0 until a tab is tapped, so the first load
                                    // selects no tab here.
                                    if (travelMode == TITLE_MODE_GO) {
                                        titleBar.selectTab(1, 350);
                                    } else if (travelMode == TITLE_MODE_BACK) {
                                        titleBar.selectTab(2, 350);
                                    }
                                    // The calls below depend on each other: buildStations fills
                                    // allStations, and drawRouteOnMap reads the start and end
                                    // points from it.
                                    titleBar.setTransparent(false);
                                    setupTravelTitles();
                                    buildStations();
                                    drawRouteOnMap();
                                    updateStateViews();
                                } else {
                                    ToastUtils.showToast(appContext, appContext.getResources().
                                            getString(R.string.data_exception));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 设置去回程等文本
     */
    private void setupTravelTitles() {
        if (lineInfo == null || titleSwitched) {
            // 不能覆盖手动切换
            return;
        }
        // A travel value of "GO" or "BACK" gives two tabs and enables switching. Any other value,
        // null included, shows a single crowdfunding title and disables the tab taps.
        boolean leader = lineInfo.isLeader();
        String travel = lineInfo.getTravel();
        if ("GO".equals(travel)) {
            titleBar.setTitles("去程", "返程");
            titleSwitchEnabled = true;
        } else if ("BACK".equals(travel)) {
            // For a BACK line, the second tab is pre-selected only when isLeader is true.
            if (leader) {
                titleBar.selectTab(2, 0);
            }
            titleBar.setTitles("去程", "返程");
            titleSwitchEnabled = true;
        } else {
            titleBar.setTitles("众筹线", null);
            titleSwitchEnabled = false;
        }
    }

    /**
     * 返回到我发起的线路页面。
     */
    private void backToMyRoutes() {
        // RESULT_OK is set before finish so a caller waiting for a result receives it.
        setResult(RESULT_OK);
        if (!"MyInitiateRouteActivity".equals(comeFrom)) {
            startActivity(new Intent(appContext, MyInitiateRouteActivity.class));
        }
        finish();
    }

    /**
     * 收起站点列表
     */
    private void collapseStationPanel() {
        // Image and tag switch to the pull state first, so the next toggle expands again.
        img_handle.setImageResource(R.drawable.iv_station_pull);
        img_handle.setTag(R.drawable.iv_station_pull);
        // The list shrinks from panelHeight down to savedPanelHeight over 200 ms. ObjectAnimator
        // reaches the "height" property through HeightWrapper's getHeight and setHeight.
        ObjectAnimator animator = ObjectAnimator.ofInt(new HeightWrapper(fl_content), "height", panelHeight, savedPanelHeight);
        animator.setDuration(200).start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * 为站点列表设置进入动画并刷新
     */
    private void animateStationList() {
        // The layout animation is attached before notifyDataSetChanged, so the rebound rows play
        // it.
        LayoutAnimationController controller = createListAnimation();
        rlv_stations.setLayoutAnimation(controller);
        stationAdapter.notifyDataSetChanged();
    }

    /**
     * 列表图标点击事件，展开全部和收起部分站点
     */
    private void toggleStationList() {
        // The tag is stored as a boxed drawable id and is unboxed here. This works because
        // initStationViews sets the tag before any tap can arrive.
        int tag = (int) img_handle.getTag();
        if (tag == R.drawable.iv_station_pull) {// 展开全部
            // Only the contents change here; the tag still says collapsed, and adjustListHeight
            // reads it later to decide to expand.
            showStations(allStations, true);
        } else if (tag == R.drawable.iv_station_push) {// 收起列表
            showStations(getEndpointStations(), true);
        }
    }

    /**
     * 展开站点列表
     */
    private void expandStationPanel() {
        // The list grows from savedPanelHeight to panelHeight over 200 ms. The tag flips to push
        // so the next toggle collapses.
        img_handle.setImageResource(R.drawable.iv_station_push);
        img_handle.setTag(R.drawable.iv_station_push);
        ObjectAnimator animator = ObjectAnimator.ofInt(new HeightWrapper(fl_content), "height", savedPanelHeight, panelHeight);
        animator.setDuration(200).start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
    }

    /**
     * 设置动画
     */
    private LayoutAnimationController createListAnimation() {
        // AnimationSet(true) makes both children share one interpolator. Each row fades from alpha
        // 0 to 1 while sliding in from one own width to the left.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(200);
        set.addAnimation(animation);
        // A delay of 0.3f starts each row 30% of the duration after the previous one, so 60 ms
        // apart with the 200 ms animations.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.3f);
        return controller;
    }

    /**
     * 计算地图中站点图标的位置偏移，保证显示中心在站点上
     */
    private double computeMapOffset() {
        double mapOffset;
        float zoom = baiduMap.getMapStatus().zoom;
        // The offset is doubled when more than four stations are listed.
        if (displayStations != null && displayStations.size() > 4) {
            mapOffset = 2 * 10e-5;
        } else {
            mapOffset = 10e-5;
        }
        // 10e-5 is 0.0001 degrees, scaled by 2^(21 - zoom) so it grows as the map zooms out. At
        // zoom 13 with three listed stations that is 0.0001 × 256 = 0.0256 degrees; with five
        // stations it is 0.0512.
        return mapOffset * Math.pow(2, 21 - zoom);
    }

    /**
     * 获取起点和终点站
     */
    @NonNull
    private List<StationBean> getEndpointStations() {
        // Keeps, in list order, the entries typed -1 and 1 by buildStations. contains() relies on
        // StationBean's equals to skip duplicates. An empty allStations gives an empty result, and
        // showStations then only clears the visible list.
        List<StationBean> list = new ArrayList<>();
        for (StationBean bean : allStations) {
            if (bean.getStationType() == -1 || bean.getStationType() == STATION_TYPE_END) {
                if (!list.contains(bean)) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it runs on the main
     * thread after the current event finishes. Message 0 carries a station to show; message 2 sets
     * zoom 14.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // selectedStation is taken from the message again, so the station in the
                    // newest message wins.
                    selectedStation = (StationBean) msg.obj;
                    showSelectedStation();
                }
                break;
                case 2:
                    MapUtils.setZoom(baiduMap, 14);
                    break;
                default:
            }
        }
    };

    /**
     * 测量全部站点列表的高度
     */
    private void initTempStationList() {
        // Fills the hidden list with allStations and reads the layout manager's height after the
        // next layout pass (post). That height minus 15dp becomes fittedListHeight, and the hidden
        // list is then set to GONE.
        final FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        mlv_temp_stations.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new StationAdapter(appContext, allStations);
        mlv_temp_stations.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mlv_temp_stations.post(new Runnable() {
            @Override
            public void run() {
                fittedListHeight = layoutManager.getHeight() - DensityUtils.dpToPx(appContext, 15);
                mlv_temp_stations.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 打开众筹结果页
     *
     * @param type 结果类型
     */
    private void openCrowdfundingResult(int type) {
        // Passes the current lineInfo and lineId along with the result type; enroll uses type 2.
        Intent intent = new Intent(appContext, CrowdFundingResultActivity.class);
        intent.putExtra("EnrollLineInfoBean", lineInfo);
        intent.putExtra("type", type);
        intent.putExtra("lineId", lineId);
        startActivity(intent);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The map view is looked up with findViewById rather than through ButterKnife. baiduMap
        // comes from it and must exist before bindListeners registers map listeners.
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        routeSearch = RoutePlanSearch.newInstance();
        // May be null; the locate handlers check for that before using it.
        userLocation = app.lastLocation;
        MapUtils.initLocationMap(mapView, baiduMap, userLocation);
    }

    /**
     * 初始化站点
     */
    private void initStationViews() {
        //刚进页面默认为折叠。
        img_handle.setImageResource(R.drawable.iv_station_pull);
        // The panel starts collapsed. The tag must be set here because toggleStationList and
        // adjustListHeight unbox it.
        img_handle.setTag(R.drawable.iv_station_pull);
        routeIcons = new ArrayList<>();
        if (shareView == null) {
            shareView = new ReceiveCouponShareView(this);
            shareView.setTitleVisible(false);
            shareView.setQqVisible(true);
        }
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        rlv_stations.setLayoutManager(layoutManager);
        allStations = new ArrayList<>();
        displayStations = new ArrayList<>();
        // The adapter holds displayStations itself, so all later changes go through that same
        // list.
        stationAdapter = new StationAdapter(this, displayStations);
        rlv_stations.setAdapter(stationAdapter);
    }

    /**
     * 监听所有控件
     */
    private void bindListeners() {
        // A row tap either expands or collapses the panel. With two or fewer stations there is
        // nothing to expand, so the tap only selects the station. With the collapsed two-row list
        // showing, it expands to all stations without selecting. With the full list showing, it
        // collapses back to the endpoints and centres the map on the tapped station.
        stationAdapter.setOnStationClickListener(new StationAdapter.OnStationClickListener() {
            @Override
            public void onStationClick(View view, StationBean bean) {
                if (allStations.size() <= 2) {
                    // 两个点时固定为起点和终点
                    selectStation(bean);
                    return;
                }
                if (stationAdapter.getItemCount() == 2) {
                    showStations(allStations, true);
                } else {
                    List<StationBean> endpointStations = getEndpointStations();
                    showStations(endpointStations, true);
                    selectStation(bean);
                }
            }
        });

        // DebouncedClickListener routes taps to singleClick; here a tap switches between the
        // endpoints and the full list.
        img_handle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                toggleStationList();
            }
        });
        tv_enroll.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // Without a current user, every action on this button leads to login.
                if (IApplication.currentUser != null) {
                    // The action is chosen by the button's current label, which updateStateViews
                    // sets from the line status; a label matching none of the four strings does
                    // nothing. For example, an applying line whose crowdfunding status is not "1"
                    // shows enroll_now, so a tap opens the sign-up dialog.
                    String string = tv_enroll.getText().toString();
                    String enroll_now = getResources().getString(R.string.enroll_now);
                    String do_crowd_funding = getResources().getString(R.string.do_crowd_funding);
                    String enroll_cancel = getResources().getString(R.string.enroll_cancel);
                    String share = getResources().getString(R.string.enroll_route_detail_share);
                    if (enroll_now.equals(string)) {
                        showEnrollDialog();//报名
                    } else if (enroll_cancel.equals(string)) {
                        showCancelEnrollDialog();//取消报名
                    } else if (do_crowd_funding.equals(string)) {
                        requestCrowdfundingPay(); //参与众筹
                        AnalyticsUtils.trackEvent(appContext, "do_crowd_funding");
                    } else if (share.equals(string)) {
                        share();
                    }
                } else {
                    toLogin();
                }
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                // Returning false leaves point-of-interest taps to the map SDK's default handling.
                return false;
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });
        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                // A failed search or a destroyed activity draws nothing.
                if (drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR || isDestroyed) {
                    return;
                }
                // Only the first route line is used. The waypoints of its steps are joined in
                // order into one point list.
                List<DrivingRouteLine.DrivingStep> allStep = drivingRouteResult.getRouteLines()
                        .get(0).getAllStep();
                List<LatLng> latLngList = new ArrayList<>();
                if (allStep != null) {
                    for (DrivingRouteLine.DrivingStep step : allStep) {
                        latLngList.addAll(step.getWayPoints());
                    }
                }
                // The route is drawn only with 2 to 10000 points; a single point cannot form a
                // line.
                if (latLngList.size() >= 2 && latLngList.size() <= 10000) {
                    MapUtils.drawRoute(appContext, baiduMap, latLngList);
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
        tv_crowd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tv_crowd.getText().toString();
                // This action is also chosen by the label: the intro text opens the explanation,
                // and the cancel label asks to cancel the sign-up.
                if (appContext.getString(R.string.what_is_crowd_funding_bus).equals(text)) {//什么是众筹？
                    showCrowdfundingIntro();
                } else if (appContext.getString(R.string.enroll_cancel).equals(text)) {//取消报名。
                    showCancelEnrollDialog();
                }
            }
        });
        iv_user_location.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (baiduMap != null && userLocation != null) {
                    // Recentres on the position captured in initMap, not on a fresh fix.
                    MapUtils.animateTo(baiduMap, new LatLng(userLocation.getLatitude(),
                            userLocation.getLongitude()));
                }
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers carrying a StationBean under the key "data" in their extra info
                // select a station; others are ignored. Returning false leaves the SDK's default
                // marker handling.
                Bundle bundle = marker.getExtraInfo();
                StationBean bean;
                if (bundle != null) {
                    bean = (StationBean) bundle.getSerializable("data");
                    if (bean != null) {
                        selectStation(bean);
                    }
                }
                return false;
            }
        });

        titleBar.setOnComeBackClickListener(new TitleBarView.OnComeBackClickListener() {
            @Override
            public void onComeBackClick() {
                EnrollRouteDetailActivity.this.finish();
            }
        });
        titleBar.setOnLeftTitleClickListener(new TitleBarView.OnLeftTitleClickListener() {
            @Override
            public void onLeftTitleClick() {
                if (!titleSwitchEnabled) {
                    return;
                }
                // The switch is marked manual before reloading, so setupTravelTitles keeps the
                // chosen tab.
                titleSwitched = true;
                travelMode = TITLE_MODE_GO;
                if (lineInfo != null) {
                    // The currently loaded line's associatedId, when present, replaces lineId and
                    // the whole page reloads for it. Without one, the same line is reloaded.
                    String associatedId = lineInfo.getAssociatedId();
                    if (StringUtils.isNotEmpty(associatedId)) {
                        lineId = associatedId;
                    }
                }
                loadLineInfo();
            }
        });
        titleBar.setOnRightTitleClickListener(new TitleBarView.OnRightTitleClickListener() {
            @Override
            public void onRightTitleClick() {
                if (!titleSwitchEnabled) {
                    return;
                }
                // Same as the left tab, except that it sets travelMode to the return tab.
                titleSwitched = true;
                travelMode = TITLE_MODE_BACK;
                if (lineInfo != null) {
                    String associatedId = lineInfo.getAssociatedId();
                    if (StringUtils.isNotEmpty(associatedId)) {
                        lineId = associatedId;
                    }
                }
                loadLineInfo();
            }
        });
        titleBar.setOnShareClickListener(new TitleBarView.OnShareClickListener() {
            @Override
            public void onShareClick() {
                share();
            }
        });
    }

    /**
     * 动态调整站点列表展示
     */
    private void adjustListHeight(final RecyclerView recyclerView, final boolean animate) {
        // Runs after the work already queued on the main thread, because postDelayed with a delay
        // of 0 just queues the runnable. itemCount is a field initializer, so it is read when
        // adjustListHeight builds the runnable, not when the runnable runs.
        recyclerView.postDelayed(new Runnable() {
            int itemCount = recyclerView.getAdapter().getItemCount();
            int listHeight = 0;

            @Override
            public void run() {
                // Two rows means the endpoints view, whose height is the measured baseListHeight.
                // The vertical separator is hidden when more stations lie behind the collapsed
                // list; for a two-station line it is drawn 65dp from the left and 50dp tall.
                if (itemCount == 2) {
                    // 不需要滚动高度
                    listHeight = baseListHeight;
                    panelHeight = listHeight;
                    if (allStations != null && allStations.size() > 2) {
                        vw_ver_line.setVisibility(View.GONE);
                    } else {
                        vw_ver_line.setVisibility(View.VISIBLE);
                        verLineParams = (FrameLayout.LayoutParams)
                                vw_ver_line.getLayoutParams();
                        verLineParams.leftMargin = DensityUtils.dpToPx(appContext, 65);
                        verLineParams.height = DensityUtils.dpToPx(appContext, 50);
                        vw_ver_line.setLayoutParams(verLineParams);
                        vw_ver_line.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 滚动
                    panelHeight = fittedListHeight >= maxPanelHeight ? maxPanelHeight
                            : fittedListHeight;
                    if (verLineParams == null) {
                        verLineParams = (FrameLayout.LayoutParams)
                                vw_ver_line.getLayoutParams();
                        verLineParams.leftMargin = DensityUtils.dpToPx(appContext, 65);
                        // The separator runs the panel height less 50dp, and is sized only on the
                        // first pass while verLineParams is unset.
                        verLineParams.height = panelHeight - DensityUtils.dpToPx(appContext, 50);
                        vw_ver_line.setLayoutParams(verLineParams);
                    }
                    vw_ver_line.setVisibility(View.VISIBLE);
                }
                // Only the non-animated first sizing writes savedPanelHeight, using listHeight.
                // That value is baseListHeight in the two-row case and stays 0 otherwise.
                if (!animate) {
                    savedPanelHeight = listHeight;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        recyclerView.getLayoutParams();
                // The list's own height is set at once; the animators resize its container
                // fl_content.
                params.height = panelHeight;
                recyclerView.setLayoutParams(params);
                if (animate) {
                    // The tag still holds the state before this change: pull means the panel was
                    // collapsed and is now expanding, and push means it is collapsing.
                    int tag = (int) img_handle.getTag();
                    if (tag == R.drawable.iv_station_pull) {
                        AnalyticsUtils.trackEvent(appContext, "pull_stations_list");
                        expandStationPanel();
                        animateStationList();
                    } else if (tag == R.drawable.iv_station_push) {
                        collapseStationPanel();
                    }
                }
            }
        }, 0);
    }

    /**
     * 显示站点
     */
    private void showStations(List<StationBean> stations, boolean animate) {
        // displayStations is cleared first, so null or empty input leaves it empty without
        // notifying the adapter or resizing the panel.
        displayStations.clear();
        if (stations == null || stations.size() == 0) {
            return;
        }
        for (StationBean stationBean : stations) {
            displayStations.add(stationBean);
        }
        stationAdapter.notifyDataSetChanged();
        // Resizing follows the adapter refresh so the size matches the new row count.
        adjustListHeight(rlv_stations, animate);
    }

    /**
     * 加载页面标注view
     */
    private void initMarkerView() {
        // Inflated with no parent because it is never attached; it is only rendered into a bitmap
        // for info windows.
        markerView = getLayoutInflater().inflate(R.layout.route_map_station_marker2, null);
        stationNameView = (TextView) markerView.findViewById(R.id.tv_station_name);
        getOnOffView = (TextView) markerView.findViewById(R.id.tv_get);
        panoramaView = (ImageView) markerView.findViewById(R.id.iv_panorama);
    }

    /**
     * 设置报名人数并生成站点列表
     */
    private void buildStations() {
        if (lineInfo == null) {
            return;
        }
        // The count label is updated even when the station list turns out too short to build.
        showEnrollCount();//设置报名人数
        List<EnrollLineInfoBean.StationsBean> stations = lineInfo.getStations();
        // Fewer than two stations adds nothing. The first station gets type -1 and the last type
        // 1, while middle ones keep StationBean's default type. Longitude is stored as a string in
        // A3 and latitude in A4. A station without a position leaves both unset, and selectStation
        // later ignores it.
        if (stations != null && stations.size() > 1) {
            EnrollLineInfoBean.StationsBean busStaion1 = stations.get(0);
            EnrollLineInfoBean.StationsBean.PosBean pos1 = busStaion1.getPos();
            EnrollLineInfoBean.StationsBean busStaion2 = stations.get(stations.size() - 1);
            EnrollLineInfoBean.StationsBean.PosBean pos2 = busStaion2.getPos();
            StationBean stationBean1 = new StationBean();
            stationBean1.setA2(busStaion1.getName());
            if (pos1 != null) {
                stationBean1.setA3("" + pos1.getLng());
                stationBean1.setA4("" + pos1.getLat());
            }
            stationBean1.setStationType(-1);
            stationBean1.setA6(busStaion1.getArriveTime());
            allStations.add(stationBean1);
            // Only indices strictly between the first and last are taken. For example, five
            // stations add indices 1, 2 and 3 between the endpoints.
            for (int i = 0; i < stations.size(); i++) {
                if (i > 0 && i < (stations.size() - 1)) {
                    EnrollLineInfoBean.StationsBean busStaion = stations.get(i);
                    EnrollLineInfoBean.StationsBean.PosBean pos = busStaion.getPos();
                    StationBean stationBean = new StationBean();
                    stationBean.setA2(busStaion.getName());
                    if (pos != null) {
                        stationBean.setA3("" + pos.getLng());
                        stationBean.setA4("" + pos.getLat());
                    }
                    stationBean.setA6(busStaion.getArriveTime());
                    allStations.add(stationBean);
                }
            }
            // 最后
            StationBean stationBean2 = new StationBean();
            stationBean2.setA2(busStaion2.getName());
            if (pos2 != null) {
                stationBean2.setA3("" + pos2.getLng());
                stationBean2.setA4("" + pos2.getLat());
            }
            stationBean2.setStationType(1);
            stationBean2.setA6(busStaion2.getArriveTime());
            allStations.add(stationBean2);
            // With only the two endpoints there is nothing to expand, so the handle is hidden.
            if (allStations.size() == 2) {
                img_handle.setVisibility(View.GONE);
            } else {
                img_handle.setVisibility(View.VISIBLE);
            }
            if (allStations.size() != 0) {
                // setDirection receives the total station count. Only the endpoints are then
                // shown, which also starts the height measuring.
                stationAdapter.setDirection(allStations.size());
                //只显示起点和终点
                showStationsAndMeasure(getEndpointStations());
            }
        }
    }

    /**
     * 设置报名人数
     */
    private void showEnrollCount() {
        if (lineInfo == null) {
            return;
        }
        String status = lineInfo.getStatus();
        String count = lineInfo.getCount();
        // Only the applying, crowdfunding and wait release statuses change the count label; any
        // other status leaves its previous text.
        if ("applying".equals(status)) {
            tv_result.setText("已有" + count + "人报名");
        } else if ("crowdfunding".equals(status) || "wait release".equals(status)) {
            tv_result.setText("已有" + count + "人众筹");
        }
    }

    /**
     * 获取信息后根据当前状态设置不同的样式
     */
    private void updateStateViews() {
        if (lineInfo == null) {
            return;
        }
        String status = lineInfo.getStatus();
        tv_enroll.setVisibility(View.VISIBLE);
        tv_crowd.setVisibility(View.VISIBLE);

        String crowdfundingStatus = lineInfo.getCrowdfundingStatus();
        int state = -1;
        // The status string is first mapped to a STATE_ constant. released maps to STATE_RELEASED
        // and unknown values stay -1; both fall to default below, so the state label and button
        // texts keep what they showed before.
        switch (status) {
            case "applying":
                state = STATE_APPLYING;
                break;
            case "crowdfunding":
                state = STATE_CROWDFUNDING;
                break;
            case "wait release":
                state = STATE_WAIT_RELEASE;
                break;
            case "released":
                state = STATE_RELEASED;
                break;
            default:
                break;
        }
        switch (state) {
            case STATE_APPLYING:
                //报名中
                tv_route_state.setText(appContext.getResources().getString(R.string.applying));

                // When crowdfundingStatus is "1", the main button offers sharing and tv_crowd
                // offers cancellation. Otherwise they offer sign-up and the crowdfunding
                // explanation. These labels are what the click handlers dispatch on.
                if (!"1".equals(crowdfundingStatus)) {
                    tv_enroll.setText(appContext.getResources().getString(R.string.enroll_now));
                    tv_crowd.setText(appContext.getString(R.string.what_is_crowd_funding_bus));
                } else {
                    tv_enroll.setText(appContext.getResources().getString(R.string.enroll_route_detail_share));
                    tv_crowd.setText(appContext.getString(R.string.enroll_cancel));
                }
                break;
            case STATE_CROWDFUNDING:
                //众筹中
                tv_route_state.setText(appContext.getResources()
                        .getString(R.string.crowdfunding));

                // Crowdfunding and waiting lines share one layout: the button offers payment
                // unless crowdfundingStatus is "1", and then it offers sharing.
                if (!"1".equals(crowdfundingStatus)) {
                    tv_enroll.setText(appContext.getResources().getString(R.string.do_crowd_funding));
                } else {
                    tv_enroll.setText(appContext.getResources().getString(R.string.enroll_route_detail_share));
                }
                tv_crowd.setText(appContext.getString(R.string.what_is_crowd_funding_bus));
                break;
            case STATE_WAIT_RELEASE:
                //等待发车
                tv_route_state.setText(appContext.getResources()
                        .getString(R.string.wait_release));

                if (!"1".equals(crowdfundingStatus)) {
                    tv_enroll.setText(appContext.getResources().getString(R.string.do_crowd_funding));
                } else {
                    tv_enroll.setText(appContext.getResources().getString(R.string.enroll_route_detail_share));
                }
                tv_crowd.setText(appContext.getString(R.string.what_is_crowd_funding_bus));
                break;
            default:
                break;
        }
    }

    /**
     * 在地图上显示站点信息窗
     */
    private void showStationInfoWindow(LatLng latLng, StationBean bean) {
        // The window shows a bitmap snapshot of markerView, so the marker texts must be filled
        // before this call, as showSelectedStation does. The value from
        // MapUtils.getStationRssiThreshold is passed as the InfoWindow's vertical offset, and taps
        // go to PanoramaInfoClickListener.
        int stationRssiThreshold = MapUtils.getStationRssiThreshold(this, bean);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
        InfoWindow mInfoWindow = new InfoWindow(bitmap, latLng, stationRssiThreshold
                , new PanoramaInfoClickListener());
        if (baiduMap != null) {
            try {
                // Exceptions from showing the window are printed and ignored, so the map stays
                // usable.
                baiduMap.showInfoWindow(mInfoWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择站点
     *
     * @param bean
     */
    private void selectStation(StationBean bean) {
        if (bean == null) {
            return;
        }
        // Null stations and stations without both coordinate strings are ignored.
        if (StringUtils.isNotEmpty(bean.getA3()) && StringUtils.isNotEmpty(bean.getA4())) {
            if (handler2 != null) {
                selectedStation = bean;
                // The station is also posted through handler2 with delay 0. showSelectedStation
                // therefore runs on a later main-thread turn, after any list change made in the
                // same tap.
                handler2.sendMessageDelayed(handler2.obtainMessage(0, bean), 0);
            }
        }
    }

    /**
     * 先显示起点和终点达到测量高度的作用，然后再显示所有站点。
     *
     * @param stationBeans
     */
    private void showStationsAndMeasure(final List<StationBean> stationBeans) {
        // The endpoints list is measured in the hidden list before the visible list shows it.
        final FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        mlv_temp_stations.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new StationAdapter(appContext, stationBeans);
        mlv_temp_stations.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mlv_temp_stations.post(new Runnable() {
            @Override
            public void run() {
                // Read after the next layout pass, minus 15dp. The same stations then appear in
                // the visible list without animation.
                baseListHeight = layoutManager.getHeight() - DensityUtils.dpToPx(appContext, 15);
                showStations(stationBeans, false);
                // The full list is measured only while fittedListHeight is still 0, so later
                // reloads reuse the first measured value.
                if (fittedListHeight == 0) {
                    initTempStationList();
                }
            }
        });
    }

    /**
     * 在地图上定位并显示当前选择的站点
     */
    private void showSelectedStation() {
        StationBean currentBean = selectedStation;
        if (currentBean == null || isDestroyed) {
            return;
        }
        if (StringUtils.isNotEmpty(currentBean.getA3()) && StringUtils.isNotEmpty(currentBean.getA4())) {
            // The station type picks the label and pin colour: -1 gives the boarding text in
            // green, 1 the alighting text in red, and anything else the panorama prompt in black.
            if (selectedStation.getStationType() == -1) {
                getOnOffView.setText(appContext.getString(R.string.where_to_get_on));
                getOnOffView.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
                panoramaView.setImageResource(R.drawable.map_zuobiao_green);
            } else if (selectedStation.getStationType() == 1) {
                getOnOffView.setText(appContext.getString(R.string.where_to_get_off));
                getOnOffView.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_red_color));
                panoramaView.setImageResource(R.drawable.map_zuobiao_red);
            } else {
                getOnOffView.setText(appContext.getString(R.string.see_panorama));
                getOnOffView.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_black_color));
                panoramaView.setImageResource(R.drawable.map_zuobiao_black);
            }
            stationNameView.setText(selectedStation.getA2());
            // A4 holds the latitude and A3 the longitude, as buildStations wrote them.
            double latitude = Double.parseDouble(selectedStation.getA4());
            double longitude = Double.parseDouble(selectedStation.getA3());
            double mapOffset = computeMapOffset();
            // The camera target moves north by computeMapOffset while the info window stays at the
            // real position, so the station appears below the centre. For example, a station at
            // 31.2000 at zoom 13 with three listed stations gives a target latitude of 31.2256.
            latitude = mapOffset + latitude;
            final LatLng curLatlng = new LatLng(latitude, longitude);
            MapUtils.animateTo(baiduMap, curLatlng);
            showStationInfoWindow(new LatLng(Double.parseDouble(selectedStation.getA4()),
                    Double.parseDouble(selectedStation.getA3())), selectedStation);
        }
    }

    /**
     * 取消报名确认弹框
     */
    private void showCancelEnrollDialog() {
        if (!isDestroyed) {
            // A new dialog is built each time. Confirming sends cancelEnroll and logs the event;
            // cancelling just closes it.
            final BusAlertDialog dialog = new BusAlertDialog(this, getResources()
                    .getString(R.string.the_tip_by_pig), getResources().
                    getString(R.string.cancel_enroll_dialog_content),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.bus_confirm));
            dialog.show();
            dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
                @Override
                public void onSubmit() {
                    dialog.dismiss();
                    cancelEnroll();
                    AnalyticsUtils.trackEvent(appContext, "cancel_enroll");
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

    /**
     * 报名确认弹框
     */
    private void showEnrollDialog() {
        if (!isDestroyed) {
            // Listeners are set again on every show. The body starts as the clickable crowdfunding
            // question, and tapping it replaces the body with the full explanation and stops
            // further taps. Because the dialog is reused, later shows keep the replaced body.
            if (enrollDialog == null) {
                enrollDialog = new BusAlertDialog(EnrollRouteDetailActivity.this,
                        getResources().getString(R.string.enroll_dialog_title),
                        getResources().getString(R.string.what_is_crowd_funding_bus),
                        getResources().getString(R.string.cancel), getResources().
                        getString(R.string.bus_confirm));
                enrollDialog.setContentColor(R.color.mine_green_bg);
                enrollDialog.setContentUnderline(true);
                enrollDialog.setContentClickable(true);
            }
            enrollDialog.show();
            enrollDialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
                @Override
                public void onSubmit() {
                    enrollDialog.dismiss();
                    enroll();
                    AnalyticsUtils.trackEvent(appContext, "do_enroll");
                }
            });
            enrollDialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    enrollDialog.dismiss();
                }
            });
            enrollDialog.setContentClickListener(new BusAlertDialog.OnContentClickListener() {
                @Override
                public void onContentClick() {
                    enrollDialog.setContentUnderline(false);
                    enrollDialog.setContentClickable(false);
                    enrollDialog.setContent(appContext.getResources().
                            getString(R.string.crowdfunding_bus));
                }
            });
        }
    }

    /**
     * 什么是众筹巴士的说明弹框
     */
    private void showCrowdfundingIntro() {
        // Information-only dialog with no title and one confirm button that just closes it.
        final BusAlertDialog dialog = new BusAlertDialog(appContext, null,
                getResources().getString(R.string.crowdfunding_bus), getResources()
                .getString(R.string.bus_confirm), true);
        dialog.show();
        dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 结果弹框
     *
     * @param leaveOnClose 关闭后是否离开本页
     * @param title
     * @param content
     */
    private void showResultDialog(final boolean leaveOnClose, final String title, String content) {
        if (!isDestroyed) {
            // With leaveOnClose, closing through the dismiss callback while showing, or cancelling
            // the dialog, returns to the user's routes screen. Without it, the dialog only closes.
            // enroll and cancelEnroll both pass false.
            final CustomDialog dialog = new CustomDialog(this, title, content, leaveOnClose);
            dialog.show();
            dialog.setDismissCallback(new CustomDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    if (dialog != null && dialog.isShowing() && leaveOnClose) {
                        dialog.dismiss();
                        backToMyRoutes();
                    } else if (dialog != null && !leaveOnClose) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (leaveOnClose) {
                        backToMyRoutes();
                    }
                }
            });
        }
    }

    /**
     * 规划并绘制路线
     */
    private void drawRouteOnMap() {
        try {
            LatLng start = null;
            LatLng end = null;
            // The route runs between the first and last stations, whose coordinates are parsed
            // from the A4 and A3 strings. A station without them throws, and the empty catch below
            // then skips both planning and centring. With fewer than two stations, both points are
            // (0, 0).
            if (allStations != null && allStations.size() >= 2) {
                StationBean startBean = allStations.get(0);
                StationBean endBean = allStations.get(allStations.size() - 1);
                start = new LatLng(Double.valueOf(startBean.getA4()),
                        Double.valueOf(startBean.getA3()));
                end = new LatLng(Double.valueOf(endBean.getA4()),
                        Double.valueOf(endBean.getA3()));
            } else {
                start = new LatLng(0, 0);
                end = new LatLng(0, 0);
            }
            // Draws the station markers with routeIcons and starts the driving search, whose
            // result arrives in the listener set in bindListeners.
            MapUtils.planRoute(appContext, baiduMap, routeSearch, start, end, allStations, routeIcons);

            // 以起点和终点的中点为地图中心
            double centerLan = (start.latitude + end.latitude) / 2;
            // The centre is the plain average of the two endpoints. For example, latitudes 31.10
            // and 31.30 give 31.20, and longitudes are averaged the same way.
            double centerLon = (start.longitude + end.longitude) / 2;
            MapUtils.setZoom(baiduMap,13);
            MapUtils.animateTo(baiduMap, new LatLng(centerLan, centerLon));
        } catch (Exception e) {

        }

    }

    /**
     * 分享
     */
    private void share() {
        // Needs a loaded line and at least two stations. The title and text each wrap the first
        // and last station names in three resource fragments, and the link is
        // IApplication.shareUrl followed by lineId. The event is logged even when no share view is
        // shown.
        if (lineInfo == null) {
            return;
        }
        AnalyticsUtils.trackEvent(appContext, "crowd_fund_route_share");
        WeiXinShareBean weiXinShareBean = new WeiXinShareBean();
        if (allStations != null && allStations.size() >= 2) {
            String name1 = allStations.get(0).getA2();
            String name2 = allStations.get(allStations.size() - 1).getA2();
            String title = getResources().getString(R.string.enroll_detail_share_title1) + name1
                    + getResources().getString(R.string.enroll_detail_share_title2) + name2
                    + getResources().getString(R.string.enroll_detail_share_title3);
            String content = getResources().getString(R.string.enroll_detail_share_content1) + name1
                    + getResources().getString(R.string.enroll_detail_share_content2) + name2
                    + getResources().getString(R.string.enroll_detail_share_content3);
            String contentUrl = IApplication.shareUrl + lineId;
            weiXinShareBean.setTitle(title);
            weiXinShareBean.setText(content);
            weiXinShareBean.setTargetUrl(contentUrl);

            if (shareView != null) {
                shareView.setShareBean(weiXinShareBean);
                shareView.show();
            }
        }
    }

    /**
     * 未登录，跳转到登录页面
     */
    private void toLogin() {
        // Request code 1 makes onActivityResult reload the line after a successful login. The
        // extra tells the login screen which page opened it.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("EnrollOnlineActivity", "EnrollRouteDetailActivity");
        startActivityForResult(intent, 1);
    }

    /**
     * 高度可变的View包装类
     */
    private static class HeightWrapper {
        /**
         * ObjectAnimator.ofInt with the property "height" finds getHeight and setHeight here by
         * reflection. They read and write the layout-params height, not the measured height, and
         * setHeight calls requestLayout so each frame takes effect.
         */
        private View view;

        public HeightWrapper(View view) {
            this.view = view;
        }

        public int getHeight() {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            return params.height;
        }

        public void setHeight(int height) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.requestLayout();
        }
    }

    /**
     * Handles taps on a station info window. Taps within 500 ms of the last accepted one are
     * ignored; otherwise the panorama screen opens for the last selected station.
     */
    class PanoramaInfoClickListener implements InfoWindow.OnInfoWindowClickListener {
        @Override
        public void onInfoWindowClick() {
            if (isFastClick()) {// 短时间内重复点击
                return;
            }
            Intent intent = new Intent(appContext, BaiduPanoramaActivity.class);
            if (EnrollRouteDetailActivity.this.selectedStation != null) {
                intent.putExtra("selectBean", EnrollRouteDetailActivity.this.selectedStation);
                startActivity(intent);
            }
        }
    }

    /**
     * 防止短时间内多次点击onInfoWindowClick
     *
     * @return true-短时间内重复点击
     */
    private boolean isFastClick() {
        // A tap counts as fast when it comes 0 to 500 ms after the last accepted tap. Only
        // accepted taps update lastClickTime, so rejection lasts until 500 ms have passed since
        // the last accepted tap. A negative interval, as after a clock change, counts as accepted.
        // For example, with a tap accepted at t=1000, a tap at 1400 is rejected and one at 1600 is
        // accepted.
        long currentTimeMillis = System.currentTimeMillis();
        long timeInterval = currentTimeMillis - lastClickTime;
        if (timeInterval >= 0 && timeInterval <= 500) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            return false;
        }
    }

    /**
     * 取消报名
     */
    private void cancelEnroll() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        // The server's reply code a1 decides the outcome; codes other than -1, 1 and 0 are
        // ignored.
        params.put("lineId", lineId);
        client.post(IApplication.appBaseUrl + "/app_lineInfo/cancelApply.action", params,
                new ProgressResponseHandler(this, true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (StringUtils.isEmpty(pCallbackValue) || isDestroyed) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(pCallbackValue);
                            switch (object.optString("a1")) {
                                case "-1":// 取消失败
                                    showResultDialog(false, appContext.getResources().
                                                    getString(R.string.cancel_enroll_result_fail),
                                            null);
                                    break;
                                case "1":// 取消成功
                                    // On success, RESULT_OK lets the caller refresh, and this page
                                    // closes.
                                    setResult(RESULT_OK);
                                    finish();
                                    break;
                                case "0":// 用户未登录
                                    toLogin();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON shows the data-error toast.
                            ToastUtils.showToast(appContext, appContext.getResources().
                                    getString(R.string.data_exception));
                        }
                    }
                });
    }

    /**
     * 参与众筹
     */
    private void requestCrowdfundingPay() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("lineId", lineId);
        client.post(IApplication.appBaseUrl + "/app_lineInfo/crowdfundingPayDetail.action", params,
                new ProgressResponseHandler(this, true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // Nothing happens on an empty body.
                        if (!StringUtils.isNotEmpty(pCallbackValue)) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(pCallbackValue);
                            String a1 = object.optString("a1");
                            String a2 = object.optString("a2");
                            switch (a1) {
                                case "-2":// 众筹已结束
                                    ToastUtils.showToast(EnrollRouteDetailActivity.this,
                                            getString(R.string.crowd_fund_finish));
                                    break;
                                case "-1":// 已经参与了众筹
                                    ToastUtils.showToast(EnrollRouteDetailActivity.this,
                                            getString(R.string.crowd_funded));
                                    break;
                                case "0":// 用户未登录
                                    toLogin();
                                    break;
                                default:
                                    // Any other code is read as the price in a1, with a2 as the
                                    // order number, and both must be non-empty to open the payment
                                    // screen.
                                    if (StringUtils.isNotEmpty(a1) && StringUtils.isNotEmpty(a2)) {
                                        Intent intent = new Intent(appContext,
                                                CrowdFundingPaySelectActivity.class);
                                        intent.putExtra("price", a1);
                                        intent.putExtra("orderNo", a2);
                                        intent.putExtra("EnrollLineInfoBean", lineInfo);
                                        intent.putExtra("type", 3);
                                        intent.putExtra("lineId", lineId);
                                        // The payment screen's result returns under
                                        // REQUEST_CROWDFUND_PAY and triggers a reload.
                                        startActivityForResult(intent, REQUEST_CROWDFUND_PAY);
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 报名
     */
    private void enroll() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("lineId", lineId);
        client.post(IApplication.appBaseUrl + "/app_lineInfo/enrollLine.action", params,
                new ProgressResponseHandler(this, true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        if (StringUtils.isEmpty(pCallbackValue) || isDestroyed) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(pCallbackValue);
                            // The reply code a1 decides: "-1" shows a failure dialog and stays,
                            // "1" succeeds, and "0" opens login.
                            switch (object.optString("a1")) {
                                case "-1":// 报名失败
                                    showResultDialog(false, appContext.getResources().
                                            getString(R.string.enroll_tip_1), null);
                                    break;
                                case "1":// 报名成功
                                    // The result page is started before finish, so it takes this
                                    // page's place.
                                    openCrowdfundingResult(2);
                                    setResult(RESULT_OK);
                                    finish();
                                    break;
                                case "0":// 用户未登录
                                    toLogin();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(appContext, appContext.getResources().
                                    getString(R.string.data_exception));
                        }
                    }
                });
    }
}
