/*
 * Shows one transfer-line e-ticket passed in as an intent extra, loads its live detail from the
 * server and redraws the ticket card to match its state. onCreate binds views and listeners, then
 * fetchServerTime settles serverDate (the server's "now", or the local date as a fallback) before
 * fetchTicketDetail requests the ticket JSON. On success, applyTicketStatus maps the status fields
 * to ticketState and calls refreshTicketView, which styles the card per state. Two Handler loops
 * share this state: a per-minute countdown re-fetches the detail as departure nears, and a fast
 * blink alternates the bus number colour while the ticket can be checked. onDestroy removes both
 * loops' callbacks.
 */
package com.weldelix.controller.tranship;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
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

import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.EticketBean;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.TransferTicketDetailBean;
import com.weldelix.beans.WeiXinShareBean;
import com.weldelix.controller.bus.BaseTicketDetailActivity;
import com.weldelix.controller.bus.HomePagerAdContentActivity;
import com.weldelix.controller.bus.TicketMapActivity;
import com.weldelix.controller.common.AdviceActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DeepLinkRouter;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.ReceiveCouponShareView;
import com.weldelix.view.TitleBarView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换乘(接驳)线票详情页 .
 * 布局资源: R.layout.activity_transfer_line_ticket_detail
 */
public class TransferLineTicketDetailActivity extends BaseTicketDetailActivity {
    /**
     * Values ticketState can take; refreshTicketView switches on them and they are passed to
     * TicketMapActivity as the "ticketState" extra.
     */
    public static final int STATE_NOT_DEPARTED = 0;// 未发车
    public static final int STATE_CHECKING = 1;// 可检票
    public static final int STATE_REFUNDED = 4;// 已退款
    public static final int STATE_USED = 10;// 已使用
    public static final int STATE_CANCELLED = 11;//已取消

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 6;
    private static final int REQUEST_REFRESH = 8;
    /**
     * Ticket bean from the "EticketBean" intent extra; supplies the ticketId for the request, plus
     * station ids and order number reused by the click handlers.
     */
    private EticketBean ticket;
    /**
     * Null until the first successful detail response, so the click handlers check it before use;
     * each later fetch replaces it.
     */
    private TransferTicketDetailBean ticketDetail;
    /**
     * Either the server's "now" string or a 10-character yyyy-MM-dd local date from useLocalDate.
     * Only values of 16 or more characters can start the departure countdown.
     */
    private String serverDate;

    private ReceiveCouponShareView shareView;

    private TitleBarView titleBar;
    private RelativeLayout ticketLayout2;
    private TextView upStationView;
    private TextView downStationView;
    private TextView busNumberView;
    private TextView checkTicketView;
    private TextView startView;
    private TextView departureTimeView;
    private ImageView lineImage;
    private TextView stateView;
    private TextView lineNameView;
    private ImageView upImage;
    private ImageView downImage;
    private LinearLayout ticketContainer;
    private RelativeLayout upLayout;
    private RelativeLayout downLayout;
    private LinearLayout transferDistanceLayout;
    private TextView transferMinuteView;
    private TextView transferDistanceView;
    private TextView transferLineView;
    private TextView handleButton;
    private Handler countdownHandler;
    /**
     * Colour string fed to Color.parseColor in applyTicketBackground, so it must be a
     * "#RRGGBB"-style value; only the checkable state keeps a server-supplied colour.
     */
    private String bgColor = defaultColor;
    private int ticketState = STATE_NOT_DEPARTED;
    private String lineType;
    /**
     * Set once the countdown is started so repeated fetches on the same day do not post a second
     * countdown chain; cleared when the ticket becomes checkable.
     */
    private boolean countingDown = false;
    /**
     * One countdown tick is 60 000 ms, so the detail is polled at most once a minute.
     */
    private long countdownTickMillis = 60 * 1000;
    /**
     * Time left until departure in ms, stored as a positive value by startCountdown and reduced by
     * one tick per run.
     */
    private long remainingMillis;
    /**
     * Polling starts once 30 minutes (1 800 000 ms) or less remain before departure.
     */
    private long countdownThresholdMinutes = 30;

