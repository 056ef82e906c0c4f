package com.weldelix.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the payment SDKs with the pay data the server signed for an order.
 */
public class PayUtils {

    /**
     * Runs the Alipay payment on a worker thread (PayTask.pay blocks) and posts its raw result to
     * handler as message 1.
     */
    public static void startAliPay(final Activity activity, final String payInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public static void startAlipay(Activity activity, String payInfo, Handler handler) {
        startAliPay(activity, payInfo, handler);
    }

    /**
     * tn is UnionPay's trade number, mode "00" the production environment; the result comes back
     * to the activity's onActivityResult as the extra "pay_result".
     */
    public static void startUnionPay(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }

    /**
     * payInfo is the JSON of WeChat's pay parameters (appid, partnerid, prepayid, package,
     * noncestr, timestamp, sign). The result comes back through the app's WXPayEntryActivity.
     */
    public static void startWeixinPay(Activity activity, String payInfo) {
        try {
            JSONObject json = new JSONObject(payInfo);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
