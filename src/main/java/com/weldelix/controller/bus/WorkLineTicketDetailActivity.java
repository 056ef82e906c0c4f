/*
 * Shows one commuter-line ticket, with its QR code, stations, times and action buttons, and keeps
 * the view in step with the ticket's state. onCreate reads the EticketBean extra, builds the views
 * and listeners, then calls loadMetaData to get the current time, falling back to the device date.
 * loadMetaData then calls loadTicketDetail, which posts the order number and class id to
 * showTicket, parses detailBean and builds the QR payload. resolveTicketState maps the status
 * fields onto one STATE_ value, and updateTicketView redraws from it. Two Handler loops share this
 * state: a countdown that re-runs the whole load chain near departure, and a plate-number blink
 * while checking is under way.
 */
package com.weldelix.controller.bus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DateUtils;
import batu84.lib.util.DensityUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.CommuterLineTicketDetailBean;
import com.weldelix.beans.EticketBean;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.UserInfoModel;
import com.weldelix.beans.WeiXinShareBean;
import com.weldelix.controller.common.AdviceActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.CacheUtil;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DeepLinkRouter;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.QrCodeUtils;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.ReceiveCouponShareView;
import com.weldelix.view.TitleBarView;
import com.weldelix.view.UnlockView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Keeps state that outlives a single network callback; ticketState is the one switch that
 * applyTicketState reads and that the map screens receive as the "ticketState" extra.
 */
public class WorkLineTicketDetailActivity extends BaseTicketDetailActivity {
    @BindView(R.id.rl_ticket)
    RelativeLayout rl_ticket;
    @BindView(R.id.ll_ticket)
    LinearLayout ll_ticket;
    @BindView(R.id.tv_bus_number)
    TextView tv_bus_number;
    @BindView(R.id.iv_qr)
    ImageView ivQR;
    @BindView(R.id.tv_handle)
    TextView tv_handle;
    @BindView(R.id.tv_state)
    TextView tv_state;
    @BindView(R.id.tv_start)
    TextView tv_start;
    @BindView(R.id.tv_up_time)
    TextView tv_up_time;
    @BindView(R.id.tv_down_time)
    TextView tv_down_time;

    @BindView(R.id.iv_naming)
    ImageView iv_naming;
    @BindView(R.id.ll_naming)
    LinearLayout ll_naming;

    @BindView(R.id.tv_naming)
    TextView tv_naming;


    @BindView(R.id.tv_up)
    TextView tv_up;
    @BindView(R.id.tv_down)
    TextView tv_down;

    @BindView(R.id.rl_up)
    RelativeLayout rl_up;
    @BindView(R.id.rl_down)
    RelativeLayout rl_down;

    @BindView(R.id.tv_ticket_refund)
    TextView ticketRefund;
    @BindView(R.id.tv_ticket_rebook)
    TextView ticketRebook;
    @BindView(R.id.tv_ticket_complain)
    TextView ticketComplain;

    @BindView(R.id.iv_bus_owner)
    ImageView iv_bus_owner;
    @BindView(R.id.iv_slide_shadow)
    ImageView iv_slide_shadow;

    @BindView(R.id.unlock_view)
    UnlockView unlock_view;

