/*
 * Lets the user pay for a crowd-funding order by WeChat Pay or Alipay and then opens the result
 * screen. onCreate reads the order number, price, line id and enrollment bean from the intent. It
 * registers a receiver for WeChat callbacks, shows the rounded price with WeChat preselected, and
 * wires the buttons. The pay button posts to the payment API for the chosen method and hands the
 * returned string to PayUtils; Alipay reports back through payHandler and WeChat through the
 * broadcast receiver. Both paths end in goToResult on success or in a non-cancelable dialog on
 * failure, and onDestroy unregisters the receiver and sets isDestroyed.
 */
package com.weldelix.controller.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.EnrollLineInfoBean;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.PayResult;
import com.weldelix.utils.PayUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式
 *
 */
public class CrowdFundingPaySelectActivity extends BaseActivity {
  @BindView(R.id.tv_middle_title) TextView tv_middle_title;
  @BindView(R.id.rl_top_bar) RelativeLayout rl_top_bar;
  @BindView(R.id.tv_price) TextView tv_price;
  @BindView(R.id.tv_cny) TextView tv_cny;
  @BindView(R.id.rl_pay_weChat) RelativeLayout rl_pay_weChat;
  @BindView(R.id.iv_choose_weChat) ImageView iv_choose_weChat;
  @BindView(R.id.rl_pay_aliPay) RelativeLayout rl_pay_aliPay;
  @BindView(R.id.iv_choose_aliPay) ImageView iv_choose_aliPay;
  @BindView(R.id.tv_do_pay) TextView tv_do_pay;


  private String orderNo;//订单号
  private String price;
  private String lineId;
  /**
   * Set only on the WeChat path of submitPay; the other methods use a local variable of the same
   * name.
   */
  private String payResult;
  private EnrollLineInfoBean enrollInfo;
  private int payType;
  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
   */
  private WeixinCallBackBroadCast weixinReceiver;

