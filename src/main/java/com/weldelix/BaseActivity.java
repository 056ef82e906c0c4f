/*
 * Base screen that the app's activities extend. On creation it registers the activity with the
 * application, checks connectivity, makes the status bar transparent and, on the home and
 * pay-success screens, picks ads from a global list and shows each kind at most once per day. Ads
 * and prize popups are dialogs. On the home screen, half-screen ads pass through a FIFO queue so
 * only one queued dialog shows at a time. A prize request over HTTP opens a lottery or red-packet
 * dialog, and a red-packet draw leads to a coupon or web screen; on the pay-success screen a
 * request that yields no prize posts MSG_PRIZE_FAILED, and the handler then shows the half ad. The
 * class also offers permission requests with a callback, hides the keyboard on touches outside an
 * EditText, pins font scale through getResources, and turns push broadcasts into local
 * notifications through a receiver that lives from onResume to onPause.
 */
package com.weldelix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import batu84.lib.LibApplication;
import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DateUtils;
import batu84.lib.util.DensityUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.util.PrefsUtils;
import batu84.lib.view.ToastUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.weldelix.adapter.MyCoverFlowAdapter;
import com.weldelix.beans.ActivityPrizeBean;
import com.weldelix.beans.CouponBean2;
import com.weldelix.beans.DrawResultBean;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.controller.bus.HomePagerAdContentActivity;
import com.weldelix.controller.bus.OpenRedPacketActivity;
import com.weldelix.controller.bus.OrderPaySuccessActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DeepLinkRouter;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.utils.MessageUtils;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.view.CoverFlowView;
import com.weldelix.view.DrawAnimationView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on SwipeBackActivity, so each subclass gets edge-swipe dismissal through
 * getSwipeBackLayout(); onCreate grabs that layout before initSwipeBack uses it.
 */
public class BaseActivity extends SwipeBackActivity {

    /**
     * Mode codes read by applyStatusBarMode. initStatusBar passes 2 on API 23 and up, or 0 or 1 on
     * the two vendor-detected device families.
     */
    private static final int MODE_MEIZU_DARK = 1;
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_MIUI_DARK = 1;
    private static final int MODE_RESERVED = 2;
    /**
     * Passed by requestPermissionsWithCallback and matched in onRequestPermissionsResult; results
     * that arrive with any other request code are ignored there.
     */
    protected static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Posted to handler when the prize request ends without a prize, so the pay-success screen can
     * fall back to its half-screen ad.
     */
    protected static final int MSG_PRIZE_FAILED = 2;
    /**
     * Request code used when the no-network dialog opens Wi-Fi settings; the return arrives in
     * onActivityResult with this code.
     */
    public static final int WIFI_REQUEST_CODE = 11;

    /**
     * Cast from getApplication() in onCreate and used for the activity list and the selected city.
     * isCityMatch returns false while it is still null.
     */
    public LibApplication app = null;
    /**
     * The "check" preferences file, which holds the last-shown-day timestamps that limit each ad
     * to one showing per day.
     */
    private SharedPreferences prefs  = null;
    /**
     * Set to this in onCreate, so it is the activity itself rather than the application context;
     * dialogs, toasts and routing all use it.
     */
    public Context appContext;
    /**
     * A new instance is created on every onResume and unregistered in onPause, so at most one
     * registration is live per resumed period.
     */
    private MessageReceiver messageReceiver;
    /**
     * Compared with equals in MessageReceiver, so senders should reuse this constant verbatim,
     * leading space included.
     */
    public static final String ACTION_MESSAGE_RECEIVED = " com.weldelix.MESSAGE_RECEIVED_ACTION";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EXTRAS = "extras";
    /**
     * Static, so it is shared by every subclass instance. It reflects the last onResume or onPause
     * among all of them, not this one activity.
     */
    public static boolean isResumed = false;

    /**
     * Reads cached server metadata whose "now" value supplies the date used by the once-per-day
     * checks, with the device clock as fallback.
     */
    private MetaDataManager metaDataHelper = new MetaDataManager();

    /**
     * False from onCreate and true after onDestroy. The prize callback checks it before showing
     * any dialog once the activity is gone.
     */
    public boolean isDestroyed;
    /**
     * Always this activity. It is kept for window-flag changes around the full-screen ad and for
     * removeActivity in the edge-swipe fallback.
     */
    private Activity currentActivity;
    private SwipeBackLayout swipeBackLayout;

    /**
     * Request code for the web screen opened from the full-screen ad.
     */
    private static int REQUEST_CODE_AD = 3;

    /**
     * Chosen by prepareAds; if several list entries qualify, the last one wins. Null when nothing
     * matched, and callers check it before showing.
     */
    private HomePageAdcolumnBean fullScreenAd;
    private HomePageAdcolumnBean halfScreenAd;
    /**
     * Only one callback is held, so a new permission request replaces the one before it.
     */
    private PermissionCallback permissionCallback;
    /**
     * When set, an edge swipe calls it instead of removing and finishing the activity.
     */
    private EdgeBackListener edgeListener;
    //红包框
    private Dialog redPacketDialog;

    protected static final String TICKET_TYPE_DLINE = "DLINE";
    protected static final String TICKET_TYPE_FTICKET = "FTICKET";
    private FrameLayout rootLayout;// 根布局
    protected boolean statusBarDark;
    private View statusBarView;     // 模拟状态栏

