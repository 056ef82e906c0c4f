package com.weldelix.utils;

import android.app.Activity;
import android.os.Handler;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.view.ToastUtils;

import com.loopj.android.http.RequestParams;
import com.weldelix.IApplication;
import com.weldelix.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order with Alipay or WeChat: asks the server for the signed pay data of the order,
 * {"result": payInfo}, and hands it to the SDK through PayUtils. The first argument is an order
 * number (the data then comes from payApiUrl/ali_pay/orders/{no} or .../weixin_pay/orders/{no})
 * or a ready pay URL from the server; payType ("2" Alipay, "3" WeChat) is sent along. The Alipay
 * result comes back to handler as message 1; the WeChat result as the broadcast
 * "com.weldelix.wxcallback.listener". The screens use several names for the same two calls.
 */
public class PayHelper {

    public static void payByAlipay(String order, final Handler handler, final Activity activity) {
        requestPayInfo(order, "/ali_pay/orders/", "2", activity, new PayInfoListener() {
            @Override
            public void onPayInfo(String payInfo) {
                if (payInfo.length() <= 5) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.zfb_pay_fail));
                } else {
                    PayUtils.startAliPay(activity, payInfo, handler);
                }
            }
        });
    }

    public static void payAlipay(String order, Handler handler, Activity activity) {
        payByAlipay(order, handler, activity);
    }

    public static void payWithAlipay(String order, Handler handler, Activity activity) {
        payByAlipay(order, handler, activity);
    }

    public static void payByWechat(String order, final Activity activity) {
        requestPayInfo(order, "/weixin_pay/orders/", "3", activity, new PayInfoListener() {
            @Override
            public void onPayInfo(String payInfo) {
                if (payInfo.length() == 0 || "-1".equals(payInfo)) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.wx_pay_fail));
                } else {
                    PayUtils.startWeixinPay(activity, payInfo);
                }
            }
        });
    }

    public static void payByWeChat(String order, Activity activity) {
        payByWechat(order, activity);
    }

    public static void payWechat(String order, Activity activity) {
        payByWechat(order, activity);
    }

    public static void payWithWechat(String order, Activity activity) {
        payByWechat(order, activity);
    }

    private interface PayInfoListener {
        void onPayInfo(String payInfo);
    }

    private static void requestPayInfo(String order, String path, String payType, Activity activity,
                                       final PayInfoListener listener) {
        String url = order.startsWith("http") ? order : IApplication.payApiUrl + path + order;
        RequestParams params = new RequestParams();
        params.put("payType", payType);
        HttpUtils.newClient().post(url, params, new ProgressResponseHandler(activity, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (pCallbackValue == null || "".equals(pCallbackValue)) {
                    return;
                }
                try {
                    listener.onPayInfo(new JSONObject(pCallbackValue).optString("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
