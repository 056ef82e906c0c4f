/*
 * Shows a bus ticket's line on a Baidu map. It draws station markers, a driving route through the
 * stations and the live position of the bus, refreshed every 10 seconds while the ticket is
 * active. Two ticket kinds arrive as intent extras: a commuter ticket, whose stations are fetched
 * from the server after the map loads, and a transfer ticket, whose stations are copied out of the
 * ticket in readIntentExtras. Once stations exist, addRoutePoints, addStationMarkers and
 * searchRoute run in that order, because searchRoute reads the routePoints that addRoutePoints
 * fills. Marker taps, selectCurrentStation and stationHandler share selectedStation, while
 * refreshTask drives requestBusPosition or requestTranshipBuses.
 */
package com.weldelix.controller.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.CommuterLineTicketDetailBean;
import com.weldelix.beans.RouteGPSBean;
import com.weldelix.beans.StationBean;
import com.weldelix.beans.TransferTicketDetailBean;
import com.weldelix.beans.TranshipBusPositionBean;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.MapUtils;
import com.weldelix.utils.MessageUtils;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.view.TitleBarView;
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

/**
 * appContext, app, isDestroyed and statusBarDark are not declared in this class and are used from
 * the superclass; the server callbacks check isDestroyed before touching views.
 */
public class TicketMapActivity extends BaseActivity {


    @BindView(R.id.map_View)
    MapView mMapView;

    private BaiduMap baiduMap;
    private RoutePlanSearch routeSearch;
    /**
     * Read once from app.lastLocation in initMap and never reassigned here; refreshTask hands the
     * same object to MapUtils.updateMyLocation on every cycle.
     */
    private BDLocation userLocation; //用户所在的位置
    private LinearLayout markerLayout; //站牌的容器布局
    /**
     * Marker for the commuter bus, replaced on each position update; onMarkerClick recognises it
     * by reference because it carries no extra bundle.
     */
    private Marker busMarker;
    private TextView busNumberView;
    /**
     * stationNameView, getOnOffText and panoramaIcon live inside stationMarkerView and must be
     * updated before that view is turned into an info-window bitmap.
     */
    private TextView stationNameView;
    private TextView getOnOffText; //乘车信息
    private ImageView panoramaIcon; //全景图标

    /**
     * Null until stations are known: filled from the transfer ticket in readIntentExtras, or from
     * the server reply in requestStations for commuter tickets.
     */
    private List<StationBean> stations; //站点数据
    /**
     * Holds every descriptor built by buildStationMarkerOptions so onDestroy can recycle them.
     */
    private List<BitmapDescriptor> stationIcons; //站点图标
    private StationBean selectedStation; //当前选中的站点
    /**
     * Station coordinates in list order: the first is the route start, the last the route end, the
     * rest pass-by points; selectNearestBus also measures from the first one.
     */
    private List<LatLng> routePoints; //线路点
    private CommuterLineTicketDetailBean commuterTicket;
    /**
     * Last parsed commuter position; the one-second check in requestStations selects the default
     * station only while this is still null.
     */
    private RouteGPSBean busPosition;
    private BitmapDescriptor busIcon; //公交图标
    /**
     * The first commuter fix always recentres the map; later fixes recentre only when the bus has
     * left the visible area.
     */
    private boolean firstBusLocate = true;
    /**
     * Starts true and becomes ticketState == 1 when either ticket extra is present; onMapLoaded
     * starts the refresh loop only while it is true.
     */
    private boolean isTicketActive = true; //车票是否在有效期内
    private static final int MSG_STATION_INFO = 1;
    private static final float ZOOM_LEVEL = 15.0f;
    /**
     * Created lazily in startRefresh, so every other use null-checks it; it stays null when the
     * ticket is inactive.
     */
    private Handler refreshHandler; //局部刷新Handler
    /**
     * Position used by the bus info window and the bus locate button; set by commuter updates,
     * transfer-bus taps and selectNearestBus, and null until one of them runs.
     */
    private LatLng busLatLng; //公交车位置
    /**
     * When non-empty, selectCurrentStation looks for this station name instead of the ticket's
     * begin station.
     */
    private String stationName; //目标站点名称

    private int ticketState;
    /**
     * Only the first non-empty transfer-bus reply centres on the nearest bus.
     */
    private boolean firstTranshipLocate = true; //首次查询换乘公交车位置


    /**
     * Both views are inflated once without a parent and are only ever shown through InfoWindow;
     * stationMarkerView also serves as a host for postDelayed.
     */
    private View stationMarkerView, busInfoView;
    /**
     * One descriptor per transfer-bus marker attempt, recycled and cleared before each redraw and
     * in onDestroy.
     */
    private ArrayList<BitmapDescriptor> transhipIcons;
    /**
     * Markers of the current transfer-bus batch, removed before each redraw so only the latest
     * positions stay on the map.
     */
    private ArrayList<Marker> transhipMarkers;


    private TransferTicketDetailBean transferTicket;


    public static final int TYPE_COMMUTER = 0;
    public static final int TYPE_TRANSFER = 1;
    @BindView(R.id.title_bar)
    TitleBarView titleBar;