    /**
     * Created with no looper argument during construction, so it runs on the main thread and may
     * touch views. Only MSG_PRIZE_FAILED has a case; other codes fall through and do nothing.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 奖品请求失败, 弹出半屏广告.
                case MSG_PRIZE_FAILED:
                    // Reached only after prepareAds picked a half ad. Only the pay-success screen
                    // uses this fallback, and showHalfAdOncePerDay still applies the daily limit.
                    if (halfScreenAd != null) {
                        // Only for order pay success.
                        if (BaseActivity.this instanceof OrderPaySuccessActivity) {
                            showHalfAdOncePerDay();
                        }
                    }
                    break;
            }
        }
    };

    // 依次显示的对话框队列.
    private Queue<Dialog> dialogQueue = new LinkedList<Dialog>();
    /**
     * The queued dialog on screen now; null means the queue is idle and the next enqueue shows
     * right away.
     */
    private Dialog queuedDialog = null;

    /**
     * 全屏引导页广告.
     *
     * @param adcolumn
     */
    private void showFullScreenAd(final HomePageAdcolumnBean adcolumn) {

        // Shows the full-screen guide ad with a five-step countdown. FLAG_FULLSCREEN hides the
        // status bar while the ad is up; the dismiss listener below clears it and restores a
        // translucent status bar on API 19 and up.
        if (currentActivity != null) {
            currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Any exception while inflating or showing is swallowed, so a broken ad never stops the
        // home screen from starting.
        try {
            AnalyticsUtils.trackEventWithLabel(appContext, "full_ad_show", adcolumn.getTitle());

            final Dialog dialog = new Dialog(BaseActivity.this, R.style.Dialog_guide_no_animate);
            View guideView = LayoutInflater.from(BaseActivity.this).inflate(
                    R.layout.home_page_guide_view, null);
            LinearLayout ll_skip = (LinearLayout) guideView.findViewById(R.id.ll_skip);
            final TextView tv_count = (TextView) guideView.findViewById(R.id.tv_count);
            final ImageView iv_adcontet = (ImageView) guideView.findViewById(R.id.iv_ad_contet);

            if (adcolumn.getBitmap() != null) {
                iv_adcontet.setImageBitmap(adcolumn.getBitmap());
            }
            // Skip closes the ad and chains to the half ad when one was chosen; the half ad is
            // still subject to its own daily limit.
            ll_skip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (halfScreenAd != null) {
                        showHalfAdOncePerDay();
                    }
                }
            });

