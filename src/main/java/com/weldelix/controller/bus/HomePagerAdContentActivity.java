/*
 * Shows an ad page in a WebView and gives it a native bridge, named "Android" in the page's
 * JavaScript. Through the bridge the page can open a booking screen, share, keep key/value
 * storage, ask for login, user data or the session cookie, and start a WeChat or Alipay payment.
 * The ad data arrives as a serializable extra. Its link loads at once, or only after LoginActivity
 * returns RESULT_OK when login is required and no user is set. Every bridge method first checks
 * that pageUrl, which onPageStarted keeps current, has the same host as the ad link. Answers go
 * back by loading "javascript:" URLs on the UI thread, naming either a callback the page passed in
 * or a fixed ICBus.appAction function.
 */
package com.weldelix.controller.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.PrefsUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.beans.WeiXinShareBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.AnalyticsUtils;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.NumberFormatUtils;
import com.weldelix.utils.PayHelper;
import com.weldelix.utils.PayResult;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.PaymentChoicesDialog;
import com.weldelix.view.ReceiveCouponShareView;
import com.weldelix.view.WebViewWithProgress;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePagerAdContentActivity extends BaseActivity {
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.iv_right_title)
    ImageView iv_right_title;
    @BindView(R.id.iv_back_finish)
    ImageView iv_back_finish;
    @BindView(R.id.viewWithProgress)
    WebViewWithProgress viewWithProgress;

    private WebView webView;
    private SharedPreferences prefs2;
    private ReceiveCouponShareView shareView;
    private HomePageAdcolumnBean adColumn;//页面的基本数据信息
    /**
     * It is also replaced by a share link sent from the page, or by webView.getUrl() in
     * shareContent; the value here is the URL that gets shared.
     */
    private String currentUrl;//当前页面的url
    /**
     * Bridge methods run on a thread other than the UI thread that writes this field, so volatile
     * lets them see the latest write.
     */
    private volatile String pageUrl;// the page the WebView is loading or showing, for JsBridge.fromAdSite
    private final static int REQUEST_LOGIN_USER = 3;//登录后回传用户信息
    /**
     * Kept so sendUserInfoToJs can run again with the same callback once login returns under
     * REQUEST_LOGIN_USER.
     */
    private String userCallback;
    /**
     * Receives Alipay results; only what == 1 is handled, and obj holds the raw result string that
     * PayResult parses. A status of "9000" reports "success" and closes the payment dialog. A null
     * or any other status reports "fail" and leaves the dialog open.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String orderId = (String) msg.obj;

                PayResult payResult = new PayResult(orderId);
                payResult.parseResult();
                String resultStatus = payResult.getResultStatus();
                if (resultStatus == null) {
                    notifyPayResult("fail");
                    return;
                }

                if (resultStatus.equals("9000")) {
                    notifyPayResult("success");
                    dismissPaymentDialog();
                } else {
                    notifyPayResult("fail");
                    return;
                }
            }
        }
    };
    private static final int REQUEST_LOGIN_AD_PAGE = 1;//请求登录广告页
    private static final int REQUEST_LOGIN_COUPON = 2;//登录后回传sid

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_wap_url);
        ButterKnife.bind(this);
        // Set at once so the caller gets RESULT_OK however this screen ends; onDestroy sets it
        // again.
        setResult(RESULT_OK);
        // The "check" preferences file backs the page's setStorage and getStorage calls.
        prefs2 = getSharedPreferences("check", Context.MODE_PRIVATE);
        //获取传递过来的数据
        adColumn = (HomePageAdcolumnBean) getIntent().getSerializableExtra("HomePageAdcolumnBean");
        // Must run before loadAdPage, which uses the webView field and the share icon set up here.
        initWebView();
        loadAdPage();
        initListeners();
        AnalyticsUtils.trackEvent(appContext, "ad_click_envent");
        if (adColumn != null) {
            AnalyticsUtils.trackEventWithLabel(appContext, "ad_click_envent_by_title", adColumn.getTitle());
        }

        //注册微信回调
        registerWxCallback();
    }

    private WeixinCallBackBroadCast wxCallbackReceiver;

    //注册微信回调
    private void registerWxCallback() {
        IntentFilter wxCBF = new IntentFilter("com.weldelix.wxcallback.listener");
        wxCallbackReceiver = new WeixinCallBackBroadCast();
        // From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(wxCallbackReceiver, wxCBF, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxCallbackReceiver, wxCBF);
        }
    }

    private class WeixinCallBackBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "type" extra gives -1, which falls to the default branch and reports
            // "fail". Only 0 reports "success" and closes the dialog.
            int errCode = intent.getIntExtra("type", -1);
            // 0 为支付成功，其余均为失败
            switch (errCode) {
                case 0:
                    // 支付成功
                    notifyPayResult("success");
                    dismissPaymentDialog();
                    break;

                // These codes are listed only for reading; they share the default branch.
                case -4:
                case -2:
                default:
                    notifyPayResult("fail");
                    break;
            }
        }
    }

    private void loadAdPage() {
        //添加js方法
        webView.addJavascriptInterface(new JsBridge(this), "Android");//webView加载JS接口类

        if (null != adColumn) {
            // Only the icon is hidden; a page on the ad's host can still open sharing through
            // openShareMenu.
            if (!adColumn.isSupportShare()) {
                iv_right_title.setVisibility(View.GONE);
            }
            String title = adColumn.getTitle();
            if (title != null && !"".equals(title)) {
                tv_middle_title.setText(title);
            } else {
                tv_middle_title.setText(getResources().getString(R.string.app_name));
            }
            //页面链接地址
            String link = adColumn.getLink();
            String needPhone = adColumn.getNeedPhone();
            // With a user set, the link loads at once. When needPhone is "1", the getA6() value is
            // appended as-is to the end of the link.
            if (null != IApplication.currentUser) {
                if ("1".equals(needPhone)) {
                    link = link + IApplication.currentUser.getA6();
                }
                // pageUrl is set before loadUrl so fromAdSite already accepts calls before
                // onPageStarted fires.
                pageUrl = currentUrl = link;
                webView.loadUrl(link);
            } else {
                // Without a user, login is needed when either flag is "1"; the page then loads
                // only in onActivityResult, so a cancelled login leaves the WebView blank.
                if ("1".equals(adColumn.getIsNeedLogin()) || "1".equals(needPhone)) {
                    Intent intent = new Intent(appContext, LoginActivity.class);
                    intent.putExtra("EnrollOnlineActivity", "HomePagerAdContentActivity");
                    startActivityForResult(intent, REQUEST_LOGIN_AD_PAGE);
                } else {
                    pageUrl = currentUrl = link;
                    webView.loadUrl(link);
                }
            }
        }
        // Built once and reused; visibility changes made by handleShareMenu carry over to later
        // shares.
        if (null == shareView) {
            shareView = new ReceiveCouponShareView(this);
            shareView.setTitleVisible(false);
        }
    }

    private void initListeners() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
        iv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent();
            }
        });
        iv_back_finish.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                ViewUtils.hideKeyboard(HomePagerAdContentActivity.this);
                finish();
            }
        });
        //添加物理监听函数
        setEdgeBackListener(new EdgeBackListener() {
            @Override
            public void onEdgeBack() {
                ViewUtils.hideKeyboard(HomePagerAdContentActivity.this);
                if (null != webView && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    webView.clearCache(true);
                    finish();
                }
            }
        });

        //页面加载完成后，可回退时显示关闭按钮
        viewWithProgress.setOnLoadFinishListener(new WebViewWithProgress.OnLoadFinishListener() {
            @Override
            public void onLoadFinish() {
                if (webView.canGoBack()) {
                    if (iv_back_finish.getVisibility() == View.GONE) {
                        iv_back_finish.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    //JS调用的native方法
    private class JsBridge {
        /**
         * This activity, as passed in by loadAdPage; it is used to build the booking intent.
         */
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        /** Only pages on the ad link's own host may use the bridge: a page it leads to elsewhere gets nothing. */
        private boolean fromAdSite() {
            return adColumn != null && pageUrl != null
                    && StringUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(adColumn.getLink()).getHost());
        }

        /**
         * 打开跳转路线的页面
         */
        @JavascriptInterface
        public void lineInfo(String lineBaseId, String slineId) {
            if (!fromAdSite()) return;
            //跳转到购票页面
            Intent intent = new Intent(context, ChooseToBookActivity2.class);
            intent.putExtra("lineBaseId", lineBaseId);
            intent.putExtra("slineId", slineId);
            startActivity(intent);
        }

        /**
         * 打开分享菜单
         */
        @JavascriptInterface
        public void openShareMenu() {
            if (!fromAdSite()) return;
            // An empty string makes handleShareMenu skip parsing and share with the ad's current
            // settings.
            handleShareMenu("");
        }

        @JavascriptInterface
        public void openShareMenu(String shareJson) {
            if (!fromAdSite()) return;
            handleShareMenu(shareJson);
        }

        @JavascriptInterface
        public void setStorage(String key, String value) {
            if (!fromAdSite()) return;
            //本地的值
            PrefsUtils.putString(prefs2, key, value);
        }

        @JavascriptInterface
        public void getStorage(String key, String callback) {
            if (!fromAdSite()) return;
            sendStorageToJs(key, callback);
        }

        @JavascriptInterface
        public void doPayOrder(String orderInfo, String price) {
            if (!fromAdSite()) return;
            // Clearing the callback makes notifyPayResult report to
            // ICBus.appAction.payCallbackAndroid; each doPayOrder call replaces the callback of
            // the one before.
            payCallback = "";
            showPaymentDialog(orderInfo, price);
        }

        @JavascriptInterface
        public void goToLogin() {
            if (!fromAdSite()) return;
            // An empty callback makes callJsWithSid fall back to ICBus.appAction.getSid.
            loginCallback = "";
            checkLoginForCoupon();
        }

        @JavascriptInterface
        public void goToLogin(String callback) {
            if (!fromAdSite()) return;
            loginCallback = callback;
            checkLoginForCoupon();
        }

        @JavascriptInterface
        public void doPayOrder(String orderInfo, String price, String callback) {
            if (!fromAdSite()) return;
            payCallback = callback;
            showPaymentDialog(orderInfo, price);
        }

        @JavascriptInterface
        public void getUser(String callback) {
            if (!fromAdSite()) return;
            // Stored first so the answer can still reach the page after a login that
            // sendUserInfoToJs may start.
            userCallback = callback;
            sendUserInfoToJs(callback);
        }
    }

    private PaymentChoicesDialog paymentDialog;

    /**
     * Each call creates a new dialog and overwrites paymentDialog, so only the latest dialog is
     * closed on success. The payment itself starts only when the user picks an option.
     */
    private void showPaymentDialog(final String orderInfo, String price) {
        paymentDialog = new PaymentChoicesDialog();
        Bundle bundle = new Bundle();
        String price2 = NumberFormatUtils.setScale2(price, 1);
        bundle.putString("price", price2);
        paymentDialog.setArguments(bundle);
        paymentDialog.show(getFragmentManager(), "");
        paymentDialog.setWechatPayListener(new PaymentChoicesDialog.WechatPayListener() {
            @Override
            public void onWechatPay() {
                // The WeChat result comes back later through WeixinCallBackBroadCast, not through
                // this call.
                PayHelper.payByWechat(orderInfo, HomePagerAdContentActivity.this);
            }
        });
        paymentDialog.setAlipayListener(new PaymentChoicesDialog.AlipayListener() {
            @Override
            public void onAlipay() {
                // The Alipay result comes back later as a message to payHandler.
                PayHelper.payByAlipay(orderInfo, payHandler, HomePagerAdContentActivity.this);
            }
        });
    }

    private void sendStorageToJs(String key, String callback) {
        String stored = PrefsUtils.getString(prefs2, key);
        // Escaped for a single-quoted script string; % would be decoded from the URL.
        final String value = stored == null ? null : JSONObject.quote(stored).replaceAll("^\"|\"$", "")
                .replace("'", "\\'").replace("%", "\\u0025");
        // Bridge methods run off the UI thread, and WebView calls must be made on it, so the call
        // is posted.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + callback + "('" + value + "')");
            }
        });
    }

    private String payCallback;

    private void notifyPayResult(final String result) {
        // A callback given by the page takes priority; with none, the fixed ICBus function gets
        // the result.
        if (StringUtils.isNotEmpty(payCallback)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + payCallback + "('" + result + "')");
                }
            });
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:ICBus.appAction.payCallbackAndroid('" + result + "')");
            }
        });
    }

    private void dismissPaymentDialog() {
        if (paymentDialog != null) {
            // dismissAllowingStateLoss does not throw when the result arrives after the activity's
            // state has been saved, such as while it is in the background.
            paymentDialog.dismissAllowingStateLoss();
        }
    }

    private String loginCallback;

    //通过优惠券接口判断是否已登录
    private void checkLoginForCoupon() {
        // Posts to the coupon endpoint and reads only the isLogin field of the reply.
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("currentPage", 0);
        params.put("pageSize", 1);
        params.put("useState", "unused");
        client.post(IApplication.appBaseUrl + "/api/v1/coupon/coupons", new ProgressResponseHandler(appContext, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // An empty body ends the check, and the page gets no answer.
                if (!StringUtils.isNotEmpty(pCallbackValue)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(pCallbackValue);
                    String isLogin = object.optString("isLogin");
                    // {"isLogin":"0"} opens LoginActivity; "1", any other value or a missing field
                    // sends the sid to the page at once.
                    if (StringUtils.isNotEmpty(isLogin) && "0".equals(isLogin)) {
                        //未登录
                        Intent intent = new Intent(appContext, LoginActivity.class);
                        intent.putExtra("EnrollOnlineActivity", "CharteredBusWebViewActivity");
                        startActivityForResult(intent, REQUEST_LOGIN_COUPON);
                    } else {
                        callJsWithSid(loginCallback);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the page gets no answer.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The cookie string from HttpUtils is passed to the page's callback, or to
     * ICBus.appAction.getSid when no callback was given.
     */
    private void callJsWithSid(String callback) {
        if (StringUtils.isNotEmpty(callback)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "('" + HttpUtils.getCookieString() + "')");
                }
            });
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:ICBus.appAction.getSid('" + HttpUtils.getCookieString() + "')");
            }
        });
    }

    //处理分享菜单
    private void handleShareMenu(String shareJson) {
        // A non-empty link replaces currentUrl and stops shareContent from taking the WebView's
        // own URL; a title or desc overrides the ad's share text. Method "QQ" or "WECHAT" shows
        // only that option; other values leave the choice as it was. Empty or malformed JSON still
        // opens sharing with the existing settings.
        if (StringUtils.isNotEmpty(shareJson)) {
            try {
                JSONObject json = new JSONObject(shareJson);
                String link = json.optString("link");
                String title = json.optString("title");
                String desc = json.optString("desc");
                if (StringUtils.isNotEmpty(link)) {
                    //替换掉，分享使用的是传递过来的link，而不是当前WebView展示的url
                    currentUrl = link;
                    if (null != adColumn) {
                        adColumn.setShareWebViewCurrentPage(false);
                    }
                }
                if (null != adColumn) {
                    if (StringUtils.isNotEmpty(title)) {
                        adColumn.setShareTitle(title);
                    }
                    if (StringUtils.isNotEmpty(desc)) {
                        adColumn.setDdesc(desc);
                    }
                }
                String method = json.optString("method");
                if ("QQ".equals(method)) {
                    if (null != shareView) {
                        shareView.setQqVisible(true);
                        shareView.setWeixinVisible(false);
                    }
                } else if ("WECHAT".equals(method)) {
                    if (null != shareView) {
                        shareView.setWeixinVisible(true);
                        shareView.setQqVisible(false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Bridge calls arrive off the UI thread, and the share view must be shown on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareContent();
            }
        });
    }



    /**
     * The shared URL is the WebView's current URL unless a page-sent link has turned that off.
     * After that, every later share reuses the link that was sent.
     */
    private void shareContent() {
        if (adColumn == null) {
            return;
        }
        WeiXinShareBean bean = new WeiXinShareBean();
        String shareTitle = adColumn.getShareTitle();
        String ddesc = adColumn.getDdesc();
        bean.setTitle(shareTitle);
        bean.setText(ddesc);
        if (adColumn.isShareWebViewCurrentPage()) {
            currentUrl = webView.getUrl();
        }
        bean.setTargetUrl(currentUrl);
        if (null != shareView) {
            shareView.setShareBean(bean);
            shareView.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN_COUPON:
                if (resultCode == RESULT_OK) {
                    callJsWithSid(loginCallback);
                }
                break;
            // Builds the link the same way loadAdPage does; if no user is set even after an OK
            // result, the link loads without the appended value.
            case REQUEST_LOGIN_AD_PAGE:

                if (resultCode == RESULT_OK) {
                    if (null != adColumn) {
                        String needPhone = adColumn.getNeedPhone();
                        String link = adColumn.getLink();
                        if (null != IApplication.currentUser) {
                            if ("1".equals(needPhone)) {
                                link = link + IApplication.currentUser.getA6();
                            }
                        }
                        pageUrl = currentUrl = link;
                        webView.loadUrl(link);
                    }
                }
                break;
            case REQUEST_LOGIN_USER:
                if (resultCode == RESULT_OK) {
                    sendUserInfoToJs(userCallback);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press steps back through WebView history; without history it clears the
        // cache and closes the screen. Every back key returns true, repeats included, so the base
        // class never handles back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()
                && event.getRepeatCount() == 0) {
            webView.goBack();
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            webView.clearCache(true);
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void initWebView() {
        iv_right_title.setVisibility(View.VISIBLE);
        iv_right_title.setImageResource(R.drawable.top_share);
        iv_right_title.setPadding(20, 20, 8, 20);
        iv_back_finish.setImageResource(R.drawable.iv_charter_bus_finish);

        // JavaScript is needed for the bridge and the javascript: callbacks; overview mode with a
        // wide viewport fits the page to the screen width.
        webView = viewWithProgress.getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        // 页面自适应屏幕宽度
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on each page start, so fromAdSite judges the page now loading rather than
                // the first link.
                pageUrl = url;
            }
        });
    }

    //向JS发送用户信息
    private void sendUserInfoToJs(final String callback) {
        // Runs on the UI thread, which loading the callback needs. With a user it sends JSON such
        // as {"phone":…,"userID":…,"sid":…,"lat":"…","log":"…","city":…}, with lat and log as
        // strings. Without a user it opens login, and a RESULT_OK under REQUEST_LOGIN_USER retries
        // with the saved userCallback.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (null != IApplication.currentUser) {
                    try {
                        JSONObject user = new JSONObject();
                        user.put("phone", IApplication.currentUser.getA6());
                        user.put("userID", IApplication.currentUser.getA2());
                        user.put("sid", HttpUtils.getCookieString());
                        if (app != null) {
                            user.put("lat", "" + app.location.latitude);
                            user.put("log", "" + app.location.longitude);
                            user.put("city", app.city);
                        }
                        webView.loadUrl("javascript:" + callback + "('" + user.toString() + "')");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(appContext, LoginActivity.class);
                    intent.putExtra("EnrollOnlineActivity", "CharteredBusWebViewActivity");
                    startActivityForResult(intent, REQUEST_LOGIN_USER);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
        // Loading a blank page stops the ad page's scripts as the screen closes.
        webView.loadUrl("about:blank");

        if (wxCallbackReceiver != null) {
            unregisterReceiver(wxCallbackReceiver);
            // Nulling the field means a later pass here does not unregister the receiver twice.
            wxCallbackReceiver = null;
        }
    }
}