    @BindView(R.id.iv_bus_location)
    ImageView iv_bus_location;
    @BindView(R.id.iv_user_location)
    ImageView iv_user_location;

    /**
     * The order matters: ButterKnife.bind must precede initViews, which uses titleBar, and
     * readIntentExtras must run before setListeners because onMapLoaded reads the tickets and
     * stations it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_map);
        ButterKnife.bind(this);
        initStatusBar(false);
        initViews();
        readIntentExtras();
        initMap();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Map teardown runs only if initMap got as far as obtaining the map; routeSearch is
        // created right after it there.
        if (null != baiduMap) {
            baiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            routeSearch.destroy();
            mMapView = null;
        }
        if (null != stationIcons && stationIcons.size() > 0) {
            for (BitmapDescriptor bitmap : stationIcons) {
                bitmap.recycle();
            }
        }
        if (null != busIcon) {
            busIcon.recycle();
        }
        if (null != refreshHandler) {
            // refreshTask reposts itself, so removing it is what ends the 10-second loop when the
            // screen closes.
            refreshHandler.removeCallbacks(refreshTask);
        }
        // Transfer-bus icons are recycled here as well, since recycleTranshipIcons also runs only
        // before a redraw.
        recycleTranshipIcons();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    private void initViews() {
        initTitleBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view is never attached; showStationInfoWindow
        // renders it to a bitmap.
        stationMarkerView = inflater.inflate(R.layout.route_map_station_marker2, null);
        initStationMarkerViews();
        busInfoView = inflater.inflate(R.layout.route_map_bus_view, null);
        initBusView();
    }


    private void initBusView() {
        busNumberView = (TextView) busInfoView.findViewById(R.id.tv_address);
    }

    private void initStationMarkerViews() {
        stationNameView = (TextView) stationMarkerView.findViewById(R.id.tv_station_name);
        markerLayout = (LinearLayout) stationMarkerView.findViewById(R.id.ll_marker);
        getOnOffText = (TextView) stationMarkerView.findViewById(R.id.tv_get);
        LinearLayout stationPhotoLayout = (LinearLayout) stationMarkerView.findViewById(R.id.ll_marker_station);
        stationPhotoLayout.setGravity(Gravity.CENTER);
        panoramaIcon = (ImageView) stationMarkerView.findViewById(R.id.iv_panorama);
    }

    private void initTitleBar() {
        titleBar.setTitles("车在哪", "");
        titleBar.setTransparent(true);
        // On KitKat and later the transparent title bar is pushed down by the status bar height so
        // it does not overlap it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTitleBarTopMargin();
        }
    }

    private void setTitleBarTopMargin() {
        // The cast assumes the title bar's parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        params.topMargin = ScreenUtils.getStatusBarHeight(appContext);
        titleBar.setLayoutParams(params);
    }

    /**
     * Commuter tickets keep stations null here; transfer tickets get their stations converted into
     * StationBean so the marker, route and label code serves both kinds.
     */
    private void readIntentExtras() {
        commuterTicket = getIntent().getParcelableExtra("CommuterLineTicketDetailBean");
        stationName = getIntent().getStringExtra("stationName");
        ticketState = getIntent().getIntExtra("ticketState", 0);
        transferTicket = getIntent().getParcelableExtra("TransferTicketDetailBean");
        // routePoints and stationIcons are created here, before any map callback can append to
        // them.
        routePoints = new ArrayList<>();
        stationIcons = new ArrayList<>();
        if (commuterTicket != null) {
            isTicketActive = (ticketState == 1); //车票在有效期内
        } else if (transferTicket != null) {
            isTicketActive = (ticketState == 1); //车票在有效期内
            List<TransferTicketDetailBean.StationsBean> beBeans = transferTicket.getStations();
            if (beBeans != null && beBeans.size() > 0) {
                // stations is always null at this point, so this creates the list the loop fills.
                if (stations == null) {
                    stations = new ArrayList<>();
                }
                for (TransferTicketDetailBean.StationsBean bean : beBeans) {
                    StationBean bean1 = new StationBean();
                    // Mapping used throughout the activity: name into A2, longitude into A3,
                    // latitude into A4, type as text into A5 and description into A7.
                    bean1.setA2(bean.getName());
                    bean1.setA3(bean.getLng());
                    bean1.setA4(bean.getLat());
                    // Concatenating with "" gives the type as text, for example 1 becomes "1",
                    // which is the form the "0", "1" and "2" comparisons expect.
                    bean1.setA5(bean.getType() + "");
                    bean1.setA7(bean.getDesc());
                    stations.add(bean1);
                }
            }
        }
    }

    private void initMap() {
        baiduMap = mMapView.getMap();
        // The listener for this search is attached in setListeners and the instance is destroyed
        // in onDestroy.
        routeSearch = RoutePlanSearch.newInstance();
        userLocation = app.lastLocation;
        MapUtils.initLocationMap(mMapView, baiduMap, userLocation);
    }

