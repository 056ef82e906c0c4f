package com.weldelix.controller.bus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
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
import com.weldelix.adapter.ScheduleAdapter;
import com.weldelix.adapter.StationListAdapter;
import com.weldelix.adapter.WeekDayAdapter;
import com.weldelix.beans.BusDetailsBean;
import com.weldelix.beans.CouponBean2;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.PayTypeBean;
import com.weldelix.beans.RouteGPSBean;
import com.weldelix.beans.ScheduleBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.beans.StationBean;
import com.weldelix.beans.WeiXinShareBean;
import com.weldelix.beans.WorkLinePayResultBean;
import com.weldelix.controller.campaign.UseCouponActivity;
import com.weldelix.controller.charteredBus.CharteredBusWebViewActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.coupon.CouponCalculator;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.CacheUtil;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.MapUtils;
import com.weldelix.utils.MessageUtils;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.NumberFormatUtils;
import com.weldelix.utils.PayHelper;
import com.weldelix.utils.PayResult;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.MyGridView;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseToBookActivity2 extends BaseActivity {

    /**
     * Message codes for stationHandler. MSG_ZOOM_MAP and MSG_ROUTE_READY both equal 2, so the
     * message posted 200 ms after a driving route is drawn is handled by the zoom case and resets
     * the map to zoom 15.
     */
    private static final int MSG_SELECT_STATION = 0;
    private static final int MSG_ZOOM_MAP = 2;
    private static final int MSG_ROUTE_READY = 2;

    /**
     * Classes of the third month found in the schedule. splitClassesByMonth fills the currentDay,
     * tomorrow and afterTomorrow lists with the first, second and third runs of one calendar month
     * each, so these lists and their adapter lists belong to ViewPager pages 0, 1 and 2 rather
     * than to single days.
     */
    private List<ScheduleBean.ClassesBean> afterTomorrowClasses;
    private ImageView stationToggleButton;
    /**
     * Number of ticket-award tiers, copied from ticketAwardThresholds.length in loadSchedules;
     * updateBuyMoreHint uses ticketAwardCount - 1 as the last tier index.
     */
    private int ticketAwardCount;
    private List<String> weekNames;
    /**
     * Height the station list collapses to. updateStationListLayout sets it only on a refresh that
     * is not a user action: to tempListHeight when two rows are shown, else to 0.
     * collapseStationList and expandStationList animate between it and listHeight.
     */
    private int collapsedListHeight;
    /**
     * Ticket counts at which an award applies, one per ticketAward entry (its rangeStart), paired
     * by index with ticketAwardTexts. With {3, 5}, the third and fifth selected ticket reach the
     * first and second tier.
     */
    private int[] ticketAwardThresholds;
    private RelativeLayout dataContentLayout;
    private StationListAdapter stationAdapter;
    private String[] ticketAwardTexts;
    /**
     * Station coordinates fed to planDrivingRoute; cleared and refilled on every line load.
     */
    private List<LatLng> routePoints;
    private List<BusDetailsBean.StationsBean> displayedStations;
    private LinearLayout ridingTipLayout;
    /**
     * Descriptors made for station and suggestion markers are kept here so onDestroy can recycle
     * them.
     */
    private List<BitmapDescriptor> bitmapDescriptors;
    private FullyLinearLayoutManager stationLayoutManager;
    private CouponBean2 selectedCoupon;
    private RoutePlanSearch routeSearch;
    private RecyclerView tempStationsRecycler;
    private LinearLayout couponDescribeLayout;
    private BaiduMap baiduMap;
    private LinearLayout couponPrivilegeLayout;
    private List<BusDetailsBean.StationsBean> lineStations;
    /**
     * Order number of the last booking that needs payment; the pay dialogs, cancelOrder and both
     * payment result paths read it.
     */
    private String orderNo;
    private TextView privilegeTipView;
    private View stationMarkerView;
    private IApplication app2;
    private ImageView closeButton;
    private TextView stationNameView;
    private WeixinCallBackBroadCast weixinCallbackReceiver;
    private ImageView panoramaButton;
    /**
     * Station whose info window is shown or about to be shown. showStation sets it before the
     * delayed MSG_SELECT_STATION runs, and the panorama and correction buttons read it.
     */
    private BusDetailsBean.StationsBean selectedStation;
    private RouteGPSBean busPosition;
    private ScheduleBean scheduleData;
    private ImageView leftArrow;
    private LatLng busLatLng;
    private TitleBarView titleBar;
    private ImageView rightArrow;
    private BitmapDescriptor busIcon;
    /**
     * Shift of the line now displayed. originalLineShift is the shift of the line the screen was
     * opened with; when the two differ, requests use associatedLineId instead of lineBaseId and no
     * walking legs are searched.
     */
    private LineShift currentLineShift;
    private TextView yearMonthView;
    private Marker busMarker;
    private LineShift originalLineShift;
    private String currentDayDate;
    private View busInfoView;
    /**
     * Id of the paired AM or PM line, taken in initLineTitle while this field is still empty.
     */
    private String associatedLineId;
    private String tomorrowDate;
    private TextView addressView;
    private int couponPrivilegeWidth;
    /**
     * Number of selected calendar cells across all pages. selectTicket raises it and
     * deselectTicket lowers it; the award banner and the tier price index depend on it.
     */
    private int selectedCount;
    private LinearLayout orderButtonLayout;
    /**
     * Full grid content for page 0 as built by fillDateClasses: leading blank cells, dated
     * placeholders and real classes. The three adapter lists are what hasSelectedTicket,
     * bookTickets and calculateCouponValue scan.
     */
    private List<ScheduleBean.ClassesBean> currentDayAdapterList;
    private String couponDetailId;
    private LinearLayout priceContentLayout;
    private List<ScheduleBean.ClassesBean> tomorrowAdapterList;
    /**
     * Scratch list shared by findBestCoupon and findBestCouponAny; each call clears it first.
     */
    private List<CouponBean2> availableCoupons;
    private LinearLayout stationsContentLayout;
    private List<ScheduleBean.ClassesBean> afterTomorrowAdapterList;
    /**
     * Low-seat threshold from metadata, handed to each ScheduleAdapter when its page is built and
     * compared with free seats in updateTicketAvailability.
     */
    private String shortageNum;
    private LinearLayout chooseDateWrapLayout;
    private LinearLayout stationCorrectLayout;
    private List<CouponBean2> couponList;
    private LinearLayout markerLayout;
    /**
     * Smallest spend any loaded coupon requires: 0 when a discount or deduct coupon exists, -1
     * before coupons load or when there are none. The coupon card click refuses to open the
     * chooser below it.
     */
    private double minCouponAmount;
    private LinearLayout lineHintLayout;
    /**
     * Classes of the three months; calculateCouponValue refills it from the three adapter lists
     * before each CouponCalculator run.
     */
    private ArrayList<ScheduleBean.ClassesBean> allClasses;
    private String realPrice;
    private TextView getOnOffTextView;
    /**
     * Label passed to PaymentChoicesDialog under isEnterprisePay; requestPayType sets it from the
     * number of pay types returned.
     */
    private String enterprisePayStatus;
    /**
     * Measured height of the boarding-and-alighting list minus 15 dp, used as list height whenever
     * two rows are shown.
     */
    private int tempListHeight;
    private Handler refreshHandler;
    /**
     * Amount shown as the price: selectedTotal minus the coupon deduction when a coupon applies,
     * clamped at 0 before display.
     */
    private double payableAmount;
    private View verticalLineView;
    private TextView needCouponView;
    private FrameLayout.LayoutParams verticalLineParams;
    private TextView couponMoneyView;
    /**
     * Stations of the loaded line whose type is not 0, in line order; the full list shown when the
     * station panel is expanded.
     */
    private List<BusDetailsBean.StationsBean> passengerStations;
    private LinearLayout couponChooseLayout;
    /**
     * Station markers keyed by station id, rebuilt by addStationMarkers; the marker-info methods
     * raise the selected one to the top.
     */
    private Map<String, Marker> stationMarkers;
    private LinearLayout deductionLayout;
    private SearchSuggestionBean startSuggestion;
    private TextView deductionView;
    private SearchSuggestionBean endSuggestion;
    private CouponBean2 lastCoupon;
    private TextView totalPriceView;
    private WorkLinePayResultBean payResult;
    /**
     * Line class ids of selected cells, filled by collectSelectedLineClassIds and emptied by
     * bookTickets once joined.
     */
    private List<String> selectedLineClassIds;
    private TextView walkingDistanceView;
    private TextView orderButtonText;
    private TextView ticketCountView;
    private LinearLayout stationMarkerLayout;
    private LinearLayout couponChooseContentLayout;
    private ReceiveCouponShareView shareView;
    /**
     * Comma-joined class ids that requestBooking sends as lineClassIds.
     */
    private StringBuffer selectedClassIdsBuffer;
    private String boardStationId;
    private String alightStationId;
    private TextView reChooseCouponView;
    private Overlay startWalkOverlay;
    private String comeFrom;
    private Overlay endWalkOverlay;
    private String afterTomorrowDate;
    /**
     * Markers for the start and end places added by addSuggestionMarker; removed from the map when
     * the user picks another boarding or alighting station.
     */
    private List<Marker> suggestionMarkers;
    private ImageView busLocationButton;
    private LinearLayout chooseDateLayout;
    /**
     * Upper bound for the expanded station list, 56% of screen height as set in onCreate.
     */
    private int maxListHeightLimit;
    private ImageView userLocationButton;
    /**
     * True while the date panel is open; the back key and touches above the panel then close it
     * instead of their usual effect.
     */
    private boolean detailPanelShown;
    private boolean afterTomorrowSelected;
    private ScheduleAdapter currentDayAdapter;
    private MapView mapView;
    private boolean tomorrowSelected;
    private MyGridView currentDayGrid;
    private ViewPager viewPager;
    private boolean currentDaySelected;
    /**
     * Grid position of the page-0 cell flagged isCurrentDay, found by checkBuyTicketTime.
     */
    private int currentDayIndex;
    private MyPagerAdapter pagerAdapter;
    private String[] ticketPrices;
    private TextView deductionTipView;
    private String lineBaseId;
    private BDLocation myLocation;
    private FrameLayout marqueeLayout;
    private String slineId;
    private LinearLayout viewBgLayout;
    private TextView marqueeView;
    private BusDetailsBean busDetails;
    private TextView couponDescribeView;
    private BusDetailsBean.StationsBean boardStation;
    private List<ScheduleBean.ClassesBean> currentDayClasses;
    private RecyclerView stationsRecycler;
    private BusDetailsBean.StationsBean alightStation;
    private List<ScheduleBean.ClassesBean> tomorrowClasses;
    private FrameLayout contentFrame;
    /**
     * Spend threshold of the coupon in play, -1 when there is none; discount and deduct coupons
     * count as 0. requestBooking attaches the coupon only when selectedTotal reaches it.
     */
    private double selectedCouponValue = -1.0;
    /**
     * Deduction of the chosen coupon. updateDeductionView may overwrite it with the value still
     * left on the coupon, after payableAmount has already been computed from the deduction.
     */
    private BigDecimal couponDeduction = new BigDecimal(0);
    private BigDecimal selectedTotal = new BigDecimal(0);
    /**
     * Price of the last ticket added or removed. When a class has no price string, the previous
     * value is reused.
     */
    private BigDecimal currentPrice = new BigDecimal(0);
    /**
     * Time of the last accepted click for isDoubleClick.
     */
    private long lastClickTime = 0L;
    /**
     * Target height of the station list, recomputed by updateStationListLayout.
     */
    private int listHeight = 0;
    private int tempStationsHeight = 0;
    /**
     * Set until the first bus position after the line detail has loaded, so the camera jumps to
     * the bus once and later refreshes leave the camera alone.
     */
    private boolean initialCameraPending = true;
    /**
     * Phase flag for the two walking searches: false means the next result is the leg from the
     * start place to the boarding station, true means the leg from the end place to the alighting
     * station.
     */
    private boolean walkingRouteUsed = false;
    private int ticketAwardIndex = 0;

    // 定时刷新车辆位置
    private Runnable busRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Each run redraws the user's location and asks for the bus position, then reposts
            // itself 10 s later. The loop stops when updateBusMarker gets a 0,0 position or
            // onDestroy removes the callback.
            MapUtils.showMyLocation(baiduMap, myLocation);
            requestBusPosition(busDetails.getVehicleNumber(), lineBaseId);
            refreshHandler.postDelayed(this, 10000L);
        }
    };

    /**
     * Runs station focus on the main thread after a delay, so marker taps, list taps and walking
     * results can update fields first. MSG_SELECT_STATION carries the station bean as obj.
     */
    private Handler stationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SELECT_STATION:
                    selectedStation = (BusDetailsBean.StationsBean) msg.obj;
                    // Nothing is shown until both boarding and alighting stations are known. When
                    // they share a station type, updateAlightMarkerInfo labels by the
                    // localStationType marks; otherwise updateBoardMarkerInfo labels by station
                    // type and centres the map north of the station.
                    if (boardStation != null && alightStation != null) {
                        if (boardStation.getStationType() == alightStation.getStationType()) {
                            updateAlightMarkerInfo();
                        } else {
                            updateBoardMarkerInfo();
                        }
                    }
                    break;
                case MSG_ZOOM_MAP:
                    MapUtils.setZoom(baiduMap, 15.0F);
                    break;
            }
        }
    };

    /**
     * Tallest schedule grid measured so far; the pager is sized to it plus 50 dp.
     */
    int maxGridHeight = 0;

    /**
     * Any message slides the award banner out. updateBuyMoreHint uses what 1 with removeMessages
     * to restart the 3 s hide delay while the banner is visible.
     */
    Handler hidePrivilegeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hidePrivilegeAnimation();
        }
    };

    /**
     * Loads the metadata for shortageNum; checkBuyTicketTime reads the cached copy through a
     * separate instance.
     */
    MetaDataManager metaDataManager = new MetaDataManager();

    /**
     * Receives the raw Alipay result string posted by PayHelper.payByAlipay with what
     * MSG_PAY_RESULT.
     */
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PAY_RESULT) {
                String result = (String) msg.obj;
                PayResult alipayResult = new PayResult(result);
                alipayResult.parse();
                String resultStatus = alipayResult.getResultStatus();
                // A result with no status is handled as a failure, with the order number in the
                // message.
                if (resultStatus == null) {
                    showPayResultDialog(getResources().getString(R.string.pay_fail), getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
                    return;
                }
                // Only status "9000" takes the success path: a dialog that later opens the
                // chartered-bus page when the screen came from QuotationDetailActivity, otherwise
                // the success screen directly. Other statuses take their text from
                // PayResult.resultMessages.
                if (resultStatus.equals("9000")) {
                    if ("QuotationDetailActivity".equals(comeFrom)) {
                        showPayResultDialog(getResources().getString(R.string.pay_success), getResources().getString(R.string.you_paied_order_number) + orderNo + getResources().getString(R.string.pay_detail_tip), true);
                    } else {
                        openOrderSuccess();
                    }
                } else {
                    showPayResultDialog(getResources().getString(R.string.pay_fail), (String) PayResult.resultMessages.get(alipayResult.getResultStatus()) + "," + getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
                }
            }
        }
    };

    private void hideCouponChoose() {
        couponChooseContentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the count in brackets, e.g. "(3张)" for three selected cells.
     */
    private void updateTicketCountView() {
        ticketCountView.setText("(" + selectedCount + "张)");
    }

    /**
     * Needs both the converted bus position and the last GPS response. The window shows
     * busInfoView, whose address text requestBusStations fills, raised by an offset from MapUtils
     * converted from dp.
     */
    private void showBusInfoWindow() {
        if (busLatLng == null || busPosition == null) {
            return;
        }

        int yOffset = MapUtils.getBusInfoWindowOffset(this);

        if (baiduMap != null) {
            InfoWindow infoWindow = new InfoWindow(busInfoView, busLatLng, DensityUtils.dip2px(appContext, yOffset));
            baiduMap.showInfoWindow(infoWindow);
        }
    }

    /**
     * Must run before setListeners, which registers listeners on the map and route search created
     * here. The map starts around the application's last known location at zoom 15.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.bai_du_map);
        baiduMap = mapView.getMap();
        routeSearch = RoutePlanSearch.newInstance();
        myLocation = ((LibApplication) getApplication()).lastLocation;
        MapUtils.initMapView(mapView, baiduMap, myLocation);
        MapUtils.setZoom(baiduMap, 15.0F);
    }

    /**
     * Shows the message for a booking status code; codes getOrderErrorMessage does not know give
     * an empty message.
     */
    private void showOrderErrorDialog(String errorCode) {
        String message = getOrderErrorMessage(errorCode);
        final BusAlertDialog dialog = new BusAlertDialog(appContext, null, message, "确认", false);
        dialog.show();
        dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void findAddressView() {
        addressView = (TextView) busInfoView.findViewById(R.id.tv_address);
    }

    /**
     * Sets the tip and amount under the coupon. When the coupon is worth more than the total, the
     * tip says value is left; for a non-discount coupon the amount is deduction minus total, e.g.
     * deduction 10 and total 6 show 4.0. A discount coupon whose cap (getCouponCon) is above the
     * deduction and is not Integer.MAX_VALUE instead has couponDeduction replaced by cap minus
     * deduction, e.g. cap 20 and deduction 5 show 15.0. The order button later reads this tip text
     * and amount back.
     */
    private void updateDeductionView(CouponBean2 coupon) {
        if (selectedTotal.doubleValue() < couponDeduction.doubleValue()) {
            deductionTipView.setText(R.string.still_can_deduction);
            if ("discount".equals(coupon.getCouponType())) {
                BigDecimal maxDeduction = new BigDecimal(coupon.getCouponCon());
                if (couponDeduction.compareTo(maxDeduction) == -1 && maxDeduction.compareTo(new BigDecimal("2147483647")) != 0) {
                    couponDeduction = new BigDecimal(coupon.getCouponCon()).subtract(couponDeduction);
                    deductionView.setText(NumberFormatUtils.formatOneDecimal(couponDeduction));
                }
            } else {
                deductionView.setText(NumberFormatUtils.formatOneDecimal(couponDeduction.subtract(selectedTotal)));
            }
        } else {
            deductionTipView.setText(R.string.max_deduction);
            if ("discount".equals(coupon.getCouponType())) {
                BigDecimal maxDeduction = new BigDecimal(coupon.getCouponCon());
                if (couponDeduction.compareTo(maxDeduction) == -1 && maxDeduction.compareTo(new BigDecimal("2147483647")) != 0) {
                    deductionTipView.setText(R.string.still_can_deduction);
                    couponDeduction = new BigDecimal(coupon.getCouponCon()).subtract(couponDeduction);
                }
            }
            deductionView.setText(NumberFormatUtils.formatOneDecimal(couponDeduction));
        }
    }

    /**
     * Draws the bus from one GPS response. The marker is rotated by -(90 + angle), so an angle of
     * 30 gives -120, and it uses new_year_bus when statusBarDark is set, else ic_bus1. Each valid
     * position also calls requestBusStations to refresh the info-window text.
     */
    private void updateBusMarker(RouteGPSBean position) {
        double lat = 0, lng = 0;
        // A parse failure leaves the unparsed values at 0; if lat fails, lng is never read, both
        // stay 0 and the refresh loop stops below.
        try {
            lat = Double.parseDouble(position.getLat());
            lng = Double.parseDouble(position.getLon());
        } catch (Exception e) {
        }

        // The loop stays stopped until startBusRefresh posts it again on a later line load.
        if (lat == 0 && lng == 0) {
            if (refreshHandler != null) {
                refreshHandler.removeCallbacks(busRefreshTask);
            }
        } else {
            // Only positions with both coordinates positive are drawn; any other non-zero pair is
            // ignored without stopping the loop.
            if (lat > 0 && lng > 0) {
                requestBusStations();

                busLatLng = MapUtils.convertToBaidu(new LatLng(lat, lng));
                if (busLatLng != null) {
                    float angle = 90;
                    if (StringUtils.isNotEmpty(position.getAngle())) {
                        angle = 90 + Float.parseFloat(position.getAngle());
                    }
                    if (statusBarDark) {
                        busIcon = BitmapDescriptorFactory.fromResource(R.drawable.new_year_bus);
                    } else {
                        busIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus1);
                    }
                    MarkerOptions markerOptions = new MarkerOptions().position(busLatLng).icon(busIcon).zIndex(0);
                    if (baiduMap != null) {
                        if (busLocationButton.getVisibility() == View.GONE) {
                            busLocationButton.setVisibility(View.VISIBLE);
                        }

                        // requestBusPosition has removed the previous marker before this call, so
                        // one bus marker is on the map; it is raised above station markers and
                        // anchored at its centre.
                        try {
                            busMarker = (Marker) baiduMap.addOverlay(markerOptions);
                            busMarker.setRotate(-angle);
                            busMarker.setToTop();
                            busMarker.setAnchor(0.5f, 0.5f);

                            if (busDetails != null && initialCameraPending) {
                                initialCameraPending = false;
                                MapUtils.moveTo(baiduMap, busLatLng);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
    }

    private void showCouponChoose() {
        couponChooseContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears counters, ids, coupon and price state after loadSchedules rebuilt the pages; the
     * coupon card, price bar and deduction row stay hidden until the next selection.
     */
    private void resetSelection() {
        couponChooseContentLayout.setVisibility(View.INVISIBLE);
        priceContentLayout.setVisibility(View.GONE);
        deductionLayout.setVisibility(View.GONE);

        afterTomorrowSelected = false;
        tomorrowSelected = false;
        currentDaySelected = false;
        selectedLineClassIds = new ArrayList<String>();
        selectedCount = 0;
        couponDetailId = null;
        selectedCouponValue = -1;
        selectedCount = 0;
        selectedTotal = new BigDecimal(0);
        couponDeduction = new BigDecimal(0);
        if (viewPager.getCurrentItem() == 0) {
            leftArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the award banner after a selection. With thresholds {3, 5} and index 0, count 1
     * shows "再买2张" plus the first text; count 3 equals the first threshold, so the index moves to
     * 1 and the banner asks for 2 more toward the second text; count 5 reaches the last threshold
     * and the banner is hidden.
     */
    private void updateBuyMoreHint() {
        if (ticketAwardThresholds != null && ticketAwardThresholds.length > 0) {
            // The banner is hidden once the count reaches the last threshold or the index is out
            // of range.
            if (selectedCount < ticketAwardThresholds[ticketAwardCount - 1] && ticketAwardIndex >= 0 && ticketAwardIndex <= ticketAwardCount - 1) {
                // Reaching the current tier exactly moves to the next one, except at the last
                // tier.
                if (selectedCount == ticketAwardThresholds[ticketAwardIndex] && ticketAwardIndex < ticketAwardCount - 1) {
                    ticketAwardIndex++;
                }

                if (selectedCount < ticketAwardThresholds[ticketAwardIndex]) {
                    // A hidden banner slides in and schedules its own hide; a visible one has its
                    // 3 s hide timer restarted.
                    if (couponPrivilegeLayout.getVisibility() == View.INVISIBLE) {
                        couponPrivilegeLayout.setVisibility(View.VISIBLE);
                        showPrivilegeAnimation();
                    } else {
                        hidePrivilegeHandler.removeMessages(1);
                        hidePrivilegeHandler.sendEmptyMessageDelayed(1, 3000);
                    }

                    if (ticketAwardIndex == 0) {
                        // The number is the distance to the tier, e.g. threshold 5 and count 3
                        // give 2.
                        privilegeTipView.setText("再买" + Math.abs(selectedCount - ticketAwardThresholds[ticketAwardIndex]) + "张" + ticketAwardTexts[ticketAwardIndex]);
                        return;
                    }
                    privilegeTipView.setText("再买" + Math.abs(selectedCount - ticketAwardThresholds[ticketAwardIndex]) + "张" + ticketAwardTexts[ticketAwardIndex]);
                }
                return;
            }
            couponPrivilegeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends ids of selected cells; the caller clears the list after joining it.
     */
    private void collectSelectedLineClassIds(List<ScheduleBean.ClassesBean> lineClasses) {
        for (ScheduleBean.ClassesBean bean : lineClasses) {
            if (bean.isSelect()) {
                selectedLineClassIds.add(bean.getLineClassid());
            }
        }
    }

    /**
     * Fills the coupon card by type: common coupons show their computed deduction, discount ones
     * their coupon value, deduct ones fixed text. A value ending in 0 keeps only the part before
     * the dot, so "10.0" becomes "10".
     */
    private void updateCouponView(CouponBean2 coupon) {
        if ("common".equals(coupon.getCouponType())) {
            String couponValue = coupon.getRealFaceValue();
            if (StringUtils.isNotEmpty(couponValue) && couponValue.endsWith("0")) {
                String[] parts = couponValue.split("\\.");
                if (parts != null && parts.length > 0) {
                    couponValue = parts[0];
                }
            }

            couponMoneyView.setText(couponValue);
            couponChooseLayout.setBackgroundResource(R.drawable.iv_face_value_coupon);
            couponDescribeView.setText(R.string.yuan_text1);
        } else if ("discount".equals(coupon.getCouponType())) {
            String couponValue = coupon.getCouponValue();
            if (StringUtils.isNotEmpty(couponValue) && couponValue.endsWith("0")) {
                String[] parts = couponValue.split("\\.");
                if (parts != null && parts.length > 0) {
                    couponValue = parts[0];
                }
            }

            couponMoneyView.setText(couponValue);
            couponDescribeView.setText(R.string.discount1);
            couponChooseLayout.setBackgroundResource(R.drawable.iv_discount_coupon);
        } else if ("deduct".equals(coupon.getCouponType())) {
            couponMoneyView.setText(R.string.one_time);
            couponDescribeView.setText(R.string.deduct_describe1);
            couponChooseLayout.setBackgroundResource(R.drawable.iv_boarding_coupon);
        }
    }

    /**
     * Reads the intent extras and creates empty selection lists, so hasSelectedTicket and the
     * coupon code see empty lists before the schedule arrives. Must run after findViews and
     * initMap, since it uses the station list view, the location button and myLocation.
     */
    private void initData() {
        displayedStations = new ArrayList<BusDetailsBean.StationsBean>();
        stationAdapter = new StationListAdapter(this, displayedStations);
        stationsRecycler.setAdapter(stationAdapter);

        detailPanelShown = false;
        lineBaseId = getIntent().getStringExtra("lineBaseId");
        slineId = getIntent().getStringExtra("slineId");
        comeFrom = getIntent().getStringExtra("comeFrom");
        // Optional start and end places picked before this screen; when present, walking legs from
        // the start place to the boarding station and from the end place to the alighting station
        // are searched and drawn.
        startSuggestion = (SearchSuggestionBean) getIntent().getSerializableExtra("startBean");
        endSuggestion = (SearchSuggestionBean) getIntent().getSerializableExtra("endBean");

        afterTomorrowSelected = false;
        tomorrowSelected = false;
        currentDaySelected = false;
        selectedLineClassIds = new ArrayList<String>();
        selectedCount = 0;
        couponDetailId = null;
        minCouponAmount = -1;
        selectedCouponValue = -1;
        availableCoupons = new ArrayList<CouponBean2>();
        currentDayClasses = new ArrayList<ScheduleBean.ClassesBean>();
        tomorrowClasses = new ArrayList<ScheduleBean.ClassesBean>();
        afterTomorrowClasses = new ArrayList<ScheduleBean.ClassesBean>();
        // A schedule may span fewer than three months; the pages it lacks stay empty.
        currentDayAdapterList = new ArrayList<ScheduleBean.ClassesBean>();
        tomorrowAdapterList = new ArrayList<ScheduleBean.ClassesBean>();
        afterTomorrowAdapterList = new ArrayList<ScheduleBean.ClassesBean>();

        routePoints = new ArrayList<LatLng>();
        bitmapDescriptors = new ArrayList<BitmapDescriptor>();
        // Seven column headers for each calendar page, in the order week_1 to week_7.
        weekNames = Arrays.asList(getResources().getString(R.string.week_1), getResources().getString(R.string.week_2), getResources().getString(R.string.week_3), getResources().getString(R.string.week_4), getResources().getString(R.string.week_5), getResources().getString(R.string.week_6), getResources().getString(R.string.week_7));
        suggestionMarkers = new ArrayList<>();

        // The user-location button appears only when a non-zero location is known.
        if (myLocation != null && myLocation.getLatitude() != 0 && myLocation.getLongitude() != 0) {
            userLocationButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Payment callbacks can arrive after destruction, so no dialog is shown then. Confirming
     * closes every activity through the application. It then opens the chartered-bus
     * detail (only for QuotationDetailActivity with openDetail), or else finishes the non-main
     * activities and opens the success screen.
     */
    private void showPayResultDialog(String title, String message, final boolean openDetail) {
        if (isDestroyed) {
            return;
        }
        final BusAlertDialog dialog = new BusAlertDialog(appContext, title, message, getResources().getString(R.string.click_ok), openDetail);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                dialog.dismiss();
                app2.finishAllActivities();
                finish();
                if ("QuotationDetailActivity".equals(comeFrom) && openDetail) {
                    Intent intent = new Intent(appContext, CharteredBusWebViewActivity.class);
                    intent.putExtra("tag", "pay_success");
                    intent.putExtra("comeFrom", "QuotationDetailActivity");
                    startActivity(intent);
                } else {
                    app2.finishNonMainActivities();
                    openOrderSuccess();
                }
            }
        });
        dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Wires view, map and route callbacks; relies on findViews, initMap and initData having run,
     * since it dereferences the adapter, the map and the route search.
     */
    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDetailPanel();
            }
        });

        stationAdapter.setClickListener(new StationListAdapter.OnStationClickListener() {
            @Override
            public void onStationClick(View view, BusDetailsBean.StationsBean data) {
                // List taps are ignored while the date panel's backdrop is visible.
                if (viewBgLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                // With two passenger stations or fewer there is nothing to expand or reassign, so
                // the tap only focuses the station.
                if (passengerStations.size() <= 2) {
                    showStation(data);
                } else {
                    // A two-row list is the collapsed boarding-and-alighting view; tapping it
                    // lists all passenger stations, and with the pull tag updateStationListLayout
                    // expands the panel.
                    if (stationAdapter.getItemCount() == 2) {
                        refreshStationList(passengerStations, true, LoadMode.NORMAL);
                    } else {
                        // 更新上下车标记
                        boolean updateBoardIds = (boardStation.getStationType() != alightStation.getStationType());
                        // In the expanded list, a type-1 station becomes the new boarding station
                        // and a type-2 one the new alighting station, but only while the current
                        // pair has different types. A new boarding station reruns
                        // checkBuyTicketTime, which may close today's cell.
                        if (updateBoardIds) {
                            if (1 == data.getStationType()) {
                                busDetails.setBstation(data.getName());
                                boardStationId = data.getId();
                                try {
                                    checkBuyTicketTime(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (2 == data.getStationType()) {
                                busDetails.setEstation(data.getName());
                                alightStationId = data.getId();
                            }
                        }

                        // 更新地图标记
                        if (stationMarkers != null) {
                            for (Map.Entry<String, Marker> entry : stationMarkers.entrySet()) {
                                entry.getKey();
                                Marker marker = entry.getValue();
                                marker.remove();
                            }
                        }
                        // Markers are rebuilt so the on and off icons and userStation flags follow
                        // the new station names.
                        stationMarkers.clear();
                        addStationMarkers();

                        // The bus marker is raised after 200 ms, once the new station markers are
                        // on the map, so it stays above them.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (busMarker != null) {
                                    busMarker.setToTop();
                                }
                            }
                        }, 200);

                        // 刷新站点列表
                        List<BusDetailsBean.StationsBean> newDisplayStations = getBoardAlightStations();
                        // The list returns to the boarding and alighting rows; with the push tag,
                        // updateStationListLayout collapses the panel.
                        refreshStationList(newDisplayStations, true, LoadMode.NORMAL);

                        // 清理步行路线
                        if (startSuggestion != null && startWalkOverlay != null) {
                            // Walking legs and place markers were drawn to the old stations, so
                            // they are removed and the place dropped; updateWalkingDistanceView
                            // then shows no distance.
                            startWalkOverlay.remove();
                            startWalkOverlay = null;
                            startSuggestion = null;
                            if (suggestionMarkers.size() > 0) {
                                for (Marker marker : suggestionMarkers) {
                                    marker.remove();
                                }
                            }
                        }

                        if (endSuggestion != null && endWalkOverlay != null) {
                            endWalkOverlay.remove();
                            endWalkOverlay = null;
                            endSuggestion = null;
                            if (suggestionMarkers.size() > 0) {
                                for (Marker marker : suggestionMarkers) {
                                    marker.remove();
                                }
                            }
                        }

                        // 显示站点信息
                        showStation(data);
                    }
                }
            }
        });

        stationToggleButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                toggleStationList();
            }
        });

        viewPager.setOnPageChangeListener(new myOnPageChangeListener());

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The tapped marker comes to the front. Station markers carry their bean under
                // "data", set in createStationMarkerOptions, and are focused 200 ms later through
                // stationHandler; the bus marker has no extra info and opens its info window.
                marker.setToTop();

                Bundle extraInfo = marker.getExtraInfo();
                if (extraInfo != null) {
                    BusDetailsBean.StationsBean bean = (BusDetailsBean.StationsBean) extraInfo.getSerializable("data");
                    if (bean != null) {
                        stationHandler.sendMessageDelayed(stationHandler.obtainMessage(MSG_SELECT_STATION, bean), 200);
                    }
                } else if (busMarker == marker) {
                    showBusInfoWindow();
                }
                return false;
            }
        });

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Pressing on the map collapses an expanded station list.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    refreshStationListIfPushed();
                }
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map closes any open info window.
                if (baiduMap != null) {
                    baiduMap.hideInfoWindow();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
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
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // Result of one of the two walking searches; walkingRouteUsed tells which leg it
                // is.
                if (result.error == SearchResult.ERRORNO.NO_ERROR && !isDestroyed) {
                    List<WalkingRouteLine.WalkingStep> steps = ((WalkingRouteLine) result.getRouteLines().get(0)).getAllStep();
                    List<LatLng> points = new ArrayList<LatLng>();
                    if (steps != null) {
                        for (WalkingRouteLine.WalkingStep step : steps) {
                            points.addAll(step.getWayPoints());
                        }
                    }
                    if (points.size() > 0) {
                        // Second leg: drawn in red from the end place, with its distance saved for
                        // the alighting station's label.
                        if (walkingRouteUsed) {
                            if (endSuggestion != null) {
                                PolylineOptions polyline = (new PolylineOptions()).width(12).color(ContextCompat.getColor(appContext, R.color.station_window_red_color)).points(points);
                                addSuggestionMarker(endSuggestion, 2);
                                int distance = ((WalkingRouteLine) result.getRouteLines().get(0)).getDistance();
                                if (distance > 0) {
                                    endSuggestion.setWalkingDistance("" + distance);
                                }
                                if (baiduMap != null) {
                                    endWalkOverlay = baiduMap.addOverlay(polyline);
                                }
                            }
                        } else {
                            // First leg: the flag is set before starting the second search, so
                            // that next result is read as the end leg. The green line, start
                            // marker and distance are added, and the selected station is refocused
                            // so its label picks up the distance.
                            walkingRouteUsed = true;
                            searchWalkingRoute();
                            if (startSuggestion != null) {
                                PolylineOptions polyline = (new PolylineOptions()).width(12).color(ContextCompat.getColor(appContext, R.color.mine_green_bg)).points(points);
                                addSuggestionMarker(startSuggestion, 1);
                                int distance = ((WalkingRouteLine) result.getRouteLines().get(0)).getDistance();
                                if (distance > 0) {
                                    startSuggestion.setWalkingDistance("" + distance);
                                }
                                if (selectedStation != null) {
                                    stationHandler.sendMessageDelayed(stationHandler.obtainMessage(MSG_SELECT_STATION, selectedStation), 0);
                                }
                                if (baiduMap != null) {
                                    startWalkOverlay = baiduMap.addOverlay(polyline);
                                }
                            }
                        }
                    }
                } else if (!isDestroyed) {
                    // A failed first leg still moves on to the second search; a failed second leg
                    // is dropped.
                    if (!walkingRouteUsed) {
                        walkingRouteUsed = true;
                        searchWalkingRoute();
                        if (selectedStation != null) {
                            stationHandler.sendMessageDelayed(stationHandler.obtainMessage(MSG_SELECT_STATION, selectedStation), 0);
                        }
                    }
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // The walking searches start here, after the driving route succeeds, and run even
                // when the route is then not drawn.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    searchWalkingRoute();

                    List<DrivingRouteLine.DrivingStep> steps = ((DrivingRouteLine) result.getRouteLines().get(0)).getAllStep();
                    List<LatLng> points = new ArrayList<LatLng>();
                    if (steps != null) {
                        for (DrivingRouteLine.DrivingStep step : steps) {
                            points.addAll(step.getWayPoints());
                        }
                    }

                    // Routes with fewer than 2 or more than 10000 points are not drawn.
                    if (points.size() < 2 || points.size() > 10000) {
                        return;
                    }

                    MapUtils.drawRoute(appContext, baiduMap, points);
                    if (stationHandler != null) {
                        stationHandler.sendMessageDelayed(stationHandler.obtainMessage(MSG_ROUTE_READY), 200);
                    }
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult result) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {
            }
        });

        // Arrow visibility encodes the page, as set in onPageSelected: left hidden on page 0,
        // right hidden on the last page. With right hidden, left goes to page 1, stepping back
        // from page 2 and leaving page 1 of a two-page pager where it is; with both shown, left
        // goes to page 0.
        leftArrow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                if (rightArrow.getVisibility() == View.GONE) {
                    viewPager.setCurrentItem(1);
                } else if (leftArrow.getVisibility() == View.VISIBLE && rightArrow.getVisibility() == View.VISIBLE) {
                    viewPager.setCurrentItem(0);
                }
            }
        });

        rightArrow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                // With left hidden (page 0), right goes to page 1; with both arrows shown (page 1
                // of three), it goes to page 2.
                if (leftArrow.getVisibility() == View.GONE) {
                    viewPager.setCurrentItem(1);
                } else if (leftArrow.getVisibility() == View.VISIBLE && rightArrow.getVisibility() == View.VISIBLE) {
                    viewPager.setCurrentItem(2);
                }
            }
        });

        chooseDateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                // A schedule with no classes shows a toast and keeps the panel closed.
                if (isScheduleUnavailable()) {
                    return;
                }
                showDetailPanel();
            }
        });

        couponChooseContentLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                // The chooser opens only with a selection and a total at or above minCouponAmount;
                // e.g. minimum 20 and total 15 show a toast naming 20.0. The result returns as
                // request code 1.
                if (!hasSelectedTicket() || minCouponAmount == -1 || selectedTotal.doubleValue() < minCouponAmount) {
                    ToastUtils.show(appContext, getString(R.string.full) + NumberFormatUtils.formatOneDecimal(minCouponAmount) + getString(R.string.yuan_use_coupon));
                    return;
                }

                Intent intent = new Intent(ChooseToBookActivity2.this, UseCouponActivity.class);
                intent.putExtra("lineBaseId", lineBaseId);
                intent.putExtra("couponID", couponDetailId);
                startActivityForResult(intent, 1);
            }
        });

        orderButtonLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                // Without a user the button opens login with request code 2, handled in
                // onActivityResult.
                if (IApplication.currentUser == null) {
                    Intent intent = new Intent(ChooseToBookActivity2.this, LoginActivity.class);
                    intent.putExtra("EnrollOnlineActivity", "ChooseToBookActivity2");
                    startActivityForResult(intent, 2);
                } else {
                    if (!hasSelectedTicket()) {
                        ToastUtils.show(ChooseToBookActivity2.this, getString(R.string.please_choose_date));
                        return;
                    }

                    AnalyticsUtils.trackEvent(appContext, "do_order_pay");

                    // When the chosen coupon is not a deduct coupon and updateDeductionView left
                    // the remaining-value tip, the amount shown is read back and the user is asked
                    // before booking.
                    if (selectedCoupon != null && !"deduct".equals(selectedCoupon.getCouponType())) {
                        String deductionTip = deductionTipView.getText().toString();
                        if (getResources().getString(R.string.still_can_deduction).equals(deductionTip)) {
                            String deduction = deductionView.getText().toString();
                            if (StringUtils.isNotEmpty(deduction)) {
                                showRemainingCouponDialog(new BigDecimal(deduction));
                                return;
                            }
                        }
                    }

                    bookTickets();
                }
            }
        });

        busLocationButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                if (baiduMap != null) {
                    MapUtils.moveTo(baiduMap, busLatLng);
                    showBusInfoWindow();
                }
                refreshStationListIfPushed();
            }
        });

        userLocationButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                if (baiduMap != null && myLocation != null) {
                    MapUtils.moveTo(baiduMap, new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                }
                refreshStationListIfPushed();
            }
        });

        markerLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                // Opens the panorama screen with the selected station's fields copied into a
                // StationBean; nothing happens when no station is selected.
                Intent intent = new Intent(appContext, PictruePanoramaActivity.class);

                if (selectedStation != null) {
                    StationBean station = new StationBean();
                    station.setA1(selectedStation.getId());
                    station.setA2(selectedStation.getName());
                    station.setA3("" + selectedStation.getBaiduLng());
                    station.setA4("" + selectedStation.getBaiduLat());
                    station.setReferLng(selectedStation.getReferLng());
                    station.setReferLat(selectedStation.getReferLat());
                    station.setA7(selectedStation.getTipdesc());
                    station.setLevel(selectedStation.getLevel());
                    station.setVertical(selectedStation.getVertical());
                    if (selectedStation.getStationType() == 1) {
                        station.setA5("1");
                    }

                    intent.putExtra("selectBean", station);
                    startActivity(intent);
                }
            }
        });

        stationCorrectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                final Intent intent = new Intent(appContext, StationCorrectActivity.class);
                // Passes the selected station bean itself to the correction screen.
                intent.putExtra("selectBean", selectedStation);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the pay method dialog for the current order. The dismiss callback reopens the date
     * panel 300 ms later and sends cancelOrder for orderNo.
     */
    private void showPaymentChoices(String price) {
        if (isDestroyed) {
            return;
        }

        final PaymentChoicesDialog dialog = new PaymentChoicesDialog();
        Bundle bundle = new Bundle();
        bundle.putString("price", NumberFormatUtils.setScale2(price, 1));
        bundle.putString("isEnterprisePay", enterprisePayStatus);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "");
        // WeChat results return through WeixinCallBackBroadCast, Alipay ones through
        // payResultHandler.
        dialog.setWechatPayListener(new PaymentChoicesDialog.WechatPayListener() {
            @Override
            public void onWechatPay() {
                PayHelper.payByWeChat(orderNo, ChooseToBookActivity2.this);
            }
        });
        dialog.setAlipayListener(new PaymentChoicesDialog.AlipayListener() {
            @Override
            public void onAlipay() {
                PayHelper.payByAlipay(orderNo, payResultHandler, ChooseToBookActivity2.this);
            }
        });
        dialog.setEnterprisePayListener(new PaymentChoicesDialog.EnterprisePayListener() {
            @Override
            public void onEnterprisePay() {
                Intent intent = new Intent(appContext, EnterprisePayConfirm.class);
                intent.putExtra("money", NumberFormatUtils.setScale2(payResult.getRealPrice(), 1));
                intent.putExtra("orderNo", orderNo);
                // passed on to the success page, as openOrderSuccess sends them
                intent.putExtra("lineId", lineBaseId);
                intent.putExtra("data", payResult);
                startActivity(intent);
            }
        });
        dialog.setDismissListener(new PaymentChoicesDialog.DismissListener() {
            @Override
            public void onDismissed() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDetailPanel();
                    }
                }, 300);
                cancelOrder();
            }
        });
    }

    /**
     * 创建日期页面
     */
    private void createDatePage(int pageType, final List<LinearLayout> parent) {
        // Builds one page: a 7-column week header, a divider and a 7-column schedule grid.
        // pageType 0, 1 or 2 picks the first, second or third month's classes, whose list must be
        // non-empty because its first and last dates bound the calendar fill; initDatePages checks
        // that before calling.
        LinearLayout layout = new LinearLayout(this);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        layout.setOrientation(LinearLayout.VERTICAL);

        // 星期头部
        final WeekDayAdapter weekAdapter = new WeekDayAdapter(weekNames, this);
        final MyGridView gridView = new MyGridView(this);
        gridView.setHaveScrollbar(false);
        gridView.setNumColumns(7);
        gridView.setAdapter(weekAdapter);
        layout.addView(gridView, 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        params.topMargin = DensityUtils.dip2px(appContext, 6);
        params.bottomMargin = DensityUtils.dip2px(appContext, 6);

        // 分隔线
        TextView divider = new TextView(appContext);
        divider.setBackgroundColor(ContextCompat.getColor(appContext, R.color.transparent));
        divider.setAlpha(0.2f);
        divider.setWidth((int) ScreenUtils.getScreenWidth(appContext));
        divider.setHeight(DensityUtils.dip2px(appContext, 1));
        layout.addView(divider, 1);
        LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
        dividerParams.bottomMargin = DensityUtils.dip2px(appContext, 13);

        final MyGridView scheduleGrid = new MyGridView(this);
        scheduleGrid.setVerticalScrollBarEnabled(false);
        scheduleGrid.setBackgroundColor(ContextCompat.getColor(appContext, R.color.transparent));
        scheduleGrid.setHaveScrollbar(false);
        scheduleGrid.setSelector(new ColorDrawable(ContextCompat.getColor(appContext, R.color.transparent)));
        // Seven columns here match the header, so the leading blanks from fillDateClasses shift
        // day 1 into the column given by its weekday index.
        scheduleGrid.setNumColumns(7);
        scheduleGrid.setClipToPadding(false);
        scheduleGrid.setClipChildren(false);
        layout.addView(scheduleGrid, 2);
        ((LinearLayout.LayoutParams) gridView.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) scheduleGrid.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;

        // 加载班次数据
        String startDate, endDate;
        List<ScheduleBean.ClassesBean> adapterList;
        ScheduleAdapter adapter = null;

        switch (pageType) {
            case 0:
                startDate = currentDayClasses.get(0).getOrderDate();
                endDate = currentDayClasses.get(currentDayClasses.size() - 1).getOrderDate();
                // A new adapter list replaces the field, so hasSelectedTicket and the click
                // handlers read the cells of the rebuilt page. Page 0 also keeps its adapter and
                // grid for checkBuyTicketTime.
                adapterList = currentDayAdapterList = new ArrayList<>();
                try {
                    fillDateClasses(startDate, endDate, adapterList, 0);
                    adapter = new ScheduleAdapter(currentDayAdapterList, this);
                    currentDayAdapter = adapter;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                currentDayGrid = scheduleGrid;
                setGridItemClick(scheduleGrid, 0, adapter);
                setShortageNum(adapter);
                break;
            case 1:
                startDate = tomorrowClasses.get(0).getOrderDate();
                endDate = tomorrowClasses.get(tomorrowClasses.size() - 1).getOrderDate();
                adapterList = tomorrowAdapterList = new ArrayList<>();
                try {
                    fillDateClasses(startDate, endDate, adapterList, 1);
                    adapter = new ScheduleAdapter(tomorrowAdapterList, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setGridItemClick(scheduleGrid, 1, adapter);
                setShortageNum(adapter);
                break;
            case 2:
                startDate = afterTomorrowClasses.get(0).getOrderDate();
                endDate = afterTomorrowClasses.get(afterTomorrowClasses.size() - 1).getOrderDate();
                adapterList = afterTomorrowAdapterList = new ArrayList<>();
                try {
                    fillDateClasses(startDate, endDate, adapterList, 2);
                    adapter = new ScheduleAdapter(afterTomorrowAdapterList, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setGridItemClick(scheduleGrid, 2, adapter);
                setShortageNum(adapter);
                break;
        }

        scheduleGrid.setAdapter(adapter);
        parent.add(layout);

        // After layout, the pager is sized to the tallest grid so far plus 50 dp; grids of 300 and
        // 360 px give 360 px plus 50 dp in either build order. The <= also reapplies on equal
        // heights.
        scheduleGrid.post(new Runnable() {
            @Override
            public void run() {
                if (maxGridHeight <= scheduleGrid.getHeight()) {
                    maxGridHeight = scheduleGrid.getHeight();
                    LinearLayout.LayoutParams vpParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                    lineHintLayout.getMeasuredHeight();
                    vpParams.height = maxGridHeight + DensityUtils.dip2px(ChooseToBookActivity2.this, 50);
                    viewPager.setLayoutParams(vpParams);
                }
            }
        });
    }

    private void showPrivilegeTipIfDiscounted(ScheduleBean.ClassesBean schedule, TextView tipView) {
        if (hasDiscountContent(schedule)) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a grow-animated marker for a start place (type 1) or end place (any other type). The
     * descriptor is kept for recycling even when the place has no coordinates and no marker is
     * added.
     */
    private void addSuggestionMarker(SearchSuggestionBean suggestion, int type) {
        ImageView imageView = new ImageView(this);
        LatLng latLng;
        if (suggestion != null && StringUtils.isNotEmpty(suggestion.getLat()) && StringUtils.isNotEmpty(suggestion.getLng())) {
            double lng = Double.parseDouble(suggestion.getLng());
            double lat = Double.parseDouble(suggestion.getLat());
            latLng = new LatLng(lat, lng);
        } else {
            latLng = null;
        }
        if (type == 1) {
            imageView.setImageResource(R.drawable.search_up_station);
        } else {
            imageView.setImageResource(R.drawable.search_down_station);
        }
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(imageView);
        bitmapDescriptors.add(descriptor);
        if (latLng != null && baiduMap != null) {
            MarkerOptions options = new MarkerOptions().position(latLng).icon(descriptor);
            options.animateType(MarkerOptions.MarkerAnimateType.grow);
            Marker marker = (Marker) baiduMap.addOverlay(options);
            suggestionMarkers.add(marker);
        }
    }

    /**
     * Routes a cell tap to the handler of its page. The cell view is taken with
     * grid.getChildAt(position); when no child exists at that index the tap is ignored.
     */
    private void setGridItemClick(final MyGridView grid, final int pageType, final ScheduleAdapter adapter) {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View childAt = grid.getChildAt(position);
                if (pageType != 0) {
                    if (pageType != 1) {
                        if (pageType == 2 && childAt != null) {
                            clickThirdPageItem(childAt, position, adapter);
                        }
                    } else if (childAt != null) {
                        clickSecondPageItem(childAt, position, adapter);
                    }
                } else if (childAt != null) {
                    clickFirstPageItem(childAt, position, adapter);
                }
            }
        });
    }

    /**
     * Plans one driving route through the station coordinates: the first point is the origin, the
     * last the destination and those between are pass-by nodes, so 5 points give p0 to p4 via p1,
     * p2, p3. Fewer than 2 points plan nothing; the result arrives in onGetDrivingRouteResult.
     */
    private void planDrivingRoute() {
        if (routePoints != null && routePoints.size() > 1) {
            PlanNode from = PlanNode.withLocation(routePoints.get(0));
            PlanNode to = PlanNode.withLocation(routePoints.get(routePoints.size() - 1));
            List<PlanNode> passBy = new ArrayList<>();
            for (int i = 1; i < routePoints.size() - 1; i++) {
                passBy.add(PlanNode.withLocation(routePoints.get(i)));
            }
            try {
                routeSearch.drivingSearch(new DrivingRoutePlanOption().from(from).to(to).passBy(passBy));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks and shows a coupon after a selection. If one is usable, its deduction sets
     * payableAmount to selectedTotal minus the deduction. Otherwise the coupon whose threshold is
     * nearest the total is shown as unusable with the amount still missing, e.g. threshold 30 and
     * total 22 show 8.0, and the full total is payable.
     */
    private void updateCouponSelection() {
        CouponBean2 bestCoupon = findBestCoupon();
        selectedCouponValue = getCouponThreshold(bestCoupon);
        if (bestCoupon != null) {
            selectedCoupon = bestCoupon;
            showCouponChoose();
            if (!bestCoupon.equals(lastCoupon)) {
                lastCoupon = bestCoupon;
            }
            String deductionValue = calculateCouponValue(bestCoupon);
            bestCoupon.setRealFaceValue(deductionValue);
            couponDeduction = new BigDecimal(deductionValue);
            payableAmount = selectedTotal.subtract(couponDeduction).doubleValue();
            couponDetailId = bestCoupon.getDetailId();
            updateDeductionView(bestCoupon);
            needCouponView.setVisibility(View.GONE);
            deductionLayout.setVisibility(View.VISIBLE);
            updateCouponView(bestCoupon);
        } else {
            CouponBean2 unusableCoupon = findBestCouponAny();
            // selectedCouponValue takes the unusable coupon's threshold, which requestBooking
            // compares with the total before attaching a coupon.
            selectedCouponValue = getCouponThreshold(unusableCoupon);
            selectedCoupon = null;
            if (unusableCoupon != null) {
                showCouponChoose();
                if (!unusableCoupon.equals(lastCoupon)) {
                    lastCoupon = unusableCoupon;
                }
                String faceValue = unusableCoupon.getCouponCon();
                if (StringUtils.isNotEmpty(faceValue)) {
                    couponMoneyView.setText("" + new DecimalFormat("##0.0").format(new BigDecimal(Double.parseDouble(faceValue)).subtract(selectedTotal)));
                }
                couponChooseLayout.setBackgroundResource(R.drawable.coupon_sel_no);
                needCouponView.setVisibility(View.VISIBLE);
                couponDescribeView.setText(R.string.yuan_text);
            }
            deductionLayout.setVisibility(View.GONE);
            payableAmount = selectedTotal.doubleValue();
        }
        // Clamped at 0, so a deduction larger than the total shows 0.0.
        if (payableAmount <= 0.0) {
            payableAmount = 0.0;
        }
        String formatted = new DecimalFormat("##0.0").format(payableAmount);
        totalPriceView.setText(formatted);
    }

    /**
     * Reads the banner width after layout; the show and hide animations slide the banner by this
     * distance.
     */
    private void measurePrivilegeWidth() {
        couponPrivilegeLayout.post(new Runnable() {
            @Override
            public void run() {
                couponPrivilegeWidth = couponPrivilegeLayout.getWidth();
            }
        });
    }

    /**
     * Asks before booking when the coupon still has value left; confirming books.
     */
    private void showRemainingCouponDialog(BigDecimal remaining) {
        final BusAlertDialog dialog = new BusAlertDialog(appContext, null, "您本张优惠券仍有" + NumberFormatUtils.formatOneDecimal(remaining) + "元可用，确认继续购票？", "取消", "确定");
        dialog.show();
        dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                bookTickets();
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Refreshes the order button from the three per-page selection flags and login state. With
     * nothing selected it shows the pay text when logged in or the login text otherwise and hides
     * the price; with any selection it uses the highlighted background and shows the price.
     * onResume calls it, so a login on another screen is reflected.
     */
    private void updateOrderButton() {
        if (!currentDaySelected && !tomorrowSelected && !afterTomorrowSelected) {
            if (IApplication.currentUser != null) {
                orderButtonText.setText(getResources().getString(R.string.bus_pay_requestion));
                orderButtonLayout.setBackgroundResource(R.drawable.bottom_shadow_button);
            } else {
                orderButtonText.setText(getResources().getString(R.string.login));
                couponChooseContentLayout.setVisibility(View.INVISIBLE);
                orderButtonLayout.setBackgroundResource(R.drawable.bottom_shadow_button);
            }
            priceContentLayout.setVisibility(View.GONE);
        } else {
            orderButtonText.setText(getResources().getString(R.string.bus_pay_requestion));
            priceContentLayout.setVisibility(View.VISIBLE);
            orderButtonLayout.setBackgroundResource(R.drawable.bottom_shadow_button_select);
        }
    }

    private void updateStationListLayout(final RecyclerView recyclerView, final boolean userAction, final LoadMode mode) {
        recyclerView.postDelayed(new Runnable() {
            // The item count is read when the runnable is created, after refreshStationList has
            // notified the adapter.
            int itemCount = recyclerView.getAdapter().getItemCount();
            int targetHeight = 0;

            @Override
            public void run() {
                if (itemCount == 2) {
                    listHeight = targetHeight = tempListHeight;
                    // In the two-row view the connector is hidden when the line has more passenger
                    // stations, and drawn at a fixed 50 dp when these two are all there is.
                    if (passengerStations != null && passengerStations.size() > 2) {
                        verticalLineView.setVisibility(View.GONE);
                    } else {
                        verticalLineView.setVisibility(View.VISIBLE);
                        verticalLineParams = (FrameLayout.LayoutParams) verticalLineView.getLayoutParams();
                        verticalLineParams.leftMargin = DensityUtils.dip2px(appContext, 15.0F);
                        verticalLineParams.height = DensityUtils.dip2px(appContext, 50.0F);
                        verticalLineView.setLayoutParams(verticalLineParams);
                        verticalLineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    listHeight = tempStationsHeight >= maxListHeightLimit ? maxListHeightLimit : tempStationsHeight;
                    verticalLineParams = (FrameLayout.LayoutParams) verticalLineView.getLayoutParams();
                    verticalLineParams.leftMargin = DensityUtils.dip2px(appContext, 15.0F);
                    verticalLineParams.height = listHeight - DensityUtils.dip2px(appContext, 50.0F);
                    verticalLineView.setLayoutParams(verticalLineParams);
                    verticalLineView.setVisibility(View.VISIBLE);
                }
                // A refresh that is not a user action, as from setupTempStations, records the
                // collapsed height.
                if (!userAction) {
                    collapsedListHeight = targetHeight;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.height = listHeight;
                recyclerView.setLayoutParams(layoutParams);
                if (mode == LoadMode.NORMAL) {
                    if (userAction) {
                        int iconType = (Integer) stationToggleButton.getTag();
                        if (iconType == R.drawable.iv_station_pull) {
                            AnalyticsUtils.trackEvent(appContext, "pull_stations_list");
                            expandStationList();
                            playStationListAnimation();
                        } else if (iconType == R.drawable.iv_station_push) {
                            collapseStationList();
                        }
                    }
                } else if (mode == LoadMode.SWITCH) {
                    collapseStationList();
                }
            }
        }, 0L);
    }

    /**
     * Builds the share title and text from the boarding and alighting names, appends both station
     * ids to the line's share url as query parameters and opens the share view.
     */
    private void updateWeixinShare() {
        if (busDetails == null) {
            return;
        }
        WeiXinShareBean shareBean = new WeiXinShareBean();
        String title = appContext.getString(R.string.route_detail_share_tip1) + busDetails.getBstation() + appContext.getString(R.string.route_detail_share_tip2) + busDetails.getEstation() + appContext.getString(R.string.route_detail_share_tip3);
        String text = appContext.getString(R.string.route_detail_share_tip4) + busDetails.getBstation() + appContext.getString(R.string.route_detail_share_tip2) + busDetails.getEstation() + appContext.getString(R.string.route_detail_share_tip5);
        String targetUrl = busDetails.getShareUrl() + "&bstationId=" + boardStationId + "&estationId=" + alightStationId;
        shareBean.setTitle(title);
        shareBean.setText(text);
        shareBean.setTargetUrl(targetUrl);
        if (shareView != null) {
            shareView.setShareBean(shareBean);
            shareView.show();
        }
    }

    @NonNull
    private String getOrderErrorMessage(String status) {
        // Maps booking status codes "1" to "7" to messages; any other code gives an empty message.
        String message;
        switch (status) {
            case "1":
                message = getResources().getString(R.string.purchase_ticket_tip);
                break;
            case "2":
                message = getResources().getString(R.string.classes_invalid);
                break;
            case "3":
                message = getString(R.string.purchase_ticket_tip_1);
                break;
            case "4":
                message = getString(R.string.line_off);
                break;
            case "5":
                message = getString(R.string.system_error);
                break;
            case "6":
                message = getString(R.string.invalid_coupon);
                break;
            case "7":
                message = getString(R.string.not_in_buy_time);
                break;
            default:
                message = "";
                break;
        }
        return message;
    }

    // 按月补齐日历：月初空位、范围外日期占位，范围内填入班次
    private void fillDateClasses(String startDate, String endDate, List<ScheduleBean.ClassesBean> list, int pageType) throws Exception {
        // For a 30-day month whose first day has weekday index 3, with classes on days 10 to 12,
        // the list gets 3 leading blanks (dataType 2), dated placeholders for days 1 to 9 and 13
        // to 30 (dataType 1, freeSeat "-1") and the three real classes between them. The range
        // fill takes one source class per day in order, so the source list must hold one entry for
        // each day from the first to the last date.
        String[] parts = startDate.split("-");
        int sourceIndex = 0;
        String yearMonth = parts[0] + "-" + parts[1];
        String firstDay = yearMonth + "-01";
        int daysInMonth = DateUtils.getMaxDayOfMonth(yearMonth);
        int firstWeekDay = DateUtils.getWeekdayIndex(firstDay);
        // A weekday index of 7 means no leading blanks.
        if (firstWeekDay == 7) {
            firstWeekDay = 0;
        }
        for (int i = 0; i < firstWeekDay; i++) {
            ScheduleBean.ClassesBean bean = new ScheduleBean.ClassesBean();
            bean.setFreeSeat("-1");
            bean.setDataType(2);
            list.add(bean);
        }
        String startDay = startDate.split("-")[2];
        int startDayNum = Integer.parseInt(startDay.startsWith("0") ? startDay.substring(1) : startDay);
        String endDay = endDate.split("-")[2];
        int endDayNum = Integer.parseInt(endDay.startsWith("0") ? endDay.substring(1) : endDay);
        for (int day = 1; day <= daysInMonth; day++) {
            if (day >= startDayNum && day <= endDayNum) {
                if (pageType == 0) {
                    list.add(currentDayClasses.get(sourceIndex++));
                } else if (pageType == 1) {
                    list.add(tomorrowClasses.get(sourceIndex++));
                } else if (pageType == 2) {
                    list.add(afterTomorrowClasses.get(sourceIndex++));
                }
            } else {
                ScheduleBean.ClassesBean bean = new ScheduleBean.ClassesBean();
                bean.setFreeSeat("-1");
                bean.setDataType(1);
                if (day < 10) {
                    bean.setOrderDate(yearMonth + "-0" + day);
                } else {
                    bean.setOrderDate(yearMonth + "-" + day);
                }
                list.add(bean);
            }
        }
    }

    /**
     * Confirms buying a day that already has a purchased ticket. page is 1, 2 or 3 for grid pages
     * 0, 1 and 2 and sets the matching selection flag before the button refresh.
     */
    private void showBuyAgainDialog(final ScheduleBean.ClassesBean schedule, final View itemView, final int page) {
        final BusAlertDialog dialog = new BusAlertDialog(this, "温馨提示", "您已购买当日车票，确认再买一张？", "取消", "确定");
        dialog.show();
        dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                dialog.dismiss();
                schedule.setSelect(true);
                selectTicket(itemView);
                if (page == 1) {
                    currentDaySelected = true;
                } else if (page == 2) {
                    tomorrowSelected = true;
                } else if (page == 3) {
                    afterTomorrowSelected = true;
                }
                updateOrderButton();
            }
        });
    }

    /**
     * Opens or closes today's cell for a boarding station. With arrive time "07:40" and
     * buyTicketUntil 30, the default when metadata has none, booking closes at minute 490 of the
     * day. Past it, today's cell gets freeSeat "-2", which clickFirstPageItem refuses, and a
     * selected cell is deselected through toggleFirstPageItem, which lacks that check. Before it,
     * the cell is reopened with freeSeat "53" unless its freeSeat is "-1".
     */
    private void checkBuyTicketTime(BusDetailsBean.StationsBean station) {
        try {
            MetaDataBean metaData = new MetaDataManager().readCachedMetaData(appContext);
            String arriveTime = station.getArriveTime();
            if (StringUtils.isNotEmpty(arriveTime) && arriveTime.contains(":")) {
                String buyTicketUntil = metaData.getBuyTicketUntil();
                if (StringUtils.isEmpty(buyTicketUntil)) {
                    buyTicketUntil = "30";
                }
                String[] timeParts = arriveTime.split(":");
                if (timeParts != null) {
                    if (isPastBuyDeadline(timeParts, buyTicketUntil)) {
                        // When scheduleData reports noClass "1", the schedule is also marked all
                        // full, which isScheduleUnavailable turns into a sold-out toast and a
                        // disabled order button.
                        if (scheduleData != null && "1".equals(scheduleData.getNoClass())) {
                            scheduleData.setAllFull("1");
                        }
                        currentDayIndex = 0;
                        for (ScheduleBean.ClassesBean bean : currentDayAdapterList) {
                            if (bean.isCurrentDay()) {
                                bean.setFreeSeat("-2");
                                break;
                            }
                            currentDayIndex++;
                        }
                        if (currentDayAdapter != null) {
                            currentDayAdapter.notifyDataSetChanged();
                            if (((ScheduleBean.ClassesBean) currentDayAdapter.getItem(currentDayIndex)).isSelect()) {
                                toggleFirstPageItem(currentDayGrid.getChildAt(currentDayIndex), currentDayIndex, currentDayAdapter);
                                return;
                            }
                        }
                        return;
                    }
                    if (scheduleData != null) {
                        scheduleData.setAllFull("0");
                    }
                    for (ScheduleBean.ClassesBean bean : currentDayAdapterList) {
                        if (bean.isCurrentDay() && !"-1".equals(bean.getFreeSeat())) {
                            bean.setFreeSeat("53");
                            break;
                        }
                    }
                    if (currentDayAdapter != null) {
                        currentDayAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hidePrivilegeTipIfDiscounted(ScheduleBean.ClassesBean schedule, TextView tipView) {
        if (hasDiscountContent(schedule)) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the first station named as boarding with localStationType -1 and the first named as
     * alighting with 1, all others 0. boardStation and alightStation keep the beans from the first
     * call that found them.
     */
    private void markBoardAndAlightStations(List<BusDetailsBean.StationsBean> allStations) {
        resetLocalStationType(allStations);

        for (BusDetailsBean.StationsBean station : allStations) {
            if (busDetails.getBstation().equals(station.getName())) {
                station.setLocalStationType(-1);
                if (boardStation == null) {
                    boardStation = station;
                }
                break;
            }
        }

        for (BusDetailsBean.StationsBean station : allStations) {
            if (busDetails.getEstation().equals(station.getName())) {
                station.setLocalStationType(1);
                if (alightStation == null) {
                    alightStation = station;
                }
                break;
            }
        }
    }

    /**
     * Adds one selected cell. selectedCount rises first, then a price is added: the class's own
     * price when there is no tier list or the count is past it, else the tier at index count - 1.
     * A class with no price adds the previous currentPrice. Then the coupon is recomputed, the
     * cell restyled, the award banner updated and the order date stored.
     */
    private void selectTicket(View itemView) {
        selectedCount++;

        // The click handler stored the cell's class bean as the view tag.
        ScheduleBean.ClassesBean schedule = (ScheduleBean.ClassesBean) itemView.getTag();

        if (ticketPrices == null) {
            if (schedule.getPrice() != null && !"".equals(schedule.getPrice())) {
                currentPrice = new BigDecimal(Double.parseDouble(schedule.getPrice()));
            }
            selectedTotal = selectedTotal.add(currentPrice);
        } else if (selectedCount > ticketPrices.length) {
            if (schedule.getPrice() != null && !"".equals(schedule.getPrice())) {
                currentPrice = new BigDecimal(Double.parseDouble(schedule.getPrice()));
            }
            selectedTotal = selectedTotal.add(currentPrice);
        } else {
            currentPrice = new BigDecimal(Double.parseDouble(ticketPrices[selectedCount - 1]));
            selectedTotal = selectedTotal.add(currentPrice);
        }

        // couponChooseLayout is GONE after the user chose no coupon, and then the full total is
        // payable.
        if (couponChooseLayout.getVisibility() != View.GONE) {
            updatePayable();
        } else {
            payableAmount = selectedTotal.doubleValue();

            if (couponChooseContentLayout.getVisibility() == View.GONE) {
                couponChooseContentLayout.setVisibility(View.VISIBLE);
            }
        }

        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        String formatted = decimalFormat.format(payableAmount);
        totalPriceView.setText(formatted);
        updateTicketCountView();

        if (hasDiscountContent(schedule)) {
            ViewUtils.setBackgroundCompat(itemView.findViewById(R.id.ll_shape_area), getResources().getDrawable(R.drawable.shape_red_solid_oval));
        } else {
            ViewUtils.setBackgroundCompat(itemView.findViewById(R.id.ll_shape_area), getResources().getDrawable(R.drawable.shape_green_solid_oval));
        }

        TextView dayText = (TextView) itemView.findViewById(R.id.tv_day);
        LinearLayout dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_data);
        dataLayout.setVisibility(View.VISIBLE);

        TextView monthText = (TextView) itemView.findViewById(R.id.tv_m);
        TextView priceText = (TextView) itemView.findViewById(R.id.tv_price);
        TextView leaveText = (TextView) itemView.findViewById(R.id.tv_ticket_leave);
        dayText.setTextColor(ContextCompat.getColor(appContext, R.color.black));
        dayText.setVisibility(View.GONE);
        monthText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
        priceText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
        leaveText.setVisibility(View.GONE);

        TextView privilegeText = (TextView) itemView.findViewById(R.id.tv_privilege_tip);
        hidePrivilegeTipIfDiscounted(schedule, privilegeText);
        updateBuyMoreHint();

        // The day's date is written to both the cache and preferences under "OrderDate".
        CacheUtil.putCache("OrderDate", schedule.getOrderDate());
        CacheUtil.putPreference("OrderDate", schedule.getOrderDate());
    }

    /**
     * Sets the title from the line's travel value. A line with no associated id in NORMAL mode
     * gets one title, otherwise two tabs. The associated id and original shift are taken while
     * associatedLineId is still empty, so the first detail that has one fixes them; a PM original
     * selects the second tab without animation.
     */
    private void initLineTitle(LoadMode mode) {
        if ("AM".equals(busDetails.getTravel())) {
            currentLineShift = LineShift.AM_LINE;
        } else if ("PM".equals(busDetails.getTravel())) {
            currentLineShift = LineShift.PM_LINE;
        }

        if (StringUtils.isEmpty(busDetails.getAssociatedId()) && mode == LoadMode.NORMAL) {
            titleBar.setTitles(getString(R.string.workline_title), null);
        } else {
            titleBar.setTitles("早班", "晚班");
        }

        if (StringUtils.isEmpty(associatedLineId)) {
            associatedLineId = busDetails.getAssociatedId();
            originalLineShift = currentLineShift;
        }

        if (originalLineShift == LineShift.PM_LINE) {
            titleBar.selectTab(2, 0);
        }
    }

    /**
     * Joins the year and month parts of a dash-separated date with the R.string.year and
     * R.string.month texts; null or a date with fewer than three parts leaves the header
     * unchanged.
     */
    private void showYearMonth(String date) {
        if (date != null) {
            String[] parts = date.split("-");
            if (parts != null && parts.length >= 3) {
                String yearMonth = parts[0] + getResources().getString(R.string.year) + parts[1] + getResources().getString(R.string.month);
                yearMonthView.setText(yearMonth);
            }
        }
    }

    private void resetLocalStationType(List<BusDetailsBean.StationsBean> list) {
        for (BusDetailsBean.StationsBean station : list) {
            station.setLocalStationType(0);
        }
    }

    /**
     * Rebuilds the displayed list from the given stations without type-0 stops, marks the boarding
     * and alighting rows and resizes the list. The list is cleared first, so null or empty input
     * leaves it empty.
     */
    private void refreshStationList(List<BusDetailsBean.StationsBean> stations, boolean userAction, LoadMode mode) {
        displayedStations.clear();

        if (stations == null || stations.size() == 0) {
            return;
        }

        for (BusDetailsBean.StationsBean station : stations) {
            if (station.getStationType() == 0) {
                continue;
            }
            displayedStations.add(station);
        }

        markBoardAndAlightStations(displayedStations);
        stationAdapter.notifyDataSetChanged();

        updateStationListLayout(stationsRecycler, userAction, mode);
    }

    /**
     * Posts the refresh loop to run at once.
     */
    private void startBusRefresh() {
        if (refreshHandler == null) {
            refreshHandler = new Handler();
        }
        refreshHandler.postDelayed(busRefreshTask, 0);
    }

    /**
     * Collapses the station list when it is expanded (push tag).
     */
    private void refreshStationListIfPushed() {
        int iconType = (int) stationToggleButton.getTag();
        if (iconType == R.drawable.iv_station_push) {
            refreshStationList(getBoardAlightStations(), true, LoadMode.NORMAL);
        }
    }

    /**
     * Takes the ids of the stations named as boarding and alighting; with repeated names the last
     * match wins.
     */
    private void setStationIds() {
        for (BusDetailsBean.StationsBean station : lineStations) {
            if (busDetails.getBstation().equals(station.getName())) {
                boardStationId = station.getId();
            }
            if (busDetails.getEstation().equals(station.getName())) {
                alightStationId = station.getId();
            }
        }
    }

    /**
     * Cancels the unpaid order on the server; the response is not inspected.
     */
    private void cancelOrder() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("orderNo", orderNo);
        client.post(IApplication.baseUrl + "/app_book/cancelOrder.action", params, new ProgressResponseHandler(appContext, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
            }
        });
    }

    private void switchLineTitle(LineShift lineShift) {
        if (lineShift == LineShift.AM_LINE) {
            titleBar.selectTab(1, 350);
        } else if (lineShift == LineShift.PM_LINE) {
            titleBar.selectTab(2, 350);
        }
    }

    /**
     * Opens the date panel: it slides up from its own height to 0 over 300 ms while the backdrop
     * fades in. Nothing happens before the line detail has loaded.
     */
    private void showDetailPanel() {
        if (busDetails == null) {
            return;
        }

        dataContentLayout.setVisibility(View.VISIBLE);
        chooseDateWrapLayout.setVisibility(View.INVISIBLE);
        viewBgLayout.setVisibility(View.VISIBLE);

        // 背景淡入动画
        AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
        inAlphaAnimation.setDuration(300);
        viewBgLayout.setAnimation(inAlphaAnimation);
        inAlphaAnimation.start();

        detailPanelShown = true;

        // 内容上移动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(dataContentLayout, "translationY", dataContentLayout.getHeight(), 0.0F);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Each title tab switches to its shift only when the other shift is showing, by rerunning
     * loadCoupons in SWITCH mode, which then reloads line detail and schedules for that shift. The
     * loading state ends in loadLineInfo.
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.tbv_bar);
        titleBar.setOnComeBackClickListener(new TitleBarView.OnComeBackClickListener() {
            @Override
            public void onComeBackClick() {
                finish();
            }
        });
        titleBar.setOnShareClickListener(new TitleBarView.OnShareClickListener() {
            @Override
            public void onShareClick() {
                updateWeixinShare();
            }
        });
        initStatusBarLayout(titleBar);
        titleBar.setOnLeftTitleClickListener(new TitleBarView.OnLeftTitleClickListener() {
            @Override
            public void onLeftTitleClick() {
                if (currentLineShift == LineShift.PM_LINE) {
                    loadCoupons(0, LoadMode.SWITCH, LineShift.AM_LINE);
                }
            }
        });
        titleBar.setOnRightTitleClickListener(new TitleBarView.OnRightTitleClickListener() {
            @Override
            public void onRightTitleClick() {
                if (currentLineShift == LineShift.AM_LINE) {
                    loadCoupons(0, LoadMode.SWITCH, LineShift.PM_LINE);
                }
            }
        });
        titleBar.setLoading(true);
    }

    /**
     * Slides the panel down by its height and fades the backdrop; the visibility changes wait for
     * the animation end so the panel stays visible while it moves.
     */
    private void hideDetailPanel() {
        AlphaAnimation outAlphaAnimation = new AlphaAnimation(1, 0);
        outAlphaAnimation.setDuration(200);
        viewBgLayout.setAnimation(outAlphaAnimation);
        outAlphaAnimation.start();

        detailPanelShown = false;

        ObjectAnimator animation = ObjectAnimator.ofFloat(dataContentLayout, "translationY", 0.0F, dataContentLayout.getHeight());
        animation.setDuration(300);
        animation.start();

        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                dataContentLayout.setVisibility(View.INVISIBLE);
                chooseDateWrapLayout.setVisibility(View.VISIBLE);
                viewBgLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up views, creating the map first. The station and bus info views are inflated detached
     * for map InfoWindows. The toggle button's tag holds the drawable id it shows, and the list
     * code reads that tag to tell expanded (push) from collapsed (pull).
     */
    private void findViews() {
        chooseDateLayout = (LinearLayout) findViewById(R.id.ll_choose_date);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        dataContentLayout = (RelativeLayout) findViewById(R.id.rl_data_content);

        initMap();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stationMarkerView = inflater.inflate(R.layout.route_map_station_marker2, null);
        stationNameView = (TextView) stationMarkerView.findViewById(R.id.tv_station_name);
        walkingDistanceView = (TextView) stationMarkerView.findViewById(R.id.tv_walking_distance);
        getOnOffTextView = (TextView) stationMarkerView.findViewById(R.id.tv_get);
        stationMarkerLayout = (LinearLayout) stationMarkerView.findViewById(R.id.ll_marker_station);
        panoramaButton = (ImageView) stationMarkerView.findViewById(R.id.iv_panorama);
        stationCorrectLayout = (LinearLayout) stationMarkerView.findViewById(R.id.ll_station_correct);
        stationCorrectLayout.setVisibility(View.VISIBLE);
        markerLayout = (LinearLayout) stationMarkerView.findViewById(R.id.ll_marker);

        leftArrow = (ImageView) findViewById(R.id.iv_left);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        yearMonthView = (TextView) findViewById(R.id.tv_year_month);
        needCouponView = (TextView) findViewById(R.id.tv_need);
        couponMoneyView = (TextView) findViewById(R.id.tv_coupon_money);
        couponChooseLayout = (LinearLayout) findViewById(R.id.ll_coupon_choose);
        deductionLayout = (LinearLayout) findViewById(R.id.ll_deduction_money);
        deductionView = (TextView) findViewById(R.id.tv_deduction_money);
        totalPriceView = (TextView) findViewById(R.id.tv_order_amount);
        orderButtonText = (TextView) findViewById(R.id.tv_order_ok);
        ticketCountView = (TextView) findViewById(R.id.tv_ticket_num);
        couponChooseContentLayout = (LinearLayout) findViewById(R.id.ll_coupon_choose_content);
        reChooseCouponView = (TextView) findViewById(R.id.tv_re_choose_coupon);
        viewBgLayout = (LinearLayout) findViewById(R.id.ll_view_bg);
        couponDescribeView = (TextView) findViewById(R.id.tv_coupon_describe);

        stationsRecycler = (RecyclerView) findViewById(R.id.mlv_stations);
        stationLayoutManager = new FullyLinearLayoutManager(this);
        stationsRecycler.setLayoutManager(stationLayoutManager);

        contentFrame = (FrameLayout) findViewById(R.id.fl_content);
        stationToggleButton = (ImageView) findViewById(R.id.img_handle);
        stationToggleButton.setImageResource(R.drawable.iv_station_pull);
        stationToggleButton.setTag(R.drawable.iv_station_pull);
        tempStationsRecycler = (RecyclerView) findViewById(R.id.mlv_temp_stations);
        busInfoView = inflater.inflate(R.layout.route_map_bus_view, null);
        orderButtonLayout = (LinearLayout) findViewById(R.id.ll_order_ok);
        priceContentLayout = (LinearLayout) findViewById(R.id.ll_price_content);
        stationsContentLayout = (LinearLayout) findViewById(R.id.ll_stations_content);
        chooseDateWrapLayout = (LinearLayout) findViewById(R.id.ll_choose_date_wrap);
        verticalLineView = findViewById(R.id.vw_ver_line);
        busLocationButton = (ImageView) findViewById(R.id.iv_bus_location);
        userLocationButton = (ImageView) findViewById(R.id.iv_user_location);
        deductionTipView = (TextView) findViewById(R.id.tv_deduction_tip);
        marqueeView = (TextView) findViewById(R.id.tv_marquee);
        marqueeView.setSelected(true);
        marqueeLayout = (FrameLayout) findViewById(R.id.fl_marquee);
        ridingTipLayout = (LinearLayout) findViewById(R.id.ll_riding_tip);
        couponDescribeLayout = (LinearLayout) findViewById(R.id.ll_coupon_describe);
        couponPrivilegeLayout = (LinearLayout) findViewById(R.id.ll_coupon_privilege);
        privilegeTipView = (TextView) findViewById(R.id.tv_privilege_tip);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        lineHintLayout = (LinearLayout) findViewById(R.id.linehint_layout);

        findAddressView();

        if (shareView == null) {
            shareView = new ReceiveCouponShareView(this);
            shareView.setTitleVisible(false);
            shareView.setQqVisible(true);
        }

        // initTitleBar needs stationsContentLayout, found above, for its status-bar offset.
        initTitleBar();

        // After layout, the coupon text block is set to 77.5% of the coupon card's width.
        couponChooseLayout.post(new Runnable() {
            @Override
            public void run() {
                float width = couponChooseLayout.getWidth() * 0.775F;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) couponDescribeLayout.getLayoutParams();
                params.width = (int) width;
                couponDescribeLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * Slides the banner in from its own width to the left over 300 ms, then hides it 1.5 s later
     * through hidePrivilegeHandler.
     */
    private void showPrivilegeAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(couponPrivilegeLayout, "translationX", new float[]{(float) (-couponPrivilegeWidth), 0.0F});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hidePrivilegeHandler.sendEmptyMessageDelayed(1, 1500L);
            }
        });
        animator.setDuration(300L).start();
    }

    /**
     * Starts the walking search for the current phase. Walking legs are searched only on the
     * original shift; on the other shift the phase is reset. Both stations must be found by name.
     * Phase false searches from the start place to the boarding station, or, with no start place,
     * moves straight to phase true, which searches from the end place to the alighting station.
     */
    private void searchWalkingRoute() {
        if (currentLineShift != originalLineShift) {
            walkingRouteUsed = false;
            return;
        }

        BusDetailsBean.StationsBean boardStationBean = findStationByName(lineStations, busDetails.getBstation());
        BusDetailsBean.StationsBean alightStationBean = findStationByName(lineStations, busDetails.getEstation());

        if (boardStationBean != null && alightStationBean != null) {
            if (!walkingRouteUsed) {
                if (startSuggestion != null && boardStationBean != null) {
                    // A start place without coordinates starts no search and leaves the phase at
                    // false.
                    if (StringUtils.isNotEmpty(startSuggestion.getLat()) && StringUtils.isNotEmpty(startSuggestion.getLng())) {
                        double startLng = Double.parseDouble(startSuggestion.getLng());
                        double startLat = Double.parseDouble(startSuggestion.getLat());
                        LatLng startLatLng = new LatLng(startLat, startLng);
                        double boardLng = boardStationBean.getBaiduLng();
                        double boardLat = boardStationBean.getBaiduLat();
                        LatLng boardStationLatLng = new LatLng(boardLat, boardLng);
                        PlanNode start = PlanNode.withLocation(startLatLng);
                        PlanNode end = PlanNode.withLocation(boardStationLatLng);
                        routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(start).to(end));
                    }
                } else {
                    walkingRouteUsed = true;
                    searchWalkingRoute();
                }
            } else {
                if (endSuggestion != null && endSuggestion != null) {
                    if (StringUtils.isNotEmpty(endSuggestion.getLat()) && StringUtils.isNotEmpty(endSuggestion.getLng())) {
                        double endLng = Double.parseDouble(endSuggestion.getLng());
                        double endLat = Double.parseDouble(endSuggestion.getLat());
                        LatLng endLatLng = new LatLng(endLat, endLng);
                        double alightLng = alightStationBean.getBaiduLng();
                        double alightLat = alightStationBean.getBaiduLat();
                        LatLng alightLatLng = new LatLng(alightLat, alightLng);
                        PlanNode start = PlanNode.withLocation(endLatLng);
                        PlanNode end = PlanNode.withLocation(alightLatLng);
                        routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(start).to(end));
                    }
                }
            }
        }
    }

    private void hidePrivilegeAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(couponPrivilegeLayout, "translationX", new float[]{0.0F, (float) (-couponPrivilegeWidth)});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                couponPrivilegeLayout.setVisibility(View.INVISIBLE);
            }
        });
        animator.setDuration(300L).start();
    }

    /**
     * True when any cell on any of the three pages is selected.
     */
    private Boolean hasSelectedTicket() {
        Boolean hasSelection = false;

        for (ScheduleBean.ClassesBean schedule : currentDayAdapterList) {
            if (schedule.isSelect()) {
                hasSelection = true;
                break;
            }
        }

        Boolean hasTomorrow = false;
        for (ScheduleBean.ClassesBean schedule : tomorrowAdapterList) {
            if (schedule.isSelect()) {
                hasTomorrow = true;
                break;
            }
        }

        Boolean hasAfterTomorrow = false;
        for (ScheduleBean.ClassesBean schedule : afterTomorrowAdapterList) {
            if (schedule.isSelect()) {
                hasAfterTomorrow = true;
                break;
            }
        }

        return hasSelection || hasTomorrow || hasAfterTomorrow;
    }

    /**
     * Fetches the bus info-window text: the formatted server message when errorCode is "0", hasMsg
     * is "1" and msg is non-empty, else the vehicle number. Any other errorCode closes the window.
     */
    private void requestBusStations() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("lineBaseId", lineBaseId);
        client.get(IApplication.baseUrl + "/app_GPS/getBusStation", params, new ProgressResponseHandler(this, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {
                    try {
                        JSONObject json = new JSONObject(pCallbackValue);
                        String errorCode = json.optString("errorCode");
                        if ("0".equals(errorCode)) {
                            String hasMsg = json.optString("hasMsg");
                            if ("1".equals(hasMsg)) {
                                String msg = json.optString("msg");
                                if (StringUtils.isNotEmpty(msg)) {
                                    addressView.setText(MessageUtils.formatMessage(msg));
                                } else {
                                    if (busDetails != null) {
                                        addressView.setText(busDetails.getVehicleNumber());
                                    }
                                }
                            } else {
                                if (busDetails != null) {
                                    addressView.setText(busDetails.getVehicleNumber());
                                }
                            }
                            showBusInfoWindow();
                        } else if (baiduMap != null) {
                            baiduMap.hideInfoWindow();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns true for a click within 500 ms of the last accepted one without moving that time; a
     * negative gap counts as a new click.
     */
    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        if (0 <= timeDiff && timeDiff <= 500) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * shortageNum comes from fresh metadata, or from the cached copy when the fetch fails. Pages
     * built before it arrives keep the value they were given.
     */
    private void initMetaData() {
        metaDataManager.fetchMetaData(appContext, false);
        metaDataManager.setListener(new MetaDataManager.MetaDataListener() {
            @Override
            public void onLoaded(String data) {
                MetaDataBean metaData = metaDataManager.parseMetaData(data);
                if (metaData != null) {
                    shortageNum = metaData.getShortageNum();
                }
            }

            @Override
            public void onFailed() {
                MetaDataBean metaData = metaDataManager.readCachedMetaData(appContext);
                if (metaData != null) {
                    shortageNum = metaData.getShortageNum();
                }
            }
        });
    }

    private boolean isDiscountOrDeductCoupon(CouponBean2 coupon) {
        return "discount".equals(coupon.getCouponType()) || "deduct".equals(coupon.getCouponType());
    }

    /**
     * Loads the user's coupons for the shown line, then continues by couponType: 0, on first load
     * or a shift switch, loads line detail and schedules; 1, after login, recomputes the coupon
     * only when something is selected. The chaining happens in onSuccess. In SWITCH mode the new
     * shift is set first, so the id for that shift is sent.
     */
    private void loadCoupons(final int couponType, final LoadMode mode, final LineShift lineShift) {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();

        if (mode == LoadMode.SWITCH) {
            currentLineShift = lineShift;
        }

        if (currentLineShift == originalLineShift) {
            params.put("lineBaseId", lineBaseId);
        } else {
            params.put("lineBaseId", associatedLineId);
        }

        client.post(IApplication.baseUrl + "/api/v1/coupon/coupons", params, new ProgressResponseHandler(this, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    try {
                        JSONObject json = new JSONObject(pCallbackValue);
                        String listData = json.optString("list");
                        if (StringUtils.isNotEmpty(listData)) {
                            Type type = (new TypeToken<ArrayList<CouponBean2>>() {
                            }).getType();
                            couponList = JsonUtils.fromJsonList(listData, type);
                            if (couponList != null && couponList.size() > 0) {
                                sortCoupons();
                                // Common coupons with thresholds 30 and 10 sort to 10, 30 and give
                                // a minimum of 10; any discount or deduct coupon makes it 0.
                                minCouponAmount = getMinCouponAmount(couponList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (couponType == 0) {
                    loadLineInfo(mode, lineShift);
                    loadSchedules();
                } else if (couponType == 1 && hasSelectedTicket()) {
                    updateCouponSelection();
                }
            }

            // Sorts by spend threshold ascending, with discount and deduct coupons counted as 0
            // and coupons without a threshold first.
            private void sortCoupons() {
                Collections.sort(couponList, new Comparator<CouponBean2>() {
                    @Override
                    public int compare(CouponBean2 coupon1, CouponBean2 coupon2) {
                        String con1 = coupon1.getCouponCon();
                        String con2 = coupon2.getCouponCon();

                        if (isDiscountOrDeductCoupon(coupon1)) {
                            con1 = "0";
                        }
                        if (isDiscountOrDeductCoupon(coupon2)) {
                            con2 = "0";
                        }

                        if (StringUtils.isEmpty(con1)) {
                            return -1;
                        }
                        if (StringUtils.isEmpty(con2)) {
                            return 1;
                        }
                        if (Double.parseDouble(con1) > Double.parseDouble(con2)) {
                            return 1;
                        }
                        if (Double.parseDouble(con1) < Double.parseDouble(con2)) {
                            return -1;
                        }
                        return 0;
                    }
                });
            }
        });
    }

    private boolean hasDiscountContent(ScheduleBean.ClassesBean schedule) {
        return StringUtils.isNotEmpty(schedule.getDiscountContent());
    }

    /**
     * Loads the schedule of the shown line. Until initLineTitle sets originalLineShift, which
     * happens in the line request started alongside this one, lineBaseId is used. Award tiers are
     * copied into parallel arrays, then classes are split by month, pages rebuilt and the
     * selection reset.
     */
    private void loadSchedules() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        String lineId = originalLineShift != null ? currentLineShift == originalLineShift ? lineBaseId : associatedLineId : lineBaseId;
        client.get(IApplication.baseUrl + "/app_lineInfo/workLines/" + lineId + "/schedules", params, new ProgressResponseHandler(appContext, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    scheduleData = JsonUtils.fromJson2(pCallbackValue, ScheduleBean.class);
                    if (scheduleData != null) {
                        List<ScheduleBean.TicketAwardBean> ticketAward = scheduleData.getTicketAward();
                        if (ticketAward != null) {
                            ticketAwardThresholds = new int[ticketAward.size()];
                            ticketAwardTexts = new String[ticketAward.size()];
                            for (int i = 0; i < ticketAward.size(); i++) {
                                // Each tier's rangeStart becomes its threshold and its content the
                                // banner text.
                                ticketAwardThresholds[i] = ticketAward.get(i).getRangeStart();
                                ticketAwardTexts[i] = ticketAward.get(i).getContent();
                            }
                        }
                        if (ticketAwardThresholds != null && ticketAwardThresholds.length > 0) {
                            ticketAwardCount = ticketAwardThresholds.length;
                            // The banner restarts from the first tier for the new schedule.
                            ticketAwardIndex = 0;
                        }
                        if (scheduleData != null) {
                            // splitClassesByMonth must come before initDatePages, which reads the
                            // three lists and their first and last dates.
                            splitClassesByMonth();
                            initDatePages();
                            resetSelection();
                        }
                    }
                }
            }
        });
    }

    // 当前时间已超过到站时间加可购票时长（分钟）
    private boolean isPastBuyDeadline(String[] classTime, String buyAdvance) {
        // classTime {"07", "40"} and buyAdvance "30" give 30 + 420 + 40 = 490, so the result is
        // true from minute 490 of the day.
        int deadline = Integer.parseInt(buyAdvance) + Integer.parseInt(classTime[0]) * 60 + Integer.parseInt(classTime[1]);
        return DateUtils.getCurrentMinutes() >= deadline;
    }

    /**
     * 加载路线信息
     */
    private void loadLineInfo(final LoadMode loadMode, final LineShift lineShift) {
        // Loads the line detail for the shown shift; slineId is sent only for the original line.
        // On success it starts the bus refresh when a vehicle number exists, sets the hint marquee
        // and title, and rebuilds the map and both station lists.
        final AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();

        if (loadMode == LoadMode.SWITCH) {
            currentLineShift = lineShift;
        }

        String lineId;
        if (originalLineShift != null) {
            if (currentLineShift == originalLineShift) {
                params.put("slineId", slineId);
                lineId = lineBaseId;
            } else {
                lineId = associatedLineId;
            }
        } else {
            params.put("slineId", slineId);
            lineId = lineBaseId;
        }

        client.get(IApplication.baseUrl + "/app_lineInfo/workLines/" + lineId, params, new ProgressResponseHandler(this, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

                if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {
                    busDetails = JsonUtils.fromJson2(pCallbackValue, BusDetailsBean.class);
                    if (busDetails == null) {
                        ToastUtils.show(ChooseToBookActivity2.this, getResources().getString(R.string.data_exception));
                        return;
                    }

                    int errorCode = busDetails.getErrorCode();

                    // Errors 501 and 401 stop here with a toast, before the title leaves its
                    // loading state.
                    if (errorCode == 501) {
                        ToastUtils.show(appContext, "访问太频繁，请稍后重试");
                        return;
                    }

                    if (errorCode == 401) {
                        ToastUtils.show(appContext, "请先登录");
                        return;
                    }

                    if (StringUtils.isNotEmpty(busDetails.getVehicleNumber())) {
                        startBusRefresh();
                    }

                    lineStations = busDetails.getStations();

                    String lineHint = busDetails.getLineHint();
                    if (StringUtils.isNotEmpty(lineHint)) {
                        marqueeLayout.setVisibility(View.VISIBLE);
                        marqueeView.setText(lineHint);
                    } else {
                        marqueeLayout.setVisibility(View.GONE);
                    }

                    if (loadMode == LoadMode.NORMAL) {
                        initLineTitle(loadMode);
                    } else if (loadMode == LoadMode.SWITCH) {
                        switchLineTitle(lineShift);
                    }

                    titleBar.setLoading(false);

                    if (lineStations != null) {
                        routePoints.clear();
                        if (baiduMap != null) {
                            // Clears the previous line's overlays before redrawing.
                            baiduMap.clear();
                        }

                        setStationIds();
                        contentFrame.setVisibility(View.VISIBLE);
                        collectRoutePoints(lineStations);
                        planDrivingRoute();
                        addStationMarkers();

                        List<BusDetailsBean.StationsBean> boardAlightStations = getBoardAlightStations();
                        stationsContentLayout.setVisibility(View.VISIBLE);
                        passengerStations = new ArrayList<>();

                        for (BusDetailsBean.StationsBean station : lineStations) {
                            if (station.getStationType() == 0) {
                                continue;
                            }

                            passengerStations.add(station);
                        }

                        stationAdapter.setMode(passengerStations.size());
                        if (passengerStations.size() == 2) {
                            // The toggle is hidden when the line has exactly two passenger
                            // stations.
                            stationToggleButton.setVisibility(View.GONE);
                        } else {
                            stationToggleButton.setVisibility(View.VISIBLE);
                        }

                        // Measures both list heights before the first display; see
                        // setupTempStations.
                        setupTempStations(boardAlightStations, loadMode);

                        BusDetailsBean.StationsBean boardStationBean = findStationByName(lineStations, busDetails.getBstation());
                        selectedStation = boardStationBean;

                        // With a start place on the original shift, focus waits for the walking
                        // results, which refocus the selected station; otherwise the boarding
                        // station is focused now.
                        if (startSuggestion == null || currentLineShift != originalLineShift) {
                            showStation(boardStationBean);
                        }
                    }
                }
            }
        });
    }

    // 没有排班时提示并返回 true；售空时禁用下单按钮
    private boolean isScheduleUnavailable() {
        // A sold-out schedule still opens the panel; only the order button is disabled, for
        // logged-in users. With no schedule loaded the method returns false.
        if (scheduleData != null) {
            List<ScheduleBean.ClassesBean> classes = scheduleData.getClasses();
            if (classes == null || classes.size() == 0) {
                ToastUtils.show(appContext, "该线路暂时没有排班，请稍后再试");
                return true;
            }

            if ("1".equals(scheduleData.getAllFull())) {
                ToastUtils.show(appContext, "该线路车票已售空");
                if (IApplication.currentUser != null) {
                    orderButtonLayout.setEnabled(false);
                }
            } else {
                if (IApplication.currentUser != null) {
                    orderButtonLayout.setEnabled(true);
                }
            }
        }
        return false;
    }

    /**
     * Joins the selected class ids with commas, so a, b, c become "a,b,c", clears the id list so a
     * repeated tap does not send them twice, and books.
     */
    private void bookTickets() {
        collectSelectedLineClassIds(currentDayAdapterList);
        collectSelectedLineClassIds(tomorrowAdapterList);
        collectSelectedLineClassIds(afterTomorrowAdapterList);

        if (selectedLineClassIds.size() > 0) {
            selectedClassIdsBuffer = new StringBuffer();

            for (int i = 0; i < selectedLineClassIds.size(); i++) {
                if (selectedClassIdsBuffer.length() > 0) {
                    selectedClassIdsBuffer.append("," + selectedLineClassIds.get(i));
                } else {
                    selectedClassIdsBuffer.append(selectedLineClassIds.get(i));
                }
            }

            if (selectedLineClassIds != null) {
                selectedLineClassIds.clear();
            }

            requestBooking();
        } else {
            ToastUtils.show(this, getResources().getString(R.string.choose_bus_ticket));
        }
    }

    /**
     * Recomputes the coupon after a cell is deselected, like updateCouponSelection but hiding the
     * coupon card when nothing is selected. payableAmount is clamped by the caller.
     */
    private void refreshCouponAfterDeselect() {
        CouponBean2 bestCoupon;
        if (hasSelectedTicket()) {
            bestCoupon = findBestCoupon();
        } else {
            hideCouponChoose();
            bestCoupon = null;
        }

        selectedCouponValue = getCouponThreshold(bestCoupon);

        if (bestCoupon != null) {
            selectedCoupon = bestCoupon;
            if (!bestCoupon.equals(lastCoupon)) {
                hideCouponChoose();
                lastCoupon = bestCoupon;
            }

            String deductionValue = calculateCouponValue(bestCoupon);
            bestCoupon.setRealFaceValue(deductionValue);
            couponDeduction = new BigDecimal(deductionValue);
            payableAmount = selectedTotal.subtract(couponDeduction).doubleValue();
            couponDetailId = bestCoupon.getDetailId();
            needCouponView.setVisibility(View.GONE);
            deductionLayout.setVisibility(View.VISIBLE);
            updateDeductionView(bestCoupon);
            updateCouponView(bestCoupon);

            if (hasSelectedTicket()) {
                showCouponChoose();
            }

        } else {
            deductionLayout.setVisibility(View.GONE);
            CouponBean2 unusableCoupon = findBestCouponAny();
            selectedCouponValue = getCouponThreshold(unusableCoupon);
            selectedCoupon = null;

            if (unusableCoupon != null) {
                if (!unusableCoupon.equals(lastCoupon)) {
                    lastCoupon = unusableCoupon;
                }

                String faceValue = unusableCoupon.getCouponCon();
                if (StringUtils.isNotEmpty(faceValue)) {
                    DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                    String formatted = decimalFormat.format(new BigDecimal(Double.parseDouble(faceValue)).subtract(selectedTotal));
                    couponMoneyView.setText("" + formatted);
                }

                deductionLayout.setVisibility(View.GONE);
                couponChooseLayout.setBackgroundResource(R.drawable.coupon_sel_no);
                needCouponView.setVisibility(View.VISIBLE);
                couponDescribeView.setText(R.string.yuan_text);
            }
            payableAmount = selectedTotal.doubleValue();
        }
    }

    /**
     * Animates the content frame from listHeight to collapsedListHeight over 200 ms and sets the
     * pull icon and tag.
     */
    private void collapseStationList() {
        stationToggleButton.setImageResource(R.drawable.iv_station_pull);
        stationToggleButton.setTag(R.drawable.iv_station_pull);

        ObjectAnimator animator = ObjectAnimator.ofInt(new ViewHeightWrapper(contentFrame), "height", new int[]{listHeight, collapsedListHeight});
        animator.setDuration(200L).start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
    }

    /**
     * Steps back one award tier when the count falls below the previous threshold: thresholds {3,
     * 5} at index 1 with count 2 return to index 0. The banner is hidden on every deselection.
     */
    private void adjustTicketAwardIndex() {
        if (ticketAwardThresholds != null && ticketAwardThresholds.length > 0) {
            if (ticketAwardIndex - 1 >= 0 && (ticketAwardIndex > 0 && selectedCount < ticketAwardThresholds[ticketAwardIndex - 1])) {
                ticketAwardIndex--;
            }
        }

        couponPrivilegeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Setting the layout animation before notifying the adapter makes the rows animate in.
     */
    private void playStationListAnimation() {
        LayoutAnimationController controller = createListAnimation();
        stationsRecycler.setLayoutAnimation(controller);
        stationAdapter.notifyDataSetChanged();
    }

    /**
     * Removes one selected cell, mirroring selectTicket: the price is chosen with the count before
     * it drops, so a tier list gives back the last tier added. Coupon and price are recomputed and
     * the cell returns to its unselected look.
     */
    private void deselectTicket(View itemView, ScheduleAdapter adapter) {
        ScheduleBean.ClassesBean schedule = (ScheduleBean.ClassesBean) itemView.getTag();

        if (ticketPrices == null) {
            if (schedule.getPrice() != null && !"".equals(schedule.getPrice())) {
                currentPrice = new BigDecimal(Double.parseDouble(schedule.getPrice()));
            }
            selectedTotal = selectedTotal.subtract(currentPrice);
        } else if (selectedCount > ticketPrices.length) {
            if (schedule.getPrice() != null && !"".equals(schedule.getPrice())) {
                currentPrice = new BigDecimal(Double.parseDouble(schedule.getPrice()));
            }
            selectedTotal = selectedTotal.subtract(currentPrice);
        } else {
            currentPrice = new BigDecimal(Double.parseDouble(ticketPrices[selectedCount - 1]));
            selectedTotal = selectedTotal.subtract(currentPrice);
        }

        selectedCount--;
        ViewUtils.setBackgroundCompat(itemView.findViewById(R.id.ll_shape_area), new ColorDrawable(ContextCompat.getColor(appContext, R.color.transparent)));

        if (couponChooseLayout.getVisibility() != View.GONE) {
            updateCouponAndPrice();
        } else {
            payableAmount = selectedTotal.doubleValue();
            if (!hasSelectedTicket()) {
                couponChooseContentLayout.setVisibility(View.GONE);
            }
        }

        payableAmount = payableAmount <= 0 ? 0 : payableAmount;
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        String formatted = decimalFormat.format(payableAmount);
        totalPriceView.setText(formatted);
        updateTicketCountView();

        TextView dayText = (TextView) itemView.findViewById(R.id.tv_day);
        TextView monthText = (TextView) itemView.findViewById(R.id.tv_m);
        TextView priceText = (TextView) itemView.findViewById(R.id.tv_price);
        TextView leaveText = (TextView) itemView.findViewById(R.id.tv_ticket_leave);
        LinearLayout shapeArea = (LinearLayout) itemView.findViewById(R.id.ll_shape_area);
        dayText.setTextColor(getResources().getColor(R.color.black));
        dayText.setVisibility(View.VISIBLE);
        monthText.setTextColor(getResources().getColor(R.color.text_yellow));
        priceText.setTextColor(getResources().getColor(R.color.text_yellow));
        monthText.setTextColor(getResources().getColor(R.color.text_yellow));

        LinearLayout dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_data);
        dataLayout.setVisibility(View.GONE);
        String freeSeat = schedule.getFreeSeat();
        String maxSeats = adapter.getSeatThreshold();
        ViewUtils.setBackgroundCompat(shapeArea, new ColorDrawable(ContextCompat.getColor(appContext, R.color.transparent)));
        // A purchased label takes the place of the low-seat label.
        boolean hasPurchased = showPurchasedTicket(schedule, dayText, leaveText);
        if (!hasPurchased) {
            updateTicketAvailability(itemView, dayText, leaveText, freeSeat, maxSeats);
        }

        adjustTicketAwardIndex();
        TextView privilegeText = (TextView) itemView.findViewById(R.id.tv_privilege_tip);
        showPrivilegeTipIfDiscounted(schedule, privilegeText);
    }

    /**
     * Switches the station list: collapsed (pull) shows all passenger stations and expands,
     * expanded (push) shows the boarding and alighting rows and collapses. Ignored while the date
     * panel is open.
     */
    private void toggleStationList() {
        if (viewBgLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        int iconType = (int) stationToggleButton.getTag();
        if (iconType == R.drawable.iv_station_pull) {
            refreshStationList(passengerStations, true, LoadMode.NORMAL);
        } else if (iconType == R.drawable.iv_station_push) {
            refreshStationList(getBoardAlightStations(), true, LoadMode.NORMAL);
        }
    }

    /**
     * Listens for the WeChat payment callback action. From API 33 the receiver is registered with
     * RECEIVER_NOT_EXPORTED, so broadcasts from other apps do not reach it; onDestroy unregisters
     * it.
     */
    private void registerWeixinReceiver() {
        IntentFilter filter = new IntentFilter("com.weldelix.wxcallback.listener");
        weixinCallbackReceiver = new WeixinCallBackBroadCast();
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(weixinCallbackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weixinCallbackReceiver, filter);
        }
    }

    /**
     * Animates the content frame from collapsedListHeight to listHeight over 200 ms and sets the
     * push icon and tag.
     */
    private void expandStationList() {
        stationToggleButton.setImageResource(R.drawable.iv_station_push);
        stationToggleButton.setTag(R.drawable.iv_station_push);

        ObjectAnimator animator = ObjectAnimator.ofInt(new ViewHeightWrapper(contentFrame), "height", new int[]{collapsedListHeight, listHeight});
        animator.setDuration(200L).start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
    }

    /**
     * Handles a tap on page 0. Cells with freeSeat "-1" (placeholders), "0" or "-2" (closed by
     * checkBuyTicketTime) cannot be toggled. An unselected day with a purchased ticket asks first;
     * otherwise the cell flips. currentDaySelected is then recomputed from the whole page.
     */
    private void clickFirstPageItem(View itemView, int position, ScheduleAdapter adapter) {
        ScheduleBean.ClassesBean item = (ScheduleBean.ClassesBean) adapter.getItem(position);
        itemView.setTag(item);
        if (!"-1".equals(item.getFreeSeat()) && !"0".equals(item.getFreeSeat()) && !"-2".equals(item.getFreeSeat())) {
            if (item.isSelect()) {
                item.setSelect(false);
                deselectTicket(itemView, adapter);
            } else if ("1".equals(item.getIsbook())) {
                showBuyAgainDialog(item, itemView, 1);
            } else {
                item.setSelect(true);
                selectTicket(itemView);
            }
        } else if (item.isCurrentDay()) {
            "-2".equals(item.getFreeSeat());
        }
        currentDaySelected = false;
        for (ScheduleBean.ClassesBean bean : currentDayAdapterList) {
            if (bean.isSelect()) {
                currentDaySelected = true;
                break;
            }
        }
        updateOrderButton();
    }

    /**
     * Adds markers for stations whose type is not 0 and whose coordinates are non-zero, keyed by
     * id. Stations between the first and last of this filtered list are flagged passPt, e.g.
     * indices 1 to 3 of 5, which changes their info-window offset.
     */
    private void addStationMarkers() {
        List<BusDetailsBean.StationsBean> stations = new ArrayList<>();
        for (BusDetailsBean.StationsBean station : lineStations) {
            if (station.getStationType() == 0) {
                continue;
            }
            stations.add(station);
        }
        stationMarkers = new HashMap<>();
        for (int i = 0; i < stations.size(); i++) {
            BusDetailsBean.StationsBean station = stations.get(i);
            if (station.getBaiduLng() != 0.0 && station.getBaiduLat() != 0.0) {
                MarkerOptions options = createStationMarkerOptions(station, stations.size(), i);
                if (baiduMap != null) {
                    Overlay overlay = baiduMap.addOverlay(options);
                    stationMarkers.put(station.getId(), (Marker) overlay);
                }
                if (i != 0 && i != stations.size() - 1) {
                    station.setPassPt(true);
                } else {
                    station.setPassPt(false);
                }
            }
        }
    }

    /**
     * Tap handler for page 1; unlike page 0 it does not check for "-2".
     */
    private void clickSecondPageItem(View itemView, int position, ScheduleAdapter adapter) {
        ScheduleBean.ClassesBean item = (ScheduleBean.ClassesBean) adapter.getItem(position);
        itemView.setTag(item);
        if (!"-1".equals(item.getFreeSeat()) && !"0".equals(item.getFreeSeat())) {
            if (item.isSelect()) {
                item.setSelect(false);
                deselectTicket(itemView, adapter);
            } else if ("1".equals(item.getIsbook())) {
                showBuyAgainDialog(item, itemView, 2);
            } else {
                item.setSelect(true);
                selectTicket(itemView);
            }
        }
        tomorrowSelected = false;
        for (ScheduleBean.ClassesBean bean : tomorrowAdapterList) {
            if (bean.isSelect()) {
                tomorrowSelected = true;
                break;
            }
        }
        updateOrderButton();
    }

    /**
     * Polls the bus position from the GPS host. A usable response recycles the old icon, removes
     * the old marker and closes its info window before updateBusMarker draws the new one; errors
     * are swallowed and the next run asks again.
     */
    private void requestBusPosition(String vehicleNumber, String lineId) {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("No", vehicleNumber);
        params.put("lineBaseId", lineId);
        client.post(IApplication.gpsUrl + "/app_GPS/getBusPosition.action", params, new ProgressResponseHandler(this, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (!StringUtils.isEmpty(pCallbackValue) && !isDestroyed) {
                    try {
                        busPosition = JsonUtils.fromJson2(pCallbackValue, RouteGPSBean.class);
                        if (busPosition != null && busPosition.getLat() != null && busPosition.getLon() != null) {
                            if (busIcon != null) {
                                busIcon.recycle();
                            }
                            if (busMarker != null) {
                                busMarker.remove();
                                busMarker = null;
                                if (baiduMap != null) {
                                    baiduMap.hideInfoWindow();
                                }
                            }
                            updateBusMarker(busPosition);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Tap handler for page 2, with the same rules as page 1.
     */
    private void clickThirdPageItem(View itemView, int position, ScheduleAdapter adapter) {
        ScheduleBean.ClassesBean item = (ScheduleBean.ClassesBean) adapter.getItem(position);
        itemView.setTag(item);
        if (!"-1".equals(item.getFreeSeat()) && !"0".equals(item.getFreeSeat())) {
            if (item.isSelect()) {
                item.setSelect(false);
                deselectTicket(itemView, adapter);
            } else if ("1".equals(item.getIsbook())) {
                showBuyAgainDialog(item, itemView, 3);
            } else {
                item.setSelect(true);
                selectTicket(itemView);
            }
        }
        afterTomorrowSelected = false;
        for (ScheduleBean.ClassesBean bean : afterTomorrowAdapterList) {
            if (bean.isSelect()) {
                afterTomorrowSelected = true;
                break;
            }
        }
        updateOrderButton();
    }

    /**
     * Refills allClasses from the three adapter lists and lets CouponCalculator value the coupon
     * for the current total. allClasses is created in splitClassesByMonth, so this needs a loaded
     * schedule.
     */
    private String calculateCouponValue(CouponBean2 coupon) {
        allClasses.clear();
        allClasses.addAll(currentDayAdapterList);
        allClasses.addAll(tomorrowAdapterList);
        allClasses.addAll(afterTomorrowAdapterList);
        return new CouponCalculator(coupon.getCouponType(), selectedTotal, allClasses).calculate(coupon);
    }

    /**
     * Same as clickFirstPageItem without the "-2" check, so checkBuyTicketTime can deselect a cell
     * it has just closed.
     */
    private void toggleFirstPageItem(View itemView, int position, ScheduleAdapter adapter) {
        ScheduleBean.ClassesBean item = (ScheduleBean.ClassesBean) adapter.getItem(position);
        itemView.setTag(item);
        if (!"-1".equals(item.getFreeSeat()) && !"0".equals(item.getFreeSeat())) {
            if (item.isSelect()) {
                item.setSelect(false);
                deselectTicket(itemView, adapter);
            } else if ("1".equals(item.getIsbook())) {
                showBuyAgainDialog(item, itemView, 1);
            } else {
                item.setSelect(true);
                selectTicket(itemView);
            }
        } else if (item.isCurrentDay()) {
            "-2".equals(item.getFreeSeat());
        }
        currentDaySelected = false;
        for (ScheduleBean.ClassesBean bean : currentDayAdapterList) {
            if (bean.isSelect()) {
                currentDaySelected = true;
                break;
            }
        }
        updateOrderButton();
    }

    /**
     * Spend threshold of a coupon: -1 for none, 0 for discount and deduct coupons, else
     * getCouponCon parsed, so "20" gives 20.0.
     */
    private double getCouponThreshold(CouponBean2 coupon) {
        if (coupon == null) {
            return -1.0;
        }
        if (!"discount".equals(coupon.getCouponType()) && !"deduct".equals(coupon.getCouponType())) {
            return Double.parseDouble(coupon.getCouponCon());
        }
        return 0.0;
    }

    // 在满足使用条件的优惠券中选出抵扣后最接近总价的一张，并列时取最早过期的
    private CouponBean2 findBestCoupon() {
        // A coupon is usable when the total reaches its threshold, 0 for discount and deduct
        // coupons. One usable coupon is returned as it is. With several, each gets dValue = |total
        // - deduction| and the list is sorted by it; total 20 with deductions 5 and 8 gives 15 and
        // 12, so the second wins.
        if (couponList == null) {
            return null;
        }
        availableCoupons.clear();
        for (int i = 0; i < couponList.size(); i++) {
            String couponCon = couponList.get(i).getCouponCon();
            if (isDiscountOrDeductCoupon(couponList.get(i))) {
                couponCon = "0";
            }
            if (StringUtils.isNotEmpty(couponCon) && selectedTotal.doubleValue() >= Double.parseDouble(couponCon)) {
                availableCoupons.add(couponList.get(i));
            }
        }
        if (availableCoupons.size() == 1) {
            String value = calculateCouponValue(availableCoupons.get(0));
            availableCoupons.get(0).setRealFaceValue(value);
            return availableCoupons.get(0);
        }
        if (availableCoupons.size() > 0) {
            for (CouponBean2 coupon : availableCoupons) {
                String value = calculateCouponValue(coupon);
                coupon.setdValue(Math.abs(selectedTotal.subtract(new BigDecimal(Double.parseDouble(value))).doubleValue()));
                coupon.setRealFaceValue(value);
            }
            Collections.sort(availableCoupons, new Comparator<CouponBean2>() {
                @Override
                public int compare(CouponBean2 coupon1, CouponBean2 coupon2) {
                    double dValue1 = coupon1.getdValue();
                    double dValue2 = coupon2.getdValue();
                    if (dValue1 > dValue2) {
                        return 1;
                    }
                    if (dValue1 < dValue2) {
                        return -1;
                    }
                    return 0;
                }
            });
            List<CouponBean2> closest = new ArrayList<>();
            double minDValue = availableCoupons.get(0).getdValue();
            int index = 1;
            int lastTieIndex;
            // Counts the coupons sharing the smallest dValue. If only the first has it, it is
            // returned; else the tied ones are ordered by expiration and the earliest is returned.
            while (true) {
                if (index >= availableCoupons.size()) {
                    lastTieIndex = availableCoupons.size() - 1;
                    break;
                }
                if (minDValue == availableCoupons.get(index).getdValue()) {
                    index++;
                    continue;
                }
                if (index == 1) {
                    return availableCoupons.get(0);
                }
                lastTieIndex = index - 1;
                break;
            }
            for (int i = 0; i <= lastTieIndex; i++) {
                closest.add(availableCoupons.get(i));
            }
            Collections.sort(closest, new Comparator<CouponBean2>() {
                @Override
                public int compare(CouponBean2 coupon1, CouponBean2 coupon2) {
                    Date date1 = DateUtils.parseDate(coupon1.getExpirationTime());
                    Date date2 = DateUtils.parseDate(coupon2.getExpirationTime());
                    if (DateUtils.compareDates(date1, date2) == 1) {
                        return 1;
                    }
                    if (DateUtils.compareDates(date1, date2) == -1) {
                        return -1;
                    }
                    return 0;
                }
            });
            return closest.get(0);
        }
        return null;
    }

    /**
     * Books the selected classes. The split id is sent only for the original line. Station ids are
     * added when known, and the coupon id only when the total reaches selectedCouponValue, which
     * must not be -1, and the id is non-empty.
     */
    private void requestBooking() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        String lineId;
        if (originalLineShift != null) {
            if (currentLineShift == originalLineShift) {
                params.put("lineSplitId", slineId);
                lineId = lineBaseId;
            } else {
                lineId = associatedLineId;
            }
        } else {
            params.put("lineSplitId", slineId);
            lineId = lineBaseId;
        }
        params.put("lineBaseid", lineId);
        params.put("lineClassIds", selectedClassIdsBuffer.toString());
        if (boardStationId != null) {
            params.put("bstationId", boardStationId);
        }
        if (alightStationId != null) {
            params.put("estationId", alightStationId);
        }
        double total = selectedTotal.doubleValue();
        if (total >= selectedCouponValue && selectedCouponValue != -1.0 && !"".equals(couponDetailId)) {
            if (couponDetailId != null) {
                params.put("gifId", couponDetailId);
            }
        }
        client.post(IApplication.baseUrl + "/app_book/bookTicket", params, new ProgressResponseHandler(this, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    payResult = JsonUtils.fromJson2(pCallbackValue, WorkLinePayResultBean.class);
                    if (payResult != null) {
                        // errorCode 0 with status "0": payStatus "1" keeps the order number and
                        // price, closes the panel and fetches pay types; payStatus "0" opens the
                        // success screen and finishes. Other statuses show the matching error, and
                        // 401 opens login.
                        if (payResult.getErrorCode() == 0) {
                            String status = payResult.getStatus();
                            if ("0".equals(status)) {
                                if ("1".equals(payResult.getPayStatus())) {
                                    realPrice = payResult.getRealPrice();
                                    orderNo = payResult.getOrderNo();
                                    CacheUtil.putString("orderNo", orderNo);
                                    hideDetailPanel();
                                    requestPayType(orderNo);
                                } else if ("0".equals(payResult.getPayStatus())) {
                                    Intent intent = new Intent(ChooseToBookActivity2.this, OrderPaySuccessActivity.class);
                                    intent.putExtra("lineId", lineBaseId);
                                    intent.putExtra("data", payResult);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                showOrderErrorDialog(status);
                            }
                        } else if (payResult.getErrorCode() == 401) {
                            Intent intent = new Intent(ChooseToBookActivity2.this, LoginActivity.class);
                            intent.putExtra("EnrollOnlineActivity", "ChooseToBookActivity2");
                            startActivityForResult(intent, 2);
                        } else {
                            ToastUtils.show(appContext, getResources().getString(R.string.system_error));
                        }
                    }
                }
            }
        });
    }

    // 所有优惠券中选出门槛最接近总价的一张，并列时取最早过期的
    private CouponBean2 findBestCouponAny() {
        // Unlike findBestCoupon, dValue here is the distance between the coupon's threshold and
        // the total, over all coupons; total 22 with thresholds 30 and 50 gives 8 and 28. A coupon
        // without a threshold keeps whatever dValue it had before.
        if (couponList == null) {
            return null;
        }
        availableCoupons.clear();
        availableCoupons.addAll(couponList);
        if (availableCoupons.size() > 0) {
            for (CouponBean2 coupon : availableCoupons) {
                String couponCon = coupon.getCouponCon();
                if (isDiscountOrDeductCoupon(coupon)) {
                    couponCon = "0";
                }
                if (StringUtils.isNotEmpty(couponCon)) {
                    coupon.setdValue(Math.abs(selectedTotal.subtract(new BigDecimal(Double.parseDouble(couponCon))).doubleValue()));
                }
            }
            Collections.sort(availableCoupons, new Comparator<CouponBean2>() {
                @Override
                public int compare(CouponBean2 coupon1, CouponBean2 coupon2) {
                    double dValue1 = coupon1.getdValue();
                    double dValue2 = coupon2.getdValue();
                    if (dValue1 > dValue2) {
                        return 1;
                    }
                    if (dValue1 < dValue2) {
                        return -1;
                    }
                    return 0;
                }
            });
            List<CouponBean2> closest = new ArrayList<>();
            double minDValue = availableCoupons.get(0).getdValue();
            int index = 1;
            int lastTieIndex;
            while (true) {
                if (index >= availableCoupons.size()) {
                    lastTieIndex = availableCoupons.size() - 1;
                    break;
                }
                if (minDValue == availableCoupons.get(index).getdValue()) {
                    index++;
                    continue;
                }
                if (index == 1) {
                    return availableCoupons.get(0);
                }
                lastTieIndex = index - 1;
                break;
            }
            for (int i = 0; i <= lastTieIndex; i++) {
                closest.add(availableCoupons.get(i));
            }
            Collections.sort(closest, new Comparator<CouponBean2>() {
                @Override
                public int compare(CouponBean2 coupon1, CouponBean2 coupon2) {
                    Date date1 = DateUtils.parseDate(coupon1.getExpirationTime());
                    Date date2 = DateUtils.parseDate(coupon2.getExpirationTime());
                    if (DateUtils.compareDates(date1, date2) == 1) {
                        return 1;
                    }
                    if (DateUtils.compareDates(date1, date2) == -1) {
                        return -1;
                    }
                    return 0;
                }
            });
            return closest.get(0);
        }
        return null;
    }

    private void collectRoutePoints(List<BusDetailsBean.StationsBean> stations) {
        // Unlike the markers, every station of the line with non-zero coordinates is added, type 0
        // included, so the route runs through them in list order.
        for (BusDetailsBean.StationsBean station : stations) {
            if (station.getBaiduLng() != 0.0 && station.getBaiduLat() != 0.0) {
                double lat = Double.valueOf(station.getBaiduLat());
                double lng = Double.valueOf(station.getBaiduLng());
                LatLng latLng = new LatLng(lat, lng);
                routePoints.add(latLng);
            }
        }
    }

    private void setShortageNum(ScheduleAdapter adapter) {
        adapter.setSeatThreshold(shortageNum);
    }

    /**
     * Each row fades in while sliding in from one width to the left over 200 ms; the 0.3 delay
     * starts each row 60 ms after the one before.
     */
    private LayoutAnimationController createListAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(200L);
        set.addAnimation(alphaAnimation);
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        translateAnimation.setDuration(200L);
        set.addAnimation(translateAnimation);
        return new LayoutAnimationController(set, 0.3F);
    }

    /**
     * From API 19 the title bar is pushed below the status bar; after layout the station panel's
     * top margin is set to the bar's visible bottom from getGlobalVisibleRect.
     */
    private void initStatusBarLayout(final RelativeLayout barLayout) {
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) barLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(appContext);
            barLayout.setLayoutParams(layoutParams);
            stationsContentLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) stationsContentLayout.getLayoutParams();
                    Rect rect = new Rect();
                    barLayout.getGlobalVisibleRect(rect);
                    contentParams.topMargin = rect.bottom;
                    stationsContentLayout.setLayoutParams(contentParams);
                }
            });
        }
    }

    /**
     * Latitude offset that halves with each zoom level: zoom 15 gives 2^6 x 0.00012 = 0.00768,
     * zoom 18 gives 0.00096. updateBoardMarkerInfo centres the map this far north of the station.
     */
    private double getMapOffset() {
        return Math.pow(2.0, 21.0F - baiduMap.getMapStatus().zoom) * 0.00012;
    }

    /**
     * Splits the schedule into up to three runs of one month each, read from characters 5 and 6 of
     * orderDate. Months A, A, B, C, C, D give pages of 2, 1 and 2 classes, and D is left out. Real
     * classes get dataType 0, the first date of each run feeds the month header, and allClasses
     * receives all three runs.
     */
    private void splitClassesByMonth() {
        List<ScheduleBean.ClassesBean> classes = scheduleData.getClasses();
        if (classes != null && classes.size() > 0) {
            for (ScheduleBean.ClassesBean bean : classes) {
                bean.setDataType(0);
            }
            tomorrowClasses.clear();
            afterTomorrowClasses.clear();
            tomorrowAdapterList = new ArrayList<ScheduleBean.ClassesBean>();
            afterTomorrowAdapterList = new ArrayList<ScheduleBean.ClassesBean>();
            int firstEnd = splitCurrentDayClasses(classes);
            int secondEnd;
            // A second and third run are split only when classes remain after the previous one.
            if (firstEnd < classes.size()) {
                secondEnd = splitTomorrowClasses(classes, firstEnd);
            } else {
                secondEnd = classes.size();
            }
            if (secondEnd < classes.size()) {
                splitAfterTomorrowClasses(classes, secondEnd);
            }
            if (currentDayClasses.size() > 0) {
                currentDayDate = currentDayClasses.get(0).getOrderDate();
            }
            if (tomorrowClasses.size() > 0) {
                tomorrowDate = tomorrowClasses.get(0).getOrderDate();
            }
            if (afterTomorrowClasses.size() > 0) {
                afterTomorrowDate = afterTomorrowClasses.get(0).getOrderDate();
            }
            allClasses = new ArrayList<>();
            allClasses.addAll(currentDayClasses);
            allClasses.addAll(tomorrowClasses);
            allClasses.addAll(afterTomorrowClasses);
        }
        // The header is set even when the schedule is empty, from whatever currentDayDate holds.
        showYearMonth(currentDayDate);
    }

    /**
     * 0 when any coupon is a discount or deduct coupon; otherwise the first coupon's threshold,
     * the smallest after sortCoupons; -1 for no coupons.
     */
    private double getMinCouponAmount(List<CouponBean2> coupons) {
        if (coupons != null && coupons.size() != 0) {
            for (CouponBean2 coupon : coupons) {
                if (!"discount".equals(coupon.getCouponType()) && !"deduct".equals(coupon.getCouponType())) {
                    continue;
                }
                return 0.0;
            }
            return Double.parseDouble(coupons.get(0).getCouponCon());
        }
        return -1.0;
    }

    /**
     * Flags up to the first three real classes, counted by position across the first two months
     * without comparing dates, as current day, tomorrow and after tomorrow. With one class in the
     * first month and two in the second, the second month's two get the tomorrow and
     * after-tomorrow flags.
     */
    private void markNearDays() {
        if (currentDayClasses.size() >= 3) {
            currentDayClasses.get(0).setCurrentDay(true);
            currentDayClasses.get(1).setTomorrow(true);
            currentDayClasses.get(2).setAfterTomorrow(true);
        } else if (currentDayClasses.size() >= 2) {
            currentDayClasses.get(0).setCurrentDay(true);
            currentDayClasses.get(1).setTomorrow(true);
            if (tomorrowClasses.size() >= 1) {
                tomorrowClasses.get(0).setAfterTomorrow(true);
            }
        } else if (currentDayClasses.size() >= 1) {
            currentDayClasses.get(0).setCurrentDay(true);
            if (tomorrowClasses.size() >= 2) {
                tomorrowClasses.get(0).setTomorrow(true);
                tomorrowClasses.get(1).setAfterTomorrow(true);
            }
        }
    }

    /**
     * Saves the pay types and offers enterprise pay when exactly three are returned, then shows
     * the pay dialog with realPrice.
     */
    private void requestPayType(String orderNumber) {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("orderNo", orderNumber);
        client.get(IApplication.baseUrl + "/app_payNew/getPayType", params, new ProgressResponseHandler(this, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {
                    CacheUtil.savePayTypes(pCallbackValue);
                    Type type = new TypeToken<ArrayList<PayTypeBean>>() {
                    }.getType();
                    if (JsonUtils.fromJsonList(pCallbackValue, type).size() == 3) {
                        enterprisePayStatus = "企业支付";
                    } else {
                        enterprisePayStatus = "不支持企业支付";
                    }
                    showPaymentChoices(realPrice);
                }
            }
        });
    }

    /**
     * Returns the index where the first month ends: months A, A, B give 2 and put two classes in
     * the page-0 list. The list must be non-empty.
     */
    private int splitCurrentDayClasses(List<ScheduleBean.ClassesBean> allClassList) {
        int endIndex = allClassList.size();
        String month = allClassList.get(0).getOrderDate().substring(5, 7);
        int i = 0;
        while (i < allClassList.size()) {
            String nextMonth = allClassList.get(i).getOrderDate().substring(5, 7);
            if (!month.equals(nextMonth)) {
                endIndex = i;
                break;
            }
            i++;
            month = nextMonth;
        }
        currentDayClasses.clear();
        for (int j = 0; j < endIndex; j++) {
            currentDayClasses.add(allClassList.get(j));
        }
        return endIndex;
    }

    /**
     * Stations named as boarding or alighting, in line order. The condition reads (not boarding
     * and not alighting) or already added, so repeats are skipped too.
     */
    @NonNull
    private List<BusDetailsBean.StationsBean> getBoardAlightStations() {
        List<BusDetailsBean.StationsBean> stations = new ArrayList<>();
        for (BusDetailsBean.StationsBean station : lineStations) {
            if (!busDetails.getBstation().equals(station.getName()) && !busDetails.getEstation().equals(station.getName()) || stations.contains(station)) {
                continue;
            }
            stations.add(station);
        }
        return stations;
    }

    /**
     * markNearDays runs first so the adapters see the day flags. Only non-empty months get a page,
     * and an offscreen limit of 2 keeps all three pages attached.
     */
    private void initDatePages() {
        markNearDays();
        ArrayList<LinearLayout> pages = new ArrayList<>();
        if (currentDayClasses.size() > 0) {
            createDatePage(0, pages);
        }
        if (tomorrowClasses.size() > 0) {
            createDatePage(1, pages);
        }
        if (afterTomorrowClasses.size() > 0) {
            createDatePage(2, pages);
        }
        pagerAdapter = new MyPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * First station with a non-empty name equal to name, or null.
     */
    private BusDetailsBean.StationsBean findStationByName(List<BusDetailsBean.StationsBean> stations, String name) {
        if (stations != null && !StringUtils.isEmpty(name)) {
            for (BusDetailsBean.StationsBean station : stations) {
                if (!StringUtils.isEmpty(station.getName()) && name.equals(station.getName())) {
                    return station;
                }
            }
        }
        return null;
    }

    private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The arrow visibility set here is what the arrow click handlers read to tell the
            // page.
            if (position == 0) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
                showYearMonth(currentDayDate);
            } else if (position == 1) {
                leftArrow.setVisibility(View.VISIBLE);
                if (afterTomorrowClasses != null && afterTomorrowClasses.size() > 0) {
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    rightArrow.setVisibility(View.GONE);
                }
                showYearMonth(tomorrowDate);
            } else if (position == 2) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                showYearMonth(afterTomorrowDate);
            }
        }
    }

    /**
     * Pager over prebuilt page layouts; instantiateItem returns the view itself, so
     * isViewFromObject is an identity check.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<LinearLayout> views;

        public MyPagerAdapter(List<LinearLayout> views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    // 供 ObjectAnimator 的 "height" 属性使用
    private static class ViewHeightWrapper {
        private View view;

        public ViewHeightWrapper(View view) {
            this.view = view;
        }

        /**
         * Reads and writes the layout-param height; setHeight requests layout so each animation
         * step takes effect.
         */
        public int getHeight() {
            return this.view.getLayoutParams().height;
        }

        public void setHeight(int height) {
            this.view.getLayoutParams().height = height;
            this.view.requestLayout();
        }
    }

    /**
     * NORMAL is the first load or a reload after login; SWITCH is a change between the line and
     * its associated shift, which also collapses the station list.
     */
    enum LoadMode {
        NORMAL, SWITCH
    }

    enum LineShift {
        AM_LINE, PM_LINE
    }

    /**
     * The only what value payResultHandler acts on.
     */
    private static final int MSG_PAY_RESULT = 1;

    public static final int DEFAULT_ZOOM_LEVEL = 11;

    /**
     * Sets up in order: layout, the list cap (56% of screen height, 1120 px on a 2000 px screen),
     * the receiver, views and map, intent data, listeners, banner width and metadata, then starts
     * the load chain with loadCoupons(0, NORMAL, ...).
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.choose_to_book2_layout);
        maxListHeightLimit = (int) (ScreenUtils.getScreenHeight(this) * 0.56);

        app2 = (IApplication) getApplication();
        setSwipeBackEnabled(false);
        registerWeixinReceiver();
        findViews();
        initData();
        setListeners();
        measurePrivilegeWidth();
        initMetaData();
        loadCoupons(0, LoadMode.NORMAL, LineShift.AM_LINE);

        fetchPrizeActivity(lineBaseId, "DLINE", null);
    }

    /**
     * Releases the receiver, map view and route search, recycles marker bitmaps and stops the bus
     * refresh. Several network callbacks check isDestroyed so later responses leave the views
     * alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(weixinCallbackReceiver);
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            routeSearch.destroy();
            mapView = null;
        }

        if (bitmapDescriptors != null && bitmapDescriptors.size() > 0) {
            for (BitmapDescriptor descriptor : bitmapDescriptors) {
                descriptor.recycle();
            }
        }

        if (busIcon != null) {
            busIcon.recycle();
        }

        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(busRefreshTask);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open date panel instead of leaving; the analytics event fires at most
        // once for screens opened from RouteFragment, since comeFrom is then cleared.
        if (keyCode == KeyEvent.KEYCODE_BACK && detailPanelShown) {
            if ("RouteFragment".equals(comeFrom)) {
                AnalyticsUtils.trackEvent(appContext, "old_user_retract_date");
                comeFrom = null;
            }
            hideDetailPanel();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float touchY = ev.getY();

        // While the panel is open, a touch whose y lies between 0 and the panel's top closes it
        // and is consumed.
        if (detailPanelShown) {
            if (touchY >= 0 && touchY <= dataContentLayout.getTop()) {
                if ("RouteFragment".equals(comeFrom)) {
                    AnalyticsUtils.trackEvent(appContext, "old_user_retract_date");
                    comeFrom = null;
                }
                hideDetailPanel();
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the coupon chooser, request 2 is login.
        switch (requestCode) {
            case 1:
                // A chosen coupon is valued for the current total. Below its threshold, e.g. 30
                // with a total of 22, the card shows 8.0 still needed and the full total is
                // payable; otherwise the deduction is applied and shown.
                if (resultCode == RESULT_OK) {
                    AnalyticsUtils.trackEvent(appContext, "choose_coupon");

                    // Choosing a coupon shows the card again if an earlier no-coupon result hid
                    // it.
                    couponChooseLayout.setVisibility(View.VISIBLE);
                    reChooseCouponView.setVisibility(View.GONE);

                    CouponBean2 coupon = (CouponBean2) data.getSerializableExtra("my_coupon");
                    couponDetailId = coupon.getDetailId();

                    String deductionValue = calculateCouponValue(coupon);
                    coupon.setRealFaceValue(deductionValue);
                    selectedCoupon = coupon;
                    couponDeduction = new BigDecimal(deductionValue);
                    // Discount and deduct coupons are reset to 0 just after.
                    selectedCouponValue = StringUtils.isNotEmpty(coupon.getCouponCon()) ? Double.parseDouble(coupon.getCouponCon()) : 0;

                    if (isDiscountOrDeductCoupon(coupon)) {
                        selectedCouponValue = 0;
                    }

                    if (selectedTotal.doubleValue() < selectedCouponValue) {
                        deductionLayout.setVisibility(View.GONE);
                        needCouponView.setVisibility(View.VISIBLE);
                        payableAmount = selectedTotal.doubleValue();
                        couponMoneyView.setText(NumberFormatUtils.formatOneDecimal(Double.valueOf(selectedCouponValue - selectedTotal.doubleValue())));
                        couponChooseLayout.setBackgroundResource(R.drawable.iv_unuseable_coupon);
                        couponDescribeView.setText(R.string.yuan_text);
                        selectedCoupon = null;
                    } else {
                        deductionLayout.setVisibility(View.VISIBLE);
                        payableAmount = selectedTotal.subtract(couponDeduction).doubleValue();
                        needCouponView.setVisibility(View.GONE);
                        updateDeductionView(coupon);
                        updateCouponView(coupon);
                    }

                    payableAmount = payableAmount <= 0 ? 0 : payableAmount;
                    String formatted = NumberFormatUtils.formatOneDecimal(payableAmount);
                    totalPriceView.setText(formatted);
                } else if (resultCode == 8) {
                    AnalyticsUtils.trackEvent(appContext, "no_use_coupon");
                    couponDetailId = null;
                    couponDeduction = new BigDecimal(0);
                    payableAmount = selectedTotal.doubleValue();
                    deductionLayout.setVisibility(View.GONE);
                    String formatted = NumberFormatUtils.formatOneDecimal(payableAmount);
                    totalPriceView.setText(formatted);
                    couponChooseLayout.setVisibility(View.GONE);
                    reChooseCouponView.setVisibility(View.VISIBLE);
                    selectedCoupon = null;
                }
                break;
            case 2:
                // After login, coupons are reloaded in mode 1, which recomputes the coupon only if
                // a selection exists.
                if (resultCode == RESULT_OK) {
                    if (IApplication.currentUser != null) {
                        loadCoupons(1, LoadMode.NORMAL, LineShift.AM_LINE);
                    }
                    updateOrderButton();
                }
                break;
        }
    }

    /**
     * Forwards pause and resume to the map view.
     */
    @Override
    public void onPause() {
        super.onPause();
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
        updateOrderButton();
    }

    /**
     * Receives WeChat pay results as the int extra "type", -1 when missing. 0 follows the same
     * success path as Alipay status "9000"; -2 uses the cancel title; -4 and any other value use
     * the failure title, each with the order number.
     */
    private class WeixinCallBackBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", -1);

            switch (type) {
                case -4:
                    String errorDialogTitle = getResources().getString(R.string.pay_fail_tip);
                    showPayResultDialog(errorDialogTitle, getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
                    break;
                case -2:
                    errorDialogTitle = getResources().getString(R.string.pay_cancel);
                    showPayResultDialog(errorDialogTitle, getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
                    break;
                case 0:
                    if ("QuotationDetailActivity".equals(comeFrom)) {
                        errorDialogTitle = getResources().getString(R.string.pay_success);
                        showPayResultDialog(errorDialogTitle, getResources().getString(R.string.you_paied_order_number) + orderNo + getResources().getString(R.string.pay_detail_tip), true);
                    } else {
                        openOrderSuccess();
                    }
                    break;
                default:
                    errorDialogTitle = getResources().getString(R.string.pay_fail_tip);
                    showPayResultDialog(errorDialogTitle, getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
            }
        }
    }

    /**
     * The window's vertical offset depends on the station's passPt and userStation flags, set when
     * the markers were built.
     */
    private void showStationInfoWindow(LatLng stationLatLng, BusDetailsBean.StationsBean station) {
        StationBean stationBean = new StationBean();
        stationBean.setIsPassPt(station.isPassPt());
        stationBean.setUserStation(station.isUserStation());

        int yOffset = MapUtils.getStationInfoWindowOffset(this, stationBean);
        InfoWindow infoWindow = new InfoWindow(stationMarkerView, stationLatLng, yOffset);
        if (baiduMap != null) {
            try {
                baiduMap.showInfoWindow(infoWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showTempStations() {
        tempStationsRecycler.setVisibility(View.VISIBLE);

        final FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        tempStationsRecycler.setLayoutManager(layoutManager);
        RecyclerView.Adapter tempAdapter = new StationListAdapter(appContext, passengerStations);
        tempStationsRecycler.setAdapter(tempAdapter);
        tempAdapter.notifyDataSetChanged();

        tempStationsRecycler.post(new Runnable() {
            @Override
            public void run() {
                tempStationsHeight = layoutManager.getHeight() - DensityUtils.dip2px(appContext, 15);
                tempStationsRecycler.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Ignores null stations and zero coordinates; sets selectedStation now and focuses it 200 ms
     * later through stationHandler.
     */
    private void showStation(BusDetailsBean.StationsBean station) {
        if (station == null) {
            return;
        }

        if (station.getBaiduLng() == 0 || station.getBaiduLat() == 0) {
            return;
        }

        if (stationHandler != null) {
            selectedStation = station;
            stationHandler.sendMessageDelayed(stationHandler.obtainMessage(ChooseToBookActivity2.MSG_SELECT_STATION, station), 200);
        }
    }

    /**
     * Opens the success screen with the line id and the last booking response.
     */
    private void openOrderSuccess() {
        Intent intent = new Intent(appContext, OrderPaySuccessActivity.class);
        intent.putExtra("lineId", lineBaseId);
        intent.putExtra("data", payResult);
        startActivity(intent);
    }

    private void setupTempStations(List<BusDetailsBean.StationsBean> list, final LoadMode mode) {
        // Measures list heights with a hidden RecyclerView: it is made visible, read after layout
        // through post, then hidden. The board-and-alight list is measured first into
        // tempListHeight, which refreshStationList needs. showTempStations then measures all
        // passenger stations into tempStationsHeight. Both values are the getHeight() result minus 15 dp.
        final FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        tempStationsRecycler.setVisibility(View.VISIBLE);
        tempStationsRecycler.setLayoutManager(layoutManager);
        final List<BusDetailsBean.StationsBean> stations = list;
        final RecyclerView.Adapter tempAdapter = new StationListAdapter(appContext, stations);
        tempStationsRecycler.setAdapter(tempAdapter);
        tempAdapter.notifyDataSetChanged();

        tempStationsRecycler.post(new Runnable() {
            @Override
            public void run() {
                tempListHeight = layoutManager.getHeight() - DensityUtils.dip2px(appContext, 15);
                tempStationsRecycler.setVisibility(View.GONE);
                refreshStationList(stations, false, mode);
                showTempStations();
            }
        });
    }

    private void updatePayable() {
        updateCouponSelection();
        payableAmount = payableAmount <= 0 ? 0 : payableAmount;
    }

    /**
     * Same month split as splitCurrentDayClasses, starting at startIndex, for the page-1 list.
     */
    private int splitTomorrowClasses(List<ScheduleBean.ClassesBean> allClassList, int startIndex) {
        int endIndex = allClassList.size();
        String month = allClassList.get(startIndex).getOrderDate().substring(5, 7);
        int i = startIndex;
        while (i < allClassList.size()) {
            String nextMonth = allClassList.get(i).getOrderDate().substring(5, 7);
            if (!month.equals(nextMonth)) {
                endIndex = i;
                break;
            }
            i++;
            month = nextMonth;
        }

        tomorrowClasses.clear();
        for (int j = startIndex; j < endIndex; j++) {
            tomorrowClasses.add(allClassList.get(j));
        }

        return endIndex;
    }

    /**
     * Shows the purchased label when isbook is "1" and reports whether it did.
     */
    private boolean showPurchasedTicket(ScheduleBean.ClassesBean schedule, TextView tvDay, TextView tvBottomTip) {
        if ("1".equals(schedule.getIsbook())) {
            tvBottomTip.setText(getResources().getString(R.string.have_purchased));
            tvDay.setVisibility(View.VISIBLE);
            tvBottomTip.setVisibility(View.VISIBLE);
            tvBottomTip.setTextColor(ContextCompat.getColor(appContext, R.color.ticket_had_buy));
            return true;
        }
        return false;
    }

    /**
     * Builds a grow-animated marker: the on and off icons for stations named as boarding and
     * alighting, which are also flagged userStation, and an oval for other type 1 and 2 stations.
     * The bean is stored under "data" for the marker click listener.
     */
    private MarkerOptions createStationMarkerOptions(BusDetailsBean.StationsBean station, int total, int index) {
        ImageView imageView = new ImageView(this);
        String boardStationName = busDetails.getBstation();
        String alightStationName = busDetails.getEstation();

        if (!StringUtils.isEmpty(boardStationName) && boardStationName.equals(station.getName())) {
            imageView.setImageResource(R.drawable.map_station_on);
            station.setUserStation(true);
        } else if (!StringUtils.isEmpty(alightStationName) && alightStationName.equals(station.getName())) {
            imageView.setImageResource(R.drawable.map_station_off);
            station.setUserStation(true);
        } else {
            if (station.getStationType() == 1) {
                imageView.setImageResource(R.drawable.iv_map_oval_middle);
            } else if (station.getStationType() == 2) {
                imageView.setImageResource(R.drawable.iv_map_oval_middle);
            } else if (station.getStationType() == 0) {
                imageView.setImageResource(R.drawable.map_station_midle);
            }
        }

        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(imageView);
        bitmapDescriptors.add(descriptor);

        Bundle extraInfo = new Bundle();
        extraInfo.putSerializable("data", station);

        double lat = station.getBaiduLat();
        double lng = station.getBaiduLng();

        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions option = new MarkerOptions().position(latLng).icon(descriptor).extraInfo(extraInfo);
        option.animateType(MarkerOptions.MarkerAnimateType.grow);

        return option;
    }

    private void updateCouponAndPrice() {
        refreshCouponAfterDeselect();
    }

    /**
     * Fills the info window by station type (type 1 boarding look, type 2 alighting look, type 0
     * panorama look), centres the map getMapOffset north of the station, shows the window and
     * raises the station's marker.
     */
    private void updateBoardMarkerInfo() {
        if (selectedStation == null || isDestroyed) {
            return;
        }

        if (selectedStation.getBaiduLat() == 0 || selectedStation.getBaiduLng() == 0) {
            return;
        }

        if (selectedStation.getStationType() == 1) {
            getOnOffTextView.setText(appContext.getString(R.string.where_to_get_on));
            getOnOffTextView.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
            panoramaButton.setImageResource(R.drawable.map_zuobiao_green);
        } else if (selectedStation.getStationType() == 2) {
            getOnOffTextView.setText(appContext.getString(R.string.where_to_get_off));
            getOnOffTextView.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_red_color));
            panoramaButton.setImageResource(R.drawable.map_zuobiao_red);
        } else if (selectedStation.getStationType() == 0) {
            getOnOffTextView.setText(R.string.see_all_place);
            getOnOffTextView.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_black_color));
            panoramaButton.setImageResource(R.drawable.map_zuobiao_black);
        }

        updateWalkingDistanceView();
        stationNameView.setText(selectedStation.getName());
        double lat = selectedStation.getBaiduLat();
        double lng = selectedStation.getBaiduLng();

        LatLng latLng = new LatLng(lat, lng);
        double mapOffset = getMapOffset();
        LatLng centerLatLng = new LatLng(lat + mapOffset, lng);
        MapUtils.moveTo(baiduMap, centerLatLng);
        showStationInfoWindow(latLng, selectedStation);

        Marker stationMarker = stationMarkers.get(selectedStation.getId());
        if (stationMarker != null) {
            stationMarker.setToTop();
        }
    }

    /**
     * Shows the low-seat label when freeSeat is not -1 or 0 and is at most the threshold, e.g.
     * threshold "5" with 3 free; otherwise the label becomes invisible. Empty values return false
     * without change; the result tells whether the label is shown.
     */
    private boolean updateTicketAvailability(View itemView, TextView tvDay, TextView tvBottomTip, String freeSeat, String maxSeats) {
        if (freeSeat == null || "".equals(freeSeat) || maxSeats == null || "".equals(maxSeats)) {
            return false;
        }

        int freeSeats = Integer.parseInt(freeSeat);
        int totalSeats = Integer.parseInt(maxSeats);

        if (freeSeats != -1 && freeSeats != 0 && freeSeats <= totalSeats) {
            tvBottomTip.setText(getResources().getString(R.string.sell_strain));
            tvBottomTip.setVisibility(View.VISIBLE);
            tvDay.setTextColor(ContextCompat.getColor(appContext, R.color.black));
            tvBottomTip.setTextSize(10f);
            tvDay.setVisibility(View.VISIBLE);
            ViewUtils.setBackgroundCompat(itemView.findViewById(R.id.ll_shape_area), new ColorDrawable(ContextCompat.getColor(appContext, R.color.transparent)));
            tvBottomTip.setTextColor(ContextCompat.getColor(appContext, R.color.ticket_strain));
            return true;
        } else {
            tvBottomTip.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    /**
     * Labels by the localStationType marks from markBoardAndAlightStations (-1 boarding, 1
     * alighting), showing other type 1 or 2 stations with the panorama text, and centres the map
     * exactly on the station.
     */
    private void updateAlightMarkerInfo() {
        if (selectedStation == null || isDestroyed) {
            return;
        }

        if (selectedStation.getBaiduLat() == 0 || selectedStation.getBaiduLng() == 0) {
            return;
        }

        if (selectedStation.getLocalStationType() == -1) {
            getOnOffTextView.setText(R.string.where_to_get_on);
            getOnOffTextView.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
            panoramaButton.setImageResource(R.drawable.map_zuobiao_green);
        } else if (selectedStation.getLocalStationType() == 1) {
            getOnOffTextView.setText(R.string.where_to_get_off);
            getOnOffTextView.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_red_color));
            panoramaButton.setImageResource(R.drawable.map_zuobiao_red);
        } else if (selectedStation.getStationType() == 1) {
            getOnOffTextView.setText("查看全景");
            getOnOffTextView.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_black_color));
            panoramaButton.setImageResource(R.drawable.map_zuobiao_black);
        } else if (selectedStation.getStationType() == 2) {
            getOnOffTextView.setText("查看全景");
            getOnOffTextView.setTextColor(ContextCompat.getColor(appContext, R.color.map_view_black_color));
            panoramaButton.setImageResource(R.drawable.map_zuobiao_black);
        }

        updateWalkingDistanceView();
        stationNameView.setText(selectedStation.getName());
        double lat = selectedStation.getBaiduLat();
        double lng = selectedStation.getBaiduLng();

        LatLng latLng = new LatLng(lat, lng);
        MapUtils.moveTo(baiduMap, latLng);
        showStationInfoWindow(latLng, selectedStation);

        Marker stationMarker = stationMarkers.get(selectedStation.getId());
        if (stationMarker != null) {
            stationMarker.setToTop();
        }
    }

    /**
     * Shows the walking distance in the station window only on the original shift: for the
     * boarding station using the start place's distance, or for the alighting station using the
     * end place's distance. The row centres vertically when a distance is shown.
     */
    private void updateWalkingDistanceView() {
        if (selectedStation == null) {
            return;
        }

        if (startSuggestion != null && busDetails != null && StringUtils.isNotEmpty(busDetails.getBstation())) {
            if (busDetails.getBstation().equals(selectedStation.getName()) && StringUtils.isNotEmpty(startSuggestion.getWalkingDistance()) && currentLineShift == originalLineShift) {
                walkingDistanceView.setVisibility(View.VISIBLE);
                walkingDistanceView.setText(appContext.getString(R.string.walking_distance1) + startSuggestion.getWalkingDistance() + appContext.getString(R.string.walking_distance2));
                stationMarkerLayout.setGravity(Gravity.CENTER_VERTICAL);
                return;
            }
            walkingDistanceView.setVisibility(View.GONE);
            stationMarkerLayout.setGravity(Gravity.CENTER);
        } else {
            stationMarkerLayout.setGravity(Gravity.CENTER);
            walkingDistanceView.setVisibility(View.GONE);
        }

        if (endSuggestion != null && busDetails != null && StringUtils.isNotEmpty(busDetails.getEstation())) {
            if (busDetails.getEstation().equals(selectedStation.getName()) && StringUtils.isNotEmpty(endSuggestion.getWalkingDistance()) && currentLineShift == originalLineShift) {
                walkingDistanceView.setVisibility(View.VISIBLE);
                walkingDistanceView.setText(appContext.getString(R.string.walking_distance1) + endSuggestion.getWalkingDistance() + appContext.getString(R.string.walking_distance2));
                stationMarkerLayout.setGravity(Gravity.CENTER_VERTICAL);
                return;
            }
            walkingDistanceView.setVisibility(View.GONE);
            stationMarkerLayout.setGravity(Gravity.CENTER);
            return;
        }

        stationMarkerLayout.setGravity(Gravity.CENTER);
        walkingDistanceView.setVisibility(View.GONE);
    }

    /**
     * Same month split for the page-2 list.
     */
    private void splitAfterTomorrowClasses(List<ScheduleBean.ClassesBean> allClassList, int startIndex) {
        int endIndex = allClassList.size();
        String month = allClassList.get(startIndex).getOrderDate().substring(5, 7);
        int i = startIndex;
        while (i < allClassList.size()) {
            String nextMonth = allClassList.get(i).getOrderDate().substring(5, 7);
            if (!month.equals(nextMonth)) {
                endIndex = i;
                break;
            }
            i++;
            month = nextMonth;
        }

        afterTomorrowClasses.clear();
        for (int j = startIndex; j < endIndex; j++) {
            afterTomorrowClasses.add(allClassList.get(j));
        }
    }
}
