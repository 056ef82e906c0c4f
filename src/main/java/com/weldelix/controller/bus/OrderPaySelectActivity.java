/*
 * Lets the user pay for one order through a choice of channels, shows the order's amounts, and
 * reports how the payment ended. onCreate reads the order number, coupon ids and caller tag from
 * the launching intent, then fetchPayInfo fills the amount views, the listeners are wired and the
 * broadcast receiver is registered. A tap calls requestPayment, which posts to the payment API
 * with the stored cookies and hands the returned "result" string to PayUtils. Outcomes come back
 * through payResultHandler, the broadcast receiver or onActivityResult, and each ends in
 * showResultDialog or a start of OrderPaySuccessActivity. Leaving through the back key or the left
 * part of the top bar goes through releaseCouponIfNeeded, so a held coupon is sent back before the
 * screen closes.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.controller.charteredBus.CharteredBusWebViewActivity;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.PayResult;
import com.weldelix.utils.PayUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import org.apache.commons.lang3.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式。包括微信、支付宝，银联。
 */
public class OrderPaySelectActivity extends BaseActivity {
	@BindView(R.id.tv_middle_title)
	TextView tv_middle_title;
	@BindView(R.id.rl_top_bar)
	RelativeLayout rl_top_bar;
	@BindView(R.id.tv_coupon_title)
	TextView tv_coupon_title;
	@BindView(R.id.ticket_price)
	TextView ticketPrice;
	@BindView(R.id.tv_coupon)
	TextView tv_coupon;
	@BindView(R.id.tv_account_remoney)
	TextView tv_account_remoney;
	@BindView(R.id.ticket_reprice)
	TextView ticketRePrice;
	@BindView(R.id.rl_pay_wx)
	RelativeLayout rl_pay_wx;
	@BindView(R.id.rl_pay_zfb)
	RelativeLayout rl_pay_zfb;
	@BindView(R.id.rl_pay_yl)
	RelativeLayout rl_pay_yl;

	/**
	 * Read from the "orderNo" extra; used in the payment URL, the fetchPayInfo request and every
	 * result message.
	 */
	private String orderNo = null;
	/**
	 * Result string from the payment API for types "1" and "2"; it is only passed on to PayUtils
	 * when it is longer than 5 characters.
	 */
	private String payInfo = null;
	private int statusCode = -1;
	/**
	 * Created in registerWeixinReceiver from onCreate and unregistered in onDestroy, so each
	 * instance registers exactly once.
	 */
	private WeixinCallBackBroadCast weixinCallBackReceiver = null;

	private String weixinPayInfo;
	/**
	 * Read from the "counponTeleId" extra; returnCoupon sends it in preference to
	 * unusableCouponTeleId, and fetchPayInfo only shows the coupon row when it is non-empty.
	 */
	private String couponTeleId;
	private String unusableCouponTeleId;
	/**
	 * The value "QuotationDetailActivity" makes success show a dialog that leads to
	 * CharteredBusWebViewActivity, and adds payType and the coupon to the fetchPayInfo request.
	 */
	private String comeFrom;
	/**
	 * Set in onDestroy; showResultDialog checks it so a payment callback that arrives after the
	 * screen is gone shows no dialog.
	 */
	private boolean destroyed;