    @BindView(R.id.title_bar)
    TitleBarView titleBar;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_right_title)
    ImageView iv_right_title;

    @BindView(R.id.tv_check_ticket)
    TextView tv_check_ticket;

    @BindView(R.id.tv_top_date)
    TextView tv_top_date;
    @BindView(R.id.tv_slide)
    TextView tv_slide;
    @BindView(R.id.tv_bottom_date)
    TextView tv_bottom_date;
    @BindView(R.id.tv_departure_time)
    TextView tv_departure_time;
    @BindView(R.id.tv_top_bus_number)
    TextView tv_top_bus_number;
    @BindView(R.id.ll_station_time)
    LinearLayout ll_station_time;
    @BindView(R.id.ll_top_date)
    LinearLayout ll_top_date;

    @BindView(R.id.rl_slide)
    RelativeLayout rl_slide;//待乘车页面，最下面提示滑动的UI

    /**
     * 启用二维码验票，相关属性
     */
    private StringBuilder qrSourceBuilder;
    /**
     * First field of the QR payload; set from the response's QR device number, or to a fixed
     * eight-character fallback when that is null.
     */
    private String deviceNo;
    /**
     * Second QR field; on its own and encoded, it also supplies the gray QR shown for refunded and
     * reset tickets.
     */
    private String localId;
    /**
     * Fourth and fifth QR fields, copied from the response as-is; a null here is appended by
     * StringBuilder as the text "null".
     */
    private String checkStart;
    private String checkEnd;
    private String lineBaseId;
    /**
     * Encoded payload drawn as the QR in the pending, checking and recount states; it stays null
     * until the first successful detail response.
     */
    private String qrContent;

    /**
     * Request code for LoginActivity; a RESULT_OK reply reloads metadata so the whole load chain
     * runs again after login.
     */
    private static final int REQUEST_LOGIN = 6;
    public static final int STATE_PENDING = 0;//待乘车
    public static final int STATE_CHECKING = 1;//检票中
    public static final int STATE_REFUNDED = 4;//已退票
    public static final int STATE_RECOUNT = 10;//已开启待清分
    public static final int STATE_RESET = 11;//重新开启票
    /**
     * Starts as pending. Only resolveTicketState, checkTicketExpiry and checkDepartureWindow
     * change it, and some inputs (ticketStatus "1", a failed date parse) leave the previous value
     * in place.
     */
    private int ticketState = STATE_PENDING;


    /**
     * 车票状态对应的背景颜色
     */
    private String statusColor = defaultColor;

    /**
     * Converted to 30 * 60 * 1000 = 1,800,000 ms, both by checkDepartureWindow (as a negative
     * bound) and by countdownTask.
     */
    private long thresholdMinutes = 30;//过期多久后，提示前往开启
    /**
     * Set to now minus departure, so it is negative before departure; startCountdown turns it
     * positive, and countdownTask lowers it by one interval per tick.
     */
    private long remainingMillis;
    /**
     * Created lazily by startCountdown and cleared in onDestroy after its callbacks are removed.
     */
    private Handler countdownHandler;

    /**
     * Makes startCountdown run once per activity; without it, each reload fired by the countdown
     * would post another copy of countdownTask.
     */
    private boolean expiryAlerted = false;
    /**
     * Request code shared by the rebook and refund screens; a RESULT_OK reply reloads the ticket
     * and passes RESULT_OK on to this screen's caller.
     */
    private static final int REQUEST_REFRESH = 8;

    /**
     * One minute in milliseconds (60,000); countdownInterval is a single interval, so the
     * countdown ticks once a minute.
     */
    private static final long INTERVAL = 1000 * 60;
    private long countdownInterval = INTERVAL * 1;

    /**
     * Picks between the two recount texts in applyTicketState: false shows ticket_recount, true
     * shows ticket_state_opened.
     */
    private boolean recountFlag = false;

    /**
     * 退签 相关
     */
    private Dialog refundDialog;
    /**
     * Looked up in the inflated dialog layout by initDialog; bindListeners dereferences
     * dialogCloseButton, so initDialog has to run before it.
     */
    private ImageView dialogCloseButton;
    private TextView refundButton;
    private TextView rebookButton;

    /**
     * 分享 相关
     */
    private ReceiveCouponShareView shareView;

    /**
     * Taken from the intent in onCreate; loadTicketDetail reads its order number and class id, so
     * a null value stops the load chain from starting.
     */
    private EticketBean ticketBean;
    /**
     * Null until the first successful showTicket reply and replaced on each later one;
     * resolveTicketState and the methods it calls use it without a null check.
     */
    private CommuterLineTicketDetailBean detailBean;
    /**
     * Normalised to an empty string when the extra's line type is empty.
     */
    private String lineType;

    /**
     * Non-null exactly while blinking is scheduled; applyTicketState checks it so that repeated
     * redraws in the checking state do not start a second loop.
     */
    private Handler blinkHandler;
    /**
     * Either the server's "now" string or a local "yyyy-MM-dd" value; the length checks against 11
     * and 16 expect a "yyyy-MM-dd HH:mm" prefix.
     */
    private String currentDate;
    /**
     * At 200 ms per toggle, the plate changes colour five times a second, so one full two-colour
     * cycle takes 400 ms.
     */
    private long blinkInterval = 200;
    private boolean blinkToggle = true;
    /**
     * Black until bindTicketData sees a non-empty server font colour, which arrives without the
     * leading '#' and gets one prepended.
     */
    private String fontColor = "#000000";

    /**
     * First runs one second after startCountdown, then every minute until onDestroy. Example: an
     * absolute remainder of 3,600,000 ms drops by 60,000 per tick and reaches 1,800,000 after 30
     * ticks, so from the 31st tick on, each tick reloads the ticket.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The comparison happens before the decrement, so each check sees the remainder left
            // after the previous tick.
            if (remainingMillis <= thresholdMinutes * 60 * 1000) {
                loadMetaData();//回调中更新 车票状态
            }
            // Reposts on every tick with no stopping condition; the loop ends only when onDestroy
            // removes the callback.
            countdownHandler.postDelayed(this, countdownInterval);
            remainingMillis = remainingMillis - countdownInterval;
        }
    };

    /**
     * Builds the refund/rebook dialog once, at 85% of the screen width. appContext is cast to
     * Activity for the inflater and window manager, so it must be an Activity.
     */
    private void initDialog() {
        // 普通Diloag初始化
        // 设置成透明的背景，
        refundDialog = new Dialog(appContext, R.style.AmwellDialog);
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        // The transparent window background lets the inflated layout's own shape define the
        // visible dialog edges.
        refundDialog.getWindow().setBackgroundDrawable(d);
        View dialogWindowView = ((Activity) appContext).getLayoutInflater().inflate(R.layout.refund_rebook_dialog_view, null);
        refundDialog.setContentView(dialogWindowView);
        Window dialogWindow = refundDialog.getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: a 1080 px wide screen gives (int) (1080 * 0.85) = 918 px.
        lp.width = (int) (dm.widthPixels * 0.85); // 设置宽度
        dialogWindow.setAttributes(lp);
        refundButton = (TextView) refundDialog.findViewById(R.id.tv_refund);
        rebookButton = (TextView) refundDialog.findViewById(R.id.tv_rebook);
        dialogCloseButton = (ImageView) refundDialog.findViewById(R.id.iv_close);
    }

    //分享初始化
    private void initShareView() {
        // Built once and reused, so each share only swaps the share bean.
        if (shareView == null) {
            shareView = new ReceiveCouponShareView(this);
            shareView.setTitleVisible(false);
            shareView.setQqVisible(true);
        }
    }

    private void initTitleBar() {
        titleBar.setShareVisible(true);
        // Before KitKat the title bar keeps its layout margin, because the status-bar offset is
        // applied only from that release on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            adjustTitleBarMargin();
        }
        iv_back.setImageResource(R.drawable.top_back);
        // Zero padding on the outer side keeps the icon at the edge, while 20 px on the other
        // sides enlarges the touch area.
        iv_back.setPadding(0, 20, 20, 20);
        iv_right_title.setImageResource(R.drawable.top_share);
        iv_right_title.setPadding(20, 20, 0, 20);
    }

    /**
     * Builds the views before bindListeners runs in onCreate; the dialog must exist by then
     * because its close button receives a listener.
     */
    private void initViews() {
        initTitleBar();
        initShareView();
        if (refundDialog == null) {
            initDialog();
        }
        super.bindViews();
    }

    /**
     * Takes the absolute value because remainingMillis is negative before departure; for example,
     * -2,400,000 becomes 2,400,000 ms to count down.
     */
    private void startCountdown() {
        if (countdownHandler == null) {
            countdownHandler = new Handler();
        }
        remainingMillis = Math.abs(remainingMillis);
        countdownHandler.postDelayed(countdownTask, 1000);
    }

    /**
     * 消除由于沉浸式导致的TitleBar与status bar 开始排版不一致的问题
     */
    private void adjustTitleBarMargin() {
        // The cast requires the title bar's parent to be a RelativeLayout; any other parent would
        // throw ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        lp.topMargin = ScreenUtils.getStatusBarHeight(appContext);//适配 沉浸式
        titleBar.setLayoutParams(lp);
    }

    /**
     * "0" means the action is allowed; each disallowed action's dialog button gets the
     * defeat_normal background. Example: change "0" and return "1" grays only refundButton. Both
     * allowed leaves both backgrounds untouched. These are the dialog's buttons, not the page's
     * ticketRefund and ticketRebook.
     */
    private void updateButtonBackgrounds() {
        String changeStatus = detailBean.getChangeStatus(); //改签状态，0：允许改签
        String returnStatus = detailBean.getReturnStatus();// 退签状态，0：允许退签
        if ("0".equals(changeStatus) && !"0".equals(returnStatus)) {
            refundButton.setBackgroundResource(R.drawable.shape_corner_button_defeat_normal);
        } else if (!"0".equals(changeStatus) && !"0".equals(returnStatus)) {
            refundButton.setBackgroundResource(R.drawable.shape_corner_button_defeat_normal);
            rebookButton.setBackgroundResource(R.drawable.shape_corner_button_defeat_normal);
        } else if (!"0".equals(changeStatus) && "0".equals(returnStatus)) {
            rebookButton.setBackgroundResource(R.drawable.shape_corner_button_defeat_normal);
        } else if ("0".equals(changeStatus)) {
            if ("0".equals(returnStatus)) {

            }
        }
    }

    /**
     * Type 1 labels the button with ticket_item_work and type 2 with the start label; showQR picks
     * the highlighted or gray look. Any other type leaves the view unchanged.
     */
    private void setStationButton(TextView textView, int stationType, boolean showQR) {
        if (stationType == 1) {
            textView.setText(appContext.getString(R.string.ticket_item_work));
            if (showQR) {
                textView.setBackgroundResource(R.drawable.bottom_shadow_button_select);
                textView.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.shape_corner_stoke_gray_start);
                textView.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            }
        } else if (stationType == 2) {
            textView.setText(appContext.getString(R.string.route_list_item_start));
            if (showQR) {
                textView.setBackgroundResource(R.drawable.shape_corner_stoke_green_start);
                textView.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
            } else {
                textView.setBackgroundResource(R.drawable.shape_corner_stoke_gray_start);
                textView.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            }
        }
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_work_line_ticket_detail);
        ButterKnife.bind(this);
        //禁止截图
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The cast gives null when the extra is absent; the views are still built, but nothing
        // loads.
        ticketBean = (EticketBean) getIntent().getSerializableExtra("EticketBean");
        initViews();
        bindListeners();
        if (ticketBean != null) {
            lineType = ticketBean.getLineType();
            if (StringUtils.isEmpty(lineType)) {
                lineType = "";
            }
            // Starts the chain loadMetaData, loadTicketDetail, resolveTicketState,
            // updateTicketView.
            loadMetaData();
        }
    }

    private void shareTicket() {
        // Sharing does nothing until a ticket detail has loaded, because the target URL comes from
        // the server reply.
        if (detailBean != null) {
            WeiXinShareBean shareBean = new WeiXinShareBean();
            String shareTitle = appContext.getString(R.string.ticket_share_title);
            String shareContent = appContext.getString(R.string.ticket_share_content);
            String targetUrl = detailBean.getShareUrl();
            shareBean.setTitle(shareTitle);
            shareBean.setText(shareContent);
            shareBean.setTargetUrl(targetUrl);
            if (shareView != null) {
                shareView.setShareBean(shareBean);
                shareView.show();
            }
        }
    }

    private void setRoundBackground() {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        int radius = 6;
        int pxRadius = DensityUtils.dip2px(this, radius);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so the top corners stay square and the bottom ones are rounded by 6 dp.
        float[] outerR = new float[]{0, 0, 0, 0, pxRadius, pxRadius, pxRadius, pxRadius};    //四个圆角半径
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        shapeDrawable.setShape(roundRectShape);
        // Color.parseColor throws IllegalArgumentException on an unrecognised string, so
        // statusColor must hold a form like "#RRGGBB".
        shapeDrawable.getPaint().setColor(Color.parseColor(statusColor));
        ViewUtils.setBackgroundCompat(rl_ticket, shapeDrawable);
    }

    /**
     * Fills the static ticket fields. It strikes through and dims any station whose status is "2",
     * shows the naming banner only when both its icon and title exist, and shows the owner badge
     * when the user qualifies. It does nothing before detailBean is set.
     */
    private void bindTicketData() {
        if (detailBean != null) {
            tv_bus_number.setText(detailBean.getVehicleNumber());
            tv_up.setText(detailBean.getBstation());
            tv_down.setText(detailBean.getEstation());
            // Status "2" is the same value the handle-button listener reports as a deleted
            // boarding or alighting station.
            if ("2".equals(detailBean.getBstationStatus())) {
                ViewUtils.strikeThrough(tv_up);
                tv_up.setTextColor(ContextCompat.getColor(appContext, R.color.text_tip));
            }
            if ("2".equals(detailBean.getEstationStatus())) {
                ViewUtils.strikeThrough(tv_down);
                tv_down.setTextColor(ContextCompat.getColor(appContext, R.color.text_tip));
            }
            if (StringUtils.isNotEmpty(detailBean.getFontColor())) {
                fontColor = "#" + detailBean.getFontColor();
            }
            CommuterLineTicketDetailBean.TicketNaming naming = detailBean.getNaming();
            if (naming != null) {
                String naming_icon_url = naming.getAndroidPicUrl();
                String naming_title = naming.getContent();
                // When naming is null the banner keeps whatever visibility it already had; it is
                // hidden only when naming exists but lacks an icon or a title.
                if (StringUtils.isNotEmpty(naming_icon_url) && StringUtils.isNotEmpty(naming_title)) {
                    ll_naming.setVisibility(View.VISIBLE);
                    AnalyticsUtils.trackEventWithLabel(appContext, "ticket_naming_show", naming.getContent());

                    if (StringUtils.isNotEmpty(naming_icon_url)) {
                        ImageLoader.getInstance().loadImage(naming_icon_url, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // The image arrives asynchronously, so the bitmap is applied only
                                // while the activity is still alive.
                                if (!isDestroyed) {
                                    iv_naming.setImageBitmap(loadedImage);
                                }
                            }
                        });
                    }
                    tv_naming.setText(naming_title);
                } else {
                    ll_naming.setVisibility(View.GONE);
                }
            }

            UserInfoModel currentUser = IApplication.currentUser;
            if (currentUser != null) {
                String isOwener = currentUser.getA14();
                List<String> list = IApplication.currentUser.getList();
                String lineBaseId = detailBean.getLineBaseId();
                // The badge needs the user's A14 field equal to "2" and this line's base id in the
                // user's list. It is only ever made visible here, never hidden again.
                if ("2".equals(isOwener) && list != null && StringUtils.isNotEmpty(lineBaseId)) {
                    for (String id : list) {
                        if (lineBaseId.equals(id)) {
                            iv_bus_owner.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
            showNewYearImage();
        }
    }

    private void stopBlink() {
        // Removes pending runs and clears the handler, so the next switch into the checking state
        // can start a fresh blink loop.
        if (blinkHandler != null && blinkTask != null) {
            blinkHandler.removeCallbacks(blinkTask);
            blinkHandler = null;
        }
    }

    /**********
     * 车牌号闪烁 Runnable
     ******/
    private Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            // A run already queued when stopBlink clears the handler finds it null and ends
            // without rescheduling.
            if (blinkHandler != null) {
                if (blinkToggle) {
                    // Alternates between the server font colour and white, so a "#000000" default
                    // flashes black and white.
                    tv_bus_number.setTextColor(Color.parseColor(fontColor));
                } else {
                    tv_bus_number.setTextColor(ContextCompat.getColor(appContext, R.color.white));
                }
                blinkToggle = !blinkToggle;
                blinkHandler.postDelayed(this, blinkInterval);
            }
        }
    };

    /**
     * Decides pending or checking on the day of travel. Departure is orderDate plus startTime when
     * both start and end times exist, otherwise plus orderStartTime. Example with an 08:00
     * departure: at 07:20 the difference is -2,400,000 ms, below -1,800,000, so the ticket is
     * pending and the countdown starts; at 07:40 it is -1,200,000, so it is checking. Any time
     * after departure also gives checking.
     */
    private void checkDepartureWindow() {
        String start = detailBean.getStartTime();
        String end = detailBean.getEndTime();
        String dep;
        if (StringUtils.isNotEmpty(start) && StringUtils.isNotEmpty(end)) {
            dep = detailBean.getOrderDate() + " " + start;
        } else {
            dep = detailBean.getOrderDate() + " " + detailBean.getOrderStartTime();
        }
        long thresholdTime = -thresholdMinutes * 60 * 1000;
        // A locally derived currentDate has only ten characters, so this branch is skipped and
        // ticketState keeps its previous value.
        if (!StringUtils.isEmpty(currentDate) && currentDate.length() >= 16) {
            Date now = DateUtils.parseDate(currentDate.substring(0, 16));
            Date exp = DateUtils.parseDate(dep);
            // If either date fails to parse, nothing changes, including the countdown.
            if (now != null && exp != null) {
                remainingMillis = now.getTime() - exp.getTime();
                if (remainingMillis < thresholdTime) {
                    ticketState = STATE_PENDING;
                    if (!expiryAlerted) {
                        startCountdown();
                        expiryAlerted = true;
                    }
                } else {
                    ticketState = STATE_CHECKING;
                }
            }
        }
    }

    /**
     * Priority runs from the reset flag, to status "4" (refunded), to the ticketStatus value.
     * Whatever the outcome, the view is redrawn afterwards.
     */
    private void resolveTicketState() {
        String orderDate = detailBean.getOrderDate();
        if ("1".equals(detailBean.getResetTicket())) {
            ticketState = STATE_RESET;
        } else {
            String status = detailBean.getStatus();
            String ticketStatus = detailBean.getTicketStatus();
            if ("4".equals(status)) {
                //已退票
                ticketState = STATE_REFUNDED;
            } else if ("0".equals(ticketStatus)) {
                // Only an unused ticket goes on to the date checks that choose between pending and
                // checking.
                checkTicketExpiry(orderDate);
            } else if ("1".equals(ticketStatus)) {
                //待清分
            } else if ("2".equals(ticketStatus)) {
                //已开启
                ticketState = STATE_RECOUNT;
            }
        }
        updateTicketView();
    }

    /**
     * Applies the per-state look. Pending and checking draw the coloured QR from qrContent.
     * Refunded and reset draw a gray QR of the encoded localId, and recount draws a gray QR of
     * qrContent. Only checking allows the unlock slide and starts the blink. Every state except
     * checking resets statusColor, so this must run before setRoundBackground reads it.
     */
    private void applyTicketState() {
        switch (ticketState) {
            case STATE_PENDING: {
                ivQR.setImageBitmap(QrCodeUtils.createQrCode(qrContent));
                tv_handle.setText(appContext.getString(R.string.go_route_detail));
                ticketRebook.setVisibility(View.VISIBLE);
                ticketRefund.setVisibility(View.VISIBLE);
                ticketComplain.setVisibility(View.VISIBLE);
                // Grays the dialog's refund or rebook buttons according to the server's permission
                // flags.
                updateButtonBackgrounds();
                stopBlink();
                // Moves the plate into the top date row and shows the slide hint with the check
                // start time.
                showNotRecountState();
                updateRouteTimes(true);
                if (iv_bus_owner.getVisibility() == View.VISIBLE) {
                    iv_bus_owner.setImageResource(R.drawable.ic_bus_owner);
                }
                unlock_view.setAllowUserSlide(false);
                break;
            }
            case STATE_CHECKING: {
                ivQR.setImageBitmap(QrCodeUtils.createQrCode(qrContent));
                ticketRebook.setVisibility(View.GONE);
                ticketRefund.setVisibility(View.GONE);
                ticketComplain.setVisibility(View.VISIBLE);
                tv_handle.setText(getResources().getString(R.string.get_bus_position));
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText(appContext.getString(R.string.checking_ticket));
                tv_state.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
                // Started only when no loop is running, so a redraw every minute does not stack
                // extra runs.
                if (blinkHandler == null) {
                    blinkHandler = new Handler();
                    blinkHandler.post(blinkTask);
                }
                updateRouteTimes(true);
                if (iv_bus_owner.getVisibility() == View.VISIBLE) {
                    iv_bus_owner.setImageResource(R.drawable.ic_bus_owner);
                }
                unlock_view.setAllowUserSlide(true);
                break;
            }

            case STATE_REFUNDED: {
                ivQR.setImageBitmap(QrCodeUtils.createGrayQrCode(DeviceUtils.base64Encode(localId)));
                tv_top_bus_number.setText(detailBean.getVehicleNumber());
                tv_top_bus_number.setTextColor(Color.LTGRAY);
                statusColor = defaultColor;

                ticketRebook.setVisibility(View.GONE);
                ticketRefund.setVisibility(View.GONE);
                ticketComplain.setVisibility(View.VISIBLE);
                tv_handle.setText(getResources().getString(R.string.booking_ticket));
                tv_state.setText(appContext.getString(R.string.ticket_state_refunded));
                tv_state.setTextColor(ContextCompat.getColor(appContext, R.color.ticket_refund_color));
                tv_check_ticket.setVisibility(View.INVISIBLE);
                tv_bus_number.setVisibility(View.VISIBLE);
                hideTopDateAndSlide();
                stopBlink();
                updateRouteTimes(true);
                if (iv_bus_owner.getVisibility() == View.VISIBLE) {
                    iv_bus_owner.setImageResource(R.drawable.ic_bus_owner_dark);
                }
                unlock_view.setAllowUserSlide(false);
                break;
            }
            case STATE_RECOUNT: {
                // The recount QR keeps the full payload but in gray, unlike refunded and reset,
                // which encode only the local id.
                ivQR.setImageBitmap(QrCodeUtils.createGrayQrCode(qrContent));
                tv_top_bus_number.setText(detailBean.getVehicleNumber());
                tv_top_bus_number.setTextColor(Color.LTGRAY);
                statusColor = defaultColor;

                ticketRebook.setVisibility(View.GONE);
                ticketRefund.setVisibility(View.GONE);
                ticketComplain.setVisibility(View.VISIBLE);
                tv_handle.setText(getResources().getString(R.string.booking_ticket));
                tv_state.setVisibility(View.VISIBLE);
                ll_top_date.setVisibility(View.GONE);
                tv_check_ticket.setVisibility(View.GONE);
                // With recountFlag left false, this state shows ticket_recount.
                if (!recountFlag) {
                    tv_state.setText(appContext.getString(R.string.ticket_recount));
                } else {
                    tv_state.setText(appContext.getString(R.string.ticket_state_opened));
                }
                tv_state.setTextColor(ContextCompat.getColor(appContext, R.color.route_list_item_gray));
                tv_bus_number.setVisibility(View.VISIBLE);
                hideTopDateAndSlide();
                stopBlink();
                updateRouteTimes(true);
                if (iv_bus_owner.getVisibility() == View.VISIBLE) {
                    iv_bus_owner.setImageResource(R.drawable.ic_bus_owner_dark);
                }
                unlock_view.setAllowUserSlide(false);
                break;
            }
            case STATE_RESET: {
                ivQR.setImageBitmap(QrCodeUtils.createGrayQrCode(DeviceUtils.base64Encode(localId)));
                tv_top_bus_number.setText(detailBean.getVehicleNumber());
                tv_top_bus_number.setTextColor(Color.LTGRAY);
                statusColor = defaultColor;

                ticketRebook.setVisibility(View.GONE);
                ticketRefund.setVisibility(View.GONE);
                ticketComplain.setVisibility(View.VISIBLE);
                tv_handle.setText(getResources().getString(R.string.booking_ticket));
                tv_state.setText(appContext.getString(R.string.ticket_state_refunded));
                tv_state.setTextColor(ContextCompat.getColor(appContext, R.color.ticket_refund_color));
                tv_check_ticket.setVisibility(View.INVISIBLE);
                tv_bus_number.setVisibility(View.VISIBLE);
                hideTopDateAndSlide();
                stopBlink();
                updateRouteTimes(true);
                if (iv_bus_owner.getVisibility() == View.VISIBLE) {
                    iv_bus_owner.setImageResource(R.drawable.ic_bus_owner_dark);
                }
                unlock_view.setAllowUserSlide(false);
                break;
            }
            default: {
                statusColor = defaultColor;
                break;
            }
        }
    }

    private void hideTopDateAndSlide() {
        ll_top_date.setVisibility(View.GONE);
        rl_slide.setVisibility(View.GONE);
    }

    /**
     * Sets up the pending header: it hides the big plate, shows orange status text, and fills the
     * top row with the plate (or no_license_number) and the order date. The local checkStart
     * shadows the field: a 19-character "date time" value is cut to "HH:mm" (characters 11 to 16,
     * e.g. "07:30"), a shorter value is shown whole, and null appears as "null" in the hint.
     */
    private void showNotRecountState() {
        tv_bus_number.setVisibility(View.GONE);
        tv_state.setVisibility(View.VISIBLE);
        tv_state.setTextColor(Color.parseColor("#FFA340"));
        tv_state.setText(appContext.getString(R.string.ticket_not_recount));
        ll_top_date.setVisibility(View.VISIBLE);
        if (detailBean.getVehicleNumber() != null) {
            tv_top_bus_number.setText(detailBean.getVehicleNumber());
        } else {
            tv_top_bus_number.setText(getResources().getString(R.string.no_license_number));
        }
        statusColor = defaultColor;
        String checkStart = detailBean.getCheckTimeStart();
        if (StringUtils.isNotEmpty(checkStart) && checkStart.length() >= 19) {
            checkStart = checkStart.substring(11, 16);
        }
        tv_top_date.setText(formatOrderDate());

        rl_slide.setVisibility(View.VISIBLE);
        tv_slide.setText(appContext.getString(R.string.no_departure_hint_1) + checkStart + appContext.getString(R.string.no_departure_hint_2));
        tv_slide.setTextColor(ContextCompat.getColor(appContext, R.color.slide_text_color));
        tv_bottom_date.setVisibility(View.GONE);

    }

    /**
     * Compares dates at day level. The device date is the default, but the first 11 characters of
     * currentDate (date plus the separating space) replace it when available, and DateFormat.parse
     * ignores the trailing space. A difference of zero goes on to the minute-level window check,
     * one or more sets pending, and a negative value leaves the state unchanged. A parse failure
     * is logged and also leaves the state as it was.
     */
    private void checkTicketExpiry(String orderDate) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String now = sdf.format(new Date(System.currentTimeMillis()));
        if (StringUtils.isNotEmpty(currentDate) && currentDate.length() >= 11) {
            now = currentDate.substring(0, 11);
        }
        try {
            Date curDate = sdf.parse(now);
            Date ord = sdf.parse(orderDate);
            long days = DateUtils.daysBetweenMillis(curDate.getTime(), ord.getTime());
            if (days == 0) {
                checkDepartureWindow();
            } else if (days >= 1) {
                ticketState = STATE_PENDING;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses the times layout. With both times set, the row shows them and the label is the line
     * name (button type 1) or the first station (type 2). With both empty, the row is hidden and
     * the label joins the start time and first station. With one empty, the row shows the one
     * available time.
     */
    private void updateRouteTimes(boolean showQRCode) {
        if (detailBean == null) return;
        String startTime = detailBean.getStartTime();
        String endTime = detailBean.getEndTime();
        String line_name = detailBean.getLineName();
        tv_departure_time.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(startTime) && StringUtils.isNotEmpty(endTime)) {
            ll_station_time.setVisibility(View.VISIBLE);
            tv_up_time.setVisibility(View.VISIBLE);
            tv_down_time.setVisibility(View.VISIBLE);
            tv_up_time.setText(startTime);
            tv_down_time.setText(endTime);
            if (StringUtils.isNotEmpty(line_name)) {
                tv_departure_time.setText(line_name);
                setStationButton(tv_start, 1, showQRCode);
            } else {
                tv_departure_time.setText(detailBean.getFirstStation());
                setStationButton(tv_start, 2, showQRCode);
            }
        } else if (StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)) {
            ll_station_time.setVisibility(View.GONE);
            tv_up_time.setVisibility(View.GONE);
            tv_down_time.setVisibility(View.GONE);
            tv_departure_time.setText(startTime + " " + detailBean.getFirstStation());
            setStationButton(tv_start, 2, showQRCode);
        } else if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)) {
            ll_station_time.setVisibility(View.VISIBLE);
            tv_up_time.setVisibility(View.VISIBLE);
            tv_down_time.setVisibility(View.VISIBLE);
            tv_up_time.setText(startTime);
            tv_down_time.setText(endTime);
            // A non-empty line name replaces the station label and switches the button to the work
            // style.
            if (StringUtils.isNotEmpty(line_name)) {//站点名换线路名显示
                tv_departure_time.setText(line_name);
                setStationButton(tv_start, 1, showQRCode);
            } else {
                tv_departure_time.setText(startTime);
                tv_departure_time.setText(startTime + " " + detailBean.getFirstStation());
                setStationButton(tv_start, 2, showQRCode);
            }
        }
    }

    private void dismissDialog() {
        if (refundDialog != null && refundDialog.isShowing()) {
            refundDialog.dismiss();
        }
    }

    /**
     * Every click goes through DebouncedClickListener.singleClick. Several handlers need
     * detailBean and return early before it loads.
     */
    private void bindListeners() {
        ticketRebook.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                if (detailBean == null || ticketBean == null) {
                    return;
                }
                String tip = "";
                String rebookStatus = detailBean.getChangeStatus();
                if (StringUtils.isNotEmpty(rebookStatus)) {
                    // "0" opens the rebook screen for a result; "1" to "5" each show their own
                    // tip; any other value, or an empty one, does nothing.
                    switch (rebookStatus) {
                        case "0":
                            Intent intent = new Intent(appContext, BusRebookActivity.class);
                            intent.putExtra("orderNo", ticketBean.getOrderNo());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("CommuterLineTicketDetailBean", detailBean);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQUEST_REFRESH);
                            break;
                        case "1":
                            tip = getResources().getString(R.string.rebook_tip_7);
                            break;
                        case "2":
                            tip = getResources().getString(R.string.rebook_tip_8);
                            break;
                        case "3":
                            tip = getResources().getString(R.string.rebook_tip_9);
                            break;
                        case "4":
                            tip = getResources().getString(R.string.rebook_tip_a);
                            break;
                        case "5":
                            tip = getResources().getString(R.string.rebook_tip_b);
                            break;
                    }
                }
                if (StringUtils.isNotEmpty(tip)) {
                    ToastUtils.show(appContext, tip);
                }

            }
        });

        ticketRefund.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                if (detailBean == null) return;
                String refundStatus = detailBean.getReturnStatus();
                if (StringUtils.isNotEmpty(refundStatus)) {
                    // "0" opens the refund screen for a result; "1" to "5" each toast a distinct
                    // refund tip; other values do nothing.
                    switch (refundStatus) {
                        case "0": {
                            Intent intent = new Intent(appContext, BusTicketRefundActivity.class);
                            intent.putExtra("localId", detailBean.getLocalId());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("CommuterLineTicketDetailBean", detailBean);
                            intent.putExtras(bundle);
                            // Copies the server's price onto the passed EticketBean, so the refund
                            // screen sees the current price; this also changes the activity's own
                            // ticketBean.
                            ticketBean.setPrice(detailBean.getPrice());
                            intent.putExtra("EticketBean", ticketBean);
                            startActivityForResult(intent, REQUEST_REFRESH);
                            break;
                        }
                        case "1": {
                            ToastUtils.show(appContext, appContext.getResources().getString(R.string.refund_tip_1));
                            break;
                        }
                        case "2": {
                            ToastUtils.show(appContext, appContext.getResources().getString(R.string.refund_tip_2));
                            break;
                        }
                        case "3": {
                            ToastUtils.show(appContext, appContext.getResources().getString(R.string.refund_tip_3));
                            break;
                        }
                        case "4": {
                            ToastUtils.show(appContext, appContext.getResources().getString(R.string.refund_tip_4));
                            break;
                        }
                        case "5": {
                            ToastUtils.show(appContext, appContext.getString(R.string.refund_tip_5));
                            break;
                        }
                    }

                }
            }
        });

        ticketComplain.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                Intent intent = new Intent(appContext, AdviceActivity.class);
                // The complaint screen always opens with entrance "2" and line type "work_line";
                // line, date, plate and order extras are added only once the ticket detail has
                // loaded.
                intent.putExtra("entrance", "2");
                intent.putExtra("lineType", "work_line");
                if (detailBean != null) {
                    intent.putExtra("lineId", detailBean.getLineBaseId());
                    intent.putExtra("date", detailBean.getOrderDate());
                    intent.putExtra("carNumber", detailBean.getVehicleNumber());
                    if (ticketBean != null) {
                        intent.putExtra("orderNo", ticketBean.getOrderNo());
                    }
                }
                startActivity(intent);
            }
        });

        rl_up.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(appContext, TicketMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("CommuterLineTicketDetailBean", detailBean);
                intent.putExtras(bundle);
                intent.putExtra("ticketState", ticketState);
                // The station name is read from the view, so it is whatever bindTicketData last
                // displayed.
                intent.putExtra("stationName", tv_up.getText().toString());
                startActivity(intent);
            }
        });

        rl_down.setOnClickListener((new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(appContext, TicketMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("CommuterLineTicketDetailBean", detailBean);
                intent.putExtras(bundle);
                intent.putExtra("ticketState", ticketState);
                intent.putExtra("stationName", tv_down.getText().toString());
                startActivity(intent);
            }
        }));

        tv_handle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                // The action is chosen by matching the button's current text against string
                // resources, so the text set in applyTicketState decides what a click does.
                String text = tv_handle.getText().toString();
                if (appContext.getString(R.string.booking_ticket).equals(text)) {//预订
                    //预订按钮
                    if (detailBean == null) return;

                    String allowbooking = detailBean.getLineStatus();
                    // Line status "4" or "5" blocks booking with the line_off toast, and deleted
                    // stations block it next; the same checks guard the route-detail branch below.
                    if ("4".equals(allowbooking) || "5".equals(allowbooking)) {
                        ToastUtils.show(appContext, appContext.getResources().getString(R.string.line_off));
                        return;
                    }
                    if ("2".equals(detailBean.getBstationStatus())) {
                        ToastUtils.show(appContext, appContext.getString(R.string.up_station_deleted));
                        return;
                    }
                    if ("2".equals(detailBean.getEstationStatus())) {
                        ToastUtils.show(appContext, appContext.getString(R.string.down_station_deleted));
                        return;
                    }
                    AnalyticsUtils.trackEvent(appContext, "booking_ticket_in_expired_ticket");
                    Intent intent = new Intent(appContext, ChooseToBookActivity2.class);
                    intent.putExtra("lineBaseId", detailBean.getLineBaseId());
                    intent.putExtra("slineId", detailBean.getSlineId());
                    // The booking branch adds a comeFrom extra that the route-detail branch leaves
                    // out; otherwise both open ChooseToBookActivity2 with the same ids and log the
                    // same event.
                    intent.putExtra("comeFrom", "EticketTabulationDetailsActivity");
                    startActivity(intent);
                } else if (appContext.getString(R.string.get_bus_position).equals(text)) {
                    //看位置
                    Intent intent = new Intent(appContext, TicketMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CommuterLineTicketDetailBean", detailBean);
                    intent.putExtras(bundle);
                    intent.putExtra("ticketState", ticketState);
                    startActivity(intent);
                } else if (appContext.getString(R.string.go_route_detail).equals(text)) {
                    if (detailBean == null) return;

                    String allowbooking = detailBean.getLineStatus();
                    if ("4".equals(allowbooking) || "5".equals(allowbooking)) {
                        ToastUtils.show(appContext, appContext.getResources().getString(R.string.line_off));
                        return;
                    }
                    if ("2".equals(detailBean.getBstationStatus())) {
                        ToastUtils.show(appContext, appContext.getString(R.string.up_station_deleted));
                        return;
                    }
                    if ("2".equals(detailBean.getEstationStatus())) {
                        ToastUtils.show(appContext, appContext.getString(R.string.down_station_deleted));
                        return;
                    }
                    AnalyticsUtils.trackEvent(appContext, "booking_ticket_in_expired_ticket");

                    Intent intent = new Intent(appContext, ChooseToBookActivity2.class);
                    intent.putExtra("lineBaseId", detailBean.getLineBaseId());
                    intent.putExtra("slineId", detailBean.getSlineId());
                    startActivity(intent);
                }
            }
        });

        dialogCloseButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                dismissDialog();
            }
        });

        ll_naming.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                if (detailBean != null) {
                    Intent intent = new Intent(appContext, HomePagerAdContentActivity.class);
                    HomePageAdcolumnBean bean = new HomePageAdcolumnBean();

                    CommuterLineTicketDetailBean.TicketNaming naming = detailBean.getNaming();
                    // The banner opens the content screen only when naming data exists, carrying
                    // its link, share texts and login and phone flags.
                    if (naming != null) {
                        bean.setLink(naming.getUrlLink());
                        bean.setTitle(naming.getContent());
                        bean.setShareTitle(naming.getShareTitle());
                        bean.setDdesc(naming.getShareDesc());
                        bean.setIsNeedLogin(naming.getIsNeedLogin());
                        bean.setNeedPhone(naming.getNeedPhone());

                        intent.putExtra("HomePageAdcolumnBean", bean);
                        startActivity(intent);
                    }
                }
            }
        });

        iv_ad.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View view) {
                // The ad bean comes from the view's tag. "INNER" links go through DeepLinkRouter,
                // "OUTSIDE" links open the content screen, and the click is tracked whenever a
                // bean is present, whatever its link type.
                HomePageAdcolumnBean adcolumnBean = (HomePageAdcolumnBean) iv_ad.getTag();
                if (adcolumnBean != null) {
                    String linkType = adcolumnBean.getLinkType();
                    if ("INNER".equals(linkType)) {
                        DeepLinkRouter.route(adcolumnBean.getLink(), appContext);
                    } else if ("OUTSIDE".equals(linkType)) {
                        Intent intent = new Intent(appContext, HomePagerAdContentActivity.class);
                        intent.putExtra("HomePageAdcolumnBean", adcolumnBean);
                        startActivity(intent);
                    }
                    AnalyticsUtils.trackEventWithLabel(appContext, "ticket_detail_ad_click", adcolumnBean.getTitle());
                }
            }
        });

        titleBar.setOnShareClickListener(new TitleBarView.OnShareClickListener() {
            @Override
            public void onShareClick() {
                shareTicket();
            }
        });
        titleBar.setOnComeBackClickListener(new TitleBarView.OnComeBackClickListener() {
            @Override
            public void onComeBackClick() {
                finish();
            }
        });
    }

    /**
     * Order matters: bindTicketData sets fontColor and the owner badge before applyTicketState
     * reads them, and applyTicketState sets statusColor before setRoundBackground paints it.
     */
    protected void updateTicketView() {
        ll_ticket.setVisibility(View.VISIBLE);
        tv_handle.setVisibility(View.VISIBLE);
        bindTicketData();
        applyTicketState();
        setRoundBackground();
        loadTopAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful login, the whole chain restarts from the time fetch.
                    loadMetaData();
                }
                break;
            case REQUEST_REFRESH: {
                if (resultCode == Activity.RESULT_OK) {
                    loadTicketDetail();
                    // Tells this screen's caller that the ticket changed after a rebook or refund.
                    setResult(Activity.RESULT_OK);
                }
                break;
            }
        }
    }

    /**
     * Produces a ten-character "yyyy-MM-dd" value. With it, checkTicketExpiry falls back to the
     * device date, and checkDepartureWindow skips its minute-level check.
     */
    private void fallbackToLocalDate() {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Splits "yyyy-MM-dd" on '-'. Integer.parseInt drops leading zeros, so "07" and "05" become 7
     * and 5 around the month and day strings. Non-numeric parts would throw NumberFormatException.
     */
    private String formatOrderDate() {
        if (detailBean == null) return "";

        String result = "";
        String orderDate = detailBean.getOrderDate();
        if (!StringUtils.isEmpty(orderDate) && orderDate.length() >= 10) {
            String[] parts = orderDate.split("-");
            if (parts.length >= 3) {
                int month = Integer.parseInt(parts[1]);
                int day = Integer.parseInt(parts[2]);
                result = month + getResources().getString(R.string.month) + day + getResources().getString(R.string.day);
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the countdown callback stops the repeating reloads, and stopBlink ends the
        // blink loop, so neither loop touches views after destruction.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownTask);
            countdownHandler = null;
        }
        stopBlink();
    }

    private void goLogin() {
        Intent login = new Intent(appContext, LoginActivity.class);
        // The extra tells LoginActivity where the request came from; the REQUEST_LOGIN code routes
        // the reply back to onActivityResult.
        login.putExtra("EnrollOnlineActivity", "TicketDetailsActivity");
        startActivityForResult(login, REQUEST_LOGIN);
    }

    /**
     * Success and failure both end in loadTicketDetail, so the detail always loads after some time
     * source is set. Both callbacks return early once the activity is destroyed.
     */
    private void loadMetaData() {
        MetaDataManager dm = new MetaDataManager();
        dm.fetchMetaDataWithListener(appContext, true, new MetaDataManager.MetaDataListener() {
            @Override
            public void onLoaded(String content) {
                if (isDestroyed) return;
                MetaDataBean metaDataBean = dm.parseMetaData(content);
                if (metaDataBean != null) {
                    // The server's time is preferred, so the day and minute checks do not depend
                    // on the device clock.
                    currentDate = metaDataBean.getNow();
                } else {
                    //返回值null,本地取date
                    fallbackToLocalDate();
                }
                loadTicketDetail();
            }

            @Override
            public void onFailed() {
                if (isDestroyed) return;
                fallbackToLocalDate();
                loadTicketDetail();
            }
        });
    }

    private void loadTicketDetail() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("leaseOrderNo", ticketBean.getOrderNo());
        params.put("cid", ticketBean.getClassId());
        // Reads the reply from the handler's pCallbackValue; an empty reply leaves the screen
        // unchanged.
        client.post(IApplication.appBaseUrl + "/app_ticket/showTicket", params, new ProgressResponseHandler(this, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    if (isDestroyed) return;
                    detailBean = JsonUtils.fromJson2(pCallbackValue, CommuterLineTicketDetailBean.class);
                    if (detailBean == null) {
                        ToastUtils.show(appContext, getResources().getString(R.string.data_exception));
                    } else {
                        if (!"0".equals(detailBean.getErrorCode())) {
                            // Any error code other than "0" sends the user to login; on success,
                            // onActivityResult reloads metadata and then this detail.
                            goLogin();
                        } else {
                            //存放数据结构：deviceNo;localId;lineBaseIs;checkTimeStart;checkTimeEnd
                            if (detailBean.getQrDeviceNo() != null) {
                                deviceNo = detailBean.getQrDeviceNo();
                            } else {
                                deviceNo = "00000000";
                            }
                            localId = detailBean.getLocalId();
                            checkStart = detailBean.getCheckTimeStart();
                            checkEnd = detailBean.getCheckTimeEnd();
                            lineBaseId = detailBean.getLineBaseId();
                            qrSourceBuilder = new StringBuilder(deviceNo);
                            qrSourceBuilder.append(";");
                            qrSourceBuilder.append(localId);
                            qrSourceBuilder.append(";");
                            qrSourceBuilder.append(lineBaseId);
                            qrSourceBuilder.append(";");
                            qrSourceBuilder.append(checkStart);
                            qrSourceBuilder.append(";");
                            qrSourceBuilder.append(checkEnd);
                            // The five fields are joined with ';' in a fixed order before
                            // encoding.
                            qrContent = DeviceUtils.base64Encode(qrSourceBuilder.toString());
                            // The raw JSON is cached under "commuterLineDetailBean" after the
                            // redraw, and only for replies whose error code is "0".
                            resolveTicketState();
                            CacheUtil.putString("commuterLineDetailBean", pCallbackValue);
                        }
                    }
                }
            }
        });
    }

}
