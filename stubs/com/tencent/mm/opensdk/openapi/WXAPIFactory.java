// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, not served here): WXAPIFactory,
// billing. sendReq(PayReq) hands the payment to the billing stand-in (billing.Billing), which
// answers unpaid (errCode -2, cancelled) unless a test asked for a payment (errCode 0). As WeChat
// does, the answer then comes back on the main thread by starting the app's
// <package>.wxapi.WXPayEntryActivity, whose handleIntent(getIntent(), handler) call delivers it
// to onResp as a PayResp. sendReq returns false when the app has no such activity.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import billing.Billing;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context.getApplicationContext());
    }

    private static class WXApi implements IWXAPI {

        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            final PayReq payReq = (PayReq) req;
            final Intent entry = new Intent().setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            entry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(entry, 0) == null) {
                return false;
            }
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String orderNo = payReq.extData != null && payReq.extData.length() > 0
                            ? payReq.extData : payReq.prepayId;
                    int errCode = Billing.pay(orderNo, "weixin") ? 0 : -2;
                    entry.putExtra(EXTRA_ERR_CODE, errCode);
                    entry.putExtra(EXTRA_TRANSACTION, payReq.transaction);
                    entry.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
                    entry.putExtra(EXTRA_EXT_DATA, payReq.extData);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            context.startActivity(entry);
                        }
                    });
                }
            }).start();
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}