  private IApplication iApplication;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crowd_funding_pay_select);
    ButterKnife.bind(this);

    iApplication = (IApplication) getApplication();
    price = getIntent().getStringExtra("price");
    orderNo = getIntent().getStringExtra("orderNo");
    lineId = getIntent().getStringExtra("lineId");
    enrollInfo = (EnrollLineInfoBean) getIntent().getSerializableExtra("EnrollLineInfoBean");
    payType = getIntent().getIntExtra("type", 1);

    registerWxReceiver();
    setMiddleTitle();
    showPrice();
    setListeners();
  }

  /**
   * Joins the stored cookies into one header value, each written as name=value followed by a
   * semicolon, and skips any cookie with an empty name or value. For cookies a=1 and b=2 the
   * result is "a=1;b=2;", and with no stored cookies it is an empty string.
   */
  private String buildCookieString() {
    StringBuffer buffer = new StringBuffer();
    PersistentCookieStore cookieStore = new PersistentCookieStore(this);
    List<Cookie> cookies = cookieStore.getCookies();
    for (int i = 0; i < cookies.size(); i++) {
      Cookie cookie = cookies.get(i);
      String cookieName = cookie.getName();
      String cookieValue = cookie.getValue();
      if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
        buffer.append(cookieName + "=");
        buffer.append(cookieValue + ";");
      }
    }
    return buffer.toString();
  }

  //提交支付请求
  private void submitPay(final String payMode) {
    // Sends the stored cookies as one Cookie header on a new client with 30-second connect, socket
    // and response timeouts.
    String cookie = buildCookieString();
    AsyncHttpClient client = new AsyncHttpClient();
    client.addHeader("Cookie", cookie);
    client.setConnectTimeout(30000);
    client.setTimeout(30000);
    client.setResponseTimeout(30000);
    // payMode "2" appends the Alipay path and "3" the WeChat path, each ending in the order
    // number; any other mode posts to the bare base URL.
    String url = IApplication.payApiUrl;
    if ("2".equals(payMode)) {//  支付宝支付
      url += "/ali_pay/orders/" + orderNo;
    } else if ("3".equals(payMode)) {// 微信支付
      url += "/weixin_pay/orders/" + orderNo;
    }

    client.post(url, new ProgressResponseHandler(this, true) {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        // Nothing happens when pCallbackValue is null or empty.
        if (pCallbackValue != null && !"".equals(pCallbackValue)) {
          try {
            JSONObject json = new JSONObject(pCallbackValue);
            if ("3".equals(payMode)) {// 微信支付
              payResult = json.optString("result");
              // For WeChat, an empty result or "-1" counts as failure. Otherwise the whole result
              // string goes to startWeixinPay, and the outcome arrives later through
              // WeixinCallBackBroadCast.
              if (TextUtils.isEmpty(payResult) || "-1".equals(payResult)) {
                ToastUtils.show(CrowdFundingPaySelectActivity.this, getResources().getString(R.string.wx_pay_fail));
              } else {
                PayUtils.startWeixinPay(CrowdFundingPaySelectActivity.this, payResult);
              }
            } else {
              String payResult = json.optString("result");
              // For the other modes, a result of five characters or fewer, such as "-1", is taken
              // as failure. Longer strings go to startAlipay with payHandler for the reply, or to
              // startUnionPay with the extra "00" argument for mode "1".
              if (payResult == null || payResult.length() <= 5) {
                if ("2".equals(payMode)) {
                  ToastUtils.show(CrowdFundingPaySelectActivity.this, getResources().getString(R.string.zfb_pay_fail));
                  return;
                } else if ("1".equals(payMode)) {
                  ToastUtils.show(CrowdFundingPaySelectActivity.this, getResources().getString(R.string.yl_pay_fail));
                  return;
                }
              }
              if ("2".equals(payMode)) {
                PayUtils.startAlipay(CrowdFundingPaySelectActivity.this, payResult, payHandler);
              } else if ("1".equals(payMode)) {
                PayUtils.startUnionPay(CrowdFundingPaySelectActivity.this, payResult, "00");
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body shows the failure toast that matches payMode, using the Alipay text
            // for any mode other than "3" and "1".
            ToastUtils.show(CrowdFundingPaySelectActivity.this, getResources().getString("3".equals(payMode) ? R.string.wx_pay_fail : ("1".equals(payMode) ? R.string.yl_pay_fail : R.string.zfb_pay_fail)));
          }
        }
      }
    });
  }

  /**
   * Handles Alipay results: a message with what 1 carries the raw result string in obj, which
   * PayResult parses.
   */
  private Handler payHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1: {
          PayResult payResult = new PayResult((String) msg.obj);

          // 解析返回支付宝回调参数
          payResult.parse();
          // A result without a status is reported as a failed payment that quotes the order
          // number.
          if (payResult.getResultStatus() == null) {
            showPayDialog(getResources().getString(R.string.pay_fail), getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
            return;
          }
          // Only status "9000" counts as success. Any other status shows its text from
          // PayResult.statusMessages, followed by the order number.
          if (payResult.getResultStatus().equals("9000")) {// 支付成功
            goToResult();

            // 其他状态值则为支付失败
          } else {
            String resultInfo = PayResult.statusMessages.get(payResult.getResultStatus());

            showPayDialog(getResources().getString(R.string.pay_fail), resultInfo + "," + getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
          }
        }
        break;
        default:
          break;
      }
    }

  };

  //显示支付金额
  private void showPrice() {
    //保留一位小数
    DecimalFormat df = new DecimalFormat("##0.0");
    // Rounds the intent's price to one decimal for display, so "12" becomes "12.0" and "3.14"
    // becomes "3.1". A missing or non-numeric price throws here, inside onCreate.
    price = df.format(Double.parseDouble(price));

    tv_cny.setText("元");
    tv_price.setText(price);
    tv_cny.setTextColor(getResources().getColor(R.color.TextColorBlack));//默认选中微信
    iv_choose_weChat.setImageResource(R.drawable.choose_ok);
    // The tag on the WeChat icon is the only record of the selected method. The pay button casts
    // it to int, so it must be set here before any click.
    iv_choose_weChat.setTag(R.drawable.choose_ok);
    iv_choose_aliPay.setImageResource(R.drawable.choose_no);
  }

  private void setListeners() {
    rl_top_bar.setOnTouchListener(new EdgeTouchListener());

    // Selecting a method swaps the two icons and updates the tag on the WeChat icon; the Alipay
    // icon never gets a tag.
    rl_pay_weChat.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void singleClick(View v) {
        iv_choose_weChat.setImageResource(R.drawable.choose_ok);
        iv_choose_weChat.setTag(R.drawable.choose_ok);
        iv_choose_aliPay.setImageResource(R.drawable.choose_no);
      }
    });

    rl_pay_aliPay.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void singleClick(View v) {
        iv_choose_weChat.setImageResource(R.drawable.choose_no);
        iv_choose_weChat.setTag(R.drawable.choose_no);
        iv_choose_aliPay.setImageResource(R.drawable.choose_ok);
      }
    });

    tv_do_pay.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void singleClick(View v) {
        // choose_no on the WeChat icon means Alipay was picked and sends mode "2"; choose_ok sends
        // mode "3" for WeChat.
        int tag = (int) iv_choose_weChat.getTag();
        switch (tag) {
          case R.drawable.choose_no:  //支付宝支付
            submitPay("2");
            break;

          case R.drawable.choose_ok://微信支付
            submitPay("3");
            break;
        }
      }
    });
  }

  private void setMiddleTitle() {
    tv_middle_title.setText(R.string.crowd_funding);
  }

  /**
   * Opens the result screen with the enrollment bean, type 3 and the line id, then finishes this
   * screen with RESULT_OK for the caller.
   */
  private void goToResult() {
    Intent intent = new Intent(appContext, CrowdFundingResultActivity.class);
    intent.putExtra("EnrollLineInfoBean", enrollInfo);
    intent.putExtra("type", 3);
    intent.putExtra("lineId", lineId);
    startActivity(intent);
    setResult(RESULT_OK);
    finish();
  }

  private void registerWxReceiver() {
    IntentFilter wxFilter = new IntentFilter("com.weldelix.wxcallback.listener");
    weixinReceiver = new WeixinCallBackBroadCast();
    // From API 33 a dynamically registered receiver takes an export flag; RECEIVER_NOT_EXPORTED
    // limits it to broadcasts from this app.
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(weixinReceiver, wxFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(weixinReceiver, wxFilter);
    }
  }

  private class WeixinCallBackBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // 接受微信支付回调响应
      int type = intent.getIntExtra("type", -1);
      // Type 0 means success and -2 means cancel. -4, any other value and a missing extra (read as
      // -1) all show the generic failure dialog with the order number.
      switch (type) {
        case 0:// 微信支付成功
          goToResult();
          break;
        case -2:// 微信支付取消
          String cancelmsg = getResources().getString(R.string.pay_cancel);
          showPayDialog(cancelmsg, getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
          break;
        case -4:// 微信支付异常
          String failmsg = getResources().getString(R.string.pay_fail_tip);
          showPayDialog(failmsg, getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
          break;
        default:// 微信支付失败
          String halfmsg = getResources().getString(R.string.pay_fail_tip);
          showPayDialog(halfmsg, getResources().getString(R.string.you_order_number) + orderNo + getResources().getString(R.string.pay_fail_tip), false);
          break;
      }
    }
  }

  /**
   * Skipped once the screen is destroyed, since showing a dialog on a finished activity fails. The
   * back key cannot dismiss the dialog. OK closes it and, when isSuccess is set, goes on to the
   * result screen, but every caller here passes false, so OK only closes it.
   */
  private void showPayDialog(String title, String msg, final boolean isSuccess) {
    if (isDestroyed) {
      return;
    }
    final BusAlertDialog dialog = new BusAlertDialog(this, title, msg, getResources().getString(R.string.click_ok), isSuccess);
    dialog.show();
    dialog.setCancelable(false);
    dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
      @Override
      public void onSubmit() {
        dialog.dismiss();
        if (isSuccess) {
          goToResult();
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

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Undoes registerWxReceiver; isDestroyed then stops showPayDialog from opening dialogs for
    // late results.
    unregisterReceiver(weixinReceiver);
    isDestroyed = true;

  }
}
