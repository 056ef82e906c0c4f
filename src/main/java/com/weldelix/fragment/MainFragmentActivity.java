/*
 * Runs the home screen: a drawer layout with a left navigation menu, a content area that shows
 * either a new-user or an old-user fragment, and an in-app update dialog. onCreate restores the
 * saved session, builds the views and the update dialog, checks the remote version, adds the first
 * fragment and registers two broadcast receivers; onResume then refreshes the city, the menu and
 * the home content on every return. fetchHomeRecommendLines decides the content: an empty history
 * list goes to the new-user fragment through showContentState, a non-empty one to the old-user
 * fragment, and network, location or 502 failures to error states. Every fragment change goes
 * through switchFragment, which keeps currentFragment in step with what is visible. The update
 * flow binds UpdateService and uses the ok button's label text as its state.
 */
package com.weldelix.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.LibApplication;
import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DensityUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.util.PrefsUtils;
import batu84.lib.view.ToastUtils;

import com.baidu.location.BDLocation;
import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.StringListAdapter;
import com.weldelix.beans.CouponBean2;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.beans.MainPageRoutesBean;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.beans.VersionModel;
import com.weldelix.broadCast.CloseDeskTopBroadCast;
import com.weldelix.controller.bus.ChooseOpenedCityActivity;
import com.weldelix.controller.bus.HomePagerAdContentActivity;
import com.weldelix.controller.bus.MyInitiateRouteActivity;
import com.weldelix.controller.bus.TicketActivity;
import com.weldelix.controller.campaign.CouponActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.controller.common.SettingActivity;
import com.weldelix.service.UpdateService;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.AppVersion;
import com.weldelix.utils.DateUtils;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DeepLinkRouter;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.PhoneDialer;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.UserSessionStore;
import com.weldelix.view.MyListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 主页
 */
public class MainFragmentActivity extends BaseActivity {

    /**
     * 内容区域显示状态
     */
    private enum ContentState {
        /**
         * 推荐线路显示模式
         */
        NORMAL,

        /**
         * 无网络连接模式
         */
        NO_NETWORK,

        /**
         * 无定位模式
         */
        NO_LOCATION,

        /**
         * 服务端异常
         */
        NO_SERVICE
    }

    public static final double RATIO_UNUSED = 0.3;
    /**
     * Action string that CloseLeftDrawerReceiver listens for; any component that broadcasts it
     * makes this activity close its left drawer.
     */
    public static final String ACTION_CLOSE_LEFT_DRAWER = "CLOSE_LEFT_DRAWER";

    /**
     * Time in milliseconds of the back press that showed the exit toast; 0 means no press yet, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Window for the double back press exit: a second press less than 2000 ms after the toast
     * finishes the activity.
     */
    private long exitIntervalMs = 2000;

    private Dialog updateDialog;
    private TextView cancelButton, okButton;
    private MyListView updateContentList;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Filled from AppVersion in the metadata callback; compared with the server's flag and the
     * recent forced update flag, so both checks rely on checkAppVersion having run first.
     */
    private int localVersionCode;
    /**
     * Built only after the metadata loads; the update dialog's buttons and the service connection
     * all read it, and they are reachable only after showUpdateDialogContent has run.
     */
    private VersionModel versionInfo;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each launch
     * site must use the code whose branch handles its result.
     */
    private static final int REQUEST_NONE = 0;
    private static final int REQUEST_CHOOSE_CITY = 1;
    private static final int REQUEST_LOGIN = 2;
    /**
     * cityPrefs holds the last chosen city; checkPrefs holds the login flag, customer id, last
     * start date and update timestamp.
     */
    private SharedPreferences cityPrefs, checkPrefs;
    private static final String PREF_LAST_CITY = "last_city";
    /**
     * Written to checkPrefs under "latest_time" when an optional update is started or dismissed.
     */
    private long latestTime;
    private TextView cityText;
    private DrawerLayout drawerLayout;
    /**
     * Kept so releaseFragments can cancel the splash animation if it is still running when the
     * activity is destroyed.
     */
    private AnimatorSet splashAnimator;
    /**
     * True only while bindService has succeeded and unbindService has not yet run; the cancel
     * button and onDestroy check it so the connection is unbound at most once.
     */
    private boolean isServiceBound = false;

    private FrameLayout logoContent;
    private ImageView logoBackground;
    private static final int REQUEST_CITY_RESULT = 1;
    private boolean isActive = true;

    private static final int REQUEST_CODE_UNUSED = 9;
    /**
     * Application object cast in onCreate; its location, city and selectedCity fields feed the
     * home request, the daily report and the city label.
     */
    private LibApplication app10;
    
    private RelativeLayout leftNavTop;
    private ImageView headImage, newYearImage;
    private TextView loginButton;
    private LinearLayout couponLayout, ticketLayout, crowdfundingLayout,
            charterLayout, customerServiceLayout, moreLayout, emptyLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout leftNavContent;
    /**
     * Static so code outside this instance can reach it; it is rebound on every onCreate and shows
     * the masked getA6 value when logged in.
     */
    public static TextView phoneText;
    private TextView couponText, ticketText, crowdText, charterText, moreText, driverText;
    private ImageView couponIcon, ticketIcon, crowdIcon, charterIcon, moreIcon;
    private ImageView leftNavBanner;
    private RelativeLayout topLoginLayout;
    /**
     * The fragment currently shown in fl_content; switchFragment hides it before showing another,
     * so it must match what is on screen.
     */
    private Fragment currentFragment;
    /**
     * Created lazily by createNewUserFragment; when null, showContentState creates it and defers
     * its content until the fragment resumes.
     */
    private NewUserFragment newUserFragment;
    /**
     * Created lazily when history lines arrive; its history list is handed over through a resume
     * listener on first creation.
     */
    private OldUserFragment oldUserFragment;
    private FragmentManager fragmentManager;
    /**
     * Dot on the coupon menu item; shown by fetchCouponStatus when unused coupons exist and hidden
     * when the user opens coupons, goes to login or is logged out.
     */
    private TextView couponDot;
    /**
     * 是否需要显示加载动画(在页面初次加载时)
     */
    private boolean showLoading = false;
    /**
     * Built from the getA6 value as three groups joined by dashes and passed to the chat SDK as
     * both its second and third arguments.
     */
    private String customerPhone;
    /**
     * The "comefrom" extra of the launching intent; the value "GuidePagesActivity" skips the
     * splash animation.
     */
    private String comeFrom;
    /**
     * Separate code for the login started from the charter item, so a successful login opens the
     * charter page instead of fetching coupons.
     */
    private static final int REQUEST_LOGIN_CHARTER = 8;

    private CloseLeftDrawerReceiver closeDrawerReceiver;
    private GoToMainReceiver goToMainReceiver;

    /**
     * The ad column chosen by loadAdBanner for the left menu banner, read again by the banner
     * click listener to choose where to navigate.
     */
    private HomePageAdcolumnBean adBean;

