// Stand-in for the payment providers behind the Alipay and WeChat Pay SDK stand-ins
// (com.alipay.sdk, com.tencent.mm.opensdk): billing. No payment is ever taken unless a test asks
// for one: setNextPaymentSucceeds(true) lets the next payment (one) go through, and that payment
// is then reported to the backend stand-in as the provider's paid notification would be, by an
// HTTP POST of the form params orderNo and payType to <server>/stub/payNotify, where <server> is
// the system property weldelix.server (default http://127.0.0.1:18080). Any other payment is
// answered unpaid (cancelled).
package billing;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class Billing {

    private static boolean nextPaymentSucceeds;

    private Billing() {
    }

    /**
     * For tests only: true lets the next payment succeed.
     */
    public static synchronized void setNextPaymentSucceeds(boolean succeeds) {
        nextPaymentSucceeds = succeeds;
    }

    /**
     * Takes a payment for orderNo by payType ("alipay" or "weixin"); true only when it was paid
     * and the backend stand-in took the notification.
     */
    public static synchronized boolean pay(String orderNo, String payType) {
        if (!nextPaymentSucceeds) {
            return false;
        }
        nextPaymentSucceeds = false;
        try {
            URL url = new URL(System.getProperty("weldelix.server", "http://127.0.0.1:18080") + "/stub/payNotify");
            byte[] body = ("orderNo=" + URLEncoder.encode(orderNo == null ? "" : orderNo, "UTF-8")
                    + "&payType=" + URLEncoder.encode(payType, "UTF-8")).getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
