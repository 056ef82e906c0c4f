/*
 * A login screen that signs users in with a phone number and a four-digit SMS code. The flow runs
 * in this order: typing an 11-character number enables the login button, which reveals the
 * verification panel, where the code button sends the SMS and starts a 90-second countdown, and
 * four entered digits enable a sign-in post. The shared "check" preferences file carries the last
 * number and send time across openings, so a reopened screen resumes the remaining countdown
 * through `timerHandler`. A successful response is cached, saved into preferences, the database
 * and the global current user, and then routed to the next screen according to the caller tag and
 * `login.properties`.
 */
package com.weldelix.controller.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.LibApplication;
import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.util.PrefsUtils;
import batu84.lib.view.CustomProgressDialog;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.ThirdBean;
import com.weldelix.beans.UserInfoModel;
import com.weldelix.controller.bus.EnrollRouteDetailActivity;
import com.weldelix.controller.charteredBus.CharteredBusWebViewActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.utils.CacheUtil;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.DeviceUtils;
import com.weldelix.utils.RegisterJpushAlias;
import com.weldelix.utils.UserSessionStore;
import com.weldelix.utils.VerifyCodeTimer;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.DisablePasteEditText;
import com.weldelix.view.PinView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity {
    /**
     * Mode values passed to `applyStatusBarMode`, which maps each one to its vendor-specific or
     * API 23 way of darkening status bar icons; any other value does nothing.
     */
    private static final int STATUS_BAR_MIUI = 0;
    private static final int STATUS_BAR_FLYME = 1;
    private static final int STATUS_BAR_MARSHMALLOW = 2;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.ll_verify_content)
    LinearLayout ll_verify_content;
    /**
     * Caller tag read from the "EnrollOnlineActivity" extra; `navigateAfterLogin` matches it
     * against the property lists and a few activity names, and a null tag always ends at the main
     * screen.
     */
    private String enrollOnlineFrom;
    private String charterBus;
    /**
     * Comes from the "data" extra and is forwarded as "lineId" only when the caller tag is
     * "MainFragment_EnrollRouteDetail".
     */
    private String lineData;
    private String charterBusResult;
    @BindView(R.id.et_tele)
    DisablePasteEditText edtTele;
    @BindView(R.id.btn_code)
    TextView btnCode;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.pin_code)
    PinView pinCode;
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.ll_login_connect)
    LinearLayout ll_login_connect;
    @BindView(R.id.tv_tel_verify)
    TextView tv_tel_verify;
    @BindView(R.id.ll_privacy)
    LinearLayout ll_privacy;
    @BindView(R.id.tv_signin)
    TextView tv_signin;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.tv_phone_tip)
    TextView tv_phone_tip;
    @BindView(R.id.ll_verify_top_bar)
    LinearLayout ll_verify_top_bar;
    /**
     * Assigned in `restoreLastLoginState`, which `onCreate` runs before `initListeners`, so every
     * listener that reads or writes it sees a non-null preferences object.
     */
    private SharedPreferences preferences = null;
    private LibApplication libApplication;
    /**
     * Built in `onCreate` after the listeners are attached, but it is only read inside a click
     * handler, so it already exists by the time any sign-in request can be posted.
     */
    private ProgressResponseHandler loginCallback;
    private CustomProgressDialog loginDialog;
    /**
     * Replaced with a new timer on every code send; any edit to the phone field cancels it, and
     * `onDestroy` cancels it too.
     */
    private VerifyCodeTimer countDownTimer;
    private View statusBarView;
    private ProgressResponseHandler sendCodeCallback;
    private CustomProgressDialog sendCodeDialog;
    @Override
    public void applyStatusBarColor(int color){
        // The color is applied only when a status bar view has been set; otherwise the call has no
        // effect.
        if(statusBarView!=null) {
            statusBarView.setBackgroundColor(color);
        }
    }

    /**
     * 获取状态栏高度
     * @param context context
     * @return 状态栏高度的像素值
     */
    public int getStatusBarHeight(Context context){
        // Looks up the platform dimension "status_bar_height" by name; if the lookup finds
        // nothing, the result stays 0, so the caller adds no top padding.
        int result=0;
        int resourceId=context.getResources().getIdentifier("status_bar_height","dimen","android");
        if(resourceId>0){
            result=context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * On API 21+ this draws content behind a fully transparent status bar; on API 19–20 it uses a
     * translucent bar instead. In both cases it pushes the given view down by the status bar
     * height so it is not covered. Below API 19 nothing changes.
     */
    protected void applyImmersiveStatusBar(View statusBarView) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets the layout extend under the
            // status bar, which is why the padding below is needed.
            window.getDecorView().setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
            int statusBarHeight = getStatusBarHeight(getBaseContext());
            // `setPadding` replaces all four paddings, so any left, right or bottom padding from
            // the layout is reset to 0.
            statusBarView.setPadding(0, statusBarHeight, 0, 0);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            // 沉浸式半透状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(getBaseContext());
            statusBarView.setPadding(0, statusBarHeight, 0, 0);
        }
    }



    @Override
    public void applyStatusBarMode(int mode){
        switch(mode){
            case STATUS_BAR_MIUI:
                setMiuiStatusBarDark(true);
                break;
            case STATUS_BAR_FLYME:
                setMeizuStatusBarDark(true);
                break;
            case STATUS_BAR_MARSHMALLOW:
                setLightStatusBar();
                break;
        }
    }
    /**
     * Called when the verification panel opens. The immersive layout is always applied to
     * `ll_verify_top_bar`. Dark icons are then chosen in order: the standard flag on API 23+, then
     * the MIUI or Flyme reflection hooks, and otherwise a light gray fallback color.
     */
    protected void setStatusBarDarkMode(boolean useDarkMode) {
        applyImmersiveStatusBar(ll_verify_top_bar);
        if (useDarkMode) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                applyStatusBarMode(STATUS_BAR_MARSHMALLOW);
            } else {
                if (DeviceUtils.isMiui()) {
                    applyStatusBarMode(STATUS_BAR_MIUI);
                } else if (DeviceUtils.isFlyme()) {
                    applyStatusBarMode(STATUS_BAR_FLYME);
                } else {
                    applyStatusBarColor(Color.LTGRAY);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Each extra may be absent, leaving its field null; the navigation code checks for null
        // before using the caller tag.
        enrollOnlineFrom = getIntent().getStringExtra("EnrollOnlineActivity");
        lineData = getIntent().getStringExtra("data");
        charterBusResult = getIntent().getStringExtra("CharterBusResultBean");
        charterBus = getIntent().getStringExtra("CharterBusBean");
        libApplication = (LibApplication) getApplication();
        initTitle();
        // Runs before `initListeners`, so its `setText` of the restored number fires no text
        // watcher: the new countdown is not cancelled and the code button text is not reset.
        restoreLastLoginState();
        initListeners();
        // Wipes the cookies persisted by the async HTTP client, so the login and code requests
        // start without cookies from an earlier session.
        clearCookies();

        UserSessionStore.clearUserSession(appContext);
        loginDialog = new CustomProgressDialog(appContext);
        // On success, the base handler fills `pCallbackValue`, which is parsed, cached as raw JSON
        // and dispatched. An empty body does nothing, and a parse failure is only printed, so the
        // user sees no message in either case.
        loginCallback = new ProgressResponseHandler(this, true, loginDialog) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (!StringUtils.isEmpty(pCallbackValue)) {
                    try {
                        UserInfoModel userModel = JsonUtils.fromJson2(pCallbackValue, UserInfoModel.class);
                        CacheUtil.cacheLoginJson(pCallbackValue);
                        handleLoginResult(userModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        sendCodeDialog = new CustomProgressDialog(appContext);
        // Adds nothing to the base handling: the response body is never inspected, and the
        // countdown is started by the click itself, whatever the server answers.
        sendCodeCallback = new ProgressResponseHandler(this, true, sendCodeDialog) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
            }
        };
    }


    /**
     * 清理登录cookie
     */
    private void clearCookies() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        cookieStore.clear();
    }

    private void closePage() {
        finish();
    }

    /**
     * Returns RESULT_OK so that a caller which started this screen for a result can tell that the
     * login succeeded.
     */
    private void finishWithResultOk() {
        setResult(Activity.RESULT_OK);
        closePage();
    }
    /**
     * Posts the number as "tel" and returns at once; the progress dialog and response go through
     * `sendCodeCallback`.
     */
    private void sendVerifyCode(String tele) {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("tel", tele);
        client.post(IApplication.appBaseUrl + "/app_loginAndRegister/sendCommenMsg.action", params, sendCodeCallback);
    }
    /**
     * 加载登录成功跳转的属性配置文件
     * @return 配置属性
     */
    private Properties loadLoginProperties() {
        // Reads `/assets/login.properties` from the class path. An IOException is printed and
        // whatever was loaded is still returned, possibly empty, so the later `getProperty` calls
        // yield null and navigation falls through to the named-activity checks.
        Properties props = new Properties();
        InputStream inputStream = LoginActivity.class.getResourceAsStream("/assets/login.properties");
        try {
            props.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in `finally`, so it is released whether or not the load
            // succeeded.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return props;
    }
    /**
     * 回到主页面
     */
    private void goToMain() {
        startActivity(new Intent(appContext, MainFragmentActivity.class));
        finish();
    }
    /**
     * 处理登陆结果
     *
     * @param userModel
     */
    private void handleLoginResult(UserInfoModel userModel) {
        // The result code is `getA1()` parsed as an int. 0 means success, and 1, 2, 3, 4, 6 and 7
        // each show a toast; any other number, such as 5, is ignored silently. A null or
        // non-numeric code throws, and the catch shows the data-exception toast, as does any
        // exception escaping `saveUserInfo`.
        if (userModel != null) {
            String code = userModel.getA1();
            try {
                switch (Integer.parseInt(code)) {
                    case 0:
                        // "登录成功";
                        //清除上次登录的手机号
                        PrefsUtils.putString(preferences, "lastLoginTele", "");
                        // User data is saved before navigating, so the next screen already sees
                        // `IApplication.currentUser` and the stored preferences.
                        saveUserInfo(userModel);
                        navigateAfterLogin();
                        ViewUtils.hideKeyboard(LoginActivity.this);
                        break;
                    case 1:
                        // "该用户不存在";
                        ToastUtils.show(LoginActivity.this, getResources().getString(R.string.user_not_exist));
                        break;
                    case 2:
                        // "密码错误";
                        ToastUtils.show(LoginActivity.this, getResources().getString(R.string.wrong_pwd));
                        break;
                    case 3:
                        // "该用户被禁用";
                        ToastUtils.show(LoginActivity.this, getResources().getString(R.string.account_forbidden_to_use));
                        break;
                    case 4:
                        // "该用禁乘";
                        ToastUtils.show(LoginActivity.this, getResources().getString(R.string.user_be_added_to_blacklist));
                        break;
                    case 6:
                        // "验证码无效";
                        ToastUtils.show(LoginActivity.this, getResources().getString(R.string.invalid_code));
                        break;
                    case 7:
                        ToastUtils.show(LoginActivity.this, getResources().getString(R.string.error_code));
                        break;
                }
            } catch (Exception e) {
                ToastUtils.show(LoginActivity.this, getResources().getString(R.string.data_exception));
                e.printStackTrace();
            }
        }
    }
    /*
     * 登录成功跳转页面
     */
    private void navigateAfterLogin() {
        // The branches are checked in priority order: the "finish" list, the "finishSetResult"
        // list, three fixed activity names, and finally the main screen. The lists are matched
        // with `String.contains`, a substring test, so with
        // `finish=MainFragment_EnrollRouteDetail` a tag of "Main" also matches the first branch.
        try {
            Properties props = loadLoginProperties();
            String finishList = props.getProperty("finish");
            String finishSetResultList = props.getProperty("finishSetResult");
            if (finishList != null && enrollOnlineFrom != null && finishList.contains(enrollOnlineFrom)) {
                // `finish()` only schedules the close, so starting the detail screen afterwards
                // still works and leaves this screen off the back stack.
                closePage();
                if ("MainFragment_EnrollRouteDetail".equals(enrollOnlineFrom)) {
                    Intent intent = new Intent(appContext, EnrollRouteDetailActivity.class);
                    intent.putExtra("lineId", lineData);
                    startActivity(intent);
                }
            } else if (finishSetResultList != null && enrollOnlineFrom != null && finishSetResultList.contains(enrollOnlineFrom)) {
                finishWithResultOk();
            } else if ("CharteredBusWebViewActivity".equals(enrollOnlineFrom)) {
                startActivity(new Intent(this, CharteredBusWebViewActivity.class));
                closePage();
            } else if ("MetroCardActivity".equals(enrollOnlineFrom)) {
                startActivity(new Intent(this, MetroCardActivity.class));
                closePage();
            } else if ("InviteCodeActivity".equals(enrollOnlineFrom)) {
                startActivity(new Intent(this, InviteCodeActivity.class));
                closePage();
            } else {
                goToMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Marks the user as not logged in, then checks whether a code was sent less than 90 seconds
     * ago. For example, sent at 1000 s and now 1030 s gives 1000 + 90 − 1030 = 60, so a 60000 ms
     * timer resumes. At 1100 s the result is −10, so the saved number is cleared and only the
     * keyboard opens.
     */
    private void restoreLastLoginState(){
        preferences = getSharedPreferences("check", MODE_PRIVATE);
        PrefsUtils.putBoolean(preferences, "notLogin", true);
        //加载上次的手机号
        String tele = PrefsUtils.getString(preferences, "lastLoginTele");
        if (tele != null && !"".equals(tele)) {
            // Both times are truncated to whole seconds, so the remainder is off by up to a
            // second. The strict `< 90` bound excludes a send made within the same second.
            long currentTime = System.currentTimeMillis() / 1000l;
            long lastLoginTime = PrefsUtils.getLong(preferences, "lastLoginTime") / 1000l;
            long changedTime = lastLoginTime + 90 - currentTime;
            if (changedTime > 0 && changedTime < 90) {
                countDownTimer = new VerifyCodeTimer(LoginActivity.this, changedTime * 1000, 1000);
                countDownTimer.setHandler(timerHandler);
                edtTele.setText(tele);
                countDownTimer.setCodeButton(btnCode);
                countDownTimer.start();
                // After 500 ms, message 1 locks the phone field, binds the login button and sends
                // a fresh code, while the resumed timer keeps counting down only the remaining
                // seconds.
                timerHandler.sendMessageDelayed(timerHandler.obtainMessage(1), 500);
            } else {
                showKeyboardDelayed();
                PrefsUtils.putString(preferences, "lastLoginTele", "");
            }
        } else {
            showKeyboardDelayed();
        }
    }

    private void initListeners() {
        // Swiping or tapping in the left fifth of the top bar leaves for the main screen; see
        // `ComeBackListener`.
        rl_top_bar.setOnTouchListener(new LoginActivity.ComeBackListener());
        edtTele.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String tel = edtTele.getText().toString();
                if (tel != null && !"".equals(tel)) {
                    tv_phone_tip.setVisibility(View.VISIBLE);
                    // Only the length is checked here; exactly 11 characters enables login, and
                    // any other length disables it again.
                    if (tel.length() == 11) {
                        tv_phone_tip.setVisibility(View.VISIBLE);
                        tv_login.setEnabled(true);
                        tv_login.setBackgroundResource(R.drawable.bottom_shadow_button_select);
                        //解除登录按钮
                        if(bindLoginButton(true)) {
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ll_verify_content.setVisibility(View.GONE);
                                    ll_login_connect.setVisibility(View.VISIBLE);
                                }
                            });
                            btnCode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    btnCode.setTextColor(getResources().getColor(R.color.grey));
                                    // Without a network no request is sent and no time is saved,
                                    // but the button has already turned grey.
                                    if (checkNetworkAvailable(false)) {
                                        String tel = edtTele.getText().toString();
                                        sendVerifyCode(tel);
                                        tv_tel_verify.setText("验证码已发送至" + tel);
                                        showKeyboardDelayed();
                                        //保存手机号和发送时间，并启动定时器
                                        PrefsUtils.putString(preferences, "lastLoginTele", tel);
                                        long time = System.currentTimeMillis();
                                        PrefsUtils.putLong(preferences, "lastLoginTime", time);
                                        // 90000 ms with 1000 ms ticks must match the 90-second
                                        // window used in `restoreLastLoginState`; change both
                                        // together.
                                        countDownTimer = new VerifyCodeTimer(LoginActivity.this, 90000, 1000);
                                        countDownTimer.setHandler(timerHandler);
                                        countDownTimer.setCodeButton(btnCode);
                                        countDownTimer.start();
                                    }
                                }
                            });
                        }
                    } else {
                        tv_login.setEnabled(false);
                        tv_login.setBackgroundResource(R.drawable.bottom_shadow_button);
                    }
                }else{
                    tv_login.setEnabled(false);
                    tv_login.setBackgroundResource(R.drawable.bottom_shadow_button);
                    tv_phone_tip.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit cancels the running countdown and restores the code button's label and
            // green color. The saved "lastLoginTele" is left as it is.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                tv_tel_verify.setText("");
                btnCode.setText("获取验证码");
                btnCode.setTextColor(appContext.getResources().getColor(R.color.mine_green_bg));
            }
        });
        pinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sign-in is enabled only at exactly four digits; the click listener is
                // reinstalled each time the length reaches four.
                if(pinCode.getText().length()==4) {
                    btnCode.setEnabled(true);
                    tv_signin.setEnabled(true);
                    tv_signin.setBackgroundResource(R.drawable.bottom_shadow_button_select);
                    tv_signin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String tel = edtTele.getText().toString();
                            String customer_id = PrefsUtils.getString(preferences, "customer_id");
                            // This guards against an emptied phone field; the toast appears and
                            // sign-in stays disabled until the PIN text changes again.
                            if (tel == null || "".equals(tel)) {
                                ToastUtils.show(appContext, getResources().getString(R.string.account_not_null));
                                tv_signin.setEnabled(false);
                            } else {
                                AsyncHttpClient client;
                                client = HttpUtils.newClient();
                                RequestParams params = new RequestParams();
                                params.put("mobile", tel);
                                params.put("terminal", "1");
                                params.put("code",pinCode.getText().toString());
                                // Falls back to the app's default city string when no city has
                                // been located.
                                params.put("cityName", StringUtils.isNotEmpty(libApplication.city) ? libApplication.city :
                                        appContext.getString(R.string.curent_city));
                                // The customer id is sent only when one was stored earlier in
                                // preferences.
                                if (StringUtils.isNotEmpty(customer_id)) {
                                    params.put("customerId", customer_id);
                                }
                                if (libApplication.location != null) {
                                    // A coordinate of exactly 0 is treated as "no fix", so both
                                    // latitude and longitude must be non-zero before they are
                                    // sent.
                                    if (libApplication.location.latitude != 0 && libApplication.location.longitude != 0) {
                                        params.put("lng", libApplication.location.longitude);
                                        params.put("lat", libApplication.location.latitude);
                                    }
                                }
                                params.put("imei", DeviceUtils.getDeviceId(appContext));
                                client.post(IApplication.appBaseUrl + "/app_loginAndRegister/login.action", params, loginCallback);
                            }
                        }
                    });
                }else{
                    tv_signin.setEnabled(false);
                    tv_signin.setBackgroundResource(R.drawable.bottom_shadow_button);
                }
            }
        });
        // 使用条款
        ll_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, UseTermsActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * 保存用户信息
     *
     * @param userModel
     */
    private void saveUserInfo(UserInfoModel userModel) {
        //保存用户信息，同时写入到第三方用户实例中
        IApplication.currentUser = userModel;
        // Only the first `ThirdBean` row is looked up and updated; a new row is saved only when
        // the table is empty, so repeated logins keep a single row current.
        ThirdBean third=DataSupport.findFirst(ThirdBean.class);
        if(third!=null) {
            third.setPhone(userModel.getA6());
            third.update(third.getId());
        }else{
            third=new ThirdBean();
            third.setPhone(userModel.getA6());
            third.save();
        }
        // The fields are stored under the names shown, with `getA6()` used as the user name, the
        // phone in `ThirdBean` and the push alias.
        PrefsUtils.putString(preferences, "userName", userModel.getA6());
        PrefsUtils.putString(preferences, "password", userModel.getA8());
        PrefsUtils.putString(preferences, "userId", userModel.getA2());
        PrefsUtils.putString(preferences, "nickName", userModel.getA4());
        PrefsUtils.putString(preferences, "gender", userModel.getA5());
        PrefsUtils.putString(preferences, "echoId", userModel.getA3());
        PrefsUtils.putString(preferences, "imId", userModel.getA12());
        PrefsUtils.putString(preferences, "state", userModel.getA1());
        // This reverses the `notLogin` flag that `restoreLastLoginState` sets to true each time
        // the screen opens.
        PrefsUtils.putBoolean(preferences, "notLogin", false);
        PrefsUtils.putString(preferences, "userType", userModel.getA14());
        PrefsUtils.putString(preferences, "enterpriseName", userModel.getA15());
        PrefsUtils.putStringList(preferences, "lineList", userModel.getList());
        // The alias is registered from `IApplication.currentUser`, which was set at the start of
        // this method, so it matches the `userModel` just saved.
        RegisterJpushAlias registerJpushAlias = new RegisterJpushAlias(this);
        registerJpushAlias.setAlias(IApplication.currentUser.getA6());
    }
    /**
     * 初始化标题栏
     */
    private void initTitle() {
        tv_middle_title.setText(getResources().getString(R.string.login));
    }

    /**
     * With true, this installs a debounced click listener that applies the status bar style and
     * swaps the phone panel for the verification panel, and then returns true. With false, it
     * leaves the listener untouched and returns false.
     */
    private boolean bindLoginButton(final boolean bind) {
        if(bind){
            tv_login.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void singleClick(View view) {
                    setStatusBarDarkMode(true);
                    btnCode.setEnabled(true);
                    ll_login_connect.setVisibility(View.GONE);
                    ll_verify_content.setVisibility(View.VISIBLE);
                }
            });
            return true;
        }else{
            return false;
        }
    }

    private class ComeBackListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The hot zone is the leftmost fifth of the screen width; on a 1080-pixel-wide screen,
            // releases at x values from just above 0 up to 216 trigger the return.
            int Xdistance = getResources().getDisplayMetrics().widthPixels / 5;
            float x = event.getX();
            if (event.getAction() == MotionEvent.ACTION_UP && x <= Xdistance && x > 0) {
                app.removeActivity(LoginActivity.this);
                //回到主页面
                goToMain();
            }
            // Returning false leaves the touch unconsumed, so the top bar's children still receive
            // their own events.
            return false;
        }
    }
    /**
     * 软键盘延迟打开
     */
    private void showKeyboardDelayed() {
        // The delay is 400 ms. `toggleSoftInput` flips the keyboard state, so if the keyboard is
        // already showing, this call hides it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) edtTele.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 400);
    }
    /**
     * Bound to the main thread because it is created as a field during construction. Message 1 is
     * posted by `restoreLastLoginState`, while messages 0 and 3 are handled for any sender given
     * this handler through `setHandler`.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://恢复输入框输入
                    edtTele.setEnabled(true);
                    edtTele.setFocusableInTouchMode(true);//不禁止点击
                    edtTele.setFocusable(true);
                    break;
                case 1://输完手机号继续发验证码
                    tv_phone_tip.setVisibility(View.VISIBLE);
                    // The phone field is locked while the resumed code is pending, so the number
                    // cannot change under the running countdown.
                    edtTele.setEnabled(false);
                    edtTele.setFocusable(false);//禁止点击
                    tv_login.setBackgroundResource(R.drawable.bottom_shadow_button_select);
                    tv_login.setEnabled(true);
                    //解除登录按钮
                    bindLoginButton(true);
                    btnCode.setEnabled(true);
                    btnCode.setTextColor(getResources().getColor(R.color.grey));
                    String tel = edtTele.getText().toString();
                    sendVerifyCode(tel);
                    showKeyboardDelayed();
                    tv_tel_verify.setText("验证码已发送至"+tel);
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_verify_content.setVisibility(View.GONE);
                            ll_login_connect.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case 3:
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to the main screen and finishes this one; the super call then runs the
        // default back handling on top.
        switch (keyCode) {
            // 返回键
            case KeyEvent.KEYCODE_BACK:
                goToMain();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping the queued messages stops ticks and the delayed
        // message 1 from touching views or sending a code after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * 6.0及以上设置浅色状态栏（深色图标）
     */
    @TargetApi(23)
    @Override
    public void setLightStatusBar() {
        // `@TargetApi` only silences lint, so this runtime check is what keeps older devices from
        // using the API 23 flag.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // This replaces the whole visibility mask, so LAYOUT_STABLE set earlier by
            // `applyImmersiveStatusBar` is dropped, while LAYOUT_FULLSCREEN is kept.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
    @Override
    public void setMeizuStatusBarDark(boolean dark) {

        // Reads vendor-only fields of `WindowManager.LayoutParams` by reflection. On systems
        // without them, the lookup throws, the exception is printed and nothing changes.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, so it is read with a null receiver; the flags value
            // itself belongs to the window's current attributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            // Writing into `lp` alone has no visible effect; `setAttributes` pushes the changed
            // parameters back to the window.
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置 MIUI 顶部 statusBar 颜色
     *
     * @param dark true 为暗色，false 为亮色
     */
    @Override
    public void setMiuiStatusBarDark(boolean dark) {
        try {
            Window window = getWindow();
            Class<?> clazz = getWindow().getClass();
            // Reads the vendor's extra-flag constant and calls the window's `setExtraFlags(value,
            // mask)`. Passing the flag as both arguments sets dark icons, and passing 0 with the
            // flag as the mask clears them. Any missing class or method is caught and printed.
            @SuppressLint("PrivateApi") Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            @SuppressLint("DiscouragedPrivateApi") Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                //黑色字体
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                //清除黑色字体
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
