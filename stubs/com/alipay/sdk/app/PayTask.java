// Stand-in for the Alipay SDK (com.alipay.sdk, not served here): PayTask, billing. pay() hands
// the order to the billing stand-in (billing.Billing), which answers unpaid unless a test asked
// for a payment, and returns Alipay's raw result: resultStatus 9000 when paid, else 6001
// (cancelled). The order number is the out_trade_no of the order string, or the whole string
// when it has none.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import billing.Billing;

public class PayTask {

    private static final Pattern OUT_TRADE_NO = Pattern.compile("out_trade_no\\W*([\\w-]+)");

    public PayTask(Activity activity) {
    }

    /**
     * Blocks until the payment is over, so it must not run on the main thread.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (Billing.pay(orderNo(orderInfo), "alipay")) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={cancelled};result={}";
    }

    private static String orderNo(String orderInfo) {
        if (orderInfo == null) {
            return "";
        }
        String decoded = orderInfo;
        try {
            decoded = URLDecoder.decode(orderInfo, "UTF-8");
        } catch (Exception e) {
            // not URL-encoded: read it as it is
        }
        Matcher matcher = OUT_TRADE_NO.matcher(decoded);
        return matcher.find() ? matcher.group(1) : orderInfo;
    }
}
