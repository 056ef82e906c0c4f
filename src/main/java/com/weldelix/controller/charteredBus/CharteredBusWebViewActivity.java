/*
 * Hosts a charter-bus order page in a WebView and links it to native login and payment. onCreate
 * binds the views, configures the WebView, hands the session to the page as a cookie before
 * loading the order list, and registers a receiver for Wechat payment broadcasts. The page calls
 * JsBridge's doPayOrder or goToLogin. Payment results arrive through payHandler or the broadcast
 * receiver and go back to the page through notifyPayResult, which runs JavaScript using the
 * callback name that doPayOrder stored. After a login check or a successful login, syncSid pushes
 * the session id into the page.
 */
package com.weldelix.controller.charteredBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.NumberFormatUtils;
import com.weldelix.utils.PayHelper;
import com.weldelix.utils.PayResult;
import com.weldelix.view.PaymentChoicesDialog;
import com.weldelix.view.WebViewWithProgress;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CharteredBusWebViewActivity extends BaseActivity {

    private WebView webView;
    private WebViewWithProgress progressWebView;
    private TextView titleView;
    private ImageView finishButton;
    private ImageView backButton;
    private String payCallbackName;
    private PaymentChoicesDialog paymentDialog;
    private WeixinCallBackBroadCast weixinReceiver;
    
    private static final int REQUEST_CODE_LOGIN = 1;

    /**
     * Receives the Alipay result that PayHelper posts with what == 1 and the raw result string in
     * obj. Only a parsed status equal to "9000" reports success and closes the payment dialog; a
     * null or any other status reports fail and leaves the dialog open. Messages with other what
     * values are ignored.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String rawResult = (String) msg.obj;
                    PayResult payResult = new PayResult(rawResult);
                    payResult.parseResult();
                    String status = payResult.getResultStatus();
                    if (status == null) {
                        notifyPayResult("fail");
                    } else if (status.equals("9000")) {
                        notifyPayResult("success");
                        dismissPaymentDialog();
                    } else {
                        notifyPayResult("fail");
                    }
                    break;
            }
        }
    };

    /**
     * Posts a one-row query for unused coupons only to learn whether the user is logged in, then
     * reads the JSON that the handler leaves in pCallbackValue. If isLogin is "0", it opens
     * LoginActivity for result; any other value, including a missing one, pushes the sid to the
     * page. An empty response or unparsable JSON does nothing, so the page gets no answer.
     */
    private void checkLogin() {
        AsyncHttpClient httpClient = HttpUtils.newClient();
        RequestParams params = new RequestParams();
        params.put("currentPage", 0);
        params.put("pageSize", 1);
        params.put("useState", "unused");
        httpClient.post(IApplication.appBaseUrl + "/api/v1/coupon/coupons", new ProgressResponseHandler(appContext, false) {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] data) {
                super.onSuccess(arg0, headers, data);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    JSONObject user = null;
                    try {
                        user = new JSONObject(pCallbackValue);
                        String isLogin = user.optString("isLogin");
                        if (StringUtils.isNotEmpty(isLogin) && "0".equals(isLogin)){//如果没登录，去登录
                            Intent intent =new Intent(appContext,LoginActivity.class);
                            intent.putExtra("EnrollOnlineActivity","CharteredBusWebViewActivity");
                            startActivityForResult(intent, REQUEST_CODE_LOGIN);
                        }else{
                            syncSid();
                        }
                        

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }
    
    /**
     * Uses dismissAllowingStateLoss so that a payment callback arriving after the activity saved
     * its state does not throw.
     */
    private void dismissPaymentDialog() {
        if (paymentDialog != null) {
            paymentDialog.dismissAllowingStateLoss();
        }
    }
    
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Takes the token from the decor view, so the keyboard is hidden whichever view holds
            // focus.
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    
    private void setupWebView() {
        titleView.setText(getString(R.string.left_nav_charter));
        // The session goes to the page as its cookie, not in the URL.
        CookieManager.getInstance().setCookie(IApplication.orderListUrl, "sid=" + HttpUtils.getCookieString());
        webView.loadUrl(IApplication.orderListUrl);
        Log.i("CHARTER_BUS_SERVER_URL", IApplication.orderListUrl);
        // The page reaches the JsBridge methods as Android.doPayOrder and Android.goToLogin.
        webView.addJavascriptInterface(new JsBridge(this), "Android");
    }
    
    private void setupListeners() {
        finishButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                hideKeyboard();
                CharteredBusWebViewActivity.this.finish();
            }
        });
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // Steps back through the WebView's history first; only when there is no history
                // left does it clear the cache and close the screen.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    webView.clearCache(true);
                    finish();
                }
            }
        });
        progressWebView.setOnLoadFinishListener(new WebViewWithProgress.OnLoadFinishListener() {
            
            @Override
            public void onLoadFinish() {
                if (webView.canGoBack() && finishButton.getVisibility() == View.GONE) {
                   finishButton.setVisibility(View.GONE);
                }
            }
        });
    }
    
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_middle_title);
        finishButton = (ImageView) findViewById(R.id.iv_back_finish);
        backButton = (ImageView) findViewById(R.id.iv_back);
        finishButton.setImageResource(R.drawable.iv_charter_bus_finish);
    }
    
    private void initViews() {
        bindViews();
        progressWebView = findViewById(R.id.viewWithProgress);
        webView = progressWebView.getWebView();
        // JavaScript must be enabled for the bridge calls and for the javascript: URLs that
        // syncSid and notifyPayResult load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }
    
    private void registerWeixinReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.weldelix.wxcallback.listener");
        weixinReceiver = new WeixinCallBackBroadCast();
        // On API 33 and later, a receiver registered at runtime must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED keeps out broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(weixinReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weixinReceiver, intentFilter);
        }
    }
    
    private class JsBridge {

        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void doPayOrder(String orderId, String price, String callbackValue) {
            payCallbackName = callbackValue;
            showPaymentDialog(orderId, price);
        }

        @JavascriptInterface
        public void goToLogin() {
            checkLogin();
        }
    }
    
    /**
     * Posts to the WebView because loadUrl must run on the UI thread, and this can be reached from
     * the bridge thread through goToLogin. The cookie string is inserted inside single quotes as
     * the getSid argument.
     */
    private void syncSid() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:ICBus.appAction.getSid('" + HttpUtils.getCookieString() + "')");
            }
        });
    }

    /**
     * With payCallbackName "onPaid" and result "success", the page runs
     * javascript:onPaid('success'). With no stored name, it falls back to
     * ICBus.appAction.payCallbackAndroid('success').
     */
    private void notifyPayResult(final String result) {
        if (StringUtils.isNotEmpty(payCallbackName)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + payCallbackName + "('" + result + "')");
                }
            });
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:ICBus.appAction.payCallbackAndroid('" + result + "')");
                }
            });
        }
    }
    
    /**
     * Reads the int extra "type", which defaults to -1 when absent. Only 0 reports success and
     * closes the dialog; -2, -4, a missing value and any other code report fail and leave the
     * dialog open.
     */
    private class WeixinCallBackBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int wxpayResultCode = intent.getIntExtra("type", -1);
            switch (wxpayResultCode) {
                case 0:
                    notifyPayResult("success");
                    dismissPaymentDialog();
                    break;
                case -2:
                    notifyPayResult("fail");
                    break;
                case -4: {
                    notifyPayResult("fail");
                    break;
                }
                default:
                    notifyPayResult("fail");
                    break;
            }
        }
    }
    
    /**
     * Each call creates a new dialog and replaces the field, so dismissPaymentDialog only reaches
     * the latest one. The price is shown after passing through NumberFormatUtils.setScale2(price,
     * 1). Both listeners pay the same orderId. The Alipay path reports back through payHandler and
     * the Wechat path through the broadcast receiver.
     */
    private void showPaymentDialog(final String orderId, String price) {
        paymentDialog = new PaymentChoicesDialog();

        Bundle args = new Bundle();
        args.putString("price", NumberFormatUtils.setScale2(price, 1));
        paymentDialog.setArguments(args);
        paymentDialog.show(getFragmentManager(), "");
        paymentDialog.setWechatPayListener(new PaymentChoicesDialog.WechatPayListener() {
            @Override
            public void onWechatPay() {
                PayHelper.payWithWechat(orderId, CharteredBusWebViewActivity.this);
            }
        });
        paymentDialog.setAlipayListener(new PaymentChoicesDialog.AlipayListener() {
            @Override
            public void onAlipay() {
                PayHelper.payWithAlipay(orderId, payHandler, CharteredBusWebViewActivity.this);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent content) {
        super.onActivityResult(requestCode, resultCode, content);
        // -1 is Activity.RESULT_OK; a cancelled login leaves the page without a new sid.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == -1) {
            syncSid();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_wap_url);
        initViews();
        setupWebView();
        setupListeners();
        registerWeixinReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading about:blank stops the page's scripts. The receiver is unregistered and nulled so
        // that it is unregistered only once.
        webView.loadUrl("about:blank");
        if (weixinReceiver != null) {
            unregisterReceiver(weixinReceiver);
            weixinReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press with history goes back one page; without history, it clears the cache
        // and finishes. The final return is true for every back key, including repeats, so the
        // system's default back handling never runs; other keys go to super.
        if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webView.clearCache(true);
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
