// Stand-in for the UnionPay payment SDK (com.unionpay, not served here): UPPayAssistEx, billing.
// startPay takes no payment: the order stays unpaid, and no "pay_result" comes back to the
// calling activity. The app never reaches it (its UnionPay choice has no action).
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /**
     * Returns 0, as the SDK does when it has taken the request.
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return 0;
    }
}
