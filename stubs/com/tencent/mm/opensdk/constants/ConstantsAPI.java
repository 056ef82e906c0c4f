// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, not served here): ConstantsAPI, the
// request/response type of a payment.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