	private IApplication app5;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}
		// Compared case-insensitively, so "SUCCESS" and "success" are handled the same; any value
		// other than success, fail or cancel shows nothing.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			if ("QuotationDetailActivity".equals(comeFrom)) {
				showResultDialog(
						getResources().getString(R.string.pay_success),
						getResources().getString(R.string.you_paied_order_number)
								+ orderNo
								+ getResources().getString(R.string.pay_detail_tip),
						true);
			} else {
				Intent intent1 = new Intent(OrderPaySelectActivity.this,
						OrderPaySuccessActivity.class);
				startActivity(intent1);
			}
		} else if (str.equalsIgnoreCase("fail")) {
			showResultDialog(getResources().getString(R.string.pay_fail),
					getResources().getString(R.string.you_order_number) + orderNo
							+ getResources().getString(R.string.pay_fail_tip),
					false);
		} else if (str.equalsIgnoreCase("cancel")) {
			showResultDialog(
					getResources().getString(R.string.pay_fail),
					getResources().getString(R.string.you_cancel_order_number)
							+ orderNo
							+ getResources().getString(R.string.pay_tip), false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_order_select_pay);
		ButterKnife.bind(this);
		app5 = (IApplication) getApplication();

		orderNo = getIntent().getStringExtra("orderNo");
		couponTeleId = getIntent().getStringExtra("counponTeleId");
		unusableCouponTeleId = getIntent().getStringExtra("counponTeleIdNoUse");
		comeFrom = getIntent().getStringExtra("comeFrom");
		destroyed = false;

		initTitle();
		loadPayInfo();
		initListeners();
		registerWeixinReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(weixinCallBackReceiver);
		destroyed = true;
	}

	// 异步回调
	private Handler payResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String result = (String) msg.obj;

				PayResult payResult = new PayResult(result);
				payResult.parse();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为非“9000”则代表可能支付失败
				if (resultStatus == null) {
					showResultDialog(getResources().getString(R.string.pay_fail),
							getResources().getString(R.string.you_order_number)
									+ orderNo
									+ getResources().getString(R.string.pay_fail_tip),
							false);
				} else {
					// 判断resultStatus 为“9000”则代表支付成功
					if (resultStatus.equals("9000")) {
						if ("QuotationDetailActivity".equals(comeFrom)) {
							showResultDialog(
									getResources().getString(R.string.pay_success),
									getResources()
											.getString(
													R.string.you_paied_order_number)
											+ orderNo
											+ getResources().getString(
													R.string.pay_detail_tip), true);
						} else {
							Intent intent = new Intent(OrderPaySelectActivity.this,
									OrderPaySuccessActivity.class);
							startActivity(intent);
						}
					} else {
						// The failure text is prefixed with the entry PayResult.statusMessages
						// holds for the returned status code.
						showResultDialog(getResources().getString(R.string.pay_fail),
								PayResult.statusMessages
										.get(payResult.getResultStatus())
										+ ","
										+ getResources().getString(
												R.string.you_order_number) + orderNo
										+ getResources().getString(R.string.pay_fail_tip),
								false);
					}
				}
			}
		}
	};

	// 退回经代券
	private void returnCoupon() {
		AsyncHttpClient client = HttpUtils.newClient();

		RequestParams params = new RequestParams();
		if (StringUtils.isNotEmpty(couponTeleId)) {
			params.put("couponId", couponTeleId);
		} else if (StringUtils.isNotEmpty(unusableCouponTeleId)) {
			params.put("couponId", unusableCouponTeleId);
		}

		client.post(IApplication.appBaseUrl + "/api/v1/coupon/returnCoupon",
				params, new ProgressResponseHandler(appContext, false) {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						super.onFailure(statusCode, headers, errorResponse, e);
						setResult(11);
						finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						if (StringUtils.isNotEmpty(pCallbackValue)) {
							try {
								JSONObject jsonObject = new JSONObject(pCallbackValue);
								if ("2".equals(jsonObject.optString("isLogin"))) {
									setResult(RESULT_OK);
								} else {
									setResult(11);
								}
							} catch (JSONException e) {
								setResult(11);
								e.printStackTrace();
							}
						} else {
							setResult(11);
						}
						finish();
					}
				});
	}

	/**
	 * Joins every stored cookie with a non-empty name and value as "name=value;", e.g. cookies a=1
	 * and b=2 give "a=1;b=2;". An empty store gives an empty string, and the header is then sent
	 * empty.
	 */
	private String getCookieString() {
		PersistentCookieStore cookie = new PersistentCookieStore(
				OrderPaySelectActivity.this);
		List<Cookie> cookies = cookie.getCookies();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie mcookie = cookies.get(i);
			String name = mcookie.getName();
			String value = mcookie.getValue();
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
				sb.append(name + "=");
				sb.append(value + ";");
			}
		}
		return sb.toString();
	}

	/**
	 * Pay type "2" posts to payApiUrl plus "/ali_pay/orders/" plus orderNo, "3" to
	 * "/weixin_pay/orders/" plus orderNo, and "1" to payApiUrl unchanged. The cookie header is set
	 * by hand on a fresh client with 10000 ms connect, socket and response timeouts. An empty
	 * response body does nothing, with no toast.
	 */
	private void requestPayment(final String payType) {
		String cookie = getCookieString();
		AsyncHttpClient mclient = new AsyncHttpClient();
		mclient.addHeader("Cookie", cookie);
		mclient.setConnectTimeout(10000);
		mclient.setTimeout(10000);
		mclient.setResponseTimeout(10000);

		String url = IApplication.payApiUrl;
		if ("2".equals(payType)) {
			url = url + "/ali_pay/orders/" + orderNo;
		} else if ("3".equals(payType)) {
			url = url + "/weixin_pay/orders/" + orderNo;
		}


		mclient.post(url, new ProgressResponseHandler(
				OrderPaySelectActivity.this, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				super.onSuccess(statusCode, headers, response);
				if (pCallbackValue == null || "".equals(pCallbackValue)) {

				} else {
					try {
						JSONObject jsonObject = new JSONObject(pCallbackValue);
						// 请求微信域名成功
						if ("3".equals(payType)) {
							weixinPayInfo = jsonObject.optString("result");

							// For type "3" an empty result or the value "-1" counts as failure and
							// shows a toast instead of starting the payment.
							if (TextUtils.isEmpty(weixinPayInfo) || "-1".equals(weixinPayInfo)) {
								ToastUtils.show(
										OrderPaySelectActivity.this,
										getResources().getString(
												R.string.wx_pay_fail));
							} else {
								PayUtils
										.startWeixinPay(OrderPaySelectActivity.this,
												weixinPayInfo);
							}
						} else {
							payInfo = jsonObject.optString("result");
							// For types "1" and "2" the result must be longer than 5 characters:
							// "error" (5 characters) gives the failure toast, a 6-character string
							// is launched.
							if (payInfo == null || payInfo.length() <= 5) {
								if ("2".equals(payType)) {
									ToastUtils.show(OrderPaySelectActivity.this,
											getResources().getString(R.string.zfb_pay_fail));
								} else if ("1".equals(payType)) {
									ToastUtils.show(OrderPaySelectActivity.this,
											getResources().getString(R.string.yl_pay_fail));
								}

							} else {
								if ("2".equals(payType)) {
									PayUtils.startAliPay(
											OrderPaySelectActivity.this, payInfo,
											payResultHandler);
								} else if ("1".equals(payType)) {
									PayUtils.startUnionPay(
											OrderPaySelectActivity.this, payInfo, "00");
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// Picks the toast by type: "3" gives the wx text, "1" the yl text, and
						// anything else the zfb text.
						ToastUtils.show(OrderPaySelectActivity.this,
								getResources().getString("3".equals(payType)
										? R.string.wx_pay_fail
										: ("1".equals(payType) ? R.string.yl_pay_fail
												: R.string.zfb_pay_fail)));
					}
				}
			}
		});
	}

	private void loadPayInfo() {
		fetchPayInfo();
	}

	private void initListeners() {
		// Releases the coupon on ACTION_UP in the left fifth of the bar; the variable holds that
		// fifth, e.g. a 1080 px wide display gives 216, so x in (0, 216] counts. Returning false
		// lets the touch continue to other handlers.
		rl_top_bar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// 左侧五分之一区域作为返回按钮
				int screenWidth = getResources().getDisplayMetrics().widthPixels
						/ 5;

				float x = event.getX();

				if (event.getAction() == MotionEvent.ACTION_UP
						&& x <= screenWidth && x > 0) {
					releaseCouponIfNeeded();
				}
				return false;
			}
		});

		// 微信支付
		rl_pay_wx.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				// Type "3" selects the weixin_pay path in requestPayment.
				requestPayment("3");
			}
		});

		// 支付宝支付
		rl_pay_zfb.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				// Type "2" selects the ali_pay path and the handler-based result route.
				requestPayment("2");
			}
		});

		// 银联支付
		rl_pay_yl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initTitle() {
		tv_middle_title
				.setText(getResources().getString(R.string.bus_pay));
	}

	/**
	 * Receives the "com.weldelix.wxcallback.listener" broadcast and reads the int extra "type",
	 * which defaults to -1 when absent. Only 0 counts as success and -2 gets the pay_cancel title;
	 * -4, -1 and every other value show the same failure dialog.
	 */
	private class WeixinCallBackBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 0: 成功, -2: 用户取消, -4: 授权失败, 其他: 失败
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 0:
				// Request success
				if ("QuotationDetailActivity".equals(comeFrom)) {
					String statusTitle = getResources().getString(
							R.string.pay_success);
					showResultDialog(statusTitle,
							getResources()
									.getString(
											R.string.you_paied_order_number)
									+ orderNo
									+ getResources().getString(
											R.string.pay_detail_tip),
							true);
				} else {
					Intent successIntent = new Intent(OrderPaySelectActivity.this,
							OrderPaySuccessActivity.class);
					startActivity(successIntent);
				}
				break;
			case -2:
				String statusTitle2 = getResources().getString(
						R.string.pay_cancel);
				showResultDialog(statusTitle2,
						getResources().getString(R.string.you_order_number)
								+ orderNo
								+ getResources().getString(R.string.pay_fail_tip),
						false);
				break;
			case -4:
				String statusTitle3 = getResources().getString(
						R.string.pay_fail_tip);
				showResultDialog(statusTitle3,
						getResources().getString(R.string.you_order_number)
								+ orderNo
								+ getResources().getString(R.string.pay_fail_tip),
						false);
				break;
			case -1:
				String statusTitle4 = getResources().getString(
						R.string.pay_fail_tip);
				showResultDialog(statusTitle4,
						getResources().getString(R.string.you_order_number)
								+ orderNo
								+ getResources().getString(R.string.pay_fail_tip),
						false);
				break;

			default:
				String statusTitle5 = getResources().getString(
						R.string.pay_fail_tip);
				showResultDialog(statusTitle5,
						getResources().getString(R.string.you_order_number)
								+ orderNo
								+ getResources().getString(R.string.pay_fail_tip),
						false);
			}
		}
	}

	private void registerWeixinReceiver() {
		IntentFilter filter = new IntentFilter("com.weldelix.wxcallback.listener");
		weixinCallBackReceiver = new WeixinCallBackBroadCast();
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from this app reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(weixinCallBackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(weixinCallBackReceiver, filter);
		}
	}

	/**
	 * Posts orderNo, plus payType "1" and the coupon when coming from the quotation screen. In the
	 * reply, a1 equal to "0" opens LoginActivity. Otherwise a2, a3 and a6 fill the reprice,
	 * account and price views, and a5 fills the coupon view only when a coupon id is held. A
	 * missing or non-numeric value throws NumberFormatException, which is caught, so the views
	 * after that point keep their previous text.
	 */
	private void fetchPayInfo() {
		AsyncHttpClient client = HttpUtils.newClient();

		RequestParams params = new RequestParams();

		params.put("orderNo", orderNo);
		if ("QuotationDetailActivity".equals(comeFrom)) {
			params.put("payType", "1");
			if (!"".equals(couponTeleId) && couponTeleId != null) {
				params.put("counponTeleId", couponTeleId);
			}
		}
		client.post(IApplication.appBaseUrl + "/app_book/payInfo.action", params,
				new ProgressResponseHandler(OrderPaySelectActivity.this, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						if (pCallbackValue == null || "".equals(pCallbackValue)) {

						} else {
							try {
								JSONObject jsonObject = new JSONObject(pCallbackValue);
								String isLogin = jsonObject.optString("a1");
								if ("0".equals(isLogin)) {
									Intent intentLogin = new Intent(
											OrderPaySelectActivity.this,
											LoginActivity.class);
									intentLogin.putExtra("EnrollOnlineActivity",
											"OrderPaySelectActivity");
									startActivity(intentLogin);
								} else {

									String maxTxMoney = jsonObject.optString("a2");
									// "##0.0" keeps at least one integer digit and exactly one
									// decimal, e.g. 5 gives "5.0", 0.26 gives "0.3" and 12.34
									// gives "12.3".
									DecimalFormat myformat = new DecimalFormat("##0.0");
									double max = Double.parseDouble(maxTxMoney);
									maxTxMoney = myformat.format(max);

									ticketRePrice.setText(maxTxMoney
											+ getResources().getString(
													R.string.yuan_text));

									String account = jsonObject.optString("a3");
									account = myformat.format(Double
											.parseDouble(account));
									tv_account_remoney.setText(account
											+ getResources().getString(
													R.string.yuan_text));

									String couponPrice = jsonObject.optString("a5");
									if (!"".equals(couponTeleId) && couponTeleId != null ) {
										couponPrice = myformat.format(Double
												.parseDouble(couponPrice));
										tv_coupon.setText(
												getResources().getString(R.string.deduction) +
														couponPrice
												+ getResources().getString(
														R.string.yuan_text));
									}else {
										// Without a coupon id both the coupon title and its value
										// are hidden, whatever a5 holds.
										tv_coupon_title.setVisibility(View.GONE);
										tv_coupon.setVisibility(View.GONE);
									}

									String maxPayPrice = jsonObject.optString("a6");
									maxPayPrice = myformat.format(Double.parseDouble(maxPayPrice));

									ticketPrice.setText(maxPayPrice
											+ getResources().getString(
													R.string.yuan_text));
								}
							} catch (JSONException | NumberFormatException e) {

							}
						}
					}

				});
	}

	/**
	 * With either coupon id present, finishing is left to returnCoupon's callbacks after the
	 * server call; otherwise the screen closes at once.
	 */
	private void releaseCouponIfNeeded() {
		if (StringUtils.isNotEmpty(couponTeleId) || StringUtils.isNotEmpty(unusableCouponTeleId)) {
			returnCoupon();
		} else {
			finish();
		}
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch. Confirming a failure only
	 * dismisses it, so the user stays here to pick another channel. Confirming a success finishes
	 * all activities and this one, then opens CharteredBusWebViewActivity with tag "pay_success"
	 * for the quotation flow, or OrderPaySuccessActivity otherwise.
	 */
	private void showResultDialog(String status, String msg,
			final boolean success) {
		if (destroyed) {
			return;
		}
		final BusAlertDialog dialog = new BusAlertDialog(OrderPaySelectActivity.this,
				status, msg, getResources().getString(R.string.click_ok), success);
		dialog.show();
		dialog.setCancelable(false);
		dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
			@Override
			public void onSubmit() {
				dialog.dismiss();
				if (!success) {
					return;
				}
				app5.finishAllActivities();
				finish();
				if ("QuotationDetailActivity".equals(comeFrom) && success) {
					Intent intent = new Intent(OrderPaySelectActivity.this,
							CharteredBusWebViewActivity.class);
					intent.putExtra("tag", "pay_success");
					intent.putExtra("comeFrom", "QuotationDetailActivity");
					startActivity(intent);
				} else {
					app5.finishNonMainActivities();
					Intent successIntent = new Intent(OrderPaySelectActivity.this,
							OrderPaySuccessActivity.class);
					startActivity(successIntent);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			releaseCouponIfNeeded();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	};
}