    /**
     * Binds the left menu views by id; it must run before bindClickListeners and
     * updateLeftNavLayout, which assume these fields are set.
     */
    private void bindLeftNavViews() {
        loginButton = (TextView) findViewById(R.id.tv_login);
        cityText = (TextView) findViewById(R.id.tv_city);
        phoneText = (TextView) findViewById(R.id.tv_tel);
        headImage = (ImageView) findViewById(R.id.iv_head);
        leftNavTop = (RelativeLayout) findViewById(R.id.rl_left_nav_top);
        leftNavContent = (LinearLayout) findViewById(R.id.ll_left_nav_content);
        couponDot = (TextView) findViewById(R.id.tv_coupon_pot);
        leftNavBanner = (ImageView) findViewById(R.id.iv_left_nav_banner);
        topLoginLayout = (RelativeLayout) findViewById(R.id.rl_top_login);
        ticketLayout = (LinearLayout) findViewById(R.id.ll_ticket);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);
        crowdfundingLayout = (LinearLayout) findViewById(R.id.ll_crowdfunding);
        charterLayout = (LinearLayout) findViewById(R.id.ll_charter);
        customerServiceLayout = (LinearLayout) findViewById(R.id.ll_customer_service);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        ticketIcon = (ImageView) findViewById(R.id.iv_ticket);
        couponIcon = (ImageView) findViewById(R.id.iv_coupon);
        crowdIcon = (ImageView) findViewById(R.id.iv_crowd);
        charterIcon = (ImageView) findViewById(R.id.iv_charter);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        ticketText = (TextView) findViewById(R.id.tv_ticket);
        couponText = (TextView) findViewById(R.id.tv_coupon);
        crowdText = (TextView) findViewById(R.id.tv_crowd);
        charterText = (TextView) findViewById(R.id.tv_charter);
        moreText = (TextView) findViewById(R.id.tv_more);
        driverText = (TextView) findViewById(R.id.tv_driver);
        moreText = (TextView) findViewById(R.id.tv_more);
        newYearImage = (ImageView) findViewById(R.id.iv_new_year);
    }

    /**
     * 处理不同状态的内容区域显示
     * 
     * @param state 显示的状态(无网络、正常、无定位等)
     * @param routes 推荐线路资源
     */
    private void showContentState(ContentState state, final List<MainPageRoutesBean.LinesNearbyBean> routes) {
        // 页面尚未创建时，等页面恢复后再显示对应状态
        if (newUserFragment == null) {

            // A fresh fragment has no views until it is attached, so each case below stores a
            // one-shot listener that applies the state on resume and then clears itself so later
            // resumes do not repeat it.
            createNewUserFragment();

            switch (state) {
                case NORMAL:
                    newUserFragment.setResumeListener(new NewUserFragment.ResumeListener() {

                        @Override
                        public void onResumed() {
                            // 显示推荐线路
                            newUserFragment.setRecommendRoutes(routes);
                            // Clearing the listener makes this a one-shot: a later resume, for
                            // example after returning from another screen, will not reset the list
                            // to these routes.
                            newUserFragment.setResumeListener(null);
                        }
                    });
                    break;
                case NO_NETWORK:
                    newUserFragment.setResumeListener(new NewUserFragment.ResumeListener() {

                        @Override
                        public void onResumed() {
                            // 显示网络异常
                            newUserFragment.showNetworkError();
                            newUserFragment.setResumeListener(null);
                        }
                    });
                    break;
                case NO_LOCATION:
                    newUserFragment.setResumeListener(new NewUserFragment.ResumeListener() {

                        @Override
                        public void onResumed() {
                            // 显示没权限异常
                            newUserFragment.showLocationFailed();
                            newUserFragment.setResumeListener(null);
                        }
                    });
                    break;
                case NO_SERVICE:
                    // 显示系统繁忙
                    newUserFragment.setResumeListener(new NewUserFragment.ResumeListener() {

                        @Override
                        public void onResumed() {
                            // 显示繁忙
                            newUserFragment.showMaintenance();
                            newUserFragment.setResumeListener(null);
                        }
                    });
                    break;
            }
        } else {
            // The fragment already exists, so the state is applied straight away; it may still be
            // hidden until switchFragment below shows it.
            switch (state) {
                case NORMAL:
                    // 显示推荐线路
                    newUserFragment.setRecommendRoutes(routes);
                    break;
                case NO_NETWORK:
                    // 显示网络异常
                    newUserFragment.showNetworkError();
                    break;
                case NO_LOCATION:
                    // 显示没权限异常
                    newUserFragment.showLocationFailed();
                    break;
                case NO_SERVICE:
                    // 显示系统繁忙
                    newUserFragment.showMaintenance();
                    break;
            }
        }

        // Runs in both branches, so the new-user fragment becomes the visible one even when it was
        // just created and is still waiting for its resume callback.
        switchFragment(newUserFragment);
    }

    /**
     * 创建新用户页面
     */
    private void createNewUserFragment() {
        // Both fragment factories wire the fragment's menu button to open the left drawer; the
        // fragments hold no direct reference to the drawer.
        newUserFragment = new NewUserFragment();
        newUserFragment.setMenuListener(new UserBaseFragment.MenuClickListener() {
            @Override
            public void onMenuClick() {
                openLeftDrawer();
            }
        });
    }

    /**
     * 创建老用户页面
     */
    private void createOldUserFragment() {
        // Same menu wiring as the new-user fragment; callers must set the resume listener or
        // history routes after this returns.
        oldUserFragment = new OldUserFragment();
        oldUserFragment.setMenuListener(new UserBaseFragment.MenuClickListener() {
            @Override
            public void onMenuClick() {
                openLeftDrawer();
            }
        });

    }

    /**
     * Fills and shows the update dialog: "1" in the forced update field hides the cancel button,
     * "0" shows it, any other value leaves its visibility as it was. The update text is split on
     * "#" into list rows, so "Fix A#Fix B" gives two rows.
     */
    private void showUpdateDialogContent() {
        String upDateContent = versionInfo.getUpDateContent();
        String forceUpDate = versionInfo.getForceUpDate();
        switch (forceUpDate) {
            case "1"://强制升级
                cancelButton.setVisibility(View.GONE);
                break;
            case "0"://可不升级
                cancelButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        if (!"".equals(upDateContent) && upDateContent != null && upDateContent.length() > 0) {
            // An update text without "#" gives a single row holding the whole string.
            String[] split = upDateContent.split("#");
            StringListAdapter adapter = new StringListAdapter(split, this);
            updateContentList.setAdapter(adapter);
        }

        // Showing a dialog on a destroyed activity's window fails, so the call is skipped in that
        // case; the download label is reset first in case an earlier attempt changed it.
        if (updateDialog != null && !isDestroyed) {
            ((TextView) updateDialog.findViewById(R.id.tv_download))
                    .setText(appContext.getResources().getString(R.string.update_downloading));
            updateDialog.show();
        }
    }

    /**
     * Builds the update dialog once in initData and caches its views in fields, so later code only
     * shows, hides and relabels them. appContext is cast to Activity, so it must be this
     * activity's context.
     */
    private void createUpdateDialog() {
        updateDialog = new Dialog(appContext, R.style.AmwellDialog);
        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutInflater inflater = ((Activity) appContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.update_dialog_view, null);
        updateDialog.setContentView(view);
        // Not cancelable, so back and outside taps cannot close it; only the cancel button, which
        // is hidden for forced updates, dismisses it.
        updateDialog.setCancelable(false);

        Window window = updateDialog.getWindow();

        // Fills the resources' metrics object with the default display size before computing the
        // dialog width.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 1080 pixel wide screen gives a 918 pixel wide dialog, since 1080 * 0.85 = 918
        // after the int cast.
        lp.width = (int) (metrics.widthPixels * 0.85); // 宽度设置为屏幕的0.85
        window.setAttributes(lp);

        updateContentList = (MyListView) updateDialog.findViewById(R.id.lv_content_update);
        updateContentList.setHaveScrollbar(true);
        cancelButton = (TextView) updateDialog.findViewById(R.id.tv_cancel);
        okButton = (TextView) updateDialog.findViewById(R.id.tv_ok);
        progressLayout = (LinearLayout) updateDialog.findViewById(R.id.ll_progress);
        progressBar = (ProgressBar) updateDialog.findViewById(R.id.progressbar);
        progressText = (TextView) updateDialog.findViewById(R.id.tv_progress);

        ((TextView) updateDialog.findViewById(R.id.tv_download))
                .setText(appContext.getResources().getString(R.string.update_downloading));
        // The start_update label marks the first stage of the flow; the ok button handler compares
        // its text against this string to decide what to do.
        okButton.setText(appContext.getString(R.string.start_update));
    }

    /**
     * Binds the splash and drawer views, then builds the update dialog before the left menu views;
     * onCreate calls this before bindClickListeners because that method dereferences every field
     * set here.
     */
    private void initData() {
        logoContent = (FrameLayout) findViewById(R.id.fl_logo_content);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_main);
        logoBackground = (ImageView) findViewById(R.id.iv_logo_bg);
        createUpdateDialog();
        bindLeftNavViews();
    }
    
    /**
     * Posts to the logout endpoint with a progress indicator and opens the login screen on
     * success, unless the activity has been destroyed by then.
     */
    private void logout() {

        String url = IApplication.appBaseUrl + "/app_loginAndRegister/loginOut.action";

        AsyncHttpClient httpClient = HttpUtils.newClient();
        ProgressResponseHandler logoutCallBack = new ProgressResponseHandler(appContext, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (!isDestroyed) {
                    openLoginPage();
                }
            }
        };
        httpClient.post(url, logoutCallBack);
    }

    /**
     * Opens the charter orders page in the in-app web page activity; the cookie must be set before
     * the activity starts so the page's first request carries the session id.
     */
    private void openCharterPage() {
        Intent intent = new Intent(appContext, HomePagerAdContentActivity.class);
        HomePageAdcolumnBean bean = new HomePageAdcolumnBean();
        // The session goes to the page as its cookie, not in the URL.
        CookieManager.getInstance().setCookie(IApplication.orderListUrl, "sid=" + HttpUtils.getCookieString());
        bean.setLink(IApplication.orderListUrl);
        bean.setTitle(appContext.getString(R.string.left_nav_charter));
        bean.setSupportShare(false);
        // The target activity reads the bean under this exact extra key.
        intent.putExtra("HomePageAdcolumnBean", bean);
        startActivity(intent);
    }

    /**
     * Starts login for a REQUEST_LOGIN result; onActivityResult fetches coupons on success and
     * reopens the drawer on cancel.
     */
    private void openLoginPage() {
        Intent localIntent = new Intent(appContext, LoginActivity.class);
        localIntent.putExtra("EnrollOnlineActivity", "MainFragmentActivity");
        startActivityForResult(localIntent, REQUEST_LOGIN);
        // Closing is delayed by 200 ms so the drawer shuts after the login screen starts rather
        // than visibly before it.
        if (IApplication.currentUser == null) {
            closeDrawerDelayed();
        }

        // Hides the coupon dot whenever login is opened; it returns only when fetchCouponStatus
        // finds unused coupons after a login.
        if (couponDot.getVisibility() == View.VISIBLE) {
            couponDot.setVisibility(View.GONE);
        }
    }

    /**
     * 打开手机应用信息设置中心
     */
    private void openAppSettings() {
        // Tries this app's details page in system settings; if starting that intent throws, it
        // falls back to the general settings screen.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Attaches all click handlers; it runs once from onCreate after initData, and the update
     * dialog handlers share their state through the ok button's label text.
     */
    private void bindClickListeners() {

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is the state: start_update means begin downloading, keep_install means
                // the download finished and the APK should be installed; any other label does
                // nothing.
                String content = okButton.getText().toString();
                if (content.equals(MainFragmentActivity.this.appContext.getResources()
                        .getString(R.string.start_update))) {
                    String apkUrl = versionInfo.getApkUrl();
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.GONE);
                    // Runs before the forced update field is read, so a version at or below the
                    // recent forced update version is treated as forced even when the server
                    // marked this release optional.
                    applyRecentForceUpdate(); // 如果最近强制升级，当前版本低于最近强制升级的版本，本次强制升级
                    // A forced update clears the stored timestamp; an optional one stores
                    // latestTime.
                    if ("1".equals(versionInfo.getForceUpDate())) {
                        PrefsUtils.putString(checkPrefs, "latest_time", "");
                    } else {
                        PrefsUtils.putString(checkPrefs, "latest_time", String.valueOf(latestTime));
                    }
                    // The service is bound only when a download URL exists; with an empty URL the
                    // progress bar shows but no download starts.
                    if (StringUtils.isNotEmpty(apkUrl) && apkUrl.length() != 0) {
                        Intent intent = new Intent(MainFragmentActivity.this.appContext,
                                UpdateService.class);
                        intent.putExtra("apkUrl", apkUrl);
                        // BIND_AUTO_CREATE starts UpdateService if needed; the download itself
                        // begins in updateConnection's onServiceConnected, not here.
                        isServiceBound = MainFragmentActivity.this.bindService(intent,
                                updateConnection,
                                Context.BIND_AUTO_CREATE);
                    }
                } else if (content.equals(MainFragmentActivity.this.appContext.getResources()
                        .getString(R.string.keep_install))) { // 安装应用的路径
                    // Looks for the downloaded APK in the download folder of external storage
                    // under the name from R.string.batu84_apk; if the file is missing the user
                    // only gets a toast.
                    File file = new File(
                            new File(Environment.getExternalStorageDirectory(), "download/")
                                    .getPath(),
                            getResources().getString(R.string.batu84_apk));
                    // 判断文件大小之前要判断是否存在
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        Intent intent = new Intent();
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                            // 安装程序需要读取 FileProvider 提供的文件
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The authority string must match the FileProvider declared in the
                            // manifest, otherwise getUriForFile throws.
                            Uri uriForFile = FileProvider.getUriForFile(MainFragmentActivity.this
                                    .getApplicationContext(),
                                    "com.weldelix.fileprovider", file);
                            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                            startActivity(intent);
                        } else {
                            // Below API 24 a raw file URI is accepted; FLAG_ACTIVITY_NEW_TASK
                            // starts the installer in its own task.
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    } else {
                        ToastUtils.show(appContext, appContext.getResources()
                                .getString(R.string.apk_not_exist));
                    }
                }
            }
        });

        // Puts the dialog back to its first stage so the next showUpdateDialogContent starts
        // clean, then decides between closing the app and just dismissing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (updateDialog != null) {
                    updateDialog.dismiss();
                    progressLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE); // 状态恢复成初始状态
                    ((TextView) updateDialog.findViewById(R.id.tv_download))
                            .setText(appContext.getResources().getString(R.string.update_downloading));
                    okButton.setText(appContext.getResources()
                            .getString(R.string.start_update));
                    // Same recent forced update check as the ok button, so cancelling also
                    // respects the forced version threshold.
                    applyRecentForceUpdate(); // 如果最近强制升级，当前版本低于最近强制升级的版本，本次强制升级
                    // Cancelling a forced update leaves the app: this activity finishes and the
                    // close broadcast is sent for any other screens.
                    if ("1".equals(versionInfo.getForceUpDate())) {
                        PrefsUtils.putString(checkPrefs, "latest_time", "");
                        finish();
                        sendCloseDesktopBroadcast();
                    } else {
                        PrefsUtils.putString(checkPrefs, "latest_time", String.valueOf(latestTime));
                    }

                    // Unbinding stops progress callbacks for an active download; the flag prevents
                    // a second unbind in onDestroy.
                    if (isServiceBound) {
                        unbindService(updateConnection);
                        isServiceBound = false;
                    }
                }
            }
        });

        // DebouncedClickListener routes clicks to singleClick, which the menu items use to open
        // their screens.
        loginButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                openLoginPage();
            }
        });

        ticketLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                AnalyticsUtils.trackEvent(appContext, "menu_left_ticket_click");
                // Ticket and coupon items need only a logged-in user; without one they go to
                // login.
                if (IApplication.currentUser != null) {
                    Intent intent = new Intent(appContext, TicketActivity.class);
                    startActivity(intent);
                } else {
                    openLoginPage();
                }
            }
        });

        couponLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                AnalyticsUtils.trackEvent(appContext, "menu_left_coupon_click");
                if (IApplication.currentUser != null) {
                    Intent intent = new Intent(appContext, CouponActivity.class);
                    startActivity(intent);
                } else {
                    openLoginPage();
                }
                if (couponDot.getVisibility() == View.VISIBLE) {
                    couponDot.setVisibility(View.GONE);
                }
            }
        });

        crowdfundingLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                AnalyticsUtils.trackEvent(appContext, "menu_left_crowdfunding_click");
                // Crowdfunding and charter also need getA1 to equal "0"; a logged-in user with any
                // other value is sent to login.
                if (IApplication.currentUser != null && "0".equals(IApplication.currentUser.getA1())) {
                    Intent intent = new Intent(appContext, MyInitiateRouteActivity.class);
                    startActivity(intent);
                } else {
                    openLoginPage();
                }
            }
        });

        charterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                AnalyticsUtils.trackEvent(appContext, "menu_left_charter_click");
                if (IApplication.currentUser != null && "0".equals(IApplication.currentUser.getA1())) {
                    openCharterPage();
                } else {
                    // Uses REQUEST_LOGIN_CHARTER so that onActivityResult opens the charter page
                    // directly after a successful login.
                    Intent localIntent = new Intent(appContext, LoginActivity.class);
                    localIntent.putExtra("EnrollOnlineActivity", "startActivityForResult");
                    startActivityForResult(localIntent, REQUEST_LOGIN_CHARTER);
                    closeLeftDrawer();
                }
            }
        });

        customerServiceLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // Offers a two-item chooser: index 0 starts the in-app chat, index 1 dials the
                // number from R.string.telephone_number.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainFragmentActivity.this,
                        R.style.AlertDialogCustom);
                String[] phonePlatform = {"在线客服", "电话客服"};
                builder.setItems(phonePlatform, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0://在线客服
                                AnalyticsUtils.trackEvent(appContext, "online_customer");
                                com.m7.imkfsdk.KfStartHelper chat = new com.m7.imkfsdk.KfStartHelper(MainFragmentActivity.this);
                                if (IApplication.currentUser != null) {
                                    // Splits the getA6 value at indexes 3 and 7 and ends at 11, so
                                    // "abcdefghijk" becomes "abc-defg-hijk"; the value needs at
                                    // least 11 characters for substring(7, 11).
                                    customerPhone = IApplication.currentUser.getA6()
                                            .substring(0, 3) + "-" + IApplication.currentUser.getA6()
                                            .substring(3, 7) + "-" + IApplication.currentUser.getA6()
                                            .substring(7, 11);

                                    chat.initSdkChat("YOUR_KF_ACCESS_ID", customerPhone, customerPhone);
                                } else {
                                    // Without a logged-in user the chat is started with a fixed
                                    // visitor name and the device id from DeviceUtils.
                                    chat.initSdkChat("YOUR_KF_ACCESS_ID","Android端访客" , DeviceUtils.getDeviceId(appContext));
                                }
                                break;
                            case 1://电话客服
                                AnalyticsUtils.trackEvent(appContext, "phone_customer");
                                PhoneDialer.call(MainFragmentActivity.this,getResources().getString(R.string.telephone_number));
                                break;
                        }
                    }
                });
                builder.show();
            }
        });

        moreLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(appContext, SettingActivity.class);
                startActivity(intent);
            }
        });

        // The city label opens the city chooser; the chosen city comes back through
        // REQUEST_CHOOSE_CITY in onActivityResult.
        cityText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {

                Intent intent = new Intent(appContext, ChooseOpenedCityActivity.class);
                startActivityForResult(intent, REQUEST_CHOOSE_CITY);
            }
        });
        leftNavBanner.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                AnalyticsUtils.trackEvent(appContext, "menu_left_share_click");
                // With no matching ad loaded the banner is hidden, so this branch only runs for a
                // non-null adBean; link types other than INNER and OUTSIDE do nothing.
                if (adBean != null) {
                    String linkType = adBean.getLinkType();
                    // INNER links are routed inside the app by DeepLinkRouter; OUTSIDE links open
                    // in the web page activity with the whole bean passed along.
                    if ("INNER".equals(linkType)) {
                        //appDeepLink路由
                        DeepLinkRouter.route(adBean.getLink(), appContext);
                    } else if ("OUTSIDE".equals(linkType)) {
                        Intent intent = new Intent(appContext, HomePagerAdContentActivity.class);
                        intent.putExtra("HomePageAdcolumnBean", adBean);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Adds the first home fragment in onCreate: new-user when no user is logged in, old-user
     * otherwise. If a fragment already exists it is shown instead of added a second time.
     */
    private void showHomeFragment() {
        if (currentFragment == null) {
            if (IApplication.currentUser == null) {
                createNewUserFragment();
                currentFragment = newUserFragment;
            } else {
                createOldUserFragment();
                currentFragment = oldUserFragment;
            }
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Adding a fragment that is already added throws, so the isAdded check chooses show for
        // that case.
        if (currentFragment.isAdded()) {
            ft.show(currentFragment).commit();
        } else {
            ft.add(R.id.fl_content, currentFragment).commit();
        }
    }

    // 检测版本更新
    private void checkAppVersion() {

        // Requests the metadata and installs the listener; onLoaded builds versionInfo from the
        // android version block and onFailed does nothing, so the dialog never appears on failure.
        metaDataLoader.fetchMetaData(appContext, true);
        metaDataLoader.setListener(new MetaDataManager.MetaDataListener() {
            @Override
            public void onLoaded(String response) {
                // A null parse result ends the callback and leaves versionInfo as it was.
                MetaDataBean metaData = metaDataLoader.parseMetaData(response);
                if (null == metaData) {
                    return;
                }
                versionInfo = new VersionModel();
                MetaDataBean.VersionBean.AndroidBean android = metaData.getVersion()
                        .getAndroid();
                versionInfo.setVersionName(android.getVsn());
                versionInfo.setApkUrl(android.getUrl());
                versionInfo.setFlag(android.getFlag());
                versionInfo.setForceUpDate(android.getIsmust());
                versionInfo.setUpDateContent(android.getInfo());
                versionInfo.setRecentForceUpdateVsn(android.getRecentForceUpdateVsn());
                versionInfo.setRecentForceUpdateFlag(android.getRecentForceUpdateFlag());

                localVersionCode = AppVersion.getVersionCode(getApplicationContext());
                // Example: local version code 40 and flag "41" give 40 < 41, so the dialog is
                // scheduled; flag "40" shows nothing. The flag must parse as an int.
                if (localVersionCode < Integer.parseInt(versionInfo.getFlag())) { // 版本号升级
                    // The 2000 ms delay lets the home screen and splash start before the dialog
                    // appears.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showUpdateDialogContent();
                        }
                    }, 2000);
                }

            }

            @Override
            public void onFailed() {
            }
        });
    }
    
    /**
     * Created with the activity, so checkAppVersion can use it from onCreate.
     */
    private MetaDataManager metaDataLoader = new MetaDataManager();

    /**
     * Picks the left menu banner from the shared ad columns. Each column with type "6" whose city
     * passes isCityMatch replaces the previous choice, so the last match in list order wins; a
     * null list leaves the banner untouched.
     */
    private void loadAdBanner() {
        List<HomePageAdcolumnBean> adColumns = IApplication.adColumns;
        if (adColumns != null) {
            // Reset before the scan so an ad from a previously chosen city does not survive when
            // the new city has no match.
            adBean = null;
            HomePageAdcolumnBean adGuessYouBean;
            for (int i = 0; i < adColumns.size(); i++) {
                adGuessYouBean = adColumns.get(i);
                boolean isMatchCity = isCityMatch(adGuessYouBean.getCityName());
                if ("6".equals(adGuessYouBean.getType()) && isMatchCity) {
                    adBean = adGuessYouBean;
                }
            }
            // A matching ad with an empty image URL hides the banner just like no match.
            if (adBean != null && StringUtils.isNotEmpty(adBean.getUrl())) {
                leftNavBanner.setVisibility(View.VISIBLE);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                        .loadImage(adBean.getUrl(), new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                if (bitmap != null) {
                                    RelativeLayout.LayoutParams leftNavBanLayoutParams = (RelativeLayout.LayoutParams) leftNavBanner
                                            .getLayoutParams();
                                    // The banner height is one seventh of the screen height: 1920
                                    // / 7 = 274 pixels after integer division.
                                    leftNavBanLayoutParams.height = (int) ScreenUtils
                                            .getScreenHeight(appContext) / 7;
                                    leftNavBanner.setLayoutParams(leftNavBanLayoutParams);
                                    leftNavBanner.setImageBitmap(bitmap);
                                }
                            }
                        });
            } else {
                leftNavBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Connects to UpdateService, starts the download of versionInfo's APK URL and wires progress
     * and failure callbacks into the update dialog.
     */
    ServiceConnection updateConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            UpdateService service = ((UpdateService.LocalBinder) iBinder).getService();
            if (service != null) {
                // The download starts before the listeners are attached, so any progress reported
                // in between is not shown.
                service.startDownload(versionInfo.getApkUrl());
                service.setProgressListener(new UpdateService.OnDownloadProgressListener() {
                    @Override
                    public void onProgress(final int progress) {
                        // Progress is applied on the UI thread; at 100 the label switches to
                        // finished and the ok button returns with the keep_install label, moving
                        // the flow into its install stage.
                        MainFragmentActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (!MainFragmentActivity.this.isDestroyed) {
                                    progressBar.setProgress(progress);
                                    progressText.setText(progress + "%");
                                    if (progress == 100 && updateDialog != null) {
                                        ((TextView) updateDialog.findViewById(R.id.tv_download))
                                                .setText(MainFragmentActivity.this.appContext.getResources()
                                                        .getString(R.string.update_finish_download));
                                        okButton.setVisibility(View.VISIBLE);
                                        okButton.setText(appContext.getString(R.string.keep_install));
                                    }
                                }
                            }
                        });
                    }
                });

                // On failure only the download label changes; the ok button stays hidden, so the
                // user can only cancel.
                service.setCompletionListener(new UpdateService.OnDownloadFailedListener() {
                    @Override
                    public void onDownloadFailed() {
                        if (!MainFragmentActivity.this.isDestroyed && updateDialog != null) {
                            ((TextView) updateDialog.findViewById(R.id.tv_download))
                                    .setText(MainFragmentActivity.this.appContext.getResources()
                                            .getString(R.string.update_download_fail));
                        }
                    }
                });

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * True when there is no application object, no last location, no city in it, or its type is
     * BDLocation's TypeCriteriaException; any of these sends new users down the no-location path.
     */
    private boolean isLocationUnavailable() {
        return app10 == null || app10.lastLocation == null
                || app10.lastLocation.getCity() == null
                || app10.lastLocation.getLocType() == BDLocation.TypeCriteriaException;
    }

    private void openLeftDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    public void refreshHome(){
        loadHomeContent();
    }

    /**
     * Picks how to fill the content area: no network shows the network error; a missing location
     * is ignored for logged-in users, while for others the check is retried after 2000 ms before
     * showing the no-location state; a known location fetches lines at once.
     */
    private void loadHomeContent() {

        // checkNetworkAvailable is called with false; its result alone decides the network branch.
        if (!checkNetworkAvailable(false)) {
            showContentState(ContentState.NO_NETWORK, null);
        } else {

            if (isLocationUnavailable()) {
                if (IApplication.currentUser != null) {
                    fetchHomeRecommendLines(showLoading);
                } else {
                    // The delay gives the location service time to report; if a location arrives
                    // within 2000 ms the lines are fetched, otherwise the no-location state is
                    // shown.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // 根据定位失败，展示不同页面
                            if (isLocationUnavailable()) {
                                // 无定位
                                showContentState(ContentState.NO_LOCATION, null);
                            } else {
                                // 有定位
                                fetchHomeRecommendLines(showLoading);
                            }
                        }
                    }, 2000);
                }
            } else {
                fetchHomeRecommendLines(showLoading);
            }
        }
    }

    /**
     * 更新屏幕头部的城市展示
     */
    private void updateCityName() {
        // Resolves the header city in this order: selectedCity, then the located city, then the
        // last city in prefs, then the R.string.shangrao resource. Each fallback is also written
        // into selectedCity, so later requests send the same city.
        String city;
        if (StringUtils.isEmpty(app10.selectedCity)) {
            if (StringUtils.isEmpty(app10.city)) {
                city = PrefsUtils.getString(cityPrefs, PREF_LAST_CITY);
                if (!StringUtils.isEmpty(city)) {
                    app10.selectedCity = city;
                } else {
                    city = appContext.getResources().getString(R.string.shangrao);
                    app10.selectedCity = city;
                }
            } else {
                city = app10.city;
                app10.selectedCity = city;
            }
        } else {
            city = app10.selectedCity;
        }

        cityText.setText(city);
    }

    /**
     * Rebuilds the left menu for the login state and theme. The new-year theme follows
     * statusBarDark; both branches set theme, header height, login button and phone label, and the
     * logged-out branch also shows the spacer and hides the coupon dot.
     */
    private void updateLeftNavLayout() {
        boolean isNewYear = statusBarDark;
        RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) headImage
                .getLayoutParams();
        LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) leftNavContent
                .getLayoutParams();
        // Logged in: the masked value is shown, the login button is hidden in the normal theme and
        // the head image gets a 15 dp right margin.
        if (IApplication.currentUser != null) {
            // 登陆状态(显示手机号(遮挡))
            showMaskedPhone(true);

            IApplication.currentUser.getA14();

            applyLeftNavTheme(isNewYear);

            updateTopHeight(isNewYear);

            updateLoginButton(isNewYear, false, true);

            if (isNewYear) {
                headImage.setVisibility(View.GONE);
                leftNavTop.setBackgroundColor(
                        ContextCompat.getColor(appContext, R.color.new_year_red_color));
                newYearImage.setVisibility(View.VISIBLE);
                leftNavContent.setBackgroundColor(
                        ContextCompat.getColor(appContext, R.color.new_year_red_color));
            } else {
                headLayoutParams.rightMargin = DensityUtils.dip2px(appContext, 15);
                newYearImage.setVisibility(View.GONE);

                headImage.setVisibility(View.VISIBLE);
                headImage.setLayoutParams(headLayoutParams);
                headImage.setImageResource(R.drawable.left_nav_head);
                leftNavContent.setBackgroundColor(ContextCompat.getColor(appContext, R.color.white));
            }
        } else {
            applyLeftNavTheme(isNewYear);
            // 未登陆状态
            updateTopHeight(isNewYear);
            showMaskedPhone(false);

            updateLoginButton(isNewYear, false, false);

            // Logged out: the empty spacer fills the gap left by the hidden phone label, with its
            // layout weight set to 5.
            emptyLayout.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.GONE);
            leftLayoutParams.weight = 5;
            if (isNewYear) {
                headImage.setVisibility(View.GONE);
                leftNavTop.setBackgroundColor(
                        ContextCompat.getColor(appContext, R.color.new_year_red_color));
                newYearImage.setVisibility(View.VISIBLE);
                leftNavContent.setBackgroundColor(
                        ContextCompat.getColor(appContext, R.color.new_year_red_color));
            } else {
                headLayoutParams.rightMargin = DensityUtils.dip2px(appContext, 0);

                newYearImage.setVisibility(View.GONE);
                headImage.setVisibility(View.VISIBLE);
                headImage.setLayoutParams(headLayoutParams);
                headImage.setImageResource(R.drawable.left_nav_head);
                leftNavContent.setBackgroundColor(ContextCompat.getColor(appContext, R.color.white));
            }
            // No user means no coupons to point at, so the dot is always hidden here.
            couponDot.setVisibility(View.GONE);
        }

    }

    /**
     * 广播接收
     */
    private void registerReceivers() {

        // ACTION_CLOSE_LEFT_DRAWER
        closeDrawerReceiver = new CloseLeftDrawerReceiver();
        // Registers both receivers dynamically; unregisterReceivers in onDestroy must remove each
        // one to avoid leaking this activity.
        IntentFilter leftDraweFilter = new IntentFilter();
        leftDraweFilter.addAction(ACTION_CLOSE_LEFT_DRAWER);
        registerReceiver(closeDrawerReceiver, leftDraweFilter);

        // 接受返回主页的消息
        goToMainReceiver = new GoToMainReceiver();
        // Listens for the GO_TO_MAIN action, which resets an open route search panel on the
        // visible fragment.
        IntentFilter goToMainFilter = new IntentFilter();
        goToMainFilter.addAction("GO_TO_MAIN");
        registerReceiver(goToMainReceiver, goToMainFilter);
    }

    /**
     * 释放Fragment资源
     */
    private void releaseFragments() {
        // Drops the fragment references, clears and nulls the shared ad column list and stops a
        // running splash animation; onDestroy calls it after unbinding the update service.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (newUserFragment != null) {
            ft.remove(newUserFragment);
            newUserFragment = null;
        }

        if (oldUserFragment != null) {
            ft.remove(oldUserFragment);
            oldUserFragment = null;
        }

        if (currentFragment != null) {
            ft.remove(currentFragment);
            currentFragment = null;
        }

        // The ad list is shared through IApplication, so clearing it here empties it for every
        // screen that reads it later.
        if (IApplication.adColumns != null) {
            IApplication.adColumns.clear();
            IApplication.adColumns = null;
        }

        if (splashAnimator != null && splashAnimator.isRunning()) {
            splashAnimator.cancel();
        }
    }

    /**
     * Broadcasts the close desktop action with a fixed "msg" extra; the forced update cancel and
     * the double back exit both use it.
     */
    private void sendCloseDesktopBroadcast() {
        Intent mIntent;
        mIntent = new Intent("android.intent.action.CloseDeskTopBroadCast");
        // From Android 8 implicit broadcasts do not reach manifest-declared receivers, so the
        // intent is made explicit for CloseDeskTopBroadCast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName cn = new ComponentName(appContext, CloseDeskTopBroadCast.class);
            mIntent.setComponent(cn);
        }
        /** 设置参数 **/
        mIntent.putExtra("msg", "hello receiver.");
        sendBroadcast(mIntent);
    }

    /**
     * Nothing is written to outState and the superclass is not called, so fragment state is not
     * saved; a recreated activity starts with the fragments onCreate builds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    /**
     * Applies the new-year or normal colors, icons and selectors to every left menu row and moves
     * the coupon dot; the new-year branch puts the dot 8 dp lower and makes it green, the normal
     * one red.
     */
    private void applyLeftNavTheme(boolean isNewYear) {
        FrameLayout.LayoutParams potLayoutParams = (FrameLayout.LayoutParams) couponDot
                .getLayoutParams();
        if (isNewYear) {
            // 整体背景图
            ticketLayout.setBackgroundResource(R.drawable.left_nav_new_year_list_selector);
            couponLayout.setBackgroundResource(R.drawable.left_nav_new_year_list_selector);
            crowdfundingLayout.setBackgroundResource(R.drawable.left_nav_new_year_list_selector);
            charterLayout.setBackgroundResource(R.drawable.left_nav_new_year_list_selector);
            moreLayout.setBackgroundResource(R.drawable.left_nav_new_year_list_selector);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.new_year_red_color));

            bottomLayout.setBackgroundColor(
                    ContextCompat.getColor(appContext, R.color.new_year_red_color));

            // 设置icons

            ticketIcon.setImageResource(R.drawable.left_nav_ticket_new_year);
            couponIcon.setImageResource(R.drawable.left_nav_coupon_new_year);
            crowdIcon.setImageResource(R.drawable.left_nav_crowdfunding_new_year);
            charterIcon.setImageResource(R.drawable.left_nav_charter_new_year);
            moreIcon.setImageResource(R.drawable.left_nav_driver_new_year);

            //设置文本颜色
            ticketText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            couponText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            crowdText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            charterText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            moreText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            moreText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            driverText.setTextColor(ContextCompat.getColor(appContext, R.color.white));

            // 城市切换、更多
            cityText.setBackgroundResource(R.drawable.left_nav_new_year_more_selector);
            moreText.setBackgroundResource(R.drawable.left_nav_new_year_more_selector);

            cityText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            moreText.setTextColor(ContextCompat.getColor(appContext, R.color.white));

            // 调整未读信息图标
            potLayoutParams.setMargins(DensityUtils.dip2px(appContext, -2), DensityUtils.dip2px(appContext, 8), 0, 0);
            // The dot margins are set on its existing layout params object without a
            // setLayoutParams call.
            couponDot.setBackgroundResource(R.drawable.shape_oval_green);
        } else {
            ticketLayout.setBackgroundResource(R.drawable.left_nav_list_selector);
            couponLayout.setBackgroundResource(R.drawable.left_nav_list_selector);
            crowdfundingLayout.setBackgroundResource(R.drawable.left_nav_list_selector);
            charterLayout.setBackgroundResource(R.drawable.left_nav_list_selector);
            moreLayout.setBackgroundResource(R.drawable.left_nav_list_selector);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.white));
            bottomLayout.setBackgroundColor(ContextCompat.getColor(appContext, R.color.white));
            leftNavContent
                    .setDividerDrawable(ContextCompat.getDrawable(appContext, R.drawable.gray_line));
             // 设置icons
            ticketIcon.setImageResource(R.drawable.left_nav_ticket);
            couponIcon.setImageResource(R.drawable.left_nav_coupon);
            crowdIcon.setImageResource(R.drawable.left_nav_crowdfunding);
            charterIcon.setImageResource(R.drawable.left_nav_charter);
            moreIcon.setImageResource(R.drawable.left_nav_more);

            // 设置文本颜色
            ticketText.setTextColor(
                    ContextCompat.getColor(appContext, R.color.left_fragment_list_text));
            couponText.setTextColor(
                    ContextCompat.getColor(appContext, R.color.left_fragment_list_text));
            crowdText.setTextColor(
                    ContextCompat.getColor(appContext, R.color.left_fragment_list_text));
            charterText.setTextColor(
                    ContextCompat.getColor(appContext, R.color.left_fragment_list_text));
            moreText.setTextColor(ContextCompat.getColor(appContext, R.color.left_fragment_list_text));
            
            cityText.setBackgroundResource(R.drawable.left_nav_more_selector);
            cityText.setTextColor(ContextCompat.getColor(appContext, R.color.left_nav_more_color));
            moreText.setTextColor(ContextCompat.getColor(appContext, R.color.left_nav_more_color));
            
            // 调整未读信息图标
            potLayoutParams.setMargins(DensityUtils.dip2px(appContext, -2), 0, 0, 0);
            couponDot.setBackgroundResource(R.drawable.shape_oval_red);
        }
    }

    /**
     * 
     * @param isNewYear 是否是新年主题
     * @param isSpecial 为true时使用普通样式
     * @param isLoggedIn 是否登陆成功
     */
    private void updateLoginButton(boolean isNewYear, boolean isSpecial, boolean isLoggedIn) {
        // Styles the login button. The normal style is used when the theme is not new-year or
        // isSpecial is true; there it is hidden when logged in and labelled with a 10 dp top
        // margin when not. The new-year style clears the text and uses an image background
        // instead.
        RelativeLayout.LayoutParams loginLayoutParams = (RelativeLayout.LayoutParams) loginButton
                .getLayoutParams();

        // Both callers in this class pass false for isSpecial, so only the theme flag decides the
        // style.
        if (!isNewYear || isSpecial) {
            loginButton.setBackgroundResource(R.drawable.left_nav_button_selector);
            loginButton.setTextColor(
                    ContextCompat.getColor(appContext, R.color.left_nav_button_text_color));

            if (isLoggedIn) {
                loginButton.setVisibility(View.GONE);
            } else {
                loginButton.setVisibility(View.VISIBLE);
                loginLayoutParams.topMargin = DensityUtils.dip2px(appContext, 10);
                loginButton.setLayoutParams(loginLayoutParams);
                loginButton.setText(appContext.getResources().getText(R.string.redirect_to_login));
            }
        } else {
            // In the new-year style the button stays visible in both states; logged in it shows
            // the exit image, logged out the login image.
            topLoginLayout.setGravity(Gravity.CENTER);
            loginButton.setText("");

            if (isLoggedIn) {
                loginButton.setBackgroundResource(R.drawable.new_year_exit);

            } else {
                loginButton.setBackgroundResource(R.drawable.new_year_login);

            }

        }
    }

    /**
     * Shows the phone label only when logged in; getA6 must be called only while
     * IApplication.currentUser is set, which the true branch assumes.
     */
    private void showMaskedPhone(boolean isLoggedIn) {
        if (isLoggedIn) {
            phoneText.setVisibility(View.VISIBLE);
            // Masks characters 3 to 6: "abcdefghijk" is shown as "abc****hijk". Shorter values
            // leave the label's previous text in place.
            if (!StringUtils.isEmpty(IApplication.currentUser.getA6())
                    && IApplication.currentUser.getA6().length() >= 11) {

                phoneText.setText(IApplication.currentUser.getA6().substring(0, 3) + "****"
                        + IApplication.currentUser.getA6().substring(7, 11));
            }
        } else {
            phoneText.setVisibility(View.GONE);
        }
    }

    /**
     * The menu header is 160 dp tall in the new-year theme to fit its artwork and 100 dp
     * otherwise.
     */
    private void updateTopHeight(boolean isNewYear) {
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftNavTop
                .getLayoutParams();
        if (isNewYear) {
            leftLayoutParams.height = DensityUtils.dip2px(appContext, 160);
        } else {
            leftLayoutParams.height = DensityUtils.dip2px(appContext, 100);
        }
        leftNavTop.setLayoutParams(leftLayoutParams);
    }

    /**
     * 切换内容区域
     * 
     * @param target
     */
    private void switchFragment(Fragment target) {
        // Makes target the visible content fragment: the current one is hidden, and the target is
        // shown if already added or added to fl_content if not. Nothing happens once the activity
        // is finishing or destroyed, or when target is already current.
        try {
            if (isFinishing() || isDestroyed) {
                return;
            }
            // Comparing references keeps repeated calls for the same fragment from committing
            // empty transactions.
            if (currentFragment != target) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Fragments are hidden rather than removed, so each keeps its views and state
                // between switches.
                if (target.isAdded()) {
                    if (currentFragment != null) {
                        ft.hide(currentFragment).show(target).commit();
                    } else {
                        ft.show(target).commit();
                    }
                } else {
                    if (currentFragment != null) {
                        ft.hide(currentFragment).add(R.id.fl_content, target).commit();
                    } else {
                        ft.add(R.id.fl_content, target).commit();
                    }
                }

                // Set only after commit returns; if anything above throws, currentFragment keeps
                // pointing at the previous fragment.
                currentFragment = target;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes results by request code: city choice updates the city, banner and fragment; login
     * fetches coupon status or reopens the drawer; charter login opens the charter page or reopens
     * the drawer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_NONE:
                break;
            // A cancelled city choice changes nothing; RESULT_OK with an empty city still notifies
            // the fragment and refreshes its ads.
            case REQUEST_CHOOSE_CITY:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String city = data.getStringExtra("city");
                        if (StringUtils.isNotEmpty(city)) {
                            app10.selectedCity = city;
                            cityText.setText(city);
                            loadAdBanner();
                        }
                    }
                    // Only the two home fragment types have onCityChanged; the cast below assumes
                    // currentFragment is a UserBaseFragment.
                    if(currentFragment instanceof NewUserFragment){
                        NewUserFragment fragment=(NewUserFragment)currentFragment;
                        fragment.onCityChanged();
                    }else if(currentFragment instanceof  OldUserFragment){
                        OldUserFragment fragment=(OldUserFragment)currentFragment;
                        fragment.onCityChanged();
                    }
                    ((UserBaseFragment) currentFragment).refreshAds();
                    closeLeftDrawer();
                }
                break;
            // The drawer is reopened 60 ms after a failed login only if there is still no user,
            // returning the user to the menu they came from.
            case REQUEST_LOGIN:
                if (resultCode == RESULT_OK) {
                    if (IApplication.currentUser != null) {
                        fetchCouponStatus();
                    }
                } else {
                    if (IApplication.currentUser == null) {
                        openDrawerDelayed();
                    }
                }
                break;
            // Unlike REQUEST_LOGIN, a cancelled charter login reopens the drawer without checking
            // the current user.
            case REQUEST_LOGIN_CHARTER:
                if (resultCode == RESULT_OK) {
                    openCharterPage();
                } else {
                    openDrawerDelayed();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Each receiver is unregistered only if it was created, matching registerReceivers.
     */
    private void unregisterReceivers() {
        if (closeDrawerReceiver != null) {
            unregisterReceiver(closeDrawerReceiver);
        }
        if (goToMainReceiver != null) {
            unregisterReceiver(goToMainReceiver);
        }
    }

    /**
     * The order matters: prefs must load before the session check, initData must bind views before
     * bindClickListeners, and fragmentManager must be set before showHomeFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        comeFrom = getIntent().getStringExtra("comefrom");
        fragmentManager = getSupportFragmentManager();

        // The application must be a LibApplication; later location and city reads depend on this
        // cast.
        app10 = (LibApplication) getApplication();
        cityPrefs = getSharedPreferences("city_shareprefe", Context.MODE_PRIVATE);
        checkPrefs = getSharedPreferences("check", Context.MODE_PRIVATE);
        setSwipeBackEnabled(false);
        setTransparentStatusBar();
        // 恢复用户信息 IApplication.currentUser
        if (!PrefsUtils.getBoolean(checkPrefs, "notLogin")) {
            // The saved session is restored unless checkPrefs has "notLogin" set to true, so
            // showHomeFragment below already sees the restored user.
            UserSessionStore.loadUserSession(MainFragmentActivity.this);
        }
        initData();
        bindClickListeners();
        // Starts the metadata request early; the update dialog can appear about two seconds after
        // the callback.
        checkAppVersion();
        showHomeFragment();

        // Coming from the guide pages the splash is skipped and its overlay hidden straight away.
        if (!"GuidePagesActivity".equals(comeFrom)) {
            startSplashAnimation();
        } else {
            logoContent.setVisibility(View.GONE);
        }

        // 广播接收
        registerReceivers();

        // Only a logged-in user can have coupons, so the dot check is skipped otherwise.
        if (IApplication.currentUser != null) {
            fetchCouponStatus();
        }
        checkDailyFirstOpen();

        // Runs after the views and receivers are ready; it reads the shared ad columns as they are
        // at this moment.
        loadAdBanner();
    }

    /**
     * 判断日期是否改变
     */
    private void checkDailyFirstOpen() {
        // Reports the first open of the day: when DateUtils.isBeforeDate returns true, the stored
        // customer id is sent and today's date in yyyy-MM-dd form is saved as the last start.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String oldTime = "";
        Date currentTime = new Date(System.currentTimeMillis());
        String currentData = dateFormat.format(currentTime);

        // The stored date is written in the same yyyy-MM-dd format it is compared in.
        String dayDate = PrefsUtils.getString(checkPrefs, "app_last_start_time");
        boolean result = DateUtils.isBeforeDate(oldTime, dayDate);
        if (result) {
            String customerId = PrefsUtils.getString(checkPrefs, "customer_id");
            reportTodayFirstOpen(customerId);
            PrefsUtils.putString(checkPrefs, "app_last_start_time", currentData);
        }
    }

    /**
     * 当天第一次打开APP时上报
     */
    private void reportTodayFirstOpen(String customerId) {

        // Sends the daily open report. The stored customer id is sent only when no user is logged
        // in; coordinates only when both are non-zero; the city is always sent.
        String url = IApplication.appBaseUrl + "/app_loginAndRegister/todayFirstOpen";

        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        if (StringUtils.isNotEmpty(customerId) && IApplication.currentUser == null) {
            params.put("customerId", customerId);
        }

        // A zero latitude or longitude is treated as no location, so a partly known position sends
        // neither coordinate.
        if (app10.location != null && app10.location.latitude != 0.0
                && app10.location.longitude != 0.0) {
            params.put("lng", Double.valueOf(app10.location.longitude));
            params.put("lat", Double.valueOf(app10.location.latitude));
        }
        params.put("cityName", app10.city);

        // The handler is created with false, so the request runs without a loading indicator; the
        // reply is read only after success.
        ProgressResponseHandler callback = new ProgressResponseHandler(appContext, false) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    if (!isDestroyed) {
                        try {
                            JSONObject json = new JSONObject(pCallbackValue);
                            String errorCode = json.optString("errorCode");
                            // A new customer id is kept only when errorCode is "0" and isLogin is
                            // "0"; JSON errors are printed and ignored.
                            if ("0".equals(errorCode)) {
                                String isLogin = json.optString("isLogin");
                                String customerId = json.optString("customerId");

                                if ("0".equals(isLogin)) {
                                    if (!StringUtils.isEmpty(customerId)
                                            && StringUtils.isNotEmpty(customerId)) {
                                        PrefsUtils.putString(checkPrefs, "customer_id", customerId);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        client.post(url, params, callback);
    }

    /**
     * 启动动画
     */
    private void startSplashAnimation() {
        // 启动动画
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(logoBackground, "scaleX", 1.0f, 2.0f);
        // Over 1800 ms the logo doubles in width and height while fading from opaque to
        // transparent; with the 550 ms delay it finishes 2350 ms after start.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(logoBackground, "scaleY", 1.0f, 2.0f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(logoBackground, "alpha", 1f, 0f);

        // 组合动画
        AnimatorSet animSet = new AnimatorSet();
        // playTogether runs the three animators in parallel, so the scale and fade finish
        // together.
        animSet.playTogether(anim1, anim2, anim3);
        animSet.setStartDelay(550);
        animSet.setDuration(1800);
        splashAnimator = animSet;
        animSet.start();

    }

    /**
     * Unbinds the update service if bound, then releases fragments and receivers; super.onDestroy
     * runs first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this unbind a bound connection would outlive the activity.
        if (isServiceBound) {
            unbindService(updateConnection);
            isServiceBound = false;
        }
        releaseFragments();
        unregisterReceivers();

    }

    /*
     * 捕获返回键，左侧菜单栏显示时，关闭左侧菜单栏
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes things in order: an open fragment panel or blur first, then the left
        // drawer, then a double press within exitIntervalMs exits. Every back press is consumed
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 处理内容区域蒙层显示及次级查询面板
            if (currentFragment instanceof NewUserFragment) {
                // The local casts shadow the fields, so only the fragment currently shown is
                // checked, not one that is hidden.
                NewUserFragment newUserFragment = (NewUserFragment) currentFragment;
                if (newUserFragment.getBlurVisibility() == View.VISIBLE
                        || newUserFragment.getPanelVisibility() == View.VISIBLE) {
                    newUserFragment.hidePanel();

                    return true;
                }
            } else if (currentFragment instanceof OldUserFragment) {
                OldUserFragment oldUserFragment = (OldUserFragment) currentFragment;
                if (oldUserFragment.getBlurVisibility() == View.VISIBLE
                        || oldUserFragment.getPanelVisibility() == View.VISIBLE) {
                    oldUserFragment.hidePanel();

                    return true;
                }
            }

            // 关闭左侧抽屉面板
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                // Closing the drawer consumes the press, so the exit timer is not started by it.
                drawerLayout.closeDrawer(Gravity.LEFT);
                return true;
            } else {
                // Example: a first press at 10000 ms, with the field at 0, is 10000 apart, so the
                // toast shows and 10000 is stored; a press at 11500 is 1500 apart, below 2000, so
                // the app exits.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime >= exitIntervalMs) {
                    ToastUtils.show(getApplication(),
                            getResources().getString(R.string.exit_app));
                    this.lastBackPressTime = currentTime;
                } else {
                    // The close broadcast goes out before this activity finishes.
                    sendCloseDesktopBroadcast(); 
                    finish(); 
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * On every resume: trims saved search suggestions, then refreshes the city label, the left
     * menu and the home content, so returning from any screen reloads the lines.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 只保留最近5条站点搜索记录
        List<SearchSuggestionBean> subsList = DataSupport.findAll(SearchSuggestionBean.class);

        // Keeps at most 5 rows: with 8 stored, count is 3 and the first 3 rows in the order
        // findAll returns are deleted.
        if (subsList != null && subsList.size() > 5) {
            int count = subsList.size() - 5;
            int indext = 0;
            for (SearchSuggestionBean subItem : subsList) {
                if (indext < count) {
                    subItem.delete();
                }
                indext++;
            }
        }

        // The city is resolved before loadHomeContent so the line request sends the current
        // selectedCity.
        updateCityName();

        updateLeftNavLayout();

        // Runs the full content decision again, so network or location changes made while away are
        // picked up here.
        loadHomeContent();

    }

    /**
     * 关闭左侧抽屉
     */
    public void closeLeftDrawer() {
        // Safe to call before the views exist, since a null drawer is skipped; it is also public
        // so CloseLeftDrawerReceiver and other callers can use it.
        if (drawerLayout != null) {

            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * 延时关闭左侧抽屉
     */
    private void closeDrawerDelayed() {
        // A new Handler on the main thread runs the close after 200 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                closeLeftDrawer();
            }
        }, 200);
    }

    /**
     * 延时打开左侧抽屉
     */
    private void openDrawerDelayed() {
        // Reopens the drawer 60 ms after a login result, after this activity is back in front.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                openLeftDrawer();
            }
        }, 60);
    }

    /**
     * GO_TO_MAIN 接收，复位线路查询面板
     */
    private class GoToMainReceiver extends BroadcastReceiver {

        /**
         * Resets the route search only when the visible fragment's panel is open; the reset used
         * depends on its route mode and fragment type.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("GO_TO_MAIN".equals(intent.getAction())) {
                if (currentFragment instanceof NewUserFragment) {
                    NewUserFragment newUserFragment = (NewUserFragment) currentFragment;
                    if (newUserFragment.getPanelVisibility() == View.VISIBLE) {
                        // For the new-user fragment, CITY mode clears the route search and
                        // INTERCITY mode resets it; other modes leave the panel as it is.
                        if (newUserFragment.getRouteMode() == UserBaseFragment.RouteMode.CITY) {
                            newUserFragment.clearRouteSearch();
                        } else if (newUserFragment
                                .getRouteMode() == UserBaseFragment.RouteMode.INTERCITY) {
                            newUserFragment.resetSearch();
                        }
                    }
                } else if (currentFragment instanceof OldUserFragment) {
                    OldUserFragment oldUserFragment = (OldUserFragment) currentFragment;
                    // For the old-user fragment, CITY mode resets to the start with the location
                    // and INTERCITY resets to the start.
                    if (oldUserFragment.getPanelVisibility() == View.VISIBLE) {
                        if (oldUserFragment.getRouteMode() == UserBaseFragment.RouteMode.CITY) {
                            oldUserFragment.resetToStartWithLocation();
                        } else if (oldUserFragment
                                .getRouteMode() == UserBaseFragment.RouteMode.INTERCITY) {
                            oldUserFragment.resetToStart();
                        }
                    }
                }
            }
        }
    }

    /**
     * ACTION_CLOSE_LEFT_DRAWER接收
     */
    public class CloseLeftDrawerReceiver extends BroadcastReceiver {

        /**
         * Matches the action exactly, so only ACTION_CLOSE_LEFT_DRAWER broadcasts close the
         * drawer.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CLOSE_LEFT_DRAWER.equals(intent.getAction())) {
                closeLeftDrawer();
            }
        }
    }

    /**
     * 请求首页推荐线路
     * 
     * @param showRefreshLoading 是否显示加载提示
     */
    private void fetchHomeRecommendLines(final boolean showRefreshLoading) {

        // Loads the home lines for the current position and selected city. A non-empty history
        // list switches to the old-user fragment; otherwise the nearby lines go to the new-user
        // fragment.
        String url = IApplication.appBaseUrl + "/app_lineInfo/getHomeRecommandLines";

        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        // Coordinates are sent as strings built from app10.location, and the city from
        // selectedCity as set by updateCityName.
        params.put("lat", "" + app10.location.latitude);
        params.put("lon", "" + app10.location.longitude);
        params.put("cityName", app10.selectedCity);

        client.get(url, params, new ProgressResponseHandler(appContext, showRefreshLoading) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // After the first successful load the loading flag is off, so later reloads from
                // onResume run without the indicator.
                if (showLoading) {
                    showLoading = false;
                }
                if (!StringUtils.isEmpty(pCallbackValue)) {

                    // A reply that fails to parse leaves isLogin at -1 and both lists null, which
                    // shows the new-user fragment with no routes.
                    MainPageRoutesBean fromJson2 = JsonUtils.fromJson2(pCallbackValue,
                            MainPageRoutesBean.class);

                    int isLogin = -1;

                    if (fromJson2 != null) {
                        isLogin = fromJson2.getIsLogin();
                    }

                    // An isLogin of 0 means the server no longer sees a session, so the local
                    // session is cleared before the menu is rebuilt.
                    if (0 == isLogin) {
                        UserSessionStore.clearUserSession(appContext);
                    }

                    updateLeftNavLayout();

                    List<MainPageRoutesBean.LinesNearbyBean> linesNearby = null;
                    List<MainPageRoutesBean.HistoryLineBean> historyLine = null;
                    if (fromJson2 != null) {
                        linesNearby = fromJson2.getLinesNearby();
                        historyLine = fromJson2.getHistoryLines();
                    }

                    // No history means a new user: the nearby lines are shown as recommendations.
                    if (historyLine == null || historyLine.isEmpty()) {

                        showContentState(ContentState.NORMAL, linesNearby);

                    } else {
                        // If the new-user fragment has its search panel open, the switch is
                        // skipped so the panel the user is working in is not replaced.
                        if (newUserFragment != null
                                && newUserFragment.getPanelVisibility() == View.VISIBLE) {
                            return;
                        }

                        // A new old-user fragment has no views yet, so its history is handed over
                        // on its first resume through a one-shot listener; an existing one gets it
                        // at once.
                        if (oldUserFragment == null) {
                            createOldUserFragment();

                            // A final copy is needed because the anonymous listener captures the
                            // list.
                            final List<MainPageRoutesBean.HistoryLineBean> historyList = historyLine;
                            oldUserFragment.setResumeListener(
                                    new OldUserFragment.OnResumeListener() {

                                        @Override
                                        public void onResumed() {
                                            oldUserFragment.setHistoryRoutes(historyList);
                                            oldUserFragment.setResumeListener(null);
                                        }
                                    });
                        } else {
                            oldUserFragment.setHistoryRoutes(historyLine);
                        }

                        switchFragment(oldUserFragment);
                    }
                }
            }

            // Status 502 shows the maintenance state; any other failure, including no response,
            // shows the network error.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (statusCode == 502) {
                    // 响应码 502 系统繁忙
                    showContentState(ContentState.NO_SERVICE, null);
                } else {
                    // 无网络、或者服务端异常
                    showContentState(ContentState.NO_NETWORK, null);
                }
            }
        });
    }

    /**
     * Forces the update when the local version is at or below the recent forced update flag.
     * Example: local 40 and flag "42" give 40 <= 42, so the forced update field becomes "1"; an
     * empty flag is read as "0".
     */
    private void applyRecentForceUpdate() {
        String recentForceUpdateFlag = versionInfo.getRecentForceUpdateFlag();
        if (StringUtils.isEmpty(recentForceUpdateFlag)) {
            recentForceUpdateFlag = "0";
        }
        // The flag must be a decimal integer string; the field is only ever raised to "1" here,
        // never lowered.
        if (localVersionCode <= Integer.parseInt(recentForceUpdateFlag)) {
            versionInfo.setForceUpDate("1");
        }
    }

    /**
     * 请求优惠券的状态，有未使用的优惠券时显示提示点
     */
    private void fetchCouponStatus() {

        // Asks for the first page of unused coupons and shows the dot if it holds any; this method
        // never hides the dot.
        String url = IApplication.appBaseUrl + "/api/v1/coupon/coupons.action";

        AsyncHttpClient client = HttpUtils.newClient();

        RequestParams params = new RequestParams();
        // Page 0 with 20 items is enough, since only whether the list is empty matters.
        params.put("currentPage", 0);
        params.put("pageSize", 20);
        params.put("useState", "unused");

        ProgressResponseHandler callback = new ProgressResponseHandler(appContext, false) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    if (!isDestroyed) {

                        try {
                            JSONObject couponJson = new JSONObject(pCallbackValue);
                            String islogin = couponJson.optString("isLogin", "");

                            // An isLogin of "0" means no session, so the list is ignored; a
                            // missing key reads as "" and is treated as logged in.
                            if (!"0".equals(islogin)) {
                                JSONArray jsonArray = couponJson.optJSONArray("list");

                                if (jsonArray != null) {
                                    // The TypeToken carries the generic list type for parsing the
                                    // array into CouponBean2 objects.
                                    Type listType = new TypeToken<ArrayList<CouponBean2>>() {
                                    }.getType();
                                    List<CouponBean2> couponList =
                                            JsonUtils.fromJsonList(jsonArray.toString(), listType);

                                    // A null or empty parsed list leaves the dot as it was.
                                    if (couponList != null && couponList.size() > 0) {
                                        couponDot.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // 解析异常, 不改变布局, 不做处理
                        }

                    }
                }
            }
        };

        client.post(url, params, callback);
    }
}