    private void setListeners() {
        // Zoom, markers, route and refresh wait for the map load callback so they are applied to a
        // ready map.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                MapUtils.setZoom(baiduMap, ZOOM_LEVEL);
                // Commuter stations arrive asynchronously through requestStations; transfer
                // stations are already in memory and are drawn at once.
                if (commuterTicket != null) {
                    requestStations();
                } else if (transferTicket != null) {
                    if (stations != null) {
                        addRoutePoints(stations);
                        addStationMarkers();
                        searchRoute();
                        selectCurrentStation();
                    }
                }
                // The refresh loop starts regardless of whether stations have loaded yet.
                if (isTicketActive) { //在有效期内
                    startRefresh();
                }
                // A zero latitude or longitude counts as no fix, so the user locate button stays
                // in its layout state.
                if (userLocation != null && userLocation.getLatitude() != 0 && userLocation.getLongitude() != 0) {
                    iv_user_location.setVisibility(View.VISIBLE);
                }
            }
        });

        // Marker kinds are told apart by their extras: station markers carry "data", transfer-bus
        // markers carry "tranship_data", and the commuter busMarker has no bundle at all.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.setToTop();
                Bundle bundle = marker.getExtraInfo();
                if (null != bundle) {
                    selectedStation = (StationBean) bundle.getSerializable("data");
                    TranshipBusPositionBean transhipBus = (TranshipBusPositionBean) bundle.getSerializable("tranship_data");
                    if (null != selectedStation) {
                        // Sent through stationHandler, the same path selectCurrentStation uses, so
                        // the label, camera move and info window are handled in one place.
                        stationHandler.sendMessageDelayed(stationHandler.obtainMessage(MSG_STATION_INFO), 0);
                    } else if (transhipBus != null) { //换乘公交车位置

                        // Replacing busLatLng makes the bus locate button go to the bus that was
                        // tapped last.
                        busLatLng = parseLatLng(transhipBus.getLat(), transhipBus.getLon());
                        busNumberView.setText(transhipBus.getVehicleNo());
                        showBusInfoWindow();
                    }

                } else if (busMarker == marker) {
                    showBusInfoWindow();
                }
                return false;
            }
        });
        //点击消失
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes whichever info window is open.
                if (null != baiduMap) {
                    baiduMap.hideInfoWindow();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        // Only driving results are handled because searchRoute issues only drivingSearch.
        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
            }

            // 行车路线
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {

                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The first returned route line is used, and the way points of all its steps
                    // are joined into one polyline.
                    DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
                    List<DrivingRouteLine.DrivingStep> steps = drivingRouteLine.getAllStep();
                    List<LatLng> lines = new ArrayList<>();
                    if (steps != null) {
                        for (DrivingRouteLine.DrivingStep step : steps) {
                            List<LatLng> wayPoints = step.getWayPoints();
                            lines.addAll(wayPoints);
                        }
                    }
                    // A polyline needs at least two points, so a one-point result draws nothing;
                    // results with more than 10000 points are also skipped. The reply is
                    // asynchronous, hence the isDestroyed check.
                    if (lines.size() >= 2 && lines.size() <= 10000) {
                        if (!TicketMapActivity.this.isDestroyed) {
                            MapUtils.drawRoute(appContext, baiduMap, lines);
                            MapUtils.setZoom(baiduMap, ZOOM_LEVEL);
                        }
                    }
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {
            }
        });

        iv_bus_location.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                // busLatLng may still be null here, in which case showBusInfoWindow does nothing.
                if (baiduMap != null) { //移动到公交车位置
                    MapUtils.animateTo(baiduMap, busLatLng);
                    showBusInfoWindow();
                }
            }
        });
        iv_user_location.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                if (baiduMap != null && userLocation != null) { //移动到用户位置
                    MapUtils.animateTo(baiduMap, new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
                }
            }
        });

        titleBar.setOnComeBackClickListener(new TitleBarView.OnComeBackClickListener() {
            @Override
            public void onComeBackClick() {
                finish();
            }
        });
    }


    //显示站点信息
    Handler stationHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // selectedStation is read when the message is handled, so the latest tap or selection
            // wins.
            if (msg.what == MSG_STATION_INFO && selectedStation != null && !isDestroyed) {
                updateStationLabel();
                stationNameView.setText(selectedStation.getA2());
                // A4 is parsed as latitude and A3 as longitude, matching how readIntentExtras
                // fills them.
                double stationLat = Double.parseDouble(selectedStation.getA4());
                double stationLng = Double.parseDouble(selectedStation.getA3());
                LatLng point = new LatLng(stationLat, stationLng); //选中的站点
                MapUtils.animateTo(baiduMap, point);
                // Must follow the label updates because the info window snapshots
                // stationMarkerView as it is at this moment.
                showStationInfoWindow(point);
            }
        }
    };

    //刷新车辆位置任务
    private Runnable refreshTask = new Runnable() {
        public void run() {
            MapUtils.updateMyLocation(baiduMap, userLocation);
            if (commuterTicket != null) {
                requestBusPosition(commuterTicket.getVehicleNumber(), commuterTicket.getLineBaseId());
            } else if (transferTicket != null) {
                requestTranshipBuses(transferTicket.getLineId());
            }
            refreshHandler.postDelayed(this, 10000);
        }
    };


    //添加自定义图标
    private void addStationMarkers() {
        if (stations == null) {
            return;
        }

        List<StationBean> stationBeanList = new ArrayList<>();
        for (StationBean bean:stations){
            if("0".equals(bean.getA5())){
                continue;
            }
            stationBeanList.add(bean);
        }
        for (int i = 0; i < stationBeanList.size(); i++) { //样式图标
            StationBean bean = stationBeanList.get(i);
            // Markers are drawn only for stations with both coordinates, but passPt is set for
            // every kept station.
            if (!"".equals(bean.getA3()) && !"".equals(bean.getA4())) {
                MarkerOptions option = buildStationMarkerOptions(bean, stationBeanList.size(), i);
                if (baiduMap != null) {
                    baiduMap.addOverlay(option);
                }
            }
            if (i == 0 || i == stationBeanList.size() - 1) {
                bean.setPassPt(false);
            } else {
                bean.setPassPt(true);
            }

        }
    }

    //添加途经点
    private void addRoutePoints(List<StationBean> stations) {
        for (int i = 0; i < stations.size(); i++) {
            StationBean bean = stations.get(i);
            if (!"".equals(bean.getA3()) && !"".equals(bean.getA4())) {
                double stationLat = Double.valueOf(bean.getA4());
                double stationLng = Double.valueOf(bean.getA3());
                LatLng point = new LatLng(stationLat, stationLng);
                routePoints.add(point);
            }
        }
    }

    /**
     * Icon choice in order: the ticket's begin station gets the boarding icon, the end station the
     * alighting icon, A5 "1" or "2" the middle oval, anything else map_on2. Begin and end stations
     * are also flagged as user stations.
     */
    private MarkerOptions buildStationMarkerOptions(StationBean bean, int lastSize, int index) {


        ImageView startImage = new ImageView(this);
        startImage.setImageResource(R.drawable.map_on2);

        String beginStation = "";
        String endStation = "";
        if (commuterTicket != null) {
            beginStation = commuterTicket.getBstation();
            endStation = commuterTicket.getEstation();
        } else if (transferTicket != null) {
            beginStation = transferTicket.getBstation();
            endStation = transferTicket.getEstation();
        }

        if (!StringUtils.isEmpty(beginStation) && beginStation.equals(bean.getA2())) {
            startImage.setImageResource(R.drawable.map_station_on);
            bean.setUserStation(true);
        } else if (!StringUtils.isEmpty(endStation) && endStation.equals(bean.getA2())) {
            startImage.setImageResource(R.drawable.map_station_off);

            bean.setUserStation(true);
        } else if ("1".equals(bean.getA5())) {
            startImage.setImageResource(R.drawable.iv_map_oval_middle);
        } else if ("2".equals(bean.getA5())) {
            startImage.setImageResource(R.drawable.iv_map_oval_middle);
        }
        BitmapDescriptor startBitmap = BitmapDescriptorFactory.fromView(startImage);
        // Kept for recycling in onDestroy, since the map marker only references the descriptor.
        stationIcons.add(startBitmap);

        Bundle bundle = new Bundle();
        // onMarkerClick reads this back as selectedStation.
        bundle.putSerializable("data", bean);
        double stationLat = Double.parseDouble((bean.getA4()));
        double stationLng = Double.parseDouble(bean.getA3());
        LatLng point = new LatLng(stationLat, stationLng);
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(startBitmap)
                .extraInfo(bundle);
        option.animateType(MarkerOptions.MarkerAnimateType.grow);
        return option;

    }

    /**
     * Returns null when either string fails the StringUtils.isNotEmpty check or does not parse as a double.
     * Otherwise the point is converted through MapUtils.toGpsCoord.
     */
    private LatLng parseLatLng(String lat, String lng) {
        if (StringUtils.isNotEmpty(lat) && StringUtils.isNotEmpty(lng)) {
            try {
                double busLat = Double.parseDouble(lat);
                double busLng = Double.parseDouble(lng);
                LatLng point = new LatLng(busLat, busLng);
                // Catching Exception also covers anything MapUtils.toGpsCoord throws, which
                // likewise yields null.
                return MapUtils.toGpsCoord(point);
            } catch (Exception e) {
                // 坐标格式错误时返回null
            }
        }
        return null;
    }


    /**
     * The vertical offset comes from MapUtils.getStationRssiLimit for the selected station;
     * tapping the window goes to PanoramaClickListener.
     */
    private void showStationInfoWindow(LatLng point) {
        int yOffset = MapUtils.getStationRssiLimit(this, selectedStation);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(stationMarkerView);
        InfoWindow window = new InfoWindow(descriptor, point, yOffset, new PanoramaClickListener());
        if (baiduMap != null && !isDestroyed) {
            baiduMap.showInfoWindow(window);
        }
    }

    /**
     * Opens PictruePanoramaActivity for selectedStation as it is at tap time, tagging the caller
     * through the "comeFrom" extra.
     */
    class PanoramaClickListener implements InfoWindow.OnInfoWindowClickListener {
        @Override
        public void onInfoWindowClick() {
            Intent intent = null;
            if (commuterTicket != null || transferTicket != null) {
                intent = new Intent(appContext, PictruePanoramaActivity.class);
            }
            if (null != selectedStation) {
                intent.putExtra("selectBean", selectedStation);
                intent.putExtra("comeFrom", "TicketMapActivity");
                startActivity(intent);
            }
        }
    }

    /**
     * Does nothing until a bus position is known; busInfoView is passed as a live view, and the
     * offset from MapUtils.getScaleOffset is converted from dp to px.
     */
    private void showBusInfoWindow() {
        if (busLatLng != null) {
            int yOffset = MapUtils.getScaleOffset(this);
            if (baiduMap != null) {
                InfoWindow window = new InfoWindow(busInfoView, busLatLng, DensityUtils.dpToPx(appContext, yOffset));
                baiduMap.showInfoWindow(window);
            }
        }
    }

    /**
     * Picks the text, colour and pin icon for the selected station. Transfer tickets follow A5
     * alone: "1" means get on, "2" get off. Commuter tickets let stationType from markUserStations
     * override A5. For example, an end station with A5 "1" shows get off in red. When
     * hasUserTransferStation is set, non-user stations show see panorama in black. Other A5 values
     * leave the previous label.
     */
    private void updateStationLabel() {
        if ("1".equals(selectedStation.getA5())) { //上车站
            if (commuterTicket != null) {
                if (selectedStation.getStationType() == 1) {
                    getOnOffText.setText(appContext.getString(R.string.where_to_get_off));
                    getOnOffText.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_red_color));
                    panoramaIcon.setImageResource(R.drawable.map_zuobiao_red);
                } else if (hasUserTransferStation) {
                    if (selectedStation.isUserStation()) {
                        getOnOffText.setText(appContext.getString(R.string.where_to_get_on));
                        getOnOffText.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
                        panoramaIcon.setImageResource(R.drawable.map_zuobiao_green);
                    } else {
                        getOnOffText.setText(appContext.getString(R.string.see_panorama));
                        getOnOffText.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_black_color));
                        panoramaIcon.setImageResource(R.drawable.map_zuobiao_black);
                    }
                } else {
                    getOnOffText.setText(appContext.getString(R.string.where_to_get_on));
                    getOnOffText.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
                    panoramaIcon.setImageResource(R.drawable.map_zuobiao_green);
                }
            } else {
                getOnOffText.setText(appContext.getString(R.string.where_to_get_on));
                getOnOffText.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
                panoramaIcon.setImageResource(R.drawable.map_zuobiao_green);
            }
        } else if ("2".equals(selectedStation.getA5())) { //下车站
            if (commuterTicket != null) {
                if (selectedStation.getStationType() == -1) {
                    getOnOffText.setText(appContext.getString(R.string.where_to_get_on));
                    getOnOffText.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
                    panoramaIcon.setImageResource(R.drawable.map_zuobiao_green);
                } else if (hasUserTransferStation) {
                    if (selectedStation.isUserStation()) {
                        getOnOffText.setText(appContext.getString(R.string.where_to_get_off));
                        getOnOffText.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_red_color));
                        panoramaIcon.setImageResource(R.drawable.map_zuobiao_red);
                    } else {
                        getOnOffText.setText(appContext.getString(R.string.see_panorama));
                        getOnOffText.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_black_color));
                        panoramaIcon.setImageResource(R.drawable.map_zuobiao_black);
                    }
                } else {
                    getOnOffText.setText(appContext.getString(R.string.where_to_get_off));
                    getOnOffText.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_red_color));
                    panoramaIcon.setImageResource(R.drawable.map_zuobiao_red);
                }
            } else {
                getOnOffText.setText(appContext.getString(R.string.where_to_get_off));
                getOnOffText.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_red_color));
                panoramaIcon.setImageResource(R.drawable.map_zuobiao_red);
            }
        }
    }

    /**
     * Posts the vehicle number and line id, parses the reply into busPosition and redraws the bus
     * marker; on an HTTP failure it falls back to selecting the default station.
     */
    private void requestBusPosition(String busNumber, String lineBaseId) {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("No", busNumber);
        params.put("lineBaseId", lineBaseId);
        String url = IApplication.appApiUrl + "/app_GPS/getBusPosition.action";
        client.post(url, params, new ProgressResponseHandler(this, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // pCallbackValue is read after super.onSuccess has run.
                if (!StringUtils.isEmpty(pCallbackValue)) {
                    if (!isDestroyed) {
                        try {
                            busPosition = JsonUtils.fromJson2(pCallbackValue, RouteGPSBean.class);
                            if (busPosition != null) {
                                if (busPosition.getLat() != null && busPosition.getLon() != null) {
                                    // The old icon and marker are dropped before showBusMarker
                                    // creates new ones, so at most one commuter bus marker exists.
                                    if (null != busIcon) {
                                        busIcon.recycle();
                                    }
                                    if (null != busMarker) {
                                        busMarker.remove();
                                        busMarker = null;
                                        if (null != baiduMap) {
                                            baiduMap.hideInfoWindow();
                                        }
                                    }
                                    showBusMarker(busPosition);
                                }
                            }
                        } catch (Exception e) {
                            // 解析失败时忽略本次位置
                        }
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (!isDestroyed) {
                    selectCurrentStation();
                }
            }
        });
    }

    //查询换乘线路公交车位置
    private void requestTranshipBuses(String lineId) {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("lineId", lineId);
        String url = IApplication.appBaseUrl + "/app_GPS/getTranshipBusPosition";
        client.get(url, params, new ProgressResponseHandler(this, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (!StringUtils.isEmpty(pCallbackValue)) {
                    if (!isDestroyed) {
                        try {
                            JSONObject obj = new JSONObject(pCallbackValue);
                            String errorCode = obj.optString("errorCode");
                            if ("0".equals(errorCode)) {
                                JSONArray array = obj.optJSONArray("gps");
                                if (array != null) {
                                    Type type = new TypeToken<ArrayList<TranshipBusPositionBean>>() {
                                    }.getType();
                                    List<TranshipBusPositionBean> buses = JsonUtils.fromJsonList(array.toString(), type);
                                    if (buses != null && buses.size() > 0) {
                                        if (baiduMap != null) {
                                            baiduMap.hideInfoWindow();
                                        }
                                        // The whole batch is replaced: old icons recycled, old
                                        // markers removed, then the new positions drawn.
                                        recycleTranshipIcons();
                                        removeTranshipMarkers();
                                        addTranshipMarkers(buses);
                                        if (firstTranshipLocate) {
                                            selectNearestBus(buses);
                                            firstTranshipLocate = false;
                                        }
                                    } else {
                                        // After 1500 ms the view falls back to the default
                                        // station, and the refresh loop is stopped below.
                                        stationMarkerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                selectCurrentStation();
                                            }
                                        }, 1500);

                                        ToastUtils.showToast(appContext, getResources().getString(R.string.temporary_no_location));
                                        if (refreshHandler != null) {
                                            refreshHandler.removeCallbacks(refreshTask);
                                        }

                                    }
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

    /**
     * Buses whose coordinates do not parse are skipped. The rotation is minus (90 + angle): an
     * angle of "30" gives setRotate(-120).
     */
    private void addTranshipMarkers(List<TranshipBusPositionBean> buses) {
        if (transhipMarkers == null) {
            transhipMarkers = new ArrayList<>();
        }
        for (TranshipBusPositionBean bean : buses) {
            if (baiduMap != null) {
                MarkerOptions options = buildTranshipMarkerOptions(bean);
                if (options == null) {
                    continue;
                }
                Marker marker = (Marker) baiduMap.addOverlay(options);
                float angle = 90;
                if (StringUtils.isNotEmpty(bean.getAngle())) {
                    angle += Float.parseFloat(bean.getAngle());
                }

                marker.setRotate(-angle);
                // A centred anchor makes the icon rotate about the bus position rather than its
                // corner.
                marker.setAnchor(0.5f, 0.5f);
                transhipMarkers.add(marker);
            }
        }
    }

    /**
     * The local busIcon is separate from the field of the same name, so the commuter bus icon is
     * untouched. The icon depends on statusBarDark.
     */
    private MarkerOptions buildTranshipMarkerOptions(TranshipBusPositionBean bean) {
        BitmapDescriptor busIcon;
        if (transhipIcons == null) {
            transhipIcons = new ArrayList<BitmapDescriptor>();
        }

        if (statusBarDark) {
            busIcon = BitmapDescriptorFactory
                    .fromResource(R.drawable.new_year_bus);
        } else {
            busIcon = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_bus1);
        }

        // Added before the coordinate check, so the descriptor is still recycled when this returns
        // null.
        transhipIcons.add(busIcon);
        LatLng point = parseLatLng(bean.getLat(), bean.getLon());
        if (point == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("tranship_data", bean);
        MarkerOptions option = new MarkerOptions()
                .position(point).icon(busIcon)
                .extraInfo(bundle);
        return option;
    }

    private void recycleTranshipIcons() {
        if (transhipIcons != null && transhipIcons.size() > 0) {
            for (BitmapDescriptor icon : transhipIcons) {
                icon.recycle();
            }
            transhipIcons.clear();
        }
    }

    private void removeTranshipMarkers() {
        if (transhipMarkers != null && transhipMarkers.size() > 0) {
            for (Marker marker : transhipMarkers) {
                marker.remove();
            }
            transhipMarkers.clear();
        }
    }

    /**
     * Parses the reply's coordinates, stops or ignores bad ones, then draws the rotated commuter
     * bus marker and manages the camera.
     */
    private void showBusMarker(RouteGPSBean bean) {
        double lat = 0;
        double lng = 0;
        try {
            lat = Double.parseDouble(bean.getLat());
            lng = Double.parseDouble(bean.getLon());
        } catch (Exception e) {
            // If lat fails to parse it stays 0 and lng is set to 0, which leads to the no-location
            // branch below; if only lon fails, lat is non-zero and the next check returns
            // silently.
            lng = 0;
        }
        // Both coordinates zero means no position: the loop is stopped, a toast is shown and the
        // default station is selected after 1500 ms.
        if (lat == 0 && lng == 0) {
            if (null != refreshHandler) {
                refreshHandler.removeCallbacks(refreshTask);
            }
            stationMarkerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectCurrentStation();
                }
            }, 1500);
            ToastUtils.showToast(appContext, getResources().getString(R.string.temporary_no_location));
            return;
        }
        // A non-positive coordinate skips this update without stopping the loop.
        if (lat <= 0 || lng <= 0) {
            return;
        }
        // The info-window text request goes out before busLatLng is assigned, but its reply is
        // handled later on the UI thread, after this method has set the new position.
        requestBusStation();
        busLatLng = MapUtils.toGpsCoord(new LatLng(lat, lng));
        if (busLatLng != null) {
            // Same rotation rule as transfer buses: 90 plus the reported angle, negated.
            float angle = 90;
            if (StringUtils.isNotEmpty(bean.getAngle())) {
                angle += Float.parseFloat(bean.getAngle());
            }

            if (statusBarDark) {
                busIcon = BitmapDescriptorFactory
                        .fromResource(R.drawable.new_year_bus);
            } else {
                busIcon = BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_bus1);
            }

            MarkerOptions option = new MarkerOptions()
                    .position(busLatLng).icon(busIcon)
                    .zIndex(0);

            if (baiduMap != null && commuterTicket != null) {
                if (iv_bus_location.getVisibility() == View.GONE) {
                    iv_bus_location.setVisibility(View.VISIBLE);
                }
                option.animateType(MarkerOptions.MarkerAnimateType.grow);
                busMarker = (Marker) baiduMap.addOverlay(option);
                busMarker.setRotate(-angle);

                busMarker.setAnchor(0.5f, 0.5f);

                // The first fix always centres; later fixes recentre and show the info window only
                // when the bus is outside the visible map.
                if (firstBusLocate) {
                    firstBusLocate = false;
                    MapUtils.animateTo(baiduMap, busLatLng);
                } else {
                    if (!MapUtils.isInMapBounds(baiduMap, busLatLng)) {
                        MapUtils.animateTo(baiduMap, busLatLng);
                        showBusInfoWindow();
                    }
                }
            }
        }
    }

    /**
     * Needs at least two points. With five points p0..p4 the search runs from p0 to p4 passing p1,
     * p2 and p3; the result arrives in onGetDrivingRouteResult.
     */
    private void searchRoute() {
        //根据获取的坐标，在地图画路径
        if (routePoints == null || routePoints.size() <= 1) {
            return;
        }
        PlanNode startNode = PlanNode.withLocation(routePoints.get(0));
        PlanNode endNode = PlanNode.withLocation(routePoints.get(routePoints.size() - 1));
        // 将途经点加入list中，在画路径时可以实现让路线进行步经点
        List<PlanNode> nodes = new ArrayList<>();
        // 将中间的坐标点添加到途经点列表
        for (int i = 1; i < routePoints.size() - 1; i++) {
            nodes.add(PlanNode.withLocation(routePoints.get(i)));
        }
        try {
            routeSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(nodes));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set only by markUserStations and never reset.
     */
    private boolean hasUserTransferStation = false;

    /**
     * The begin station is tagged -1 and the end station 1. updateStationLabel gives these tags
     * priority over A5 for commuter tickets. hasUserTransferStation is set when the begin
     * station's A5 is "2" or the end station's A5 is "1". The method returns early unless both
     * names pass the StringUtils.isEmpty check.
     */
    private void markUserStations() {
        if (stations == null || commuterTicket == null) {
            return;
        }
        String beginStation = commuterTicket.getBstation();
        String endStation = commuterTicket.getEstation();

        if (StringUtils.isEmpty(beginStation) || StringUtils.isEmpty(endStation)) {
            return;
        }
        // Both checks run for each station, so if begin and end share a name the station ends up
        // with stationType 1.
        for (StationBean station : stations) {
            if (beginStation.equals(station.getA2())) {
                station.setUserStation(true);
                station.setStationType(-1);
                if ("2".equals(station.getA5())) {
                    hasUserTransferStation = true;
                }
            }
            if (endStation.equals(station.getA2())) {
                station.setUserStation(true);
                station.setStationType(1);
                if ("1".equals(station.getA5())) {
                    hasUserTransferStation = true;
                }
            }
        }
    }

    /**
     * Posts the commuter line id, replaces stations with the parsed list, then marks user stations
     * and draws points, markers and route in that order.
     */
    private void requestStations() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("lineId", commuterTicket.getLineBaseId());
        String url = IApplication.appBaseUrl + "/app_lineInfo/getStationsByLineId.action";
        client.post(url, params, new ProgressResponseHandler(this, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    if (!TicketMapActivity.this.isDestroyed) {
                        Type type = new TypeToken<ArrayList<StationBean>>() {
                        }.getType();
                        stations = JsonUtils.fromJsonList(pCallbackValue, type);
                        if (stations != null) {
                            markUserStations();
                            addRoutePoints(stations);
                            addStationMarkers();
                            searchRoute();
                            // One second later the default station is selected, but only if no bus
                            // position has arrived to take the camera.
                            stationMarkerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (busPosition == null) {
                                        selectCurrentStation();
                                    }
                                }
                            }, 1000);

                        }
                    }
                }
            }
        });
    }

    /**
     * The target is the stationName extra, otherwise the ticket's begin station; the first station
     * whose A2 matches is selected, and nothing happens when none matches.
     */
    private void selectCurrentStation() {
        if (stations != null) { //匹配站点
            String destStation = ""; //目的站点
            //有指定乘车站点时直接使用
            if (StringUtils.isNotEmpty(stationName)) {
                destStation = stationName;
            } else {
                if (commuterTicket != null) {
                    destStation = commuterTicket.getBstation();
                } else if (transferTicket != null) {
                    destStation = transferTicket.getBstation();
                }
            }

            for (StationBean bean : stations) {
                if (destStation.equals(bean.getA2())) {
                    selectedStation = bean;
                    stationHandler.sendMessageDelayed(stationHandler.obtainMessage(MSG_STATION_INFO), 0);
                    break;
                }
            }
        }
    }

    /**
     * Refreshing goes ahead for a commuter ticket whose vehicle number passes StringUtils.isNotEmpty, or for any
     * transfer ticket. Otherwise it toasts and returns. The handler is created once and reused.
     * post runs the first refresh immediately.
     */
    private void startRefresh() {
        if (commuterTicket == null || !StringUtils.isNotEmpty(commuterTicket.getVehicleNumber())) {
            if (transferTicket == null) {
                ToastUtils.showToast(appContext, getResources().getString(R.string.temporary_no_location));
                return;
            }
        }
        if (refreshHandler == null) {
            refreshHandler = new Handler();
        }
        refreshHandler.post(refreshTask);
    }

    /**
     * Distance is measured from the first route point, not from the user's location. The first bus
     * starts as nearest (Double.MAX_VALUE if its coordinates fail), and only strictly closer buses
     * replace it. With distances 300, 120, 120 the second bus wins.
     */
    private void selectNearestBus(List<TranshipBusPositionBean> buses) {
        if (routePoints != null && routePoints.size() > 0) {
            LatLng userPoint = routePoints.get(0);
            TranshipBusPositionBean bus = buses.get(0);
            TranshipBusPositionBean nearestBus = bus;
            LatLng busPoint = parseLatLng(bus.getLat(), bus.getLon());
            double distance = busPoint != null ? DistanceUtil.getDistance(userPoint, busPoint) : Double.MAX_VALUE;
            for (TranshipBusPositionBean curBus : buses) {
                LatLng curPoint = parseLatLng(curBus.getLat(), curBus.getLon());
                if (curPoint != null) {
                    double curDistance = DistanceUtil.getDistance(userPoint, curPoint);
                    if (curDistance < distance) {
                        distance = curDistance;
                        nearestBus = curBus;
                    }
                }
            }
            if (nearestBus != null) {
                busLatLng = parseLatLng(nearestBus.getLat(), nearestBus.getLon());
                busNumberView.setText(nearestBus.getVehicleNo());
                showBusInfoWindow();
            }
        }
    }

    /**
     * Runs on every commuter position update. It sets the text of the bus info window and shows
     * it. A message is used when hasMsg is "1" and the msg passes StringUtils.isNotEmpty. In every other case the
     * vehicle number is shown. A non-zero errorCode hides the window.
     */
    private void requestBusStation() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        // Called only from showBusMarker, which runs on the commuter path, so commuterTicket is
        // set here.
        params.put("lineBaseId", commuterTicket.getLineBaseId());
        String url = IApplication.appBaseUrl + "/app_GPS/getBusStation";
        client.get(url, params, new ProgressResponseHandler(this, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    if (!TicketMapActivity.this.isDestroyed) {
                        try {
                            JSONObject obj = new JSONObject(pCallbackValue);
                            String errorCode = obj.optString("errorCode");
                            if ("0".equals(errorCode)) {
                                String hasMsg = obj.optString("hasMsg");
                                if ("1".equals(hasMsg)) {
                                    String msg = obj.optString("msg");
                                    if (StringUtils.isNotEmpty(msg)) {
                                        // The text shown is the message after
                                        // MessageUtils.formatMessage.
                                        busNumberView.setText(MessageUtils.formatMessage(msg));
                                    } else {
                                        if (commuterTicket != null) {
                                            busNumberView.setText(commuterTicket.getVehicleNumber());
                                        }
                                    }
                                } else {
                                    if (commuterTicket != null) {
                                        busNumberView.setText(commuterTicket.getVehicleNumber());
                                    }
                                }
                                showBusInfoWindow();
                            } else {
                                if (null != baiduMap) {
                                    baiduMap.hideInfoWindow();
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
}