    private Handler blinkHandler;
    private boolean blinkState = true;
    private long blinkIntervalMillis = 200;
    private String fontColor = "#000000";
    /**
     * Runs once a minute after startCountdown and always reposts itself; it stops only when
     * applyTicketStatus or onDestroy removes it.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The check uses the value from before this tick's decrement. Example: 45 min ahead
            // gives 2 700 000; run n sees 2 700 000 − n·60 000, so fetching starts on the 16th
            // run, about 15 minutes later, and repeats each minute after that.
            if (remainingMillis <= countdownThresholdMinutes * 60 * 1000) {
                fetchTicketDetail();
            }
            countdownHandler.postDelayed(this, countdownTickMillis);
            remainingMillis -= countdownTickMillis;
        }
    };
    /**
     * Toggles the bus number between fontColor and white every 200 ms.
     */
    private Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            // stopBlink nulls blinkHandler, so a run already dispatched ends here instead of
            // reposting.
            if (blinkHandler != null) {
                if (blinkState) {
                    busNumberView.setTextColor(Color.parseColor(fontColor));
                } else {
                    busNumberView.setTextColor(ContextCompat.getColor(appContext, R.color.white));
                }
                blinkState = !blinkState;
                blinkHandler.postDelayed(this, blinkIntervalMillis);
            }
        }
    };

    /**
     * Removes the pending toggle and drops the handler, so the next startBlink starts from a fresh
     * Handler.
     */
    private void stopBlink() {
        if (blinkHandler != null && blinkTask != null) {
            blinkHandler.removeCallbacks(blinkTask);
            blinkHandler = null;
        }
    }

    /**
     * Called on every refresh of a checkable ticket, and each detail fetch triggers a refresh.
     */
    private void startBlink() {
        if (blinkHandler == null) {
            blinkHandler = new Handler();
        }
        // Clears any pending toggle first; otherwise each refresh would add another self-reposting
        // chain and speed up the flicker.
        blinkHandler.removeCallbacks(blinkTask);
        blinkHandler.postDelayed(blinkTask, 500);
    }

    /**
     * Decides whether today's ticket is far enough from departure to need the polling countdown.
     * It joins the ticket date and start time and compares them with the first 16 characters of
     * serverDate.
     */
    private void checkDepartureCountdown() {
        String dateStr = ticketDetail.getTicketDate();
        String timeStr = ticketDetail.getStartTime();
        String startDateTime = dateStr + " " + timeStr;
        // A negative threshold, because the gap is now minus departure and so is negative before
        // departure.
        long countdownTime = -countdownThresholdMinutes * 60 * 1000;
        if (!StringUtils.isEmpty(serverDate)) {
            // The local fallback date is only 10 characters, so without server time this check is
            // skipped and no countdown starts.
            if (serverDate.length() >= 16) {
                Date currentTime = DateUtils.parseDate(serverDate.substring(0, 16));
                Date departureTime = DateUtils.parseDate(startDateTime);
                if (currentTime != null && departureTime != null) {
                    // Example: departure 45 min ahead gives −2 700 000, which is below −1 800 000,
                    // so the countdown starts. At 10 min ahead the gap is −600 000, so ticketState
                    // is left unchanged and no countdown starts.
                    long gapMillis = currentTime.getTime() - departureTime.getTime();
                    if (gapMillis < countdownTime) {
                        ticketState = STATE_NOT_DEPARTED;
                        if (!countingDown) {
                            remainingMillis = gapMillis;
                            startCountdown();
                            countingDown = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Both callbacks end in fetchTicketDetail, so the detail request always waits until serverDate
     * has been set. The isDestroyed checks stop work after the activity has gone.
     */
    private void fetchServerTime() {
        final MetaDataManager manager = new MetaDataManager();
        manager.fetchMetaDataWithListener(appContext, true, new MetaDataManager.MetaDataListener() {
            @Override
            public void onLoaded(String result) {
                if (isDestroyed) return;
                MetaDataBean bean = manager.parseMetaData(result);
                if (bean != null) {
                    serverDate = bean.getNow();
                } else {
                    useLocalDate();
                }
                fetchTicketDetail();
            }

            @Override
            public void onFailed() {
                if (isDestroyed) return;
                useLocalDate();
                fetchTicketDetail();
            }
        });
    }

    /**
     * Requests the ticket by ticketId. It is called after server time is known, by the countdown
     * each minute once departure is near, and after a refresh result.
     */
    private void fetchTicketDetail() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("ticketId", ticket.getTicketId());
        client.get(IApplication.appBaseUrl + "/app_ticket/showTranshipTicket.action",
                params, new ProgressResponseHandler(this, true) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // pCallbackValue is read only after super.onSuccess has run; an empty body
                        // or a destroyed activity ends the handler quietly.
                        if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {
                            try {
                                JSONObject obj = new JSONObject(pCallbackValue);
                                // Any errorCode other than "0", including a missing one, sends the
                                // user to login; a "0" reply without a "ticket" object changes
                                // nothing.
                                if ("0".equals(obj.optString("errorCode"))) {
                                    JSONObject jsontran = obj.optJSONObject("ticket");
                                    if (jsontran != null) {
                                        ticketDetail = JsonUtils.fromJson2(jsontran.toString(), TransferTicketDetailBean.class);
                                        if (ticketDetail != null) {
                                            applyTicketStatus();
                                        } else {
                                            ToastUtils.show(appContext,
                                                    getResources().getString(R.string.data_exception));
                                        }
                                    }
                                } else {
                                    openLogin();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                });
    }

    /**
     * Stores only the date part, so checkTicketDate can still compare days but
     * checkDepartureCountdown cannot compute a gap.
     */
    private void useLocalDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        serverDate = format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * A RESULT_OK from login restarts the whole load through fetchServerTime in onActivityResult.
     */
    private void openLogin() {
        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.putExtra("EnrollOnlineActivity", "TicketDetailsActivity");
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Maps the server fields to ticketState in priority order. Status "4" (refunded) wins over any
     * checkStatus. checkStatus "0" defers to the date check, "1" makes the ticket checkable and
     * "2" marks it used. Any other combination keeps the previous ticketState. The view is redrawn
     * in every case.
     */
    private void applyTicketStatus() {
        String ticketDate = ticketDetail.getTicketDate();
        String status = ticketDetail.getStatus();
        String checkStatus = ticketDetail.getCheckStatus();// 0 - 未检票 1 - 可检票  2 - 已使用
        if ("4".equals(status)) { // 已退款
            ticketState = STATE_REFUNDED;
        } else if ("0".equals(checkStatus)) { // 未检票
            checkTicketDate(ticketDate);
        } else if ("1".equals(checkStatus)) { // 可检票
            ticketState =   STATE_CHECKING;
            if(StringUtils.isNotEmpty(ticketDetail.getBgColor())) {
                bgColor = "#" + ticketDetail.getBgColor();
            }
            // Once the ticket is checkable, further polling is unnecessary, so the countdown chain
            // is removed and may be restarted by a later fetch.
            if (countingDown && countdownHandler != null) {
                countdownHandler.removeCallbacks(countdownTask);
                countingDown = false;
            }
        } else if ("2".equals(checkStatus)) { // 已使用
            ticketState = STATE_USED;
        }
        refreshTicketView();
    }

    /**
     * Compares serverDate's day with the ticket date at day precision. A result of 0 hands off to
     * checkDepartureCountdown and 1 or more sets not departed. Any other value, or a parse
     * failure, leaves ticketState unchanged.
     */
    private void checkTicketDate(String ticketDate) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate;
        // Needs at least 11 characters; the 10-character local fallback fails this and the local
        // date is formatted again, which gives the same day.
        if (StringUtils.isNotEmpty(serverDate) && serverDate.length() >= 11) {
            nowDate = serverDate.substring(0, 11);
        } else {
            nowDate = df.format(new Date(System.currentTimeMillis()));
        }
        try {
            // DateFormat.parse reads a leading date and ignores trailing text, so the 11th
            // character kept by the substring does not break parsing.
            Date nowTemp = df.parse(nowDate);
            Date ticketTemp = df.parse(ticketDate);
            long days = DateUtils.daysBetweenMillis(nowTemp.getTime(), ticketTemp.getTime());
            if (days == 0) {
                checkDepartureCountdown();
            } else if (days >= 1) {
                ticketState = STATE_NOT_DEPARTED;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initViews because every listener captures views bound there.
     */
    private void setListeners() {
        upLayout.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void singleClick(View v) {
                // Opens the map focused on the boarding station by passing the displayed station
                // name with the detail and state.
                Intent intent = new Intent(appContext, TicketMapActivity.class);
                Bundle b = new Bundle();
                b.putParcelable("TransferTicketDetailBean", ticketDetail);
                intent.putExtras(b);
                intent.putExtra("ticketState", ticketState);
                intent.putExtra("stationName", upStationView.getText().toString());
                startActivity(intent);

            }
        });
        downLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(appContext, TicketMapActivity.class);
                Bundle b = new Bundle();
                b.putParcelable("TransferTicketDetailBean", ticketDetail);
                intent.putExtras(b);
                intent.putExtra("ticketState", ticketState);
                intent.putExtra("stationName", downStationView.getText().toString());
                startActivity(intent);
            }
        });
        // The action is chosen by the button's current text, so labels set in refreshTicketView
        // must stay in step with the string comparisons here.
        handleButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                String buttonName = handleButton.getText().toString();
                if (appContext.getString(R.string.booking_ticket).equals(buttonName)) {
                    if (ticketDetail == null) {
                        return;
                    }

                    // Rebooking is allowed only for a line whose delFlag is "0" and whose boarding
                    // and alighting stations are not status "2"; each refusal shows its own toast.
                    if ("0".equals(ticketDetail.getDelFlag())) {
                        if ("2".equals(ticketDetail.getBstationStatus())) {
                            ToastUtils.show(appContext, appContext.getString(R.string.up_station_deleted));
                            return;
                        }
                        if ("2".equals(ticketDetail.getEstationStatus())) {
                            ToastUtils.show(appContext, appContext.getString(R.string.down_station_deleted));
                            return;
                        }
                        Intent intent = new Intent(appContext, SingleTranShipBookActivity.class);
                        intent.putExtra("lineId", ticketDetail.getLineId());
                        // Station ids come from the intent's ticket bean, while the line id comes
                        // from the fetched detail.
                        intent.putExtra("bstationId", ticket.getBstationId());
                        intent.putExtra("estationId", ticket.getEstationId());
                        startActivity(intent);
                    } else {
                        ToastUtils.show(appContext, appContext.getResources().getString(R.string.line_off));
                    }
                } else if (appContext.getString(R.string.get_bus_position).equals(buttonName)) {
                    // Unlike the station taps, no stationName is passed, so the map opens without
                    // a chosen station.
                    Intent intent = new Intent(appContext, TicketMapActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable("TransferTicketDetailBean", ticketDetail);
                    intent.putExtras(b);
                    intent.putExtra("ticketState", ticketState);
                    startActivity(intent);
                }
            }
        });

        iv_ad.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void singleClick(View v) {
                // The ad bean is read from the image's tag. An "INNER" link goes through the
                // deep-link router and "OUTSIDE" opens the content screen. Any other link type
                // only records the click event.
                HomePageAdcolumnBean adBean = (HomePageAdcolumnBean) iv_ad.getTag();
                if (adBean != null) {
                    String linkType = adBean.getLinkType();
                    if ("INNER".equals(linkType)) {
                        DeepLinkRouter.route(adBean.getLink(), appContext);
                    } else if ("OUTSIDE".equals(linkType)) {
                        Intent intent = new Intent(appContext, HomePagerAdContentActivity.class);
                        intent.putExtra("HomePageAdcolumnBean", adBean);
                        startActivity(intent);
                    }
                    // 广告统计
                    AnalyticsUtils.trackEventWithLabel(appContext, "ticket_detail_ad_click", adBean.getTitle());
                }
            }
        });

        titleBar.setOnShareClickListener(new TitleBarView.OnShareClickListener() {
            @Override
            public void onShareClick() {
                shareTicket();
            }
        });
        titleBar.setOnCenterButtonClickListener(new TitleBarView.OnCenterButtonClickListener() {
            @Override
            public void onCenterButtonClick(String title) {
                // Opens the complaint form for tranship lines; line, date, car and order extras
                // are added only when the detail (and for the order, the ticket) is loaded.
                if (appContext.getString(R.string.ticket_complain).equals(title)) {
                    Intent intent = new Intent(appContext, AdviceActivity.class);
                    intent.putExtra("entrance", "2");
                    intent.putExtra("lineType", "tranship");
                    if (ticketDetail != null) {
                        intent.putExtra("lineId", ticketDetail.getLineId());
                        intent.putExtra("date", ticketDetail.getTicketDate());
                        intent.putExtra("carNumber", ticketDetail.getCarNumbers());
                        if (ticket != null) {
                            intent.putExtra("orderNo", ticket.getOrderNo());
                        }
                    }
                    startActivity(intent);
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

    /**
     * Builds the share sheet once and reuses it for every share tap.
     */
    private void initShareView() {
        if (shareView == null) {
            shareView = new ReceiveCouponShareView(this);
            shareView.setTitleVisible(false);
            shareView.setQqVisible(true);
        }
    }

    /**
     * The title bar is transparent; on KitKat and later it is pushed down by the status bar height
     * so it is not drawn under the status bar.
     */
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTransparent(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            adjustTitleMargin();
        }
    }

    /**
     * super.bindViews runs last and binds the base class's views before onCreate attaches
     * listeners.
     */
    private void initViews() {
        initTitleBar();
        initShareView();
        ticketLayout2 = (RelativeLayout) findViewById(R.id.rl_ticket);
        upStationView = (TextView) findViewById(R.id.tv_up);
        downStationView = (TextView) findViewById(R.id.tv_down);
        busNumberView = (TextView) findViewById(R.id.tv_bus_number);
        checkTicketView = (TextView) findViewById(R.id.tv_check_ticket);
        departureTimeView = (TextView) findViewById(R.id.tv_departure_time);
        lineImage = (ImageView) findViewById(R.id.iv_line);
        stateView = (TextView) findViewById(R.id.tv_state);
        lineNameView = (TextView) findViewById(R.id.tv_transfer);
        ticketContainer = (LinearLayout) findViewById(R.id.ll_ticket);
        upLayout = (RelativeLayout) findViewById(R.id.rl_up);
        downLayout = (RelativeLayout) findViewById(R.id.rl_down);
        transferDistanceLayout = (LinearLayout) findViewById(R.id.ll_transfer_distance);
        transferMinuteView = (TextView) findViewById(R.id.tv_transfer_minute);
        transferDistanceView = (TextView) findViewById(R.id.tv_transfer_distance);
        transferLineView = (TextView) findViewById(R.id.tv_transfer_line);
        handleButton = (TextView) findViewById(R.id.tv_handle);
        upImage = (ImageView) findViewById(R.id.iv_up);
        downImage = (ImageView) findViewById(R.id.iv_down);
        startView = (TextView) findViewById(R.id.tv_start);
        super.bindViews();
    }

    /**
     * The gap from checkDepartureCountdown is negative before departure; Math.abs turns it into
     * time remaining. The first tick fires after 1 s.
     */
    private void startCountdown() {
        if (countdownHandler == null) {
            countdownHandler = new Handler();
        }
        remainingMillis = Math.abs(remainingMillis);
        countdownHandler.postDelayed(countdownTask, 1000);
    }

    // 沉浸式标题栏下移状态栏的高度
    private void adjustTitleMargin() {
        // Assumes the title bar sits in a RelativeLayout; its top margin equals the status bar
        // height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(appContext);
        titleBar.setLayoutParams(layoutParams);
    }

    /**
     * Green styling marks the transfer walk while the ticket is checkable; gray is the default
     * shown first on every refresh.
     */
    private void setTransferHighlight(boolean active) {
        if (active) {
            ViewUtils.setBackgroundCompat(transferDistanceLayout, ContextCompat.getDrawable(appContext, R.drawable.shape_corner_light_green_background));
            transferDistanceView.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
            transferLineView.setBackgroundColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
            transferMinuteView.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
        } else {
            ViewUtils.setBackgroundCompat(transferDistanceLayout, ContextCompat.getDrawable(appContext, R.drawable.shape_corner_light_gray_background));
            transferDistanceView.setTextColor(ContextCompat.getColor(appContext, R.color.ticket_default_color));
            transferLineView.setBackgroundColor(ContextCompat.getColor(appContext, R.color.ticket_default_color));
            transferMinuteView.setTextColor(ContextCompat.getColor(appContext, R.color.ticket_default_color));
        }
    }

    /**
     * Does nothing until the detail has loaded, because the share link comes from it.
     */
    private void shareTicket() {
        if (ticketDetail != null) {
            WeiXinShareBean bean = new WeiXinShareBean();
            String shareUrl = ticketDetail.getShareUrl();
            bean.setTitle("快来乘坐示例通勤接驳线");
            bean.setText("我乘坐示例通勤接驳线上下班，快来和我一起吧。");
            bean.setTargetUrl(shareUrl);
            if(shareView != null) {
                shareView.setShareBean(bean);
                shareView.show();
            }
        }
    }

    /**
     * 填充票显示
     */
    protected void refreshTicketView() {
        // Called only after ticketDetail has been set, so the unguarded getCostTime call below has
        // data.
        ticketContainer.setVisibility(View.VISIBLE);
        handleButton.setVisibility(View.VISIBLE);
        bindTicketDetail();
        boolean isCostTime = false;
        // 由两部分组成时间(分钟数)和提示语
        String transferStr = ticketDetail.getCostTime();
        // An empty cost time leaves the transfer block untouched. Otherwise the minutes plus the
        // suffix are shown and reset to gray, then turned green only in the checkable branch.
        if (StringUtils.isNotEmpty(transferStr)) {
            isCostTime = true;
            transferStr += appContext.getString(R.string.minute);
            transferDistanceLayout.setVisibility(View.VISIBLE);
            transferMinuteView.setText(transferStr);
            setTransferHighlight(false);
        }
        titleBar.showCenterButtons(false, false, true);
        switch (ticketState) {
            case STATE_NOT_DEPARTED:// 未发车
                // The action button is hidden, so neither of its click branches can run for a
                // not-departed ticket.
                bgColor = defaultColor;
                handleButton.setVisibility(View.GONE);
                checkTicketView.setVisibility(View.INVISIBLE);
                lineImage.setImageResource(R.drawable.ticket_gray_line);
                stateView.setText(appContext.getString(R.string.not_departure));
                stateView.setTextColor(ContextCompat.getColor(appContext, R.color.route_list_item_gray));
                startView.setBackgroundResource(R.drawable.shape_corner_fill_green_start);
                startView.setTextColor(ContextCompat.getColor(appContext, R.color.white));
                stopBlink();
                break;
            case STATE_CHECKING:// 可检票
                // bgColor is not reset here, so the colour set by applyTicketStatus from the
                // server is kept for the card.
                handleButton.setVisibility(View.VISIBLE);
                handleButton.setText(appContext.getString(R.string.get_bus_position));
                checkTicketView.setVisibility(View.INVISIBLE);
                if (isCostTime) {
                    setTransferHighlight(true);
                }
                // 设置接驳车闪烁
                if (ticketDetail != null && StringUtils.isNotEmpty(ticketDetail.getAlias())) {
                    startBlink();
                }
                lineImage.setImageResource(R.drawable.ticket_green_line);
                stateView.setText(appContext.getString(R.string.checking_ticket));
                stateView.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));
                startView.setBackgroundResource(R.drawable.shape_corner_fill_green_start);
                startView.setTextColor(ContextCompat.getColor(appContext, R.color.white));
                break;
            case STATE_REFUNDED://已退款
                bgColor = defaultColor;
                // Setting this label makes the action button open rebooking.
                handleButton.setText(getResources().getString(R.string.booking_ticket));
                lineImage.setImageResource(R.drawable.ticket_orange_line);
                stateView.setText(appContext.getString(R.string.ticket_state_refunded));
                stateView.setTextColor(ContextCompat.getColor(appContext, R.color.ticket_refund_color));
                checkTicketView.setVisibility(View.INVISIBLE);
                upImage.setImageResource(R.drawable.ic_gray_point);
                downImage.setImageResource(R.drawable.ic_gray_point);
                startView.setBackgroundResource(R.drawable.shape_corner_stoke_gray_start);
                startView.setTextColor(ContextCompat.getColor(appContext, R.color.white));
                stopBlink();
                break;
            case STATE_USED:// 已使用
                bgColor = defaultColor;
                handleButton.setText(getResources().getString(R.string.booking_ticket));
                lineImage.setImageResource(R.drawable.ticket_gray_line);
                stateView.setText(appContext.getString(R.string.ticket_state_used));
                stateView.setTextColor(ContextCompat.getColor(appContext, R.color.route_list_item_gray));
                checkTicketView.setText(appContext.getString(R.string.ticket_check_used));
                upImage.setImageResource(R.drawable.ic_gray_point);
                downImage.setImageResource(R.drawable.ic_gray_point);
                startView.setBackgroundResource(R.drawable.shape_corner_stoke_gray_start);
                startView.setTextColor(ContextCompat.getColor(appContext, R.color.white));
                stopBlink();
                break;
            case STATE_CANCELLED:// 已取消
                bgColor = defaultColor;
                handleButton.setText(getResources().getString(R.string.booking_ticket));
                lineImage.setImageResource(R.drawable.ticket_orange_line);
                stateView.setText(appContext.getString(R.string.ticket_state_refunded));
                stateView.setTextColor(ContextCompat.getColor(appContext, R.color.ticket_refund_color));
                checkTicketView.setVisibility(View.INVISIBLE);
                upImage.setImageResource(R.drawable.ic_gray_point);
                downImage.setImageResource(R.drawable.ic_gray_point);
                startView.setBackgroundResource(R.drawable.shape_corner_stoke_gray_start);
                startView.setTextColor(ContextCompat.getColor(appContext, R.color.white));
                stopBlink();
                break;
            default:
                bgColor = defaultColor;
                break;
        }

        // Runs after the switch so the card uses the bgColor chosen for this state.
        applyTicketBackground();
        //顶部广告位设置
        loadTopAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a successful login, server time is fetched again and then the ticket detail.
            case REQUEST_LOGIN:
                if (resultCode == RESULT_OK) {
                    fetchServerTime();
                }
                break;
            case REQUEST_REFRESH:
                // Refreshes the detail and passes RESULT_OK back so the calling screen can refresh
                // as well.
                if (resultCode == RESULT_OK) {
                    fetchTicketDetail();
                    setResult(RESULT_OK);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_line_ticket_detail);
        ticket = (EticketBean) getIntent().getSerializableExtra("EticketBean");
        initViews();
        setListeners();
        // Without the extra, nothing is fetched and the layout stays in its initial state.
        if (ticket != null) {
            lineType = ticket.getLineType();
            // lineType is normalised to "" when StringUtils.isEmpty holds for it.
            if (StringUtils.isEmpty(lineType)) {
                lineType = "";
            }
            fetchServerTime();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending countdown stops further detail requests after the activity is gone.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownTask);
            countdownHandler = null;
        }
        stopBlink();
    }


    private void applyTicketBackground() {
        ShapeDrawable drawable = new ShapeDrawable();
        int radius = DensityUtils.dip2px(this, 6);
        // The radii are (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the bottom corners are rounded by 6 dp.
        float[] radiusSetting = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        RoundRectShape shape = new RoundRectShape(radiusSetting, null, null);
        drawable.setShape(shape);
        Paint p = drawable.getPaint();
        p.setColor(Color.parseColor(bgColor));
        ViewUtils.setBackgroundCompat(ticketLayout2, drawable);
    }


    private void bindTicketDetail() {
        if (ticketDetail != null) {
            // Text size is picked after layout, via post, because the view's width is 0 until it
            // has been measured.
            busNumberView.setText(ticketDetail.getAlias());
            // 当字过大时需要自动调整一下展示的规则
            busNumberView.post(new Runnable() {

                @Override
                public void run() {
                    // The first two branches both give 40 sp. Example on a 1080 px screen: a 900
                    // px view fails 1080 and 980 but passes 880, so it gets 60 sp; views under 830
                    // px get 90 sp.
                    if (busNumberView.getWidth() >= ScreenUtils.getScreenWidth(appContext)) {
                        busNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                    } else if (busNumberView.getWidth() >= ScreenUtils.getScreenWidth(appContext) - 100) {
                        busNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                    } else if (busNumberView.getWidth() >= ScreenUtils.getScreenWidth(appContext) - 200) {
                        busNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
                    } else if (busNumberView.getWidth() >= ScreenUtils.getScreenWidth(appContext) - 250) {
                        busNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
                    } else {
                        busNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
                    }
                }
            });

            upStationView.setText(ticketDetail.getBstation());
            downStationView.setText(ticketDetail.getEstation());
            // A station with status "2" is struck through and greyed; the same status blocks
            // rebooking in the action button handler.
            if ("2".equals(ticketDetail.getBstationStatus())) {
                ViewUtils.strikeThrough(upStationView);
                upStationView.setTextColor(ContextCompat.getColor(appContext, R.color.text_tip));
            }

            if ("2".equals(ticketDetail.getEstationStatus())) {
                ViewUtils.strikeThrough(downStationView);
                downStationView.setTextColor(ContextCompat.getColor(appContext, R.color.text_tip));
            }

            lineNameView.setText(ticketDetail.getLineName());

            // The server colour is kept with a "#" prefix for blinkTask's Color.parseColor call.
            if (StringUtils.isNotEmpty(ticketDetail.getFontColor())) {
                fontColor = "#" + ticketDetail.getFontColor();
            }
            String lineSubType = ticketDetail.getLineSubType();
            // "SINGLE" shows only the start time and "CIRCLE" shows the start–end range with the
            // cycle suffix. Any other subtype leaves the departure text as it was.
            if ("SINGLE".equals(lineSubType)) {
                departureTimeView.setText(ticketDetail.getStartTime());
            } else if ("CIRCLE".equals(lineSubType)) {
                departureTimeView.setText(ticketDetail.getStartTime() + "-" + ticketDetail.getEndTime() + appContext.getString(R.string.cycle_start));
            }
            showNewYearImage();
        }

    }


}