            // Tapping the image routes by link type; see onFullScreenAdClick.
            iv_adcontet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFullScreenAdClick(dialog, adcolumn);
                }
            });

            dialog.setContentView(guideView);
            // Cancelable, so the back key also dismisses it, which runs the same dismiss listener
            // as the other exits.
            dialog.setCancelable(true);

            dialog.show();

            // Timer runs its task on a background thread, so each tick is handed to countHandler
            // on the main thread before any view is touched.
            final Timer timer = new Timer();
            final Handler countHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            int count = (Integer) msg.obj;
                            // The first tick comes after 300 ms carrying 5, then one per second:
                            // 5, 4, 3, 2 and 1 are shown, and the tick carrying 0, about 5.3 s in,
                            // closes the ad. The isShowing check keeps a tick queued before a
                            // manual skip from dismissing twice or showing the half ad again.
                            if (count == 0) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                    if (halfScreenAd != null) {
                                        showHalfAdOncePerDay();
                                    }
                                }
                            } else {
                                tv_count.setText(count + "");
                            }
                            break;
                    }
                }
            };

            // count lives in the task and drops after each send. The task is not stopped when it
            // reaches 0; only timer.cancel() in the dismiss listener ends it.
            timer.schedule(new TimerTask() {
                public int count = 5;

                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = count;
                    countHandler.sendMessage(message);//发送消息
                    count--;
                }
            }, 300, 1000);

            // Runs on every exit path (skip, image tap, countdown, back key), so the timer is
            // always cancelled and the window flags always restored.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (currentActivity != null) {
                        currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        if (Build.VERSION.SDK_INT >= 19) {
                            currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        }
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * 点击全屏广告条的回调.
     *
     * @param dialog
     * @param adcolumn
     */
    private void onFullScreenAdClick(Dialog dialog, HomePageAdcolumnBean adcolumn) {
        // INNER links go to the deep-link router; OUTSIDE opens the web screen only when a URL is
        // present. Any other type just closes the dialog. The dialog is dismissed and the click
        // tracked in every case.
        String type = adcolumn.getLinkType();
        if ("INNER".equals(type)) {
            String actionLink = adcolumn.getLink();
            DeepLinkRouter.route(actionLink, appContext);
        } else if ("OUTSIDE".equals(type)) {
            if (StringUtils.isNotEmpty(adcolumn.getUrl())) {
                Intent intent = new Intent(BaseActivity.this, HomePagerAdContentActivity.class);
                intent.putExtra("HomePageAdcolumnBean", adcolumn);
                // The extra is marshalled when the activity starts, after the bitmap has been
                // cleared. The same bean sits in IApplication.adColumns, so with no bitmap
                // prepareAds will no longer select it.
                adcolumn.setBitmap(null);
                startActivityForResult(intent, REQUEST_CODE_AD);
            }
        }
        dialog.dismiss();
        AnalyticsUtils.trackEventWithLabel(appContext, "full_ad_click", adcolumn.getTitle());
    }

    /**
     * Pattern {0, ms} means no initial pause and then vibrate for ms; repeat index -1 plays the
     * pattern once.
     */
    private void vibrate2(long milliseconds) {
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // 前面的long数组：第一个long是静止时间，然后是震动时间

        // 接下来的是静止时间，震动时间
        long[] pattern = {0, milliseconds};
        // 后面的int类型的值是，意思是想从前面那个长整型数组的哪个位置开始循环震动
        vib.vibrate(pattern, -1);

    }

    /**
     * On API 23 and up, the first permission not yet granted triggers one request for the whole
     * array, and the answer comes back through onRequestPermissionsResult. If all are already
     * granted, the callback gets true at once. Below API 23 there are no runtime grants, so it
     * reports true. With an empty array the flag never becomes true, and no callback fires.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionsIfNeeded(int requestCode, String[] permissions) {
        // 检测权限是否允许
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasAllPermissions = false;
            // 检查是否有指定的权限
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // 未获取到指定权限，则进行请求
                    requestPermissions(permissions, requestCode);
                    hasAllPermissions = false;
                    break;
                }
                hasAllPermissions = true;
            }
            // 权限都允许了
            if (hasAllPermissions && permissionCallback != null) {
                permissionCallback.onResult(true);
            }
        } else if (permissionCallback != null) {
            permissionCallback.onResult(true);
        }
    }

    /**
     * 抽奖活动广告.
     *
     * @param bean
     */
    private void showLotteryDialog(ActivityPrizeBean bean) {

        // Without prizes there is nothing to draw, so no dialog is built.
        List<ActivityPrizeBean.PrizeBean> prizes = bean.getPrizes();
        if (prizes == null || prizes.size() == 0) {
            return;
        }

        final Dialog lottery = new Dialog(BaseActivity.this, R.style.Dialog_guide);

        // The view gets both the whole bean and its prize list; its cancel callback is the only
        // in-code way the dialog closes, besides the back key.
        DrawAnimationView draw = new DrawAnimationView(appContext);
        draw.setPrizeBean(bean);
        draw.setPokerList(prizes);

        lottery.setContentView(draw);

        // Window attributes are set after setContentView so the dialog covers the full screen size
        // reported by ScreenUtils.
        Window window = lottery.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 对话框铺满屏幕
            params.width = (int) ScreenUtils.getScreenWidth(appContext);
            params.height = (int) ScreenUtils.getScreenHeight(appContext);
            window.setAttributes(params);
        }

        draw.setOnDrawCancelListener(new DrawAnimationView.OnDrawCancelListener() {
            @Override
            public void onCancel() {
                if (lottery != null) {
                    lottery.dismiss();
                }
            }
        });

        lottery.setCancelable(true);
        // Touching outside does not close it, which keeps a stray tap from ending the draw
        // animation.
        lottery.setCanceledOnTouchOutside(false);
        lottery.show();
    }

    /**
     * 手势滑动.
     * (1): 侧滑退出.
     */
    private void initSwipeBack() {

        // 滑动过程回调
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int edgeFlag, float fraction) {

            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onEdgeTouch(int state) {
            }
        });
    }

    /**
     * 手滑屏幕边缘返回事件.
     */
    public class EdgeTouchListener implements View.OnTouchListener {

        /**
         * Acts only on ACTION_UP, using the release position relative to the view this is attached
         * to. With a 1080 px wide display, leftEdge is 216, so a release with x in (0, 216] counts
         * as an edge swipe. Returning false leaves the event to the view's normal handling.
         */
        public boolean onTouch(View v, MotionEvent event) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int leftEdge = dm.widthPixels / 5;

            float x = event.getX();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if ((x <= leftEdge) && (x > 0)) {
                    if (edgeListener != null) {
                        edgeListener.onEdgeBack();
                    } else {
                        // Default action: drop this activity from the application's list before
                        // finishing.
                        app.removeActivity(currentActivity);
                        finish();
                    }
                }
            }
            return false;
        }
    }

    /**
     * Lets a subclass take over the edge-swipe back action, for example to confirm before leaving.
     */
    public interface EdgeBackListener {

        void onEdgeBack();
    }

    /**
     * 设置手滑返回事件.
     *
     * @param edgeBackListener
     */
    public void setEdgeBackListener(EdgeBackListener edgeBackListener) {
        // Passing null restores the default remove-and-finish behaviour.
        this.edgeListener = edgeBackListener;
    }

    /**
     * 每天首次广告页弹出.
     */
    private void showFullAdOncePerDay() {

        // Shows the full-screen ad at most once per day. The date comes from the cached server
        // "now" when it has at least 11 characters: its first 11 are taken, and
        // SimpleDateFormat.parse ignores the trailing character, giving local midnight of that
        // day. Otherwise the device date is formatted and parsed the same way, so both paths yield
        // a midnight timestamp.
        MetaDataBean meta = metaDataHelper.readCachedMetaData(appContext);
        String nowTime = null;
        if (meta != null) {
            nowTime = meta.getNow();
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String nowStr = "";
        if (nowTime == null || "".equals(nowTime) || nowTime.length() < 11) {
            Date nowDate = new Date(System.currentTimeMillis());
            nowStr = df.format(nowDate);
        } else if (nowTime.length() >= 11){
            nowStr = nowTime.substring(0, 11);
        }

        // 每天一次.
        try {
            Date date2 = df.parse(nowStr);
            long lastTime = PrefsUtils.getLong(prefs, "guide_hui_li_cai_last_time");
            // The ad shows only when DateUtils reports a nonzero day count between the stored
            // midnight and today's, so further calls on the same day are skipped.
            boolean isFirstToday = (DateUtils.daysBetweenMillis(lastTime, date2.getTime()) != 0);
            if (isFirstToday) {
                // The day is recorded after the show call returns. Because showFullScreenAd
                // catches its own exceptions, the day counts as used whether or not the dialog
                // appeared.
                showFullScreenAd(fullScreenAd);
                //记录时间.
                PrefsUtils.putLong(this.prefs, "guide_hui_li_cai_last_time", date2.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * 按一定策略操作广告.
     */
    private void prepareAds() {

        //全局广告活动数据.
        List<HomePageAdcolumnBean> adcolumns = IApplication.adColumns;
        // Scans the global ad list that IApplication holds; a null list means no ads. Type and
        // position are string codes from the server.
        if (adcolumns != null) {

            for (HomePageAdcolumnBean adcolumn : adcolumns) {

                boolean adCity = isCityMatch(adcolumn.getCityName());

                // Type "2" is the full-screen ad. It is taken only on the home screen, only with a
                // loaded bitmap and only for the selected city or "all".
                if ("2".equals(adcolumn.getType()) && adcolumn.getBitmap() != null && this instanceof MainFragmentActivity&& adCity) {
                    fullScreenAd = adcolumn;
                }
                // Type "3" is the half-screen ad: position "0" qualifies on the home screen, "2"
                // on the pay-success screen.
                boolean isMainFrag = ("0".equals(adcolumn.getPosition()) && this instanceof MainFragmentActivity);
                boolean isFromPaySuccess = ("2".equals(adcolumn.getPosition()) && this instanceof OrderPaySuccessActivity);
                if ("3".equals(adcolumn.getType()) && adcolumn.getBitmap() != null && (isMainFrag || isFromPaySuccess) && adCity) {
                    halfScreenAd = adcolumn;
                }
            }

            // On the home screen a full ad wins; its close paths then chain to the half ad. The
            // 3300 ms delay lets the home screen settle first. On the pay-success screen nothing
            // shows here; the half ad waits for the prize response through handler.
            if (fullScreenAd != null) {
                if (this instanceof MainFragmentActivity) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showFullAdOncePerDay();
                        }
                    }, 3300);
                }
            } else if (halfScreenAd != null) {
                if (this instanceof MainFragmentActivity) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                           showHalfAdOncePerDay();
                        }
                    }, 3300);
                } else if (!(this instanceof OrderPaySuccessActivity)) {
                    showHalfAdOncePerDay();
                }
            }
        }
    }

    /**
     * 每天首次半屏广告弹出.
     */
    private void showHalfAdOncePerDay() {

        // Shows the half ad at most once per day. It uses the same date derivation as
        // showFullAdOncePerDay but a separate preference key per screen, so the home screen and
        // the pay-success screen each get their own daily showing. On any other activity neither
        // branch runs and nothing shows.
        MetaDataBean meta = metaDataHelper.readCachedMetaData(appContext);
        String nowTime = null;
        if (meta != null) {
            nowTime = meta.getNow();
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String nowStr = "";
        if (nowTime == null || "".equals(nowTime) || nowTime.length() < 11) {
            Date nowDate = new Date(System.currentTimeMillis());
            nowStr = df.format(nowDate);
        } else if (nowTime.length() >= 11) {
            nowStr = nowTime.substring(0, 11);
        }

        // 每天一次.
        try {
            Date date2 = df.parse(nowStr);
            if (this instanceof MainFragmentActivity) {
                long lastTime = PrefsUtils.getLong(prefs, "half_guide_last_time");
                boolean isFirstToday = (DateUtils.daysBetweenMillis(lastTime, date2.getTime()) != 0);
                if (isFirstToday) {
                    showHalfScreenAd(halfScreenAd);
                    //记录时间.
                    PrefsUtils.putLong(prefs, "half_guide_last_time", date2.getTime());
                }
            } else if (this instanceof OrderPaySuccessActivity) {
                long lastTime = PrefsUtils.getLong(prefs, "half_guide_last_time_pay_success");
                boolean isFirstToday = (DateUtils.daysBetweenMillis(lastTime, date2.getTime()) != 0);
                if (isFirstToday) {
                    showHalfScreenAd(halfScreenAd);
                    //记录时间.
                    PrefsUtils.putLong(prefs, "half_guide_last_time_pay_success", date2.getTime());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 半屏广告.
     *
     * @param adcolumn
     */
    private void showHalfScreenAd(final HomePageAdcolumnBean adcolumn) {
        // Builds the half-screen ad dialog and either queues it or shows it directly; exceptions
        // are printed and the ad is skipped.
        try {
            AnalyticsUtils.trackEventWithLabel(appContext, "half_ad_show", adcolumn.getTitle());

            final Dialog dialog = new Dialog(BaseActivity.this, R.style.Dialog_guide);
            View guideView = LayoutInflater.from(BaseActivity.this).inflate(
                    R.layout.half_ad_view, null);
            LinearLayout ll_skip = (LinearLayout) guideView.findViewById(R.id.ll_skip);
            final ImageView iv_adcontet = (ImageView) guideView.findViewById(R.id.iv_ad_contet);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_adcontet.getLayoutParams();
            // The image is the screen width minus 30 dp on each side, at a 3:4 width-to-height
            // ratio. With a 1080 px screen at density 3, 30 dp is 90 px, so h = 1080 - 180 = 900
            // and the height is 1200.
            int h = (int) (ScreenUtils.getScreenWidth(appContext) - DensityUtils.dp2px(appContext, 30.0F) * 2);
            layoutParams.width = h;
            layoutParams.height = (int) (h * 4 / 3f);

            iv_adcontet.setLayoutParams(layoutParams);

            if (adcolumn.getBitmap() != null) {
                iv_adcontet.setImageBitmap(adcolumn.getBitmap());
            }
            iv_adcontet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same routing as the full ad, except that the web screen starts without a
                    // result code. The bitmap is cleared on the shared bean, so prepareAds drops
                    // this ad afterwards.
                    String actionStr = adcolumn.getLinkType();
                    if ("INNER".equals(actionStr)) {
                        String actionLink = adcolumn.getLink();
                        DeepLinkRouter.route(actionLink, appContext);
                    } else if ("OUTSIDE".equals(actionStr)) {
                        if (StringUtils.isNotEmpty(adcolumn.getUrl())) {
                            Intent intent = new Intent(BaseActivity.this, HomePagerAdContentActivity.class);
                            intent.putExtra("HomePageAdcolumnBean", adcolumn);
                            adcolumn.setBitmap(null);
                            startActivity(intent);
                        }
                    }
                    dialog.dismiss();
                    AnalyticsUtils.trackEventWithLabel(appContext, "half_ad_click", adcolumn.getTitle());
                }
            });

            ll_skip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(guideView);
            // Neither back nor an outside touch closes it; only the skip button or tapping the
            // image does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // On the home screen the ad goes through the dialog queue so it never stacks on
            // another queued dialog; elsewhere it shows immediately.
            if (this instanceof MainFragmentActivity){
                enqueueDialog(dialog);//半屏广告加入队列.
            }else {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击输入框以外的区域时隐藏键盘.
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only on ACTION_DOWN, and only when the focused view is an EditText touched outside
        // its bounds. Focus is kept, and the event still goes through super, so the touched view
        // receives it as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                this.hideKeyboard(v.getWindowToken(), imm);
            }
        }
        return super.dispatchTouchEvent(event);
    }
    private static boolean isTouchOutsideEditText(View v, MotionEvent event) {

        // A null or non-EditText focus returns false, so the keyboard is left alone. Bounds come
        // from getLocationInWindow and are compared with the activity-level event coordinates.
        // With strict inequalities, an EditText at (40, 300) sized 600x120 counts as touched only
        // for 40 < x < 640 and 300 < y < 420; a touch exactly on the edge counts as outside.
        boolean touchOutSide = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ((event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
                // 点击的是输入框区域，保留点击EditText的事件.
                touchOutSide = false;
            } else {
                touchOutSide = true;
            }
        }

        return touchOutSide;
    }

    /**
     * 隐藏键盘.
     *
     * @param token
     * @param imm
     */
    private void hideKeyboard(IBinder token, InputMethodManager imm) {
        // A view detached from its window has no token, and then nothing is done. HIDE_NOT_ALWAYS
        // leaves a keyboard the user forced open in place.
        if (token != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 请求奖品活动.
     *
     * @param line:              lineId
     * @param position:          position
     * @param resultVoucherCode: resultVoucherCode
     */
    protected void fetchPrizeActivity(String line, String position, String resultVoucherCode) {
        // GETs app_activity/prizes with the line id, position and, when present, the order id. The
        // response text arrives as pCallbackValue from ProgressResponseHandler, which also shows
        // progress while the request runs.
        AsyncHttpClient client = HttpUtils.newClient();
        final RequestParams params = new RequestParams();
        params.put("lineId", line);
        params.put("position", position);
        if (StringUtils.isNotEmpty(resultVoucherCode)) {
            params.put("orderId", resultVoucherCode);
        }
        client.get(IApplication.appBaseUrl + "/app_activity/prizes", params, new ProgressResponseHandler(this, true) {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A network failure on the pay-success screen falls back to the half ad through
                // handler.
                if (BaseActivity.this instanceof OrderPaySuccessActivity) {
                    handler.sendEmptyMessage(MSG_PRIZE_FAILED);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                super.onSuccess(statusCode, headers, responseBytes);
                if (StringUtils.isNotEmpty(pCallbackValue)) {

                    // Skipped once onDestroy has run, so no dialog is shown on a finished
                    // activity.
                    if (!isDestroyed) {  // activity是否销毁
                        JSONObject object;
                        try {

                            object = new JSONObject(pCallbackValue);
                            String hasActivity = object.optString("hasActivity");
                            String errorCode = object.optString("errorCode");

                            // A prize shows only when hasActivity is "1" and errorCode is "0"; any
                            // other pair counts as no prize.
                            if ("1".equals(hasActivity) && "0".equals(errorCode)) {
                                JSONObject obj = object.optJSONObject("prizeActivity");

                                if (obj != null) {
                                    ActivityPrizeBean bean = JsonUtils.fromJson2(obj.toString(), ActivityPrizeBean.class);
                                    if (bean != null) {
                                        // Line and order ids are copied onto the bean so that
                                        // drawRedPacket can send them back with the draw.
                                        bean.setLineId(line);
                                        bean.setOrderId(resultVoucherCode);
                                        /**
                                         LOTTERY	幸运抽奖
                                         REDPACKET	红包
                                         */
                                        String prjType = bean.getPrjType();
                                        // LOTTERY opens the draw animation and REDPACKET the
                                        // red-packet dialog; any other type shows nothing.
                                        if ("LOTTERY".equals(prjType)) {
                                            showLotteryDialog(bean);
                                        } else if ("REDPACKET".equals(prjType)) {
                                            showRedPacketDialog(bean);
                                        }
                                        if (BaseActivity.this instanceof OrderPaySuccessActivity) {
                                            // Sends what 1, which handler has no case for, so in
                                            // this class it has no effect.
                                            handler.sendEmptyMessage(1);
                                        }
                                    } else {
                                        if (BaseActivity.this instanceof OrderPaySuccessActivity) {
                                            handler.sendEmptyMessage(MSG_PRIZE_FAILED);
                                        }
                                    }
                                }
                            } else {
                                if (BaseActivity.this instanceof OrderPaySuccessActivity) {
                                    handler.sendEmptyMessage(MSG_PRIZE_FAILED);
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

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework's own status_bar_height dimension by name and returns 0 when the
        // platform does not define it.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 禁止字体缩放.
     */
    @Override
    public Resources getResources() {
        // Each call builds a default Configuration (fontScale 1, other fields at their defaults)
        // and pushes it into the shared Resources before returning them. Text sizes therefore
        // ignore the system font-size setting, and the update runs on every lookup.
        Resources resources = super.getResources();//禁止app字体大小跟随系统字体大小调节
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 禁止字体缩放.
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the system font scale changes while the activity stays alive, one getResources()
        // call puts scale 1 back before the platform handles the change.
        if (newConfig.fontScale !=1){//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this app's message action is handled. The message text is handed on as a local
            // notification, and the other values read here are not used further.
            if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String messge = intent.getStringExtra(EXTRA_MESSAGE);
                String extras = intent.getStringExtra(EXTRA_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                showPushNotification(messge);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: app, prefs and appContext must be set before prepareAds, which reads the
        // city from app and the last-shown days from prefs.
        super.onCreate(savedInstanceState);
        app = (LibApplication) getApplication();
        prefs = getSharedPreferences("check", MODE_PRIVATE);
        swipeBackLayout=getSwipeBackLayout();
        currentActivity = this;
        appContext = this;
        app.addActivity(this);

        // Shows the no-network dialog at once if there is no active network; creation continues
        // either way.
        checkNetworkAvailable(true);

        //手势侧滑
        initSwipeBack();

        // Reset before the ads start so that prize callbacks on this instance are allowed to show
        // dialogs.
        isDestroyed = false;
        // Only the home and pay-success screens take part in ad display.
        if (this instanceof MainFragmentActivity || this instanceof OrderPaySuccessActivity) {
            prepareAds();
        }
        statusBarDark = com.weldelix.utils.DateUtils.isTodayInRange("", "");
        // Always takes the dark path, so icons are darkened by API level or vendor, or the gray
        // fallback applies.
        initStatusBar(true);

        // 初始化MessageUtils
        MessageUtils.init(getApplication());
    }

    @Override
    protected void onDestroy() {
        // After this, isDestroyed blocks late prize responses from opening dialogs, and the
        // red-packet reference is released.
        super.onDestroy();
        isDestroyed = true;
        redPacketDialog = null;
    }

    @Override
    public void onPause() {
        // The shared isResumed flag goes false; analytics page tracking is skipped in debug mode.
        super.onPause();
        BaseActivity.isResumed = false;
        if (!IApplication.isDebugMode) {
            //友盟
            MobclickAgent.onPause(this);
        }
        // Pairs with registerMessageReceiver in onResume, so push broadcasts reach only the
        // activity in the foreground.
        unregisterReceiver(messageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks some activity as resumed, then gives it a fresh receiver that onPause will
        // unregister.
        BaseActivity.isResumed = true;

        //注册消息接收器
        registerMessageReceiver();

        if (!IApplication.isDebugMode) {
            //友盟.页面统计.
            MobclickAgent.onResume(this);
        }
    }

    /**
     * 权限请求结果回调.
     */
    public interface PermissionCallback {
        /**
         * granted is true only when every requested permission was allowed.
         */
        void onResult(boolean granted);
    }

    public void requestPermissionsWithCallback(PermissionCallback callback, String[] permissions) {
        // The callback is stored before the request because the answer can come back through
        // onRequestPermissionsResult.
        this.permissionCallback = callback;
        requestPermissionsIfNeeded(PERMISSION_REQUEST_CODE, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry ends the scan and reports false; results under other request codes are
        // left to super.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean hasAllAllowed = true;
            for (int code : grantResults) {
                if (code != PackageManager.PERMISSION_GRANTED) {
                    hasAllAllowed = false;
                    break;
                }
            }
            if (hasAllAllowed) {
                if (permissionCallback != null) {
                    permissionCallback.onResult(true);
                }
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onResult(false);
                }
            }
        }
    }

    protected boolean isCityMatchOrAll(String cityName){
        if (app == null)
            return false;
        // Returns true for "all", or for an exact, case-sensitive match with a non-empty selected
        // city; false while app is null.
        return "all".equals(cityName) || (StringUtils.isNotEmpty(app.selectedCity) && app.selectedCity.equals(cityName));
    }

    //判断当前是否是targetCityName所指定的城市, 或targetCityName为all
    protected boolean isCityMatch(String targetCityName) {
        // The same rule as isCityMatchOrAll: "all" matches any city, otherwise an exact match with
        // a non-empty selected city is needed.
        return app != null && ("all".equals(targetCityName) || (StringUtils.isNotEmpty(app.selectedCity) && app.selectedCity.equals(targetCityName)));

    }

    /**
     * 检测网络是否可用，true可用，false不可用
     *
     * @return
     */
    public boolean checkNetworkAvailable(final boolean showDialog) {
        // Only a null active network counts as offline; any non-null NetworkInfo returns true
        // without further checks.
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if (netInfo == null) {
            if (showDialog) {
                try {
                    // The dialog offers to open Wi-Fi settings or to cancel. Errors while building
                    // it are swallowed, so the call still returns false.
                    final BusAlertDialog dialog = new BusAlertDialog(this, getResources()
                            .getString(R.string.net_connect_error), getResources()
                            .getString(R.string.open_net_setting), getResources()
                            .getString(R.string.cancel), getResources()
                            .getString(R.string.bus_confirm));
                    dialog.show();
                    dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
                        @Override
                        public void onSubmit() {
                            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivityForResult(wifiSettingsIntent,
                                    WIFI_REQUEST_CODE);
                        }
                    });

                    dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
                        public void onCancel() {
                            dialog.dismiss();
                        }});
                } catch (Exception e) {
                }
            }
            return false;
        }
        return true;
    }


    protected void clearRevertContent() {
        // Removes the listed keys from the RevertContent preferences. commit writes synchronously
        // and blocks until the file is saved.
        SharedPreferences tSharedPerferences = getSharedPreferences("RevertContent", MODE_PRIVATE);
        SharedPreferences.Editor editor = tSharedPerferences.edit();
        editor.remove("additional_content");
        editor.remove("company_name");
        editor.remove("tax_number");
        editor.remove("recipient");
        editor.remove("telephone");
        editor.remove("recipient_address");
        editor.remove("company_address");
        editor.remove("registered_telephone");
        editor.remove("bank");
        editor.remove("bank_account");
        editor.commit();
    }

    /**
     * Sets the status bar to be in light mode
     */
    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, LIGHT_STATUS_BAR draws dark icons for a light bar while
            // LAYOUT_FULLSCREEN keeps content under it. The call replaces all system-UI flags, so
            // LAYOUT_STABLE set by setTransparentStatusBar is no longer set.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 关闭页面的动画，在finish()之后调用
     */
    protected void playExitAnimation() {
        // Uses the platform fade animations for the transition that follows finish().
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Sets the status bar to be in dark mode
     */
    public void setMeizuStatusBarDark(boolean dark) {
        // Reads a vendor-defined flag bit by reflection, then sets or clears it in an int flags
        // field of the window attributes and re-applies them. For example, if the bit were 4 and
        // the flags 1, dark gives 5 and light gives 1. On devices without these fields the
        // exception is printed and the window is left as it was.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field flagsField = WindowManager.LayoutParams.class.getDeclaredField("");
            darkFlag.setAccessible(true);
            flagsField.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = flagsField.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            flagsField.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*--------------------< 沉浸式效果控制接口 >---------------------*/

    /**
     * 设置透明的状态栏
     */
    protected void setTransparentStatusBar() {
        // API 21 and up clears the translucent flags, which would add a scrim, lays the content
        // out behind the status bar and paints the bar transparent. API 19 and 20 only support the
        // translucent flag. Below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21){// LOLLIPOP
            Window window =getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION|WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        }else if(Build.VERSION.SDK_INT>=19){//KITKAT
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * 初始化状态栏.
     *
     * @param dark
     */
    protected void initStatusBar(boolean dark) {
        //设置透明状态栏.
        setTransparentStatusBar();
        // false only makes the bar transparent. true darkens the icons: the platform flag on API
        // 23 and up, vendor reflection on the two known families, otherwise a light gray bar
        // background.
        if (dark) {
            if (Build.VERSION.SDK_INT >= 23) {
                applyStatusBarMode(2);
            } else if (DeviceUtils.isMiui()) {
                applyStatusBarMode(0);
            } else if (DeviceUtils.isMeizu()) {
                applyStatusBarMode(1);
            } else {
                applyStatusBarColor(Color.LTGRAY);
            }
        }
    }

    /**
     * 0表示小米 0,1
     * 1表示魅族 0,1
     * 2表示6.0或以上 Android Ｍ
     * 未知使用灰色状态栏的做法.
     *
     * @param mode
     */
    public void applyStatusBarMode(int mode) {
        // Any mode outside 0 to 2 does nothing.
        switch (mode) {
            case MODE_DEFAULT:
                setMiuiStatusBarDark(true);
                break;
            case MODE_MEIZU_DARK:
                setMeizuStatusBarDark(true);
                break;
            case MODE_RESERVED:
                setLightStatusBar();
                break;
        }
    }

    /**
     * 6.0以下改变状态背景颜色.
     */
    public void applyStatusBarColor(int color) {
        // Does nothing unless statusBarView has been set.
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
    }

    public void setMiuiStatusBarDark(boolean dark) {
        // Loads a vendor LayoutParams class by reflection and reads its static dark-mode flag
        // (getInt ignores the argument for a static field). It then calls the window's
        // setExtraFlags(value, mask): dark passes the flag as both, light passes 0 with the flag
        // as mask to clear it. On other devices the class is missing and the exception is printed.
        try {
            Window window = getWindow();
            Class<?> clazz = getWindow().getClass();

            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);

            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*--------------------< dialog队列 >---------------------*/


    protected void enqueueDialog(Dialog dialog) {
        // null only advances the queue. Example: A is enqueued and shown; B is enqueued while A is
        // up and waits; when A is dismissed its listener clears queuedDialog and calls
        // enqueueDialog(null), which polls B and shows it.
        if (dialog != null) {
            dialogQueue.offer(dialog);
        }
        if (queuedDialog == null) {
            queuedDialog = dialogQueue.poll();
            if (queuedDialog != null) {
                queuedDialog.show();
                // The listener is set after show and replaces any dismiss listener the caller had
                // put on the dialog.
                queuedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        queuedDialog = null;
                        enqueueDialog(null);
                    }
                });
            }
        }
    }

    /**
     * 注册推送消息接收器.
     */
    private  void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority puts this receiver early in ordered broadcast delivery of the action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(ACTION_MESSAGE_RECEIVED);
        // On API 33 and up the flag is set explicitly; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }
    }
    private void showPushNotification(String message) {
        JPushLocalNotification ln = new JPushLocalNotification();
        String msg = "";
        String title = "";
        // A null or empty message leaves title and content empty; text that is not JSON prints the
        // error and also leaves them empty. The raw message always goes in as the notification
        // extras.
        if (message != null && message.length() > 0) {
            JSONObject json;
            try {
                json = new JSONObject(message);
                title = json.optString("");
                msg = json.optString("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ln.setContent(msg);
        ln.setTitle(title);
        ln.setExtras(message);
        // The id comes from uptime milliseconds narrowed to int.
        int notificationId = (int) SystemClock.uptimeMillis();

        SharedPreferences check = getSharedPreferences("check", Context.MODE_PRIVATE);
        StringBuffer buffer = new StringBuffer();
        String msgid = PrefsUtils.getString(check, "msg_ids");
        // Each id is appended with a trailing comma to the msg_ids list in the "check" file; an
        // existing "123," plus id 456 gives "123,456,". Both branches produce the same format.
        if (msgid != null && msgid.length() != 0) {
            PrefsUtils.putString(check, "msg_ids", buffer.append(msgid).append(notificationId + ",").toString());
        } else {
            PrefsUtils.putString(check, "msg_ids", buffer.append(notificationId + ",").toString());
        }
        ln.setNotificationId(notificationId);

        // JPush posts the notification locally; no server round trip is involved.
        JPushInterface.addLocalNotification(this, ln);
    }

    /**
     * 红包弹窗.
     * @param prizeBean： 奖品对象
     */
    private void showRedPacketDialog(final ActivityPrizeBean prizeBean) {
        // Stored in the field so drawRedPacket's callback can dismiss it. The cover flow is shown
        // and the static image hidden.
        redPacketDialog = new Dialog(BaseActivity.this, R.style.Dialog_guide);
        View guideView = LayoutInflater.from(BaseActivity.this).inflate(
                R.layout.red_packet_dialog_view, null);
        CoverFlowView coverFlowView = (CoverFlowView) guideView.findViewById (R.id.coverflow);
        ImageView iv_red_packet = (ImageView) guideView.findViewById (R.id.iv_red_packet);
        coverFlowView.setVisibility(View.VISIBLE);
        iv_red_packet.setVisibility(View.GONE);
        coverFlowView.setAdapter(new MyCoverFlowAdapter(this));
        coverFlowView.setCoverFlowListener(new CoverFlowView.CoverFlowListener<MyCoverFlowAdapter>() {
            @Override
            public void onItemClick(CoverFlowView<MyCoverFlowAdapter> parent, int position) {
                // Any item draws; the position is not used, and the dialog stays open until the
                // response arrives.
                drawRedPacket(prizeBean);
            }

            @Override
            public void onScrolled(CoverFlowView<MyCoverFlowAdapter> parent, int position, float left, float top, float right, float bottom) {
            }

            @Override
            public void onScrollEnd() {

            }
        });
        ImageView iv_close = (ImageView) guideView.findViewById(R.id.iv_close);
        // The debounced listener collapses rapid taps on the close button into one dismiss.
        iv_close.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                redPacketDialog.dismiss();
            }
        });
        redPacketDialog.setContentView(guideView);
        // Back closes it, an outside touch does not.
        redPacketDialog.setCancelable(true);
        redPacketDialog.setCanceledOnTouchOutside(false);
        redPacketDialog.show();

    }

    /**
     * 抽取红包的接口
     * @param prizeBean:奖品对象
     */
    private void drawRedPacket(final ActivityPrizeBean prizeBean) {
        // POSTs to app_activity/prizes/draw with the prize id, the line id and the type, plus the
        // order id when present. Line and order ids come from the values fetchPrizeActivity copied
        // onto the bean.
        AsyncHttpClient client = HttpUtils.newClient();
        final RequestParams params = new RequestParams();
        params.put("", prizeBean.getProId());
        params.put("lineId", prizeBean.getLineId());
        params.put("", "REDPACKET");
        if (StringUtils.isNotEmpty(prizeBean.getOrderId())) {
            params.put("orderId", prizeBean.getOrderId());
        }
        client.post(IApplication.appBaseUrl + "/app_activity/prizes/draw", params, new ProgressResponseHandler(appContext, true) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // On a network failure the user gets a failure toast and the red-packet dialog
                // stays open so they can try again.
                ToastUtils.showToast(appContext, appContext.getString(R.string.draw_result_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    DrawResultBean drawResultBean = JsonUtils.fromJson2(pCallbackValue, DrawResultBean.class);
                    // An unparsable body shows the failure toast and returns early, leaving the
                    // dialog open.
                    if (drawResultBean == null) {
                        ToastUtils.showToast(appContext, appContext.getString(R.string.draw_result_fail));
                        return;
                    }
                    int errorCode = drawResultBean.getErrorCode();
                    // errorCode 0 means the draw ran: WIN opens either the coupon screen or a web
                    // page, and LOSE shows the prize name returned by the server as a toast. Any
                    // nonzero code shows the not-logged-in message.
                    if (errorCode == 0) {
                        /**
                         * result
                         * 抽奖结果  WIN-获奖，LOSE-未获奖
                         */
                        String win = drawResultBean.getResult();
                        String priName = drawResultBean.getPriName();
                        if ("WIN".equals(win)) {
                            List<CouponBean2> couponList = drawResultBean.getCouponList();
                            // When the win carries coupons, they go to OpenRedPacketActivity along
                            // with the server date. The Serializable cast succeeds only if the
                            // list's runtime class implements it.
                            if (couponList != null && couponList.size() > 0) {
                                Intent intent = new Intent(appContext, OpenRedPacketActivity.class);
                                intent.putExtra("curdate",drawResultBean.getCurdate());
                                intent.putExtra("couponList", (Serializable) couponList);
                                startActivity(intent);
                            } else {
                                // A win without coupons opens the web screen with a bean built on
                                // the spot from the returned URL.
                                Intent intent = new Intent(appContext, HomePagerAdContentActivity.class);
                                HomePageAdcolumnBean bean = new HomePageAdcolumnBean();
                                bean.setLink(drawResultBean.getUrl());
                                bean.setTitle(appContext.getString(R.string.red_packet));
                                bean.setShareTitle("");
                                bean.setDdesc("快来和我一起领取示例出行红包。");
                                intent.putExtra("HomePageAdcolumnBean", bean);
                                startActivity(intent);
                            }
                        } else if ("LOSE".equals(win)) {
                            ToastUtils.showToast(appContext, priName);
                        }
                    } else {
                        ToastUtils.showToast(appContext, appContext.getString(R.string.draw_result_not_login));
                    }

                    // Reached after any parsed response, win or not, so the dialog closes once a
                    // result is known.
                    if (redPacketDialog != null) {
                        redPacketDialog.dismiss();
                    }

                } else {
                    // An empty response body shows the failure toast and leaves the dialog open.
                    ToastUtils.showToast(appContext, appContext.getString(R.string.draw_result_fail));
                }
            }
        });
    }

}
